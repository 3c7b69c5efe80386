/*
 * Signs the user in either with a phone number or email plus password, or through a Sina or
 * Tencent Weibo account via ShareSDK. The shared click listener validates the input,
 * Base64-encodes the password, updates the remember-me preferences and calls login. The social
 * buttons go through SnsUserInfo, which either reuses a stored platform user id or authorizes and
 * fetches the profile before calling SnsLogin. Every successful login stores the user id in
 * SystemPreferences, puts the User on the application object, sets LOGIN_SUCCESS and finishes. The
 * password path also fetches identity details into that application user.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

import java.util.HashMap;

public class LoginActivity extends BaseActivity
{
	private static final String tag = LoginActivity.class.getSimpleName();
	private static final String EXTRA_USERNAME = "user_name";
	/**
	 * Request code used by the launch overloads that take no code, so callers can match it in
	 * onActivityResult.
	 */
	public static final int LOGIN_REQUESTCODE = 0x1;
	/**
	 * Result codes passed to setResult. LOGIN_FAIL is set only by the provider failure callbacks;
	 * input validation just returns.
	 */
	public static final int LOGIN_SUCCESS = 100;
	public static final int LOGIN_FAIL = -100;

	public static void launch(Activity activity)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, LoginActivity.LOGIN_REQUESTCODE);
	}

	public static void launch(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void launch(Activity activity, String user_name)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(EXTRA_USERNAME, user_name);
		activity.startActivityForResult(intent, LoginActivity.LOGIN_REQUESTCODE);
	}

	private Button btn_register;
	private Button btn_login;
	private Button sina_btn;
	private Button qq_btn;
	private EditText edit_login_name;
	private EditText edit_login_pass;
	private CheckBox cb_keep_pass;
	private TextView tv_forget_pass;
	/**
	 * Mirrors the remember checkbox and is updated by its listener, including when initView
	 * restores the saved state.
	 */
	private boolean isRemember = false;

	private View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_login:// 登录
					String shouji = edit_login_name.getText().toString().trim();
					String password = edit_login_pass.getText().toString().trim();
					// The checks run in order, so only the first problem gets flagged: an empty
					// name, then an empty password, then a name that is neither an email nor a
					// mobile number.
					if (TextUtils.isEmpty(shouji))
					{
						edit_login_name.setFocusable(true);
						edit_login_name.setError("用户名不能为空");
						return;
					}
					else if (TextUtils.isEmpty(password))
					{
						edit_login_pass.setFocusable(true);
						edit_login_pass.setError("密码不能为空");
						return;
					}
					else if (!Validation.isEmail(shouji) && !Validation.isMobileNO(shouji))
					{
						edit_login_name.setFocusable(true);
						edit_login_name.setError("请输入手机号码或者电子邮箱");
						return;
					}

					// --- base64编码
					password = UsualStringTools.encodeBase64(password);

					// The encoded password, not the typed one, is what gets stored and sent, and
					// initView decodes it back when filling the field. Unchecking remember removes
					// the stored password but keeps the stored username.
					SystemPreferences.save("Remember", isRemember);
					if (isRemember)
					{
						SystemPreferences.save("username", shouji);
						SystemPreferences.save("userpass", password);
					}
					else
					{
						SystemPreferences.remove("userpass");
					}
					login(shouji, password);
					break;

				case R.id.sina_btn:
					SnsUserInfo(SinaWeibo.NAME);
					break;
				case R.id.qq_btn:
					SnsUserInfo(TencentWeibo.NAME);
					break;

				case R.id.btn_register:// 注册
					RegisterActivity.launch(LoginActivity.this);
					break;
				case R.id.tv_forget_pass:
					ForgetPasswordActivity.launch(LoginActivity.this);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		headerView.initHeaderView();
		setHeadTitle(getString(R.string.user_login));
		setDefaultLeftImageButton(0, new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		initView();
	}

	private void initView()
	{
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(onclick);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(onclick);

		sina_btn = (Button) findViewById(R.id.sina_btn);
		sina_btn.setOnClickListener(onclick);
		qq_btn = (Button) findViewById(R.id.qq_btn);
		qq_btn.setOnClickListener(onclick);

		edit_login_name = (EditText) findViewById(R.id.edit_login_name);
		edit_login_pass = (EditText) findViewById(R.id.edit_login_pass);

		cb_keep_pass = (CheckBox) findViewById(R.id.cb_keep_pass);
		cb_keep_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				isRemember = isChecked;
			}
		});
		// The listener is attached before setChecked, so a saved true value also turns isRemember
		// on.
		boolean result = SystemPreferences.getBoolean("Remember");
		cb_keep_pass.setChecked(result);
		if (result)
		{
			edit_login_name.setText(SystemPreferences.getString("username"));
			edit_login_pass.setText(UsualStringTools.decodeBase64(SystemPreferences.getString("userpass")));
		}

		tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
		tv_forget_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_forget_pass.setOnClickListener(onclick);

		// A user name passed through launch(activity, user_name) replaces the remembered one.
		Bundle Bundle = getIntent().getExtras();
		if (Bundle != null && Bundle.containsKey(EXTRA_USERNAME))
		{
			edit_login_name.setText(Bundle.getString(EXTRA_USERNAME));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 10004: request code of the registration screen
		if (requestCode == 10004 && resultCode == RESULT_OK)
		{
			// The returned name replaces the field, and the password field is cleared.
			Bundle Bundle = data.getExtras();
			if (Bundle.containsKey(EXTRA_USERNAME))
			{
				edit_login_name.setText(Bundle.getString(EXTRA_USERNAME));
				edit_login_pass.setText("");
			}
		}
	}

	/**
	 * password arrives already Base64-encoded, and that encoded form is what gets set on the User
	 * on success. A null success object leaves the screen open without setting a result.
	 */
	private void login(final String username, final String password)
	{
		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.login(username, password, null, new LeheContentProvideHandler.ILeheContentResponseProvide()
		{
			@Override
			public void onContentSuccess(Object obj)
			{
				if (obj != null)
				{
					User user = (User) obj;
					SystemPreferences.save("userid", user.getId());
					user.setPassword(password);

					HappyFishingApplication.getInstance_2().setUser(user);
					setResult(LOGIN_SUCCESS);
					// String.valueOf never yields an empty string, so getAuthInfo runs on every
					// non-null success. Its callback may arrive after finish, and it only updates
					// the application-level user.
					if (!TextUtils.isEmpty(String.valueOf(user.getId())))
					{
						getAuthInfo(String.valueOf(user.getId()));
					}

					finish();
				}
			}

			@Override
			public void onContentStart()
			{

			}

			@Override
			public void onContentFinish()
			{

			}

			@Override
			public void onContentFailre(String msg)
			{
				ToastUtil.show(LoginActivity.this, msg);
				setResult(LOGIN_FAIL);
			}
		});
	}

	private void getAuthInfo(String fid)
	{
		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.getAuthInfo(fid, new LeheContentProvideHandler.ILeheContentResponseProvide()
		{
			@Override
			public void onContentSuccess(Object obj)
			{
				Logger.i(tag, obj);
				// Only realName, mobile and idcard are copied, onto the user that login stored on
				// the application.
				if ((obj != null) && (obj instanceof User))
				{
					User authInfoUser = (User) obj;

					HappyFishingApplication.getInstance_2().getUser_2().setRealName(authInfoUser.getRealName());
					HappyFishingApplication.getInstance_2().getUser_2().setMobile(authInfoUser.getMobile());
					HappyFishingApplication.getInstance_2().getUser_2().setIdcard(authInfoUser.getIdcard());
				}
			}

			@Override
			public void onContentStart()
			{

			}

			@Override
			public void onContentFinish()
			{

			}

			@Override
			public void onContentFailre(String msg)
			{
				ToastUtil.show(LoginActivity.this, msg);
			}
		});
	}

	/**
	 * Maps the platform profile to the fields passed to provide.snsLogin, with fid used as the
	 * openid. username is compared by reference against the platform NAME constants, which matches
	 * because SnsUserInfo passes those constants through. With a null map, as when the platform
	 * already holds a user id, every field except openid stays null.
	 */
	private void SnsLogin(final String fid, String username, final HashMap<String, Object> hashMap)
	{
		final String openid = fid;
		String nickname = null;
		String address = null;
		String introduction = null;
		String sex = null;

		if (username == SinaWeibo.NAME)
		{
			// -- 新浪微博
			if (hashMap != null)
			{
				if (hashMap.containsKey("location"))
				{
					address = (String) hashMap.get("location");
				}
				if (hashMap.containsKey("screen_name"))
				{
					nickname = (String) hashMap.get("screen_name");
				}
				if (hashMap.containsKey("description"))
				{
					introduction = (String) hashMap.get("description");
				}
				if (hashMap.containsKey("gender"))
				{
					// Sina gender values "m" and "n" both map to "1", and "f" maps to "0". Any
					// other value leaves sex null.
					String gender = (String) hashMap.get("gender");
					if (gender.equals("m") || gender == "m")
					{
						sex = "1";
					}
					else if (gender.equals("n") || gender == "n")
					{
						sex = "1";
					}
					else if (gender.equals("f") || gender == "f")
					{
						sex = "0";
					}
				}
			}
		}
		else if (username == TencentWeibo.NAME)
		{
			// -- 腾讯微博
			if (hashMap != null)
			{
				if (hashMap.containsKey("location"))
				{
					address = (String) hashMap.get("location");
				}
				if (hashMap.containsKey("nick"))
				{
					nickname = (String) hashMap.get("nick");
				}
				if (hashMap.containsKey("introduction"))
				{
					introduction = (String) hashMap.get("introduction");
				}
				if (hashMap.containsKey("sex"))
				{
					// Tencent's sex value is forwarded unchanged.
					sex = (String) hashMap.get("sex");
				}
			}
		}

		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.snsLogin(openid, nickname, address, introduction, sex, new LeheContentProvideHandler.ILeheContentResponseProvide()
		{
			@Override
			public void onContentSuccess(Object obj)
			{
				if (obj != null)
				{
					User user = (User) obj;
					SystemPreferences.save("userid", user.getId());

					HappyFishingApplication.getInstance_2().setUser(user);
					setResult(LOGIN_SUCCESS);
					finish();
				}
			}

			@Override
			public void onContentStart()
			{

			}

			@Override
			public void onContentFinish()
			{

			}

			@Override
			public void onContentFailre(String msg)
			{
				ToastUtil.show(LoginActivity.this, msg);
				setResult(LOGIN_FAIL);
			}
		});
	}

	private void SnsUserInfo(final String username)
	{
		// The stored platform user id is read before the listener is set. A non-empty id skips
		// authorization entirely.
		Platform weibo = ShareSDK.getPlatform(this, username);
		final String userId = weibo.getDb().getUserId(); // 获取用户ID
		/** --监听事件 */
		weibo.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int action, Throwable t)
			{

			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap)
			{
				// Only the user-info action leads to SnsLogin; other completed actions are
				// ignored.
				if (action == Platform.ACTION_USER_INFOR)
				{
					Logger.i(tag, "onComplete:" + hashMap);

					SnsLogin(platform.getDb().getUserId(), username, hashMap);
				}
			}

			@Override
			public void onCancel(Platform platform, int action)
			{
				ToastUtil.show(LoginActivity.this, platform.getName() + "登录取消！");
			}
		});

		/** --开始执行 */
		if (TextUtils.isEmpty(userId))
		{
			// Starts authorization and the profile request, and the result arrives in onComplete
			// above.
			weibo.showUser(null); // 授权并获取用户信息
		}
		else
		{
			Logger.i(tag, "用户已经sns平台，验证是否为app用户：" + userId);
			SnsLogin(userId, username, null);
		}
	}
}
