/*
 * Robolectric tests for the application. One checks that a database table exists for each of the
 * thirteen models in the app's table map. The other checks that a stored login survives dropping
 * the cached user object and is cleared by logout.
 */
package com.alreno.HappyFishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alreno.HappyFishing.model.User;
import com.alreno.comm.db.DatabaseHelper;
import com.alreno.comm.db.SystemPreferences;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.DatabaseTableConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HappyFishingApplicationTest {

	@Test
	public void everyTableOfTheTableMapIsCreated() {
		HappyFishingApplication app = (HappyFishingApplication) RuntimeEnvironment.getApplication();
		assertEquals(13, app.getTablesModel().size());
		SQLiteDatabase db = OpenHelperManager.getHelper(app, DatabaseHelper.class).getReadableDatabase();
		try {
			for (Class<?> model : app.getTablesModel().values()) {
				// Each table name comes from the model's ORMLite configuration and is then looked
				// up in sqlite_master.
				String table = DatabaseTableConfig.extractTableName(model);
				Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name=?",
						new String[] { table });
				assertTrue("table " + table, cursor.moveToFirst());
				cursor.close();
			}
		} finally {
			// Releasing the helper in finally keeps its reference count balanced even when an
			// assertion fails.
			OpenHelperManager.releaseHelper();
		}
	}

	@Test
	public void loggedInUserIsReadBackFromTheDatabaseAndClearedOnLogout() {
		HappyFishingApplication app = HappyFishingApplication.getInstance();
		assertFalse(app.isLogin());

		User user = new User();
		user.setId(42);
		user.setName("angler");
		// The id saved here as the number 42 is expected back as the string "42" from getUserId_2.
		SystemPreferences.save("userid", 42L);
		app.setUser(user);
		app.user = null; // forget the cached object: the next read goes through the database

		assertTrue(app.isLogin());
		assertEquals("angler", app.getUser_2().getName());
		assertEquals("42", app.getUserId_2());

		app.logout(app.getUser_2());
		assertNull(app.user);
		assertFalse(app.isLogin());
	}
}
