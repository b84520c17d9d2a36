/*
 * Collects a new family member's username, nickname, gender and birthday, checks the username, and
 * creates the account through the account service, using the access token and home id passed to
 * newInstance. Edits in either input enable the apply button once both are filled. When the
 * username loses focus, a uniqueness check runs that only updates the hint. The apply button
 * validates locally, re-runs the uniqueness check and submits only when the server reports the
 * name free. On success it shows the generated six-digit initial password and offers to log in
 * with it; a missing token or home id, a lost connection or a failed add shows a dialog that
 * closes the activity.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.PasswordHasher;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountFragment extends BaseFragment {
    public final String TAG = AddAccountFragment.class.getSimpleName();
    private TextView titleBack;
    private TextView titleText;
    private Button applyButton;
    private EditText usernameInput;
    private EditText nicknameInput;
    private TextView genderView;
    private TextView birthdayView;
    private TextView infoView;
    /**
     * Zero means no home id was supplied, and validateAndSubmit refuses to go on in that case.
     */
    private int homeId = 0;
    private String accessToken ="";
    /**
     * Set only by the date dialog's positive button and cleared by its negative button and by
     * dateSetListener, so a picked date is written only after confirmation.
     */
    public Boolean dateConfirmed =false;
    /**
     * The gender dialog reads and writes these labels; submitAccount sends the first label as
     * gender 1 and any other text as 2.
     */
    public String[] genderOptions = {"男","女"};
    
    /**
     * Root of the form layout; clicking it hides the soft keyboard.
     */
    private View addAccountView;
    //通过静态方法来实例化fragment
    public static AddAccountFragment newInstance(String token,int homId){
    	AddAccountFragment fragment = new AddAccountFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("homeid", homId);
    	bundle.putString("accesstoken", token);
    	fragment.setArguments(bundle);
    	return fragment;
    }
    /**
     * Runs from onCreateView; the listener fields it attaches already exist because field
     * initializers run when the fragment is constructed.
     */
    private void initViews(View contentView){
    	titleBack = (TextView) contentView.findViewById(R.id.title_back);
    	titleBack.setVisibility(View.INVISIBLE);
    	titleText = (TextView) contentView.findViewById(R.id.title_text);
    	titleText.setText("填写信息");
    	usernameInput = (EditText) contentView.findViewById(R.id.input_username);
    	nicknameInput = (EditText) contentView.findViewById(R.id.input_nickname);
    	genderView = (TextView) contentView.findViewById(R.id.gender);
    	birthdayView = (TextView) contentView.findViewById(R.id.birthday);
    	applyButton = (Button) contentView.findViewById(R.id.apply_family);
    	infoView = (TextView) contentView.findViewById(R.id.info);
    	addAccountView = contentView.findViewById(R.id.addaccountView);
    	usernameInput.addTextChangedListener(inputWatcher);
    	nicknameInput.addTextChangedListener(inputWatcher);
    	usernameInput.setOnFocusChangeListener(usernameFocusListener);
    	genderView.setOnClickListener(clickListener);
    	birthdayView.setOnClickListener(clickListener);
    	applyButton.setOnClickListener(clickListener);
    	addAccountView.setOnClickListener(clickListener);
    }
    View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener(){
    	public void onFocusChange(View v,boolean hasFocus){
    		String username = usernameInput.getText().toString();        	
        	// Checks uniqueness without submitting when a non-empty username loses focus; the
        	// check is skipped while the hint is visible, and the text watcher hides the hint when
        	// the username changes, so an unchanged name is not queried again.
        	if(!hasFocus &&!TextUtils.isEmpty(username)){
				if(infoView.getVisibility()!=TextView.VISIBLE)
					checkUsernameUnique(username,false);
			}
    	}
    };
    /**
     * Shared by both inputs, so afterTextChanged re-reads both fields instead of relying on which
     * one s came from.
     */
    TextWatcher inputWatcher = new TextWatcher() {        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {           
        }        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }        
        @Override
        public void afterTextChanged(Editable s) {
        	String username = usernameInput.getText().toString(); 
        	String nickname = nicknameInput.getText().toString();
        	// s equals the username text when the username field changed (or the nickname happens
        	// to equal it); hiding the old availability hint lets the next focus loss check again.
        	if((s.toString()).equals(username)){
        		infoView.setVisibility(TextView.INVISIBLE);
        	}
        	// The apply button is enabled only while both fields are non-empty; gender and
        	// birthday are not required for this.
        	if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(nickname)){
        		applyButton.setTextColor(getResources().getColor(AppConfig.themeColor));
        		applyButton.setEnabled(true);
        	}
        	else
        	{
        		applyButton.setTextColor(getResources().getColor(R.color.color_6));
        		applyButton.setEnabled(false);
        	}
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener(){
    	public void onClick(View v){
    		switch(v.getId()){
    		case R.id.gender:
    			// Any label other than the first option, including an empty one, preselects index
    			// 1; for example "女" selects 1.
    			int currentItem = 0;
    			if(!genderView.getText().toString().equals("男"))
    				currentItem=1;
    			showGenderDialog(genderOptions,currentItem);
    			break;
    		case R.id.birthday:
    			final Calendar calendar = Calendar.getInstance();
    			int year,month,day;
    			String dateStr = birthdayView.getText().toString();
    			// A placeholder date or fewer than three dash-separated parts falls back to
    			// 1970-1-1. For example, "1990-5-3" gives year 1990 and month 5, which is passed
    			// to the picker as 4 because its months start at 0.
    			if(dateStr.equals("0000-00-00")||dateStr.split("-").length<3){    				
    				year = 1970;month = 1;day=1;
    			}
    			else{
    				year = Integer.valueOf(dateStr.split("-")[0]);
    				month = Integer.valueOf(dateStr.split("-")[1]);
    				day = Integer.valueOf(dateStr.split("-")[2]);
    			}
    			final DatePickerDialog pickerDialog = new DatePickerDialog(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar),dateSetListener,year,month-1,day);
    			pickerDialog.setCancelable(true);
    			pickerDialog.setCanceledOnTouchOutside(true);
    			final DatePicker datepick = pickerDialog.getDatePicker();
    			Calendar minDate = Calendar.getInstance();
				minDate.set(0, 0, 0);
				datepick.setMinDate(minDate.getTimeInMillis());
				// The latest selectable day is the current date.
				datepick.setMaxDate(calendar.getTimeInMillis());
    			pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
    			    @Override
    			    public void onClick(DialogInterface dialog, int which) {
						// The flag must be set before delegating to the dialog's own onClick,
						// which delivers the picked date to dateSetListener.
						dateConfirmed = true;						
						pickerDialog.onClick(dialog, which);    							  
    			    }
    			});
    			pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
    			  @Override
    			  public void onClick(DialogInterface dialog, int which) {
    					// Clearing the flag keeps a later date-set callback from overwriting the
    					// shown date.
    					dateConfirmed = false;
    			  }
    			});
    			pickerDialog.show();
    			break;    			
    		case R.id.apply_family:
    			validateAndSubmit();
    			break;
    		case R.id.addaccountView:
    			//隐藏键盘
    			InputMethodManager inputManager=(InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);//从系统服务中得到一个键盘管理者  
    			//判断获取焦点状态
    			if(inputManager.isActive()){
    				inputManager.hideSoftInputFromWindow(addAccountView.getWindowToken(), 0);
    			}
    		}
    	}
    };
    /**
     * Queries whether the username is free: ret 0 means available, and anything else means
     * unavailable. With submitAfter true, an available name goes straight to submitAccount, which
     * is how the apply button reaches the server; from the focus listener it only updates the
     * hint. The username is URL-encoded, while the token is appended as is.
     */
    private void checkUsernameUnique(String username,final Boolean submitAfter){
    	String apiUrl = AppConfig.accountUrl + "account/user/name_is_uniqueness?accesstoken="+accessToken+"&username="+Uri.encode(username);		
    	JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache,apiUrl, null, new JSONApiHelper.StringResponseListener() {
    		@Override
			public void onResponse(String jsonString) {
				// A null response is treated as a connection failure, and its dialog closes the
				// activity; a reply that fails to parse is only printed.
				if(jsonString!=null)
    			{
    				try {
    					JSONObject jsonObject =new JSONObject(jsonString); 
    					int ret = jsonObject.getInt("ret");
    					if(ret !=0){
    						infoView.setVisibility(TextView.VISIBLE);
        					infoView.setText("用户名不可用");
        					// Returns focus to the username so it can be changed at once.
        					usernameInput.requestFocus();
        					return;
    					}
    					else{
    						infoView.setVisibility(TextView.VISIBLE);
    						infoView.setText("用户名可用");
    						if(submitAfter){
    							submitAccount();
    						}    						    						
    					}
					} catch (JSONException e) {
						e.printStackTrace();
					}    				
    			}   				
    			else
    				showMessageDialog("无法连接服务器！");
    		}
    	});
    				
    }    
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
	    	if(dateConfirmed)
	    	{
	    		// Picker months start at 0 and are stored without zero padding; for example, 1990,
	    		// 4, 3 becomes "1990-5-3", the form the birthday click handler splits on dashes.
	    		birthdayView.setText(year+"-"+(month+1)+"-"+day);		    	
	    		dateConfirmed = false;
	    	}
	    }
    };
    /**
     * Shows a bottom-anchored wheel dialog preselected at defaultItem; OK writes the selected
     * label back to genderView, and Cancel only closes the dialog.
     */
    private void showGenderDialog(final String[] items,int defaultItem){
    	final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window=alertDialog.getWindow();			
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(android.view.Gravity.BOTTOM);
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		TextView okView = (TextView) window.findViewById(R.id.dialog_ok);
		TextView cancelView = (TextView) window.findViewById(R.id.dialog_cancel);
		final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
		wheelView.setItems(Arrays.asList(items));
		wheelView.setSeletion(defaultItem);
		okView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				int item = wheelView.getSeletedIndex();
				// The index is bounded against genderOptions, the same array the click handler
				// passes in as items.
				if(item<genderOptions.length){
					String gender = genderOptions[item];
					genderView.setText(gender);
				}	 	  
			}	
		});
		cancelView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}	
		});	
    }
    private void validateAndSubmit(){
    	// Checks run in this order: token and home id first (this dialog closes the activity),
    	// then empty fields with a passing tip, then the format rules in validateUsername, and
    	// last the server uniqueness check, which submits on success.
    	if(TextUtils.isEmpty(accessToken)||homeId==0) {
			showMessageDialog("二维码获取信息不足！");
			return;
		}
    	String username = usernameInput.getText().toString();
    	String nickname = nicknameInput.getText().toString();
    	String msgString;
		if(TextUtils.isEmpty(username))
			msgString = "用户名不能为空！";
		else if(TextUtils.isEmpty(nickname))
			msgString = "昵称不能为空！";
		else{
			if(validateUsername(username))
				checkUsernameUnique(username,true);
			// Returning here keeps the tip below for the empty-field cases only, since
			// validateUsername shows its own tip.
			return;
		}
		showAutoTip(msgString);
    }    
    /**
     * Builds six independent decimal digits from SecureRandom, so leading zeros are possible, for
     * example "042917"; the result is kept as a string.
     */
    public static String generateInitialPassword(){
    	SecureRandom random = new SecureRandom();
    	StringBuilder sb = new StringBuilder(6);
    	for(int i=0;i<6;i++){
    		sb.append(random.nextInt(10));
    	}
    	return sb.toString();
    }
    private void submitAccount(){
    	String apiUrl = AppConfig.accountUrl + "account/user/add";
    	// The plain digits are kept for the success dialog and the login intent, while the request
    	// carries only the value from PasswordHasher.hash.
    	final String initialPwd = generateInitialPassword();
    	RequestParams params = new RequestParams();		
    	params.put("username", usernameInput.getText().toString());
		params.put("homeid", ""+homeId);
		params.put("nickname", nicknameInput.getText().toString());
		params.put("iconid", "1");
		params.put("gender", genderView.getText().toString().equals("男")?"1":"2");
		// Sends the birthday exactly as shown, in the unpadded year-month-day form written by
		// dateSetListener.
		params.put("birthday",birthdayView.getText().toString());		
		params.put("pwd", PasswordHasher.hash(initialPwd));
		params.put("accesstoken", accessToken);
    	JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache,apiUrl, params, new JSONApiHelper.StringResponseListener() {
    		@Override
			public void onResponse(String jsonString) {
				if(jsonString!=null)
    			{
					Log.i(TAG+"addCount", jsonString);
    				try {
    					JSONObject jsonObject =new JSONObject(jsonString);
    					int ret = jsonObject.getInt("ret");
    					if(ret==0){
    						// Reading user_id throws if the reply lacks it, which skips the
    						// success dialog through the catch below.
    						jsonObject.getLong("user_id");
    						MessageDialog dialog = MessageDialog.create(100);
        					dialog.show(getFragmentManager(), "clearcache");
        					// Runs the show transaction now, so the dialog is added before its
        					// texts, button visibility and listener are set.
        					getFragmentManager().executePendingTransactions();
        					dialog.setTexts("新成员添加成功，初始密码为"+initialPwd+"，是否立即登录？", "否", "", "是");
        					dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        					dialog.setClickListener(new OnIndexChangedListener(){
        						public void onIndexChanged(int id){
        							// Id 102 just closes the activity; 104 first opens
        							// LoginActivity with the new username and the plain initial
        							// password, then closes it; any other id returns and leaves
        							// the activity open.
        							switch(id)
        							{
        							case 102:
        								break;
        							case 104:
        								//登录操作
        								Intent intent = new Intent(getActivity(),LoginActivity.class);
        								intent.putExtra("username", usernameInput.getText().toString());
        								intent.putExtra("pwd", initialPwd);
        								startActivity(intent);        								
        								break;
        							default:
        								return;
        							}
        							getActivity().finish();        							
        						}
        					});
    					}
    					else
    						showMessageDialog("添加失败:"+jsonObject.getString("ret_msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}    				
    			}   				
    			
    		}
    	});
    }
    @Override
    public void showMessageDialog(String tipText){
    	// Clicking this dialog always finishes the hosting activity.
    	MessageDialog dialog = MessageDialog.create(105,tipText);
        dialog.show(getFragmentManager(), "tipDialog");
        dialog.setClickListener(new OnIndexChangedListener(){
			public void onIndexChanged(int id){				
				getActivity().finish();
			}
		});    	
    }
    /**
     * Accepts a letter followed by letters, digits or underscores, 4 to 14 characters inclusive;
     * for example "ab_1" passes, "a1" is too short and "1abc" fails the pattern. On failure it
     * shows the matching tip and returns false.
     */
    boolean validateUsername(String username){
		boolean isValid = false;
		String errorMsg = null;
		String regExp = "^[a-zA-Z][a-zA-Z0-9_]*$";	
		if (Pattern.matches(regExp, username))
		{
			if (username.length() < 4)
			{
				errorMsg = "用户名不能少于4个字符";
			}
			else if (username.length() > 14)
			{
				errorMsg = "用户名不能超过14个字符";
			}
			else
			{
				isValid = true;			
			}
		}
		else
		{
			errorMsg = "用户名必须以字母开头且只能包含字母数字下划线";		
		}
		if(!isValid){
			showAutoTip(errorMsg);
		}
		return isValid;
	}	
    /**
     * Unlike showMessageDialog, this sets no click listener, so the activity stays open after the
     * tip.
     */
    public void showAutoTip(String tipText){
    	MessageDialog autotipDialog = MessageDialog.create(106,tipText);
        autotipDialog.show(getFragmentManager(), "autotipDialog");
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Relies on the bundle set by newInstance; a missing home id reads as 0 and is rejected at
		// submit time.
		accessToken = getArguments().getString("accesstoken");
		homeId = getArguments().getInt("homeid");
		View contentView = inflater.inflate(R.layout.fragment_addaccount, container, false);
		initViews(contentView);
		return contentView;
	}
}
