/*
 * Screen for entering a new delivery address: recipient name, phone, zip code, street address and
 * a cascading province, city and area picker fed by the city DAO. Picking a province rebuilds the
 * city spinner, and picking a city rebuilds the area spinner. The three temp fields carry the
 * current names between those listeners and let a saved choice be reselected after each rebuild.
 * On save, the validated fields go into a UserBulkAddress, which is set as the activity result and
 * sent to the content provider, and the screen closes on success.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.db.ICityDAO;
import com.alreno.comm.db.impl.CityDaoImpl;
import com.alreno.comm.model.Area;
import com.alreno.comm.model.City;
import com.alreno.comm.model.Geo;
import com.alreno.comm.model.Province;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

import java.util.ArrayList;

public class BulkAddAddressActivity extends BaseActivity
{
	/**
	 * Callers match the request code in onActivityResult; the result code is what the save button
	 * reports back, together with the "userbulkinfo" extra.
	 */
	public static final int BULKADD_REQUESTCODE = 8;
	public static final int BULKADD_RESULTCODE = 8;
	private EditText userinfobulk_update_mobileNumber;
	private EditText userinfobulk_update_address;
	private EditText userinfobulk_update_zipcode;
	private EditText userinfobulk_update_name;
	private Spinner userinfobulk_update_sheng;
	private Spinner userinfobulk_update_shi;
	private Spinner userinfobulk_update_qu;

	private Button add_btn;

	/**
	 * Shared DAO instance that answers every province, city and area lookup below.
	 */
	private ICityDAO dao = CityDaoImpl.getInstance();
	private ArrayAdapter<String> province_adapter = null;

	private ArrayAdapter<String> city_adapter = null;

	private ArrayAdapter<String> area_adapter = null;

	private ArrayList<Province> provincelist = null;

	private String[] provinceArray = null;
	private ArrayList<City> citylist = null;

	private String[] cityArray = null;
	private ArrayList<Area> arealist = null;

	private String[] areaArray = null;

	/**
	 * Names of the currently chosen province, city and area. The spinner listeners write them, the
	 * save button reads them, and the profile prefill seeds the city and area so they can be
	 * reselected.
	 */
	private String provinectemp = "";
	private String citytemp = "";
	private String areatemp = "";

	public static void launch(Activity caller)
	{
		Intent intent = new Intent(caller, BulkAddAddressActivity.class);
		caller.startActivityForResult(intent, BULKADD_REQUESTCODE);
	}

	/**
	 * Sends the address under the current user's id, parsed from a string to an int. A non-numeric
	 * id makes parseInt throw before any request is made.
	 */
	public void addRecvAddress(UserBulkAddress userBulkAddress)
	{

		ITuanContentProvide contentProvide=new TuanContentProvideImpl(this);
		contentProvide.addRecvAddress(Integer.parseInt(HappyFishingApplication.getInstance_2().getUserId_2()), userBulkAddress, new LeheContentProvideHandler.ILeheContentResponseProvide()
		{
			
			@Override
			public void onContentSuccess(Object result)
			{
				// On success the screen closes with the result that the save button already set.
				ToastUtil.show(BulkAddAddressActivity.this, "添加成功");
				finish();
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
			public void onContentFailre(String message)
			{
				// On failure the earlier BULKADD_RESULTCODE result is replaced with
				// RESULT_CANCELED, and the screen stays open so the user can retry.
				ToastUtil.show(BulkAddAddressActivity.this, "添加失败");
				setResult(RESULT_CANCELED);
				
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there depends on it.
		setContentView(R.layout.userinfo_bulk_update_activity);
		initView();
		headerView.initHeaderView();
		setHeadTitle("新增收货地址");
		setDefaultLeftImageButton(0, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initView()
	{
		userinfobulk_update_name = (EditText) findViewById(R.id.userinfobulk_update_name);
		userinfobulk_update_zipcode = (EditText) findViewById(R.id.userinfobulk_update_zipcode);
		// Live check on each edit. It only flags text that is not a valid zip code; the final
		// check happens again in isCheckNull.
		userinfobulk_update_zipcode.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (!Validation.isZipcode(s.toString()))
				{
					userinfobulk_update_zipcode.setError("邮编格式不正确");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		userinfobulk_update_address = (EditText) findViewById(R.id.userinfobulk_update_address);
		userinfobulk_update_mobileNumber = (EditText) findViewById(R.id.userinfobulk_update_mobileNumber);
		// A number passes if it matches either the mobile or the landline pattern.
		userinfobulk_update_mobileNumber.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (!Validation.isMobileNO(s.toString())
						&& !Validation.isTelephone(s.toString()))
				{

					userinfobulk_update_mobileNumber.setError("请输入正确的手机号或座机号");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		userinfobulk_update_sheng = (Spinner) findViewById(R.id.userinfobulk_update_sheng);
		province_adapter = new ArrayAdapter<String>(BulkAddAddressActivity.this, R.layout.myspinner_item, this.getProvinceService());
		province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		userinfobulk_update_sheng.setAdapter(province_adapter);

		userinfobulk_update_sheng.setOnItemSelectedListener(Spinner_province_onItemlistener);

		userinfobulk_update_shi = (Spinner) findViewById(R.id.userinfobulk_update_shi);

		// The city and area lists are first built from the still-unset temp names. They are
		// replaced as soon as the province spinner reports its first selection.
		city_adapter = new ArrayAdapter<String>(BulkAddAddressActivity.this, R.layout.myspinner_item, this.getCityService(provinectemp));
		city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		userinfobulk_update_shi.setAdapter(city_adapter);
		userinfobulk_update_shi.setOnItemSelectedListener(Spinner_city_onItemlistener);

		userinfobulk_update_qu = (Spinner) findViewById(R.id.userinfobulk_update_qu);
		area_adapter = new ArrayAdapter<String>(BulkAddAddressActivity.this, R.layout.myspinner_item, this.getAreaService(citytemp));
		area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		userinfobulk_update_qu.setAdapter(area_adapter);
		userinfobulk_update_qu.setOnItemSelectedListener(Spinner_area_onItemlistener);

		add_btn = (Button) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				if (isCheckNull())
				{

					UserBulkAddress userbulkinfo = new UserBulkAddress();
					userbulkinfo.setUsername(userinfobulk_update_name.getText().toString());
					userbulkinfo.setUsermobile(userinfobulk_update_mobileNumber.getText().toString());
					userbulkinfo.setUseraddress(userinfobulk_update_address.getText().toString());
					userbulkinfo.setZipcode(userinfobulk_update_zipcode.getText().toString());

					Geo geo = new Geo();
					// The geo is attached only when all three names are non-empty. Otherwise the
					// address is sent without any geo set.
					if (!TextUtils.isEmpty(provinectemp) && !TextUtils.isEmpty(citytemp) && !TextUtils.isEmpty(areatemp))
					{
						geo.setProvince(provinectemp);
						geo.setCity(citytemp);
						geo.setArea(areatemp);
						userbulkinfo.setGeo(geo);
					}

					// The result is set before the network call, so it is already in place when
					// the success callback calls finish.
					Intent intent = new Intent();
					intent.putExtra("userbulkinfo", userbulkinfo);
					setResult(BULKADD_RESULTCODE, intent);
					
					addRecvAddress(userbulkinfo);
				} else
				{
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 初始化个人信息表单
		Geo geo = HappyFishingApplication.getInstance_2().getUser_2().getGeo();

		// Prefills the picker from the user's profile. The province is selected directly. The city
		// and area are only stored, so the province and city listeners can reselect them after
		// they rebuild their adapters.
		if (geo != null)
		{
			String s = geo.getProvince();
			String s2 = geo.getCity();
			String s3 = geo.getArea();

			if (!TextUtils.isEmpty(s))
			{
				userinfobulk_update_sheng.setSelection(province_adapter.getPosition(s));
			}

			if (!TextUtils.isEmpty(s2))
			{
				citytemp = s2;
			}

			if (!TextUtils.isEmpty(s3))
			{
				areatemp = s3;
			}
		}

	}

	private AdapterView.OnItemSelectedListener Spinner_province_onItemlistener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
		{
			// Example: a province with no cities clears citytemp and areatemp and empties the area
			// spinner. Otherwise the city spinner gets the new list, and the stored city is
			// reselected only if getPosition finds it (index 0 or higher).
			provinectemp = adapterview.getAdapter().getItem(position).toString();
			String[] citys = getCityService(provinectemp);
			if (citys.length <= 0)
			{
				citytemp = "";
				areatemp = "";
				area_adapter = new ArrayAdapter<String>(BulkAddAddressActivity.this, R.layout.myspinner_item, new String[0]);
				area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				userinfobulk_update_qu.setAdapter(area_adapter);// 若province所获取的city不含有数据，则area也为空
			}
			city_adapter = new ArrayAdapter<String>(BulkAddAddressActivity.this, R.layout.myspinner_item, citys);
			city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 状态改变时，改变city的数据
			userinfobulk_update_shi.setAdapter(city_adapter);
			// Selecting a city here makes the city listener run with that name, which in turn
			// rebuilds the area list.
			if (city_adapter.getPosition(citytemp) >= 0)
			{
				userinfobulk_update_shi.setSelection(city_adapter.getPosition(citytemp));
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}

	};

	private AdapterView.OnItemSelectedListener Spinner_city_onItemlistener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
		{
			// Each city change rebuilds the area adapter from the DAO. The previous area is kept
			// only if the new city also contains it.
			citytemp = adapterview.getAdapter().getItem(position).toString();
			area_adapter = new ArrayAdapter<String>(BulkAddAddressActivity.this, R.layout.myspinner_item, getAreaService(citytemp));
			area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 状态改变时，改变area的数据
			userinfobulk_update_qu.setAdapter(area_adapter);
			if (area_adapter.getPosition(areatemp) >= 0)
			{
				userinfobulk_update_qu.setSelection(area_adapter.getPosition(areatemp));
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}

	};

	private AdapterView.OnItemSelectedListener Spinner_area_onItemlistener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
		{
			// The area spinner is the end of the cascade, so it just records the name for saving.
			areatemp = adapterview.getAdapter().getItem(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}

	};

	/**
	 * Turns the DAO's province list into a name array whose indexes match provincelist, and stores
	 * both in the shared fields.
	 */
	private String[] getProvinceService()
	{
		provincelist = new ArrayList<Province>();
		// The list allocated on the line above is discarded; only the DAO's result is used.
		provincelist = dao.queryAllProvince();

		provinceArray = new String[provincelist.size()];
		for (int i = 0; i < provincelist.size(); i++)
		{
			provinceArray[i] = provincelist.get(i).getProvinceName();
		}
		return provinceArray;
	}

	/**
	 * Like getProvinceService, but filtered by province name. Each call overwrites citylist and
	 * cityArray.
	 */
	private String[] getCityService(String provinceName)
	{
		citylist = new ArrayList<City>();
		citylist = dao.queryCityByProvinceName(provinceName);

		cityArray = new String[citylist.size()];
		for (int i = 0; i < citylist.size(); i++)
		{
			cityArray[i] = citylist.get(i).getCityName();
		}
		return cityArray;
	}

	/**
	 * Area names for the given city. An empty DAO result gives an empty array and an empty
	 * spinner.
	 */
	private String[] getAreaService(String city)
	{
		arealist = new ArrayList<Area>();
		arealist = dao.queryAreaByCityName(city);

		areaArray = new String[arealist.size()];
		for (int i = 0; i < arealist.size(); i++)
		{
			areaArray[i] = arealist.get(i).getAreaName();
		}
		return areaArray;
	}

	/**
	 * All four checks always run, with no early return, so every bad field shows its own error at
	 * once. Example: an empty name plus a malformed zip code marks both fields and returns false.
	 */
	private boolean isCheckNull()
	{
		boolean isName = false;
		boolean isZipcode = false;
		boolean isAddress = false;
		boolean isMobileNumber = false;
		if (!TextUtils.isEmpty(userinfobulk_update_name.getText().toString()))
		{

			isName = true;
		} else
		{
			userinfobulk_update_name.setError("收货人不能为空");
		}
		if (!TextUtils.isEmpty(userinfobulk_update_zipcode.getText().toString()) && Validation.isZipcode(userinfobulk_update_zipcode.getText().toString()))
		{
		

			isZipcode = true;
		} else
		{
			userinfobulk_update_zipcode.setError("邮编不能为空或格式错误");
		}
		if (!TextUtils.isEmpty(userinfobulk_update_address.getText().toString()))
		{
		

			isAddress = true;
		} else
		{
		
			userinfobulk_update_address.setError("详情地址不能空");
		}
		// An empty phone and a malformed phone get different error messages, which is why these
		// checks are nested.
		if (!TextUtils.isEmpty(userinfobulk_update_mobileNumber.getText().toString()))
		{
			if (Validation.isMobileNO(userinfobulk_update_mobileNumber.getText().toString()) || Validation.isTelephone(userinfobulk_update_mobileNumber.getText().toString()))
			{

				isMobileNumber = true;
			} else
			{
				userinfobulk_update_mobileNumber.setError("请输入手机号码或者座机号码");

			}
		} else
		{
			userinfobulk_update_mobileNumber.setError("联系电话不能为空");

		}
		// The save proceeds only when all four fields pass.
		return isName && isZipcode && isAddress && isMobileNumber;
	}
}
