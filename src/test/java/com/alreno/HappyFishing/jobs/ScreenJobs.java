package com.alreno.HappyFishing.jobs;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.TabHosts;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** What every job test stands on: the backend replacement, the kept requests, the tab host. */
public abstract class ScreenJobs {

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
		TabHosts.allow();
	}
}
