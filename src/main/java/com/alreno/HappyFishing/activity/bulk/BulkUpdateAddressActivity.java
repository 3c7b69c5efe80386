/*
 * Edits an existing delivery address through a form with name, zipcode, detail address and phone
 * fields, plus three cascading spinners for province, city and district filled from a city DAO.
 * Choosing a province rebuilds the city list, and choosing a city rebuilds the district list. The
 * three listeners store the chosen names in shared string fields that the save button reads.
 * onCreate calls initView first, so the adapters and the profile's default location exist before
 * the passed-in address is applied. Saving validates the form, sends the edit through the content
 * provider, puts the edited object in the activity result and finishes.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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

public class BulkUpdateAddressActivity extends BaseActivity{
	
	/**
	 * The request code and the result code share the value 0x9; launch uses the request code and
	 * the save handler sets the result code.
	 */
	public static final int BULKUPDATE_REQUESTCODE = 0x9;
	public static final int BULKUPDATE_RESULTCODE = 0x9;
	
	private EditText userinfobulk_update_name,userinfobulk_update_zipcode
					,userinfobulk_update_address
					,userinfobulk_update_mobileNumber;
	private Spinner userinfobulk_update_sheng,userinfobulk_update_shi,userinfobulk_update_qu;
	
	private Button add_btn;
	/**
	 * Shared by the three get*Service lookups, which turn DAO rows into the string arrays the
	 * spinners show.
	 */
	private ICityDAO dao=CityDaoImpl.getInstance();
	
	private ArrayAdapter<String> province_adapter=null;
	private ArrayAdapter<String> city_adapter=null;
	private ArrayAdapter<String> area_adapter=null;
	
	
	/**
	 * Each get*Service call overwrites its list and array pair, so these always hold the most
	 * recent lookup.
	 */
	private ArrayList<Province> provincelist=null;//所有省级单位
	private String[] provinceArray=null;
	private ArrayList<City> citylist=null;//根据市所属的省级单位
	private String[] cityArray=null;
	private ArrayList<Area> arealist=null;//根据地区所属的市级单位
	private String[] areaArray=null;
	/**
	 * These hold the currently chosen names and are shared by the spinner listeners and the save
	 * handler. They are "" until something is chosen or a default location is applied.
	 */
	private String provinectemp="";
	private String citytemp="";
	private String areatemp="";
	
	private UserBulkAddress userbulkinfo=null;
	
	/**
	 * Reads the chosen province name and rebuilds the city spinner for it, which in turn drives
	 * the city listener.
	 */
	private AdapterView.OnItemSelectedListener Spinner_province_onItemlistener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterview, View arg1,
				int potstion, long arg3) {
			provinectemp=((Adapter)(adapterview.getAdapter())).getItem(potstion).toString();
			//开始动态设置市的内容
			String[] cityArray=getCityService(provinectemp);
			// An empty city spinner selects nothing, so the city listener would not run to clear
			// the districts; this branch clears citytemp, areatemp and the district spinner
			// itself.
			if(cityArray.length<=0){//如果选中的内容级别只到省（没有市级日区县的数据的省级单位）
				//则修改本地的区县显示的内容
				citytemp="";
				areatemp="";
				area_adapter=new ArrayAdapter(BulkUpdateAddressActivity.this, R.layout.myspinner_item,new String[0]);
				area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				userinfobulk_update_qu.setAdapter(area_adapter);
			}
			
			// After the adapter is replaced, citytemp is reselected if the new province contains
			// it; this is how a stored or default city survives the province selection. If the
			// city is absent, the spinner shows its first item and the city listener overwrites
			// citytemp with that name.
			city_adapter=new ArrayAdapter(BulkUpdateAddressActivity.this,R.layout.myspinner_item, getCityService(provinectemp));
			city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			userinfobulk_update_shi.setAdapter(city_adapter);
			if (city_adapter.getPosition(citytemp) >= 0) {
				userinfobulk_update_shi.setSelection(city_adapter.getPosition(citytemp));
			}
	
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	/**
	 * Mirrors the province listener one level down: it stores the city name and rebuilds the
	 * district spinner from the DAO.
	 */
	private AdapterView.OnItemSelectedListener Spinner_city_onItemlistener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterview, View arg1,
				int potstion, long arg3) {
			citytemp=((Adapter)(adapterview.getAdapter())).getItem(potstion).toString();
			//开始动态设置区县的内容
			area_adapter=new ArrayAdapter(BulkUpdateAddressActivity.this,R.layout.myspinner_item, getAreaService(citytemp));
			// A city with no districts leaves areatemp empty, so the save handler's three-name
			// check fails and the address keeps its previous Geo.
			if (area_adapter.getCount() <= 0) {
				areatemp="";
			}
			area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			userinfobulk_update_qu.setAdapter(area_adapter);
			// Reselects a stored district such as one set from the profile or the passed address,
			// for example a saved area found at position 3 of the new list.
			if (area_adapter.getPosition(areatemp) >= 0) {
				userinfobulk_update_qu.setSelection(area_adapter.getPosition(areatemp));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
		
	/**
	 * The lowest level only records the chosen name; nothing cascades from it.
	 */
	private AdapterView.OnItemSelectedListener Spinner_area_onItemlistener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterview, View arg1,
				int potstion, long arg3) {
			areatemp=((Adapter)(adapterview.getAdapter())).getItem(potstion).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	/**
	 * The address is passed as a Serializable under "userbulkinfo", which onCreate reads back.
	 * Starting for result lets the caller receive the edited object under "address".
	 */
	public static void launch(Activity activity,UserBulkAddress userbulkinfo){
		Intent intent = new Intent(activity,BulkUpdateAddressActivity.class);
		intent.putExtra("userbulkinfo",userbulkinfo);
		activity.startActivityForResult(intent, BULKUPDATE_REQUESTCODE);
	}
	
	/**
	 * Builds a new provider for each call. Success shows a fixed toast and failure shows the
	 * provider's error text; start and finish do nothing.
	 */
	protected void UpdateAddress(UserBulkAddress mUserBulkAddress) {
		ITuanContentProvide provider = new TuanContentProvideImpl(BulkUpdateAddressActivity.this);
		provider.editRecvAddress(mUserBulkAddress, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			public void onContentSuccess(Object data) {

				ToastUtil.show(BulkUpdateAddressActivity.this,"修改成功");
			}

			public void onContentStart() {

			}
			public void onContentFinish() {
			
			}

			public void onContentFailre(String error) {
				ToastUtil.show(BulkUpdateAddressActivity.this,error);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userinfo_bulk_update_activity);
		initView();
		headerView.initHeaderView();
		setHeadTitle("修改收货地址");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		add_btn=(Button) findViewById(R.id.add_btn);
		add_btn.setVisibility(View.INVISIBLE);
		// The object edited here is userbulkinfo itself, so the setters change the instance read
		// from the intent.
		setDefaultRightImageButton(R.drawable.save_btn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheckNull()){//判断数据的准确性
					UserBulkAddress mUserBulkAddress=userbulkinfo;
					mUserBulkAddress.setUsername(userinfobulk_update_name.getText().toString());
					mUserBulkAddress.setUsermobile(userinfobulk_update_mobileNumber.getText().toString());
					mUserBulkAddress.setUseraddress(userinfobulk_update_address.getText().toString());
					mUserBulkAddress.setZipcode(userinfobulk_update_zipcode.getText().toString());
					
					Geo geo=new Geo();
					// Geo is replaced only when all three names are non-empty; otherwise the
					// address keeps whatever Geo it already had.
					if(!TextUtils.isEmpty(provinectemp) && !TextUtils.isEmpty(citytemp) && !TextUtils.isEmpty(areatemp)){
						geo.setProvince(provinectemp);
						geo.setCity(citytemp);
						geo.setArea(areatemp);
						mUserBulkAddress.setGeo(geo);
					}
					
					mUserBulkAddress.setAddressId(userbulkinfo.getAddressId());
					//修改编辑内容
					UpdateAddress(mUserBulkAddress);
					
					// The result is set and the screen finished right after the update request is
					// issued, before any provider callback runs.
					Intent intent=new Intent();
					intent.putExtra("address",mUserBulkAddress);
					setResult(BULKUPDATE_RESULTCODE, intent);
					finish();
				}
				
			}
		});
		
		//判断是从修改进入的，还是添加进入的，来设置页面显示的信息
		userbulkinfo=(UserBulkAddress) getIntent().getSerializableExtra("userbulkinfo");
		// Each text field is filled only when the stored value is non-empty, so blank values leave
		// the layout's own text in place.
		if(userbulkinfo!=null){
			if(!TextUtils.isEmpty(userbulkinfo.getUsername())) userinfobulk_update_name.setText(userbulkinfo.getUsername());
			if(!TextUtils.isEmpty(userbulkinfo.getUsermobile())) userinfobulk_update_mobileNumber.setText(userbulkinfo.getUsermobile());
			if(!TextUtils.isEmpty(userbulkinfo.getZipcode())) userinfobulk_update_zipcode.setText(userbulkinfo.getZipcode());
			if(!TextUtils.isEmpty(userbulkinfo.getUseraddress())) userinfobulk_update_address.setText(userbulkinfo.getUseraddress());
			
			if(userbulkinfo.getGeo()!=null){//如果之前选择的地址不为空值
				Geo mGeo=userbulkinfo.getGeo();
				if(mGeo!=null){
					// These overwrite the profile defaults that initView stored, so the passed
					// address's location wins over the user's profile location.
					provinectemp=mGeo.getProvince();
					citytemp=mGeo.getCity();
					areatemp=mGeo.getArea();
					// 将地址的设置显示在spinner上，需求重新设置
					if (!TextUtils.isEmpty(provinectemp)) {
						// 重新设置spinner，实现程序自动选取地址代码
						userinfobulk_update_sheng
								.setSelection(province_adapter
										.getPosition(provinectemp));
					}
					// This city adapter may still be the list built in initView, so the position
					// check guards the case where the city is not in it. The province listener
					// reselects citytemp again once it rebuilds the city list.
					if (!TextUtils.isEmpty(citytemp)) {
						// 重新设置spinner，实现程序自动选取地址代码
						if (city_adapter.getPosition(citytemp) >= 0) {
							userinfobulk_update_shi.setSelection(city_adapter.getPosition(citytemp));
						}
					}
					// Nothing is done here; the district spinner is set by the city listener,
					// which matches areatemp against the rebuilt district list.
					if (!TextUtils.isEmpty(areatemp)) {
						// selected by the city listener once this city's districts are built
					}
				}
			}
		}
		
		
	}

	/**
	 * Finds the views and attaches live validation to the zipcode and phone fields. It then wires
	 * the three spinners in province, city and district order and applies the user's profile
	 * location as the starting selection.
	 */
	private void initView() {
		userinfobulk_update_name=(EditText) findViewById(R.id.userinfobulk_update_name);
		userinfobulk_update_zipcode=(EditText) findViewById(R.id.userinfobulk_update_zipcode);
		userinfobulk_update_zipcode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Runs on every keystroke and sets an error whenever the current text fails the
				// zipcode check.
				if(!Validation.isZipcode(s.toString())){
					userinfobulk_update_zipcode.setError("邮编格式不正确");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		userinfobulk_update_address=(EditText) findViewById(R.id.userinfobulk_update_address);
		userinfobulk_update_mobileNumber=(EditText) findViewById(R.id.userinfobulk_update_mobileNumber);
		userinfobulk_update_mobileNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// A number passes if it is either a mobile number or a landline; the error appears
				// only when both checks fail.
				if(!Validation.isMobileNO(s.toString()) && !Validation.isTelephone(s.toString())){
					userinfobulk_update_mobileNumber.setError("请输入正确的手机号或座机号");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//地址初始化设置
				userinfobulk_update_sheng=(Spinner) findViewById(R.id.userinfobulk_update_sheng);
				province_adapter=new ArrayAdapter(this,R.layout.myspinner_item, getProvinceService());
				province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				userinfobulk_update_sheng.setAdapter(province_adapter);
				userinfobulk_update_sheng.setOnItemSelectedListener(Spinner_province_onItemlistener);
				
				userinfobulk_update_shi=(Spinner) findViewById(R.id.userinfobulk_update_shi);
				// Built from the current provinectemp before any location is applied. The province
				// listener replaces it once a province is selected.
				city_adapter=new ArrayAdapter(this,R.layout.myspinner_item, getCityService(provinectemp));
				city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				userinfobulk_update_shi.setAdapter(city_adapter);
				userinfobulk_update_shi.setOnItemSelectedListener(Spinner_city_onItemlistener);
				
				userinfobulk_update_qu=(Spinner) findViewById(R.id.userinfobulk_update_qu);
				area_adapter=new ArrayAdapter(this,R.layout.myspinner_item, getAreaService(citytemp));
				area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				userinfobulk_update_qu.setAdapter(area_adapter);
				userinfobulk_update_qu.setOnItemSelectedListener(Spinner_area_onItemlistener);
				
				//直接读取用户资料中的物品地址来设置默认值
				Geo geo=HappyFishingApplication.getInstance_2().getUser_2().getGeo();
				if(geo!=null){
					String province=geo.getProvince();
					String city=geo.getCity();
					String area=geo.getArea();
					
					// getPosition returns -1 for a name that is not in the province list.
					if(!TextUtils.isEmpty(province)) userinfobulk_update_sheng.setSelection(province_adapter.getPosition(province));
					if(!TextUtils.isEmpty(city)) citytemp=city;
					if(!TextUtils.isEmpty(area)) areatemp=area;
				}

	}

	//获取省级单位数据
		private String[] getProvinceService() {
			// Copies every province name from the DAO into an array in the order the DAO returns
			// them; that array is the province spinner's content.
			provincelist=new ArrayList<Province>();
			provincelist=dao.queryAllProvince();
			provinceArray=new String[provincelist.size()];
			for(int i=0;i<provincelist.size();i++){
				provinceArray[i]=provincelist.get(i).getProvinceName();
			}
			return provinceArray;
		}
		
		/**
		 * Same mapping as the province lookup, limited to the cities the DAO returns for the given
		 * province name.
		 */
		private String[] getCityService(String provencename) {
			citylist=new ArrayList<City>();
			citylist=dao.queryCityByProvinceName(provencename);
			cityArray=new String[citylist.size()];
			for(int i=0;i<citylist.size();i++){
				cityArray[i]=citylist.get(i).getCityName();
			}
			return cityArray;
		}
		
		/**
		 * Same mapping for the districts of the given city name; an empty array leaves the
		 * district spinner with no selectable item.
		 */
		private String[] getAreaService(String cityname) {
			arealist=new ArrayList<Area>();
			arealist=dao.queryAreaByCityName(cityname);
			areaArray=new String[arealist.size()];
			for(int i=0;i<arealist.size();i++){
				areaArray[i]=arealist.get(i).getAreaName();
			}
			return areaArray;
		}
		
		
	/**
	 * Every field is checked without short-circuiting, so all invalid fields show their errors at
	 * once. For example, an empty name with a zipcode that fails Validation.isZipcode flags both
	 * fields and returns false.
	 */
	private boolean isCheckNull() {

		// 收货人，收货人电话，收货人详细地址，收货人邮编
		boolean b1, b2, b3, b4;
		b1 = b2 = b3 = b4 = false;
		if (!TextUtils.isEmpty(userinfobulk_update_name.getText().toString())) {
			b1 = true;
		} else {
			userinfobulk_update_name.setError("收货人不能为空");
		}

		if (!TextUtils.isEmpty(userinfobulk_update_zipcode.getText().toString()) && Validation.isZipcode(userinfobulk_update_zipcode.getText().toString())) {
			b2 = true;
		} else {
			userinfobulk_update_zipcode.setError("邮编不能为空或格式错误");
		}
		
		if (!TextUtils.isEmpty(userinfobulk_update_address.getText().toString())) {
			b3 = true;
		} else {
			userinfobulk_update_address.setError("详情地址不能空");
		}
		if (!TextUtils.isEmpty(userinfobulk_update_mobileNumber.getText().toString())) {
			if(!Validation.isMobileNO(userinfobulk_update_mobileNumber.getText().toString()) && !Validation.isTelephone(userinfobulk_update_mobileNumber.getText().toString())){
				userinfobulk_update_mobileNumber.setError("请输入手机号码或者座机号码");
			}else{
				b4 = true;
			}
		} else {
			userinfobulk_update_mobileNumber.setError("联系电话不能为空");
		}

		// The non-short-circuit & keeps the result true only when all four checks pass.
		return b1&b2&b3&b4;
	}
	
}
