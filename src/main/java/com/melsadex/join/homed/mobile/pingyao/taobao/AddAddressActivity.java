/*
 * Lets the user enter a new delivery address and send it to a shopping service. On creation the
 * layout is inflated, then initViews binds the fields, loads a province/city/district tree from a
 * bundled XML asset through parseProvinces, and gives three index-aligned name lists to a region
 * picker whose choice fills the region text. The save button runs checkInput, which validates the
 * fields in a fixed order and, when the intent reports four or more saved addresses, asks for
 * confirmation before saveAddress posts the data. A response code of "00" closes the screen; any
 * other outcome shows a tip dialog.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {
	
	private TextView titleText, saveButton, backButton;
	private EditText nameEdit, phoneEdit, zipcodeEdit, streetEdit, detailEdit;
	private TextView regionText;
	AddressPicker addressPicker;
	public final String tag = AddAddressActivity.class.getSimpleName();
	/**
	 * Replaced wholesale by the handler's list after a successful parse; if parsing throws, it
	 * stays the list that parseProvinces cleared.
	 */
	List<Province> provinces = new ArrayList<Province>();
	/**
	 * Shown in the region field before any picker choice, so the region check in checkInput passes
	 * even if the picker is never opened.
	 */
	private String defaultRegion = "山西省晋中市平遥县";
	/**
	 * Three parallel structures: cityNames entry i holds the cities of provinceNames entry i, and
	 * districtNames[i][j] holds the districts of that city, so one index triple addresses all
	 * three.
	 */
	private ArrayList<String> provinceNames = new ArrayList<String>();
	private ArrayList<ArrayList<String>> cityNames = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<ArrayList<ArrayList<String>>>();
	
	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyStyle(backButton);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("新建收货地址");
		saveButton = (TextView) findViewById(R.id.title_right);
		saveButton.setText("保存");
		saveButton.setVisibility(View.VISIBLE);
		nameEdit = (EditText) findViewById(R.id.address_xingming);
		phoneEdit = (EditText) findViewById(R.id.address_mobilephone);
		zipcodeEdit = (EditText) findViewById(R.id.address_zipcode);
		streetEdit = (EditText) findViewById(R.id.address_street);
		detailEdit = (EditText) findViewById(R.id.address_detail);
		regionText = (TextView) findViewById(R.id.address_start);
		regionText.setText(defaultRegion);
		
		// Parsing must finish before the name lists are built; the null check below covers a
		// handler that returns null.
		parseProvinces();
		addressPicker = new AddressPicker(AddAddressActivity.this);
		if (provinces == null || provinces.isEmpty()){
		} else {
			provinceNames.clear();
			// Build the province / city / district name lists for the picker
			for (Province p : provinces) {
				ArrayList<String> provinceCityNames = new ArrayList<String>();
				ArrayList<ArrayList<String>> provinceDistrictNames = new ArrayList<ArrayList<String>>();
				List<City> cities = p.getCities();
				// A province with no cities still gets an empty city list and an empty district
				// list added below, so its index stays aligned across the three lists.
				if (cities == null || cities.isEmpty()) {
				} else {
					for (City c : cities) {
						provinceCityNames.add(c.getName());
						List<String> cityDistrictNames = new ArrayList<String>();
						List<District> districts = c.getDistricts();
						// A city with no districts still adds an empty list, keeping district
						// index j matched to city index j.
						if (districts == null || districts.isEmpty()) {
						} else {
							for (District d : districts) {
								cityDistrictNames.add(d.getName());
							}
						}
						// This cast holds because cityDistrictNames is always created as an
						// ArrayList.
						provinceDistrictNames.add((ArrayList<String>) cityDistrictNames);
					}
				}
				// All three lists grow together within the same iteration, which is what keeps
				// their indices aligned.
				provinceNames.add(p.getName());
				cityNames.add(provinceCityNames);
				districtNames.add(provinceDistrictNames);
			}
			
			addressPicker.setPicker(provinceNames, cityNames, districtNames, true);
			addressPicker.setCyclic(false, false, false);
			addressPicker.setSelectOptions(21, 3, 3);
			addressPicker.setOnAddressSelectListener(new AddressPicker.OnAddressSelectListener() {

				@Override
				public void onAddressSelect(int provinceIndex, int cityIndex,
						int districtIndex) {
					// Names are joined with no separator, e.g. indices (0, 1, 2) give province 0,
					// then its city 1, then that city's district 2 as one string, in the same
					// format as defaultRegion.
					String selectedRegion = provinceNames.get(provinceIndex) + cityNames.get(provinceIndex).get(cityIndex) + districtNames.get(provinceIndex).get(cityIndex).get(districtIndex);
					regionText.setText(selectedRegion);
				}
			});
		}

		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm =
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					// The keyboard is hidden through nameEdit's window token; any view in this
					// window gives the same token, so this works whichever field has focus.
					imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				}
				onBackPressed();
			}
			
		});
		
		regionText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm =
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				}
				addressPicker.show();
			}
			
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInput();
			}

		});
		
	}

	private boolean isValidPhone(String phoneNo) {
		// Accepts exactly 11 digits starting 13, 15, 17 or 18, where a 15 prefix may not be
		// followed by 4. For example, 13812345678 matches but 15412345678 and 1381234567 do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");  
        Matcher m = p.matcher(phoneNo);
        System.out.println(m.matches() + "---");
        return m.matches();
	}
	
	/**
	 * Only the first failing check reports a tip. The phone format is checked last, so an empty
	 * street or detail field is reported before a malformed number.
	 */
	private void checkInput() {
		View focusView = null;
		if(TextUtils.isEmpty(nameEdit.getText().toString())){
			showTip("收货人姓名不能为空");
			focusView = nameEdit;
		} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			showTip("手机号收货人姓名不能为空");
			focusView = phoneEdit;
		} else if (TextUtils.isEmpty(regionText.getText().toString())) {
			showTip("请选择收货地区");
			// Returns at once because the region comes from the picker and has no editable field
			// to focus.
			return;
		} else if (TextUtils.isEmpty(streetEdit.getText().toString())) {
			showTip("请填写街道");
			focusView = streetEdit;
		} else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
			showTip("请填写详细地址");
			focusView = detailEdit;
		} else if (!isValidPhone(phoneEdit.getText().toString())) {
			showTip("请输入正确的手机号码！");
			focusView = phoneEdit;
		} else {
			// Count of existing addresses passed in by the caller. A missing extra counts as 0, so
			// the address is saved without asking.
			int num = getIntent().getIntExtra("num",0);
			if (num >= 4) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("最多可保存4个收货地址，新建地址将覆盖原来的第一个收货地址，是否保存?");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								saveAddress();
							}
						});
				builder.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				saveAddress();
			}
		}
		
		// Focus moves only to the field that failed; after a save path focusView is still null.
		if (focusView != null){
			focusView.requestFocus();
		}
	}
	
	private void saveAddress(){
		String phone = phoneEdit.getText().toString();
		String name = nameEdit.getText().toString();
		// The three parts are concatenated without separators, so region, street and detail appear
		// as one continuous string.
		String address = regionText.getText().toString() + streetEdit.getText().toString() + detailEdit.getText().toString();
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/addConsignee";
		RequestParams params = new RequestParams();
		params.put("cardId", AppConfig.cardId);
		params.put("phone", phone);
		try {
			// '%' and '+' are escaped first, so decoding gives back the text exactly as typed
			// before the value is sent.
			params.put("address", URLDecoder.decode(address.replace("%", "%25").replace("+", "%2B"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			params.put("address", address);
			e.printStackTrace();
		}
		try {
			params.put("name", URLDecoder.decode(name.replace("%", "%25").replace("+", "%2B"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			params.put("name", name);
			e.printStackTrace();
		}
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,
				url,
				params,
				new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// getString throws when respCode is absent, so a response without it ends
						// in the JSONException branch and shows the failure tip.
						if (jsonObject.getString("respCode").equals("00")) {
							InputMethodManager imm =
									(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							if(imm.isActive()){
								imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
							}
							// The keyboard is hidden before leaving, so it does not stay open over
							// the previous screen.
							onBackPressed();
						} else {
							showTip("修改失败");
						}
		
					} catch (JSONException e) {
						showTip("修改失败");
						e.printStackTrace();
					}
				} else {
					// A null response is handled as a failure.
					showTip("修改失败");
				}
			
			}
		});
	}
	
	protected void parseProvinces() {
		provinces.clear();
		AssetManager manager = this.getAssets();
		try {
			// The asset is read with a streaming SAX parser; the handler gathers the tree while
			// the file is read.
			InputStream input = manager.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			ProvinceXmlHandler handler = new ProvinceXmlHandler();
			parser.parse(input, handler);
			input.close();
			provinces = handler.getProvinces();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void showTip(String message) {
		// All tips share the fragment tag tipDialog.
		MessageDialog.create(105, message).show(getSupportFragmentManager(),
				"tipDialog");
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.activity_addaddress);
        initViews();
    }
	
}
