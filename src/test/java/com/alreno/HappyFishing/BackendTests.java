package com.alreno.HappyFishing;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** What every test against the backend replacement stands on: the server for the class, the kept requests. */
public abstract class BackendTests {

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		Backend.stop();
	}

	@Before
	public void keepRequests() throws Exception {
		Backend.keepRequests();
	}
}
