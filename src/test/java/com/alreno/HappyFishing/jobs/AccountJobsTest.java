/*
 * Exercises the account screens end to end against the backend. Most tests first create a user
 * through UserContentProvideImpl.register, then drive LoginActivity, RegisterActivity,
 * ForgetPasswordActivity, ChangePasswordActivity, UserInfoActivity or UserActivity by typing into
 * fields and clicking, with Backend.await given the state the screen reaches once the server has
 * answered. Outcomes are checked through result codes, toasts, field errors, the user held by
 * HappyFishingApplication and the values in SystemPreferences. Screens started by another are
 * built from the intent it recorded, and their results are handed back with receiveResult, so the
 * start-for-result pairing matches the app. Phone numbers and addresses differ from test to test.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.BottomTabActivity;
import com.alreno.HappyFishing.activity.user.ChangePasswordActivity;
import com.alreno.HappyFishing.activity.user.ForgetPasswordActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.RegisterActivity;
import com.alreno.HappyFishing.activity.user.UserActivity;
import com.alreno.HappyFishing.activity.user.UserInfoActivity;
import com.alreno.HappyFishing.fragment.user.MobileResisterValidationFragment;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.services.MyJPushService;
import com.alreno.comm.db.SystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** User tab, account: logging in, registering, recovering and changing the password, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenJobs {

	@Test
	public void logInByMobileFromTheUserTabAndRememberTheCredentials() {
		// The account is made through the provider, not the UI, so this test covers only login;
		// the nick is what the logged-in user's name must show.
		register("angler", "13800001001", null, "pw1001");
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		// While no one is logged in, the header's right button opens LoginActivity; the logout
		// test shows the same button asking to log out once logged in.
		tab.findViewById(R.id.head_right_bt).performClick();
		LoginActivity login = next(tab, LoginActivity.class);
		((CheckBox) login.findViewById(R.id.cb_keep_pass)).setChecked(true);
		logIn(login, "13800001001", "pw1001");

		// Success is reported as the result code; the user is kept on the application object and
		// its id in SystemPreferences under userid.
		assertEquals(LoginActivity.LOGIN_SUCCESS, shadowOf(login).getResultCode());
		User user = HappyFishingApplication.getInstance_2().getUser_2();
		assertEquals("angler", user.getName());
		assertEquals(user.getId(), SystemPreferences.getLong("userid"));
		// A fresh login screen fills both fields from the kept credentials because the box was
		// ticked at the previous login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800001001", text(again, R.id.edit_login_name));
		assertEquals("pw1001", text(again, R.id.edit_login_pass));
		((CheckBox) again.findViewById(R.id.cb_keep_pass)).setChecked(false);
		// Logging in again with the box unticked must drop the stored password: the next screen's
		// password field is empty and the userpass preference is gone.
		logIn(again, "13800001001", "pw1001");
		assertEquals("forgotten when not asked", "",
				text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.edit_login_pass));
		assertNull("and erased", SystemPreferences.getString("userpass", null));
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() {
		register("careful", "13800001002", null, "right");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the click stops at the name check, shown as an error on the name
		// field.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", ((EditText) login.findViewById(R.id.edit_login_name)).getError().toString());

		type(login, R.id.edit_login_name, "13800001002");
		type(login, R.id.edit_login_pass, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password leaves the screen open with LOGIN_FAIL as its result code, so the wait
		// is on the result code rather than on isFinishing.
		Backend.await(() -> LoginActivity.LOGIN_FAIL == shadowOf(login).getResultCode());
		assertEquals(login.getString(R.string.result_code_user_login_error_msg2), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A failed login must leave the application without a user.
		assertNull(HappyFishingApplication.getInstance_2().getUser_2());
	}

	@Test
	public void snsLoginThatTheUserCancelsSaysSoAndStaysOnTheLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The SNS button in this environment ends on its cancel path; the toast appears once the
		// main looper idles, and the screen stays open.
		login.findViewById(R.id.sina_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("SinaWeibo登录取消！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerByMobileInThreeStepsThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Register starts RegisterActivity through an intent the test takes and reuses, so the
		// result later handed back with receiveResult matches that start.
		login.findViewById(R.id.btn_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		type(register, R.id.eidt_mobile, "13800001003");
		register.findViewById(R.id.mobile_btn).performClick();
		// The mobile button leads, once the server answers, to MobileResisterValidationFragment;
		// both the fragment and its code field must exist before typing.
		Backend.await(() -> fragment(register, MobileResisterValidationFragment.tag) != null
				&& register.findViewById(R.id.edit_validation) != null);
		assertEquals("13800001003", text(register, R.id.validation_phone_number));
		// The obtain button is disabled right away, and one second of looper time later its label
		// reads 59 seconds.
		assertFalse(register.findViewById(R.id.obtain_btn).isEnabled());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59秒后重新获取", text(register, R.id.obtain_btn));

		// A code other than the one issued is refused at once with an error on the code field,
		// without waiting on the backend.
		type(register, R.id.edit_validation, "0000");
		register.findViewById(R.id.submit_btn).performClick();
		assertEquals("您输入的验证码无效", ((EditText) register.findViewById(R.id.edit_validation)).getError().toString());
		// The fragment's arguments carry the issued code under the key vaildCode; typing it passes
		// the check and moves to the third step.
		String code = fragment(register, MobileResisterValidationFragment.tag).getArguments().getString("vaildCode");
		type(register, R.id.edit_validation, code);
		register.findViewById(R.id.submit_btn).performClick();
		ShadowLooper.idleMainLooper();
		// The third step carries the verified number into its own field before the nick and
		// passwords are entered.
		assertEquals("13800001003", text(register, R.id.eidt_mobile_number));
		type(register, R.id.mobile_eidt_nick, "newbie");
		type(register, R.id.mobile_eidt_pass, "fish1");
		type(register, R.id.confirm_pass, "fish1");
		((CheckBox) register.findViewById(R.id.mobile_btn_userinfo_agreement)).setChecked(true);
		register.findViewById(R.id.mobile_btn_userinfo).performClick();
		// Registration ends by finishing the screen with a success toast and a result intent.
		Backend.await(register::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

		// The register screen's result intent goes back to the login screen, which fills the name
		// field with the new mobile number.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals("13800001003", text(login, R.id.edit_login_name));
		logIn(login, "13800001003", "fish1");
		assertEquals("newbie", HappyFishingApplication.getInstance_2().getUser_2().getName());
	}

	@Test
	public void registerByEmailRefusesUnequalPasswordsThenLogsInByEmail() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// The email tab swaps the form; idling lets the swap happen before its fields are typed
		// into.
		register.findViewById(R.id.email).performClick();
		ShadowLooper.idleMainLooper();
		type(register, R.id.eidt_email, "mail@example.com");
		type(register, R.id.eidt_nick, "mailer");
		type(register, R.id.eidt_pass, "pw1");
		type(register, R.id.confirm_pass, "pw2");
		register.findViewById(R.id.email_btn).performClick();
		// Unequal passwords are refused first: the unticked agreement only brings its toast once
		// the passwords match, so the checks run in that order.
		assertEquals("两次密码不相同", ((EditText) register.findViewById(R.id.confirm_pass)).getError().toString());

		type(register, R.id.confirm_pass, "pw1");
		register.findViewById(R.id.email_btn).performClick();
		assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.agreement)).setChecked(true);
		register.findViewById(R.id.email_btn).performClick();
		Backend.await(register::isFinishing);
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals("mail@example.com", text(login, R.id.edit_login_name));
		// Login accepts the e-mail address as the account name.
		logIn(login, "mail@example.com", "pw1");
		assertEquals("mailer", HappyFishingApplication.getInstance_2().getUser_2().getName());
	}

	@Test
	public void forgotPasswordByMobileLogsInWithTheSmsCodeAndSetsANewPassword() {
		register("forgetful", "13800001004", null, "lost");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pass).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.editText, "13800001004");
		forget.findViewById(R.id.sendBtn).performClick();
		ViewFlipper flipper = (ViewFlipper) forget.findViewById(R.id.viewFlipper);
		// The flipper's page 1 is the code entry page, reached once the server accepts the number.
		Backend.await(() -> flipper.getDisplayedChild() == 1);
		// The page's fragment keeps the issued code in a field named vaildCode, read here by
		// reflection.
		Fragment page = forget.getSupportFragmentManager().findFragmentById(R.id.content);
		String first = ReflectionHelpers.getField(page, "vaildCode");
		assertFalse(forget.findViewById(R.id.obtain_btn).isEnabled());
		// 61 seconds of looper time outlasts the countdown, whose label read 59 seconds one second
		// in, so the obtain button can be clicked again.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		forget.findViewById(R.id.obtain_btn).performClick();
		// A resend issues a new code; waiting until the field changes makes the later entry use
		// the fresh code.
		Backend.await(() -> !first.equals(ReflectionHelpers.getField(page, "vaildCode")));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One second after the resend the label must read 59 seconds again, showing the countdown
		// restarted and only one is running.
		assertEquals("one countdown", "59秒后重新获取", text(forget, R.id.obtain_btn));
		type(forget, R.id.edit_validation, ReflectionHelpers.getField(page, "vaildCode"));
		forget.findViewById(R.id.submit_btn).performClick();
		// A valid code starts ChangePasswordActivity; peeking leaves that intent in place for
		// next() to take.
		Backend.await(() -> shadowOf(forget).peekNextStartedActivity() != null);

		ChangePasswordActivity change = next(forget, ChangePasswordActivity.class);
		type(change, R.id.pass1, "found");
		type(change, R.id.pass2, "found");
		change.findViewById(R.id.sendBtn).performClick();
		Backend.await(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertEquals("密码修改成功!重新登录", ShadowToast.getTextOfLatestToast());
		// After the change the screen opens login, where the new password must work.
		assertTrue(login(next(change, LoginActivity.class), "13800001004", "found"));
	}

	@Test
	public void forgotPasswordByEmailShowsTheSentPageAndAnUnknownAddressAnError() {
		register("mailforget", null, "forget@example.com", "lost");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		forget.findViewById(R.id.email).performClick();
		ShadowLooper.idleMainLooper();
		type(forget, R.id.editText, "nobody@example.com");
		forget.findViewById(R.id.sendBtn).performClick();
		// An unknown address shows the error message while the flipper stays on page 0.
		Backend.await(() -> forget.findViewById(R.id.errormsg).isShown());
		ViewFlipper flipper = (ViewFlipper) forget.findViewById(R.id.viewFlipper);
		assertEquals(0, flipper.getDisplayedChild());

		type(forget, R.id.editText, "forget@example.com");
		forget.findViewById(R.id.sendBtn).performClick();
		Backend.await(() -> flipper.getDisplayedChild() == 1);
		// On the sent page, submit closes the screen at once, with no wait on the backend.
		forget.findViewById(R.id.submit_btn).performClick();
		assertTrue(forget.isFinishing());
	}

	@Test
	public void changePasswordFromTheAccountCentreRefusesUnequalEntriesThenLogsOut() {
		register("changer", "13800001005", null, "old");
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800001005", "old");
		// Marks the push alias as set, so the later check can see the password change turn
		// haha_alias back to false.
		MyJPushService.aliasSuccess(RuntimeEnvironment.getApplication(), true);
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(R.id.userinfo_chanagepassword_layout).performClick();
		ChangePasswordActivity change = next(centre, ChangePasswordActivity.class);
		type(change, R.id.pass1, "new1");
		type(change, R.id.pass2, "new2");
		// Unequal entries are refused at once with a toast, before any wait on the backend.
		change.findViewById(R.id.sendBtn).performClick();
		assertEquals("您两次输入的密码不相同！请重新输入", ShadowToast.getTextOfLatestToast());

		type(change, R.id.pass2, "new1");
		change.findViewById(R.id.sendBtn).performClick();
		// A successful change logs the user out: the application's user is cleared and a login
		// screen is started.
		Backend.await(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertNull(HappyFishingApplication.getInstance_2().getUser_2());
		assertFalse("the push alias is set anew", HappyFishingApplication.getInstance_2().getPreferences()
				.getBoolean("haha_alias", true));
		Intent toLogin = shadowOf(change).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// The same login screen is reused: the old password fails with a toast and leaves it open,
		// then the new one succeeds.
		assertFalse(login(login, "13800001005", "old"));
		assertTrue(login(login, "13800001005", "new1"));
		// Handing the login result back to the change screen makes it open BottomTabActivity and
		// finish.
		shadowOf(change).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals(BottomTabActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertTrue(change.isFinishing());
	}

	@Test
	public void logOutFromTheUserTabAfterConfirming() {
		register("leaver", "13800001006", null, "bye");
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800001006", "bye");
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		Backend.settle(); // the card's own refresh answers first, as it does before a user can tap
		tab.findViewById(R.id.head_right_bt).performClick();
		// Logged in, the header button asks for confirmation instead of opening login.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
		// After logout the card shows the login prompt, and the button opens LoginActivity again.
		assertEquals("点击右上角登录", text(tab, R.id.user_name));
		assertFalse(HappyFishingApplication.getInstance_2().isLogin());
		tab.findViewById(R.id.head_right_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Creates a user through the provider; pass null for mobile or email for the kind not used, as
	 * the e-mail test does. Any failure in the answer fails the test.
	 */
	private static void register(String nick, String mobile, String email, String password) {
		Backend.Answer answer = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).register(nick, mobile, email, password, answer);
		assertNull(answer.await().failure);
	}

	private static void logIn(LoginActivity login, String name, String password) {
		assertTrue("logged in", login(login, name, password));
	}

	/**
	 * Types and taps login; true once the screen reports success (then its follow-up request,
	 * getAuthInfo, is let answer), false on a failure toast.
	 */
	private static boolean login(LoginActivity login, String name, String password) {
		// Clearing toasts first stops a toast from an earlier attempt from ending the wait at
		// once.
		ShadowToast.reset();
		type(login, R.id.edit_login_name, name);
		type(login, R.id.edit_login_pass, password);
		login.findViewById(R.id.btn_login).performClick();
		// The wait ends on either outcome: finishing for success, any toast for failure. A failing
		// login therefore returns false instead of waiting for a finish that never comes.
		Backend.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		Backend.settle();
		return login.isFinishing();
	}

	/**
	 * Finds a support-library fragment by tag; null until the transaction that adds it has run.
	 */
	private static Fragment fragment(FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

}
