/*
 * Lets the signed-in user view and edit a profile: head image, nickname, sex, province and city,
 * fishing age, liked fish and signature. onCreate takes the user from HappyFishingApplication,
 * builds the form, then asks the server for the profile through getUserInfo, whose reply fills the
 * widgets via setinitValues. Spinner listeners keep the chosen sex, province and city in int_sex,
 * provinectemp and citytemp. Picking a province rebuilds the city list from the local city
 * database. The save button copies the form into the user object and sends it with
 * chanageUserInfo, while tapping the head area starts image selection and uploads the result
 * through changeUserImage.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.comm.LeheApplication;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.db.ICityDAO;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.db.impl.CityDaoImpl;
import com.alreno.comm.model.City;
import com.alreno.comm.model.Geo;
import com.alreno.comm.model.Province;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人信息
 * 
 * @ClassName: UserInfoPersonActivity
 * 
 */
public class UserInfoPersonActivity extends ImageSelectHelperActivity {
	/**
	 * Log tag, used when logging the head image size boundary.
	 */
	private static final String tag = UserInfoPersonActivity.class
			.getSimpleName();
 
	// 头像
	private ImageView UIPerson_head_image;
	/**
	 * Tapping this arrow, the surrounding layout or the head image itself starts head image
	 * selection through iv_onclick.
	 */
	private ImageView UIPerson_jt_iv;
	private RelativeLayout head_image_layout;

	// 昵称
	private EditText UIPerson_nick;
	// 性别
	private Spinner UIPerson_sex;
	// 地区
	private Spinner UIPerson_area;
	// 城市
	private Spinner UIPerson_city;
	// 钓鱼年龄
	private EditText UIPerson_age;
	// 喜欢鱼种
	private EditText UIPerson_likes;
	// 个人签名
	private EditText UIPerson_signature;

	/**
	 * Local city database, the source of both the province and the city spinner contents.
	 */
	ICityDAO dao = CityDaoImpl.getInstance();

	/**
	 * province_adapter is built once; city_adapter is replaced each time a province is picked, so
	 * it holds the cities of provinectemp.
	 */
	private ArrayAdapter<String> province_adapter = null;
	private ArrayAdapter<String> city_adapter = null;

	// 此用户
	private User user = null;

	/**
	 * Opens this screen from the given activity with no extras, since the user is read from the
	 * application object.
	 */
	public static void launch(Activity oActivity) {
		Intent oI = new Intent(oActivity, UserInfoPersonActivity.class);
		oActivity.startActivity(oI);
	}

	// 性别 1代表男 0 代表女
	private int int_sex = 1;

	// 省array
	private ArrayList<Province> provincelist = null;

	/**
	 * Province names in the order the DAO returns them, so spinner positions match provincelist
	 * indices.
	 */
	private String[] provinceArray = null;

	// 市array
	private ArrayList<City> citylist = null;

	/**
	 * City names of the last province passed to getCityService, rebuilt on every call.
	 */
	private String[] cityArray = null;

	// 地区选中值
	private String provinectemp = "";

	// 城市选中值
	private String citytemp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_person_activity);
		// user is taken from the application object only when it has one; the save and image
		// handlers below edit this object.
		if (HappyFishingApplication.getInstance_2().getUser_2() != null
				&& user == null) {
			// 用户
			user = HappyFishingApplication.getInstance_2().getUser_2();
		}
		// initView must run before the server request, since setinitValues writes into the widgets
		// it looks up.
		initView();

		// 静态顶部Header
		headerView.initHeaderView();
		setHeadTitle(getString(R.string.update_userinfo));
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setDefaultRightImageButton(R.drawable.save_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sex is always written; the text fields and the region are written only when
				// non-empty, so a cleared field keeps the user's earlier value.
				user.setSex(int_sex);
				if (!TextUtils.isEmpty(UIPerson_nick.getText().toString())) {
					user.setName(UIPerson_nick.getText().toString());
				}
				// Geo is replaced only once a province has been chosen, and it carries citytemp
				// alongside, which may still be empty.
				if (!TextUtils.isEmpty(provinectemp)) {
					Geo geo = new Geo();
					geo.setCity(citytemp);
					geo.setProvince(provinectemp);
					user.setGeo(geo);
				}
				if (!TextUtils.isEmpty(UIPerson_age.getText().toString())) {
					// Fishing age is parsed as a decimal int, e.g. "12" becomes 12.
					user.setFishingAge(Integer.parseInt(UIPerson_age.getText()
							.toString()));
				}
				if (!TextUtils.isEmpty(UIPerson_likes.getText().toString())) {
					user.setFav(UIPerson_likes.getText().toString());
				}
				if (!TextUtils.isEmpty(UIPerson_signature.getText()
						.toString())) {
					user.setSignature(UIPerson_signature.getText().toString());
				}
				// The preference holds the id of the last user credited for saving here, 0 when
				// none. Example: stored 0 and user id 42 gives a score update of 1 and stores 42;
				// a second save by user 42 finds 42 and awards nothing, while a later save by user
				// 7 awards again.
				boolean flag = SystemPreferences.getLong("UserInfoPerson") == 0 ? true : false;
				if (flag | SystemPreferences.getLong("UserInfoPerson") != user.getId()) {
					ScoreUtils.updateScore(1, UserInfoPersonActivity.this) ;
					SystemPreferences.save("UserInfoPerson",user.getId());
				}
				// The request is sent whether or not a score was awarded; the screen closes only
				// when the server reports success.
				chanageUserInfo(user);
			}
		});

		// Fetches the server copy of the profile for the application user's id; the form shows its
		// empty defaults until the reply arrives.
		getUserInfo(String.valueOf(HappyFishingApplication.getInstance_2()
				.getUser_2().getId()));
	}

	private void initView() {
		// 头像
		UIPerson_head_image = (ImageView) findViewById(R.id.UIPerson_head_image);
		UIPerson_head_image.setOnClickListener(iv_onclick);
		head_image_layout = (RelativeLayout) findViewById(R.id.head_image_layout) ;
		head_image_layout.setOnClickListener(iv_onclick) ;
		UIPerson_jt_iv = (ImageView) findViewById(R.id.UIPerson_jt_iv);
		UIPerson_jt_iv.setOnClickListener(iv_onclick);

		// 昵称
		UIPerson_nick = (EditText) findViewById(R.id.UIPerson_nick);
		// 钓鱼年龄
		UIPerson_age = (EditText) findViewById(R.id.UIPerson_age);
		// 喜欢的鱼种
		UIPerson_likes = (EditText) findViewById(R.id.UIPerson_likes);
		// 个人签名
		UIPerson_signature = (EditText) findViewById(R.id.UIPerson_signature);
		// 选择性别
		UIPerson_sex = (Spinner) findViewById(R.id.UIPerson_sex);
		// Sex choices come from R.array.sex_array; setinitValues expects the male entry at
		// position 0 and the female entry at position 1.
		ArrayAdapter<CharSequence> sex_adapter = ArrayAdapter
				.createFromResource(this, R.array.sex_array,
						R.layout.myspinner_item);
		sex_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UIPerson_sex.setAdapter(sex_adapter);
		UIPerson_sex.setOnItemSelectedListener(Spinner_onItemlistener);

		// 选择地区
		UIPerson_area = (Spinner) findViewById(R.id.UIPerson_area);
		// The province list is loaded once here; setinitValues looks up province positions by name
		// in this adapter.
		province_adapter = new ArrayAdapter<String>(this,
				R.layout.myspinner_item, getProvinceService());
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UIPerson_area.setAdapter(province_adapter);
		UIPerson_area
				.setOnItemSelectedListener(Spinner_area_onItemlistener);

		// 选择城市
		UIPerson_city = (Spinner) findViewById(R.id.UIPerson_city);
		// Built for the initial empty provinectemp; the area spinner's first reported selection
		// replaces this adapter with that province's cities.
		city_adapter = new ArrayAdapter<String>(this, R.layout.myspinner_item,
				getCityService(provinectemp));
		city_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UIPerson_city.setAdapter(city_adapter);
		UIPerson_city.setOnItemSelectedListener(Spinner_city_onItemlistener);
	}

	// 设置值
	private void setinitValues(User uservalues) {
		// Each field is written only when the server value is present (non-empty text, age above
		// 0), otherwise the layout's default stays.
		if (!TextUtils.isEmpty(uservalues.getHead())) {
			user.setHead(uservalues.getHead());
			// The head image is shown with rounded corners of radius AppConfig.IMAGE_ROUND.
			ImageLoader.getInstance().displayImage(uservalues.getHead(),
					UIPerson_head_image,HappyFishingApplication.getInstance_2().getDisplayImageOptionsBuilder().displayer(new RoundedBitmapDisplayer(AppConfig.IMAGE_ROUND)).build());
		}
		if (!TextUtils.isEmpty(uservalues.getName())) {
			UIPerson_nick.setText(uservalues.getName());
		}
		if (uservalues.getFishingAge() > 0) {
			UIPerson_age.setText(String.valueOf(uservalues.getFishingAge()));
		}

		if (!TextUtils.isEmpty(uservalues.getFav())) {
			UIPerson_likes.setText(uservalues.getFav());
		}
		// int_sex takes the server value even when it is neither 1 nor 0; in that case the spinner
		// keeps its current position.
		int_sex = uservalues.getSex();

		if (int_sex == 1) {
			UIPerson_sex.setSelection(0);
		} else if (int_sex == 0) {
			UIPerson_sex.setSelection(1);
		}
		if (!TextUtils.isEmpty(uservalues.getSignature())) {
			UIPerson_signature.setText(uservalues.getSignature());
		}
		Geo geo = uservalues.getGeo();
		if (geo != null) {
			String province = geo.getProvince();
			String city = geo.getCity();
			if (!TextUtils.isEmpty(province)) {
				// The province is selected by the position of its name in province_adapter.
				UIPerson_area.setSelection(province_adapter
						.getPosition(province));
			}
			if (!TextUtils.isEmpty(city)) {
				// The province selection, once reported, replaces city_adapter and selects citytemp
				// there.
				citytemp = city;
				UIPerson_city.setSelection(city_adapter
						.getPosition(city));
			}

		}
	}

	/**
	 * Maps the chosen label to int_sex by comparing it with the man and woman strings; any other
	 * label leaves int_sex unchanged.
	 */
	private AdapterView.OnItemSelectedListener Spinner_onItemlistener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String sex = parent.getAdapter().getItem(position).toString();
			if (sex.equals(getString(R.string.man))) {
				int_sex = 1;
			} else if (sex.equals(getString(R.string.woman))) {
				int_sex = 0;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/** 选择地区 **/
	private AdapterView.OnItemSelectedListener Spinner_area_onItemlistener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Picking a province rebuilds the city list for that province. The earlier city
			// (citytemp) stays selected when the new list holds it.
			provinectemp = parent.getAdapter().getItem(position).toString();
			// getCityService also overwrites citylist and cityArray with the new province's
			// cities.
			city_adapter = new ArrayAdapter<String>(UserInfoPersonActivity.this,
					R.layout.myspinner_item, getCityService(provinectemp));
			city_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			UIPerson_city.setAdapter(city_adapter);
			// getPosition returns -1 when citytemp is not among the new cities, e.g. after
			// switching to another province, and then no selection is forced.
			if (city_adapter.getPosition(citytemp) >= 0) {
				UIPerson_city.setSelection(city_adapter.getPosition(citytemp));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/** 选择城市 **/
	private AdapterView.OnItemSelectedListener Spinner_city_onItemlistener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// citytemp follows the city spinner and is what the save handler writes into Geo.
			citytemp = parent.getAdapter().getItem(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener iv_onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The upload size boundary comes from a dimension resource, converted to pixels for
			// the current screen.
			int userHeadSizeBoundary = getResources().getDimensionPixelSize(
					R.dimen.upload_user_head_image_size);
			Logger.i(tag, "user Head size:" + userHeadSizeBoundary);
			// The size boundary and the square crop at screen width are set before
			// startSelectImage so the selection uses them.
			setImageSizeBoundary(userHeadSizeBoundary);

			// 裁剪尺寸
			setCropOption(LeheApplication.getInstance().getScreenWidth(),
					LeheApplication.getInstance().getScreenWidth());

			// The outcome comes back through doActivityImageSelectFinalProcess or
			// doActivityImageSelectFail below.
			startSelectImage();

		}
	};

	@Override
	public void doActivityImageSelectFinalProcess(File imageFile) {
		String image = "file://" + imageFile.getPath();
		// The selected file's local path is uploaded with the user's id and password; the shown
		// image changes only after the server replies.
		changeUserImage(String.valueOf(user.getId()), imageFile.getPath(), user.getPassword());
	}

	@Override
	public void doActivityImageSelectFail() {
		// A failed selection only shows a toast; the user and the form are left as they were.
		ToastUtil.show(this,"选择图片失败了，请重新选择!");
		return;
	}

	/** 获取省 **/
	private String[] getProvinceService() {
		// The empty list is replaced at once by the DAO result; names are copied in the same order
		// into provinceArray.
		provincelist = new ArrayList<Province>();
		provincelist = dao.queryAllProvince();
		provinceArray = new String[provincelist.size()];
		for (int i = 0; i < provincelist.size(); i++) {
			provinceArray[i] = provincelist.get(i).getProvinceName();
		}
		return provinceArray;
	}

	/** 获取某个省份下面的城市 **/
	private String[] getCityService(String provinceName) {
		citylist = new ArrayList<City>();
		// Whatever list the DAO returns for this name becomes a name array of the same length.
		citylist = dao.queryCityByProvinceName(provinceName);
		cityArray = new String[citylist.size()];
		for (int i = 0; i < citylist.size(); i++) {
			cityArray[i] = citylist.get(i).getCityName();
		}
		return cityArray;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 修改个人信息 **/
	private void chanageUserInfo(final User user) {
		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.changeUserInfo(user,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentSuccess(Object data) {
						// The edited user becomes the application's user, then the screen closes;
						// on failure the server message is shown and the screen stays open so the
						// form can be saved again.
						HappyFishingApplication.getInstance_2().setUser(user);
						ToastUtil.show(UserInfoPersonActivity.this, "保存成功");
						finish();
					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String errorMsg) {
						ToastUtil.show(UserInfoPersonActivity.this, errorMsg);
						return;
					}

				});
	}

	/** 修改用户图像 **/
	private void changeUserImage(String userid, String file, String password) {
		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.changeUserImage(userid, file, password, 0,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentSuccess(Object data) {
						// The reply holds the image path relative to AppConfig.IMAGE_HOST; the
						// joined address is shown, stored as the user's head and given to the
						// application's user. A null reply changes nothing.
						if (data != null) {
							// 获取服务器端的图片
							String large_head = AppConfig.IMAGE_HOST
									+ data.toString();
							ImageLoader.getInstance().displayImage(large_head,
									UIPerson_head_image);
							user.setHead(large_head);
							HappyFishingApplication.getInstance_2().setUser(user);
							ToastUtil.show(UserInfoPersonActivity.this, "头像修改成功");
						}
					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String errorMsg) {
						ToastUtil.show(UserInfoPersonActivity.this, "头像修改失败");
						return;
					}

				});
	}

	/** 用户信息 **/
	private void getUserInfo(String userid) {
		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.getUserInfo(userid,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentSuccess(Object data) {
						// A null reply or a failure leaves the form as initView built it.
						if (data != null) {
							setinitValues((User) data);
						}

					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String errorMsg) {
						return;
					}

				});
	}

}
