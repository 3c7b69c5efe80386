/*
 * Builds a settings screen from a preference XML plus a category of checkbox rows, one per
 * ShareSDK platform, whose checked state and title show whether that platform holds an authorized
 * account. Toggling a platform row either removes its stored account or starts a user lookup. The
 * lookup's results arrive through the PlatformActionListener methods, which post a Message to the
 * handler so that the row is updated on the thread that created the activity. The other rows save
 * the image-loading flag, request an update check, open feedback, open an about screen, and clear
 * cached files after confirmation. The about target comes from the static field set by launch,
 * with AboutActivity as the fallback.
 */
package com.alreno.comm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.FileUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.LeheAlert;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class SettingPreferenceActivity extends PreferenceActivity implements
				Preference.OnPreferenceChangeListener, PlatformActionListener {
	private static final String tag = SettingPreferenceActivity.class
			.getSimpleName();
	private static final String KEY_WEIBO_CATEGORY = "setting_weibo";
	private static final String KEY_LOADIMAGE = "isLoadImage";
	private static final String KEY_UPDATEAPP = "update_version";
	private static final String KEY_FEEDBACK = "feedback";
	private static final String KEY_ABOUT = "about";
	private Preference updateAppPreference;
	private Preference feedbackPreference;
	private Preference aboutPreference;
	private CheckBoxPreference loadImageCheckBoxPreference;
	private Preference clearCachePreference;
	private PreferenceCategory weiboCategory;
	/**
	 * Static, so the class passed to launch outlives this activity instance; a later launch call
	 * replaces it, and starting the activity another way reuses the last value, or null if launch
	 * never ran.
	 */
	private static Class  aboutTargetClass = null; 

	/**
	 * The target is stored before startActivity so that the about click handler created in
	 * onCreate already sees it.
	 */
	public static void launch(Context context,Class  _aboutTargetClass) {
		Intent intent = new Intent(context, SettingPreferenceActivity.class);
		aboutTargetClass = _aboutTargetClass;
		context.startActivity(intent);
	}

	private HeaderView headerView;

	public SettingPreferenceActivity() {
		headerView = new HeaderView(this);
	}

	private void initHeaderView() {
		headerView.initHeaderView();
		headerView.setTitle(R.string.setting_title);
		headerView.setLeftImageButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_preference);
		initHeaderView();
		// Every findPreference call below needs the XML added first; a key missing from
		// comm_setting makes findPreference return null and the following setter call throw.
		addPreferencesFromResource(R.xml.comm_setting);
		loadImageCheckBoxPreference = (CheckBoxPreference) findPreference(KEY_LOADIMAGE);
		// Defaults to checked when nothing has been saved yet under this key.
		loadImageCheckBoxPreference.setChecked(SystemPreferences
				.getBoolean(KEY_LOADIMAGE, true));
		loadImageCheckBoxPreference.setOnPreferenceChangeListener(this);
		updateAppPreference = findPreference(KEY_UPDATEAPP);
		updateAppPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						updateAppVersion();
						return false;
					}
				});
		feedbackPreference = findPreference(KEY_FEEDBACK);
		feedbackPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						FeedbackAgent agent = new FeedbackAgent(
								SettingPreferenceActivity.this);
						agent.startFeedbackActivity();
						return false;
					}
				});
		aboutPreference = findPreference(KEY_ABOUT);
		aboutPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Null when launch was never called or was given null, so the library's
						// own about screen is used.
						if (aboutTargetClass == null) {
							AboutActivity.launch(SettingPreferenceActivity.this);
						} else {
							Intent intent = new Intent(
									SettingPreferenceActivity.this,
									aboutTargetClass);
							startActivity(intent);
						}
						return false;
					}
				});
		initWeiboCategory();
		clearCachePreference = findPreference("clear_cache_file");
		clearCachePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						LeheAlert.showAlert(SettingPreferenceActivity.this,
								getResources().getString(R.string.clear_cache_tip),
								null,
								getResources()
										.getString(R.string.clear_cache_file),
								new LeheAlert.OnAlertSelectId() {
									@Override
									public void onClick(int whichButton) {
										// Only button index 0 clears the cache; any other choice
										// just closes the alert.
										if (whichButton == 0) {
											FileUtil.clearCacheFile(
													SettingPreferenceActivity.this);
										}
									}
								});
						return false;
					}
				});
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == loadImageCheckBoxPreference) {
			SystemPreferences.save(KEY_LOADIMAGE, newValue);
		} else if (preference instanceof CheckBoxPreference) {
			String name = preference.getKey();
			if (name != null) {
				((CheckBoxPreference) preference).setChecked(false);
				Platform platform = ShareSDK.getPlatform(this, name);
				if (platform == null) {
					((CheckBoxPreference) preference).setChecked(false);
					((CheckBoxPreference) preference)
							.setTitle(R.string.not_yet_authorized);
				} else if (platform.isValid()) {
					platform.removeAccount();
					((CheckBoxPreference) preference).setChecked(false);
					((CheckBoxPreference) preference)
							.setTitle(R.string.not_yet_authorized);
				} else {
					platform.setPlatformActionListener(this);
					platform.showUser(null);
				}
			}
		}
		return true;
	}

	/**
	 * Automatic popups are switched off, so results appear only through this listener. Status 0
	 * opens the update dialog with the response, 1 shows a "no update" toast, 2 a wifi-only toast,
	 * and 3 a timeout toast. Any other status does nothing.
	 */
	private void updateAppVersion() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:
					UmengUpdateAgent.showUpdateDialog(
							SettingPreferenceActivity.this, updateInfo);
					break;
				case 1:
					Toast.makeText(SettingPreferenceActivity.this, "没有更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(SettingPreferenceActivity.this,
							"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(SettingPreferenceActivity.this, "超时",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * 
	 * @describe 初始化微博信息, 已授权的平台显示为选中并以昵称作为标题
	 */
	private void initWeiboCategory() {

		// weiboCategory must be assigned before both helpers run, since getCheckBoxPreference
		// looks rows up inside it.
		weiboCategory = (PreferenceCategory) findPreference(KEY_WEIBO_CATEGORY);

		// The first pass adds an unchecked "not yet authorized" row for every supported platform;
		// the loop below then marks only the authorized ones.
		this.initWeiboCheckBoxPreferece();

		Platform[] platforms = ShareSDK.getPlatformList(this);

		for (Platform platform : platforms) {

			// Unauthorized platforms keep the unchecked row from the first pass.
			if (!platform.isValid()) {
				Logger.e(tag, "isValid:" + platform.getName());
				continue;
			}
			// Finds the row added in the first pass by its key and resets it, so the check and
			// title set below are the final state.
			CheckBoxPreference mPrefer = getCheckBoxPreference(platform);

			if (mPrefer != null) {
				mPrefer.setChecked(true);
				String usernmae = platform.getDb().get("nickname");
				Logger.e(tag, "" + platform.getName() + "-->usernmae:"
						+ usernmae);
				// Null, empty and the literal text "null" are all treated as no nickname. The
				// display name is shown for now, and showUser asks for the profile; onComplete
				// then retitles the row through the handler.
				if (usernmae == null || usernmae.length() <= 0
						|| "null".equals(usernmae)) {
					usernmae = getPlatformName(platform);
					platform.setPlatformActionListener(this);
					platform.showUser(null);
				}
				mPrefer.setTitle(usernmae);

			}
		}
	}

	/**
	 * 
	 * @describe 先把所有的CheckBoxPreference 加入到Category
	 */
	private void initWeiboCheckBoxPreferece() {
		Platform[] platforms = ShareSDK.getPlatformList(this);

		for (Platform platform : platforms) {
			CheckBoxPreference mPrefer = getCheckBoxPreference(platform);
			if (mPrefer != null) {
				// mPrefer serves only as the null check; the row actually added comes from a
				// second getCheckBoxPreference call.
				weiboCategory.addPreference(getCheckBoxPreference(platform));
			}
		}
	}

	/**
	 * Returns null for a null platform, a null name or the four excluded names, so those platforms
	 * get no row and the handler ignores their callbacks. Otherwise it reuses the category row
	 * keyed by the name or creates a new one. In either case it resets the title, key, checked
	 * state, icon and listener, so every call discards the row's current state.
	 */
	private CheckBoxPreference getCheckBoxPreference(Platform platform) {

		if (platform == null) {
			return null;
		}
		String name = platform.getName();
		if (name == null || name == Wechat.NAME
				|| name == WechatMoments.NAME || name == QQ.NAME
				|| name == Email.NAME) {
			return null;
		}

		CheckBoxPreference mCheckBoxPreference = (CheckBoxPreference) weiboCategory
				.findPreference(name);
		if (mCheckBoxPreference == null) {
			mCheckBoxPreference = new CheckBoxPreference(this);
		}
		mCheckBoxPreference.setTitle(R.string.not_yet_authorized);
		mCheckBoxPreference.setKey(name);
		mCheckBoxPreference.setChecked(false);
		// getPlatformLogo gives -1 for platforms without a bundled logo, so an icon is set only
		// for positive resource ids.
		if (getPlatformLogo(platform) > 0) {
			mCheckBoxPreference.setIcon(getPlatformLogo(platform));
		}
		mCheckBoxPreference.setOnPreferenceChangeListener(this);
		return mCheckBoxPreference;
	}

	/**
	 * Maps four platform names to bundled logo drawables and returns -1 for a null platform, a
	 * null name or any other name.
	 */
	private int getPlatformLogo(Platform platform) {

		if (platform == null) {
			return -1;
		}
		String name = platform.getName();

		if (name == null) {
			return -1;
		}
		if (name == SinaWeibo.NAME) {
			return R.drawable.logo_sinaweibo;
		} else if (name == TencentWeibo.NAME) {
			return R.drawable.logo_tencentweibo;
		} else if (name == QQ.NAME) {
			return R.drawable.logo_qq;
		} else if (name == QZone.NAME) {
			return R.drawable.logo_qzone;
		}
		return -1;
	}

	/**
	 * 
	 * @describe 昵称为空时使用的平台显示名称
	 */
	private String getPlatformName(Platform platform) {

		if (platform == null) {
			return null;
		}

		String name = platform.getName();

		if (name == null) {
			return null;
		}
		// 0 means no localized string matched, so the raw name is kept.
		int res = 0;
		if (SinaWeibo.NAME.equals(name)) {
			res = R.string.sinaweibo;
		} else if (TencentWeibo.NAME.equals(name)) {
			res = R.string.tencentweibo;
		} else if (QZone.NAME.equals(name)) {
			res = R.string.qzone;
		}

		if (res != 0) {
			name = getResources().getString(res);
		}
		return name;
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * the listener callbacks below funnel row changes through it. arg1 1 checks the row and titles
	 * it with the nickname or display name. arg1 2, 3 and any other value uncheck it and restore
	 * "not yet authorized".
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			Platform platform = (Platform) msg.obj;

			CheckBoxPreference mPrefer = getCheckBoxPreference(platform);

			if (mPrefer == null) {
				return;
			}
			switch (msg.arg1) {
			case 1: {
				mPrefer.setChecked(true);
				String userName = platform.getDb().get("nickname");
				if (userName == null || userName.length() <= 0
						|| "null".equals(userName)) {
					userName = getPlatformName(platform);
				}
				mPrefer.setTitle(userName);
			}
				break;
			case 2:
				mPrefer.setChecked(false);
				mPrefer.setTitle(R.string.not_yet_authorized);
				break;
			case 3:
				mPrefer.setChecked(false);
				mPrefer.setTitle(R.string.not_yet_authorized);
				break;
			default:
				mPrefer.setChecked(false);
				mPrefer.setTitle(R.string.not_yet_authorized);
				break;
			}
		};
	};

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

		// arg1 1 marks success; arg2 carries the action, which handleMessage never reads.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		// arg1 2 makes the handler reset the row to unauthorized.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		// arg1 3 also resets the row, the same as an error.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

}
