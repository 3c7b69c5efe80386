/*
 * Exercises the account and upload calls of the content providers against the test backend, with
 * no screens involved. Each call reports through a Backend.Answer or a handler, and the test waits
 * on it before asserting. The token test reads the stored authorization text straight from
 * SystemPreferences, base64-decodes it, and splits it at # into a session part and a counter part.
 */
package com.alreno.HappyFishing.provide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.BackendTests;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.provide.LeheBaseContentProvide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountProvideTest extends BackendTests {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstRequestFetchesATokenAndTheRotatedTokenKeepsWorking() {
		// No token is stored before the first request, so registering is what fetches one.
		assertNull(SystemPreferences.getString(AppConfig.KEY_AUTHTXT));
		UserContentProvideImpl provide = new UserContentProvideImpl(context);
		Backend.Answer registered = new Backend.Answer();
		provide.register("first", "13800000001", null, "secret", registered);
		assertNull(registered.await().failure);

		// Split at #, part 0 stays the same for the session and part 1 is a number that must grow
		// with a later request.
		String[] token = UsualStringTools.decodeBase64(SystemPreferences.getString(AppConfig.KEY_AUTHTXT)).split("#");
		Backend.Answer loggedIn = new Backend.Answer();
		// Login takes the password base64-encoded, while register takes it plain.
		provide.login("13800000001", UsualStringTools.encodeBase64("secret"), null, loggedIn);
		assertTrue(loggedIn.await().success instanceof User);

		String[] rotated = UsualStringTools.decodeBase64(SystemPreferences.getString(AppConfig.KEY_AUTHTXT)).split("#");
		assertEquals("the same session", token[0], rotated[0]);
		assertTrue(Integer.parseInt(rotated[1]) > Integer.parseInt(token[1]));
	}

	@Test
	public void loginRefusesAWrongPasswordAndTakesTheRegisteredOne() {
		UserContentProvideImpl provide = new UserContentProvideImpl(context);
		Backend.Answer first = new Backend.Answer();
		// This account has an e-mail and no phone, the reverse of the first test's account.
		provide.register("second", null, "second@example.com", "right", first);
		assertNull(first.await().failure);
		Backend.Answer registered = new Backend.Answer();
		provide.register("second", null, "second@example.com", "right", registered);
		assertEquals("the e-mail is taken", context.getString(R.string.result_code_user_register_email_error_msg),
				registered.await().failure);

		Backend.Answer wrong = new Backend.Answer();
		provide.login("second@example.com", UsualStringTools.encodeBase64("wrong"), null, wrong);
		// A wrong password yields the result_code_user_login_error_msg2 string rather than a user.
		assertEquals(context.getString(R.string.result_code_user_login_error_msg2), wrong.await().failure);

		Backend.Answer right = new Backend.Answer();
		provide.login("second@example.com", UsualStringTools.encodeBase64("right"), null, right);
		User user = (User) right.await().success;
		assertEquals("second", user.getName());
		assertEquals("second@example.com", user.getEmail());
	}

	@Test
	public void anUploadedFileIsServedBackAtTheReturnedPath() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		// The test needs only the served copy to match these bytes exactly.
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, (byte) 0xff, (byte) 0xd9 };
		Files.write(file.toPath(), bytes);
		// A one-element array lets the anonymous handler store the path, since a captured local
		// must be effectively final.
		final String[] path = new String[1];
		new HLBaseContentProvide(context).uploadFile(file, "0", new LeheBaseContentProvide(context).new LeheContnetHandler() {
			@Override
			public void onSuccess(int code, String content) {
				path[0] = content;
			}
		});
		// The upload reports through the handler, so the test waits until the path has been set.
		Backend.await(() -> path[0] != null);

		// The returned path is relative to AppConfig.IMAGE_HOST; reading it back byte for byte
		// shows the upload came back intact.
		try (InputStream in = new URL(AppConfig.IMAGE_HOST + path[0]).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
