/*
 * Shows one user's profile as a list and lets the viewer unlink that member from the home.
 * onCreate takes the nickname and user id from the launching intent and sets up the title bar.
 * Each onResume calls loadUserInfo, which fetches the profile and installs a new
 * ProfileListAdapter only when the server returns ret 0. The adapter builds each row from the
 * static items table and reads the fetched userInfo through fillItemValue. The unlink button opens
 * a dialog whose listener calls cancelRelevance. A picked date goes to adjustBirthday, which posts
 * the change and reloads the profile on success.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.ui.ViewStyler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    public static String logTag="UserInfoActivity";
    /**
     * Null until the first non-null response of loadUserInfo, then replaced by every later one.
     * The adapter reads it each time a row is drawn, so rows show the latest response.
     */
    public UserInfoObject userInfo;

    private TextView titleBack;
    private TextView titleText;
    private ListView listView;

    /**
     * Title text, taken from the intent extra in onCreate before initViews reads it.
     */
    private String nickname="";
    /**
     * User id as a string from the intent. When it is empty or null, loadUserInfo and
     * adjustBirthday return without a request; adjustBirthday also parses it as a long.
     */
    private String userId="";
    private int index=0;

    /**
     * A date from the picker is applied only while this is true.
     */
    public Boolean editingBirthday=false;
    /**
     * genderNames, themeNames, nameDisplayOptions and portalNames are indexed by fillItemValue
     * from the server's numeric fields.
     */
    public String [] genderNames={"男","女"};
    public String [] themeNames={"儿童绿","深海蓝","烂漫紫","深灰色"};
    public String [] nameDisplayOptions={"用户名","昵称"};
    public String [] portalNames={"版式一","版式二","版式三","版式四","版式五"};

    private int state=1;
    // type selects the row layout in ProfileListAdapter, code selects the value shown by fillItemValue
    private static final ProfileItem[] items={
            new ProfileItem("","","",0,0),
            new ProfileItem("头像","","丨",1,-109),
            new ProfileItem("用户名","user0001","丨",2,-100),
            new ProfileItem("昵称","幸福","丨",2,-101),
            new ProfileItem("性别","女","丨",2,-102),
            new ProfileItem("生日","1999-09-12","丨",2,-103),
            new ProfileItem("名称显示","昵称","丨",2,-104),
            new ProfileItem("","","",0,0),
            new ProfileItem("主题选择","儿童绿","丨",2,-105),
            new ProfileItem("Portal选择","版式一","丨",2,-106),
            new ProfileItem("","","",0,0),
            new ProfileItem("手机号绑定","13800000000","丨",2,-108),
            new ProfileItem("QQ绑定","已绑定","丨",2,-109),
            new ProfileItem("","","",0,0),
            new ProfileItem("家庭住址","","丨",2,-110),
            new ProfileItem("","","",0,0),
            new ProfileItem("解除关联家庭","","",3,-112),
    };

    /**
     * DatePicker reports the month zero-based, so 1 is added. Neither month nor day is
     * zero-padded: month index 2 and day 7 produce year-3-7.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month,int day) {
            if(editingBirthday){
                String date=year+"-"+(month+1)+"-"+day;
                adjustBirthday(date);
            }
        }
    };

    /**
     * Only index 102 reacts, by calling cancelRelevance; every other index does nothing here.
     */
    OnIndexChangedListener dialogListener=new OnIndexChangedListener(){
        @Override
        public void onIndexChanged(int index) {
            switch(index){
                case 102:
                    cancelRelevance();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Row description read by the adapter (title and type) and by fillItemValue (code).
     */
    private static class ProfileItem {
        private final String title;
        private final String value;
        private final String separator;
        private final int type;
        private final int code;

        public ProfileItem(String title, String value, String separator, int type, int code) {
            this.title = title;
            this.value = value;
            this.separator = separator;
            this.type = type;
            this.code=code;
        }
    }

    /**
     * Inflates a fresh row on every getView call for types 0 to 3, so convertView is returned only
     * for an unknown type. The row count always equals items.length.
     */
    class ProfileListAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View row;
            // Type 0 rows get a layout with no text set, type 1 the avatar row, type 2 a title
            // with value, and type 3 the unlink button.
            switch(items[position].type){
                case 0:
                    row=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1,parent,false);
                    break;
                case 1:
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item1, parent, false);
                    final TextView iconMoreView=(TextView)row.findViewById(R.id.mycenter_more);
                    ViewStyler.applyStyle(iconMoreView);
                    final RoundImageView iconView = (RoundImageView) row.findViewById(R.id.user_icon) ;
                    // Reads userInfo directly, so this adapter may be installed only after
                    // userInfo is loaded, as loadUserInfo does. The avatar row shares code -109
                    // with the QQ row, but type 1 rows never call fillItemValue.
                    ImageLoader3.getInstance(UserInfoActivity.this).loadImage(userInfo.getIcon_url().getIcon_140(), iconView);
                    // The "more" marker is hidden only when the login state and the user type are
                    // both 1.
                    if(AppConfig.loginState == 1 && AppConfig.userType ==1)
                        iconMoreView.setVisibility(TextView.INVISIBLE);
                    break;
                case 2:
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
                    TextView titleView = (TextView) row.findViewById(R.id.mycenter_title);
                    TextView infoView = (TextView) row.findViewById(R.id.mycenter_info);
                    TextView infoMoreView=(TextView)row.findViewById(R.id.mycenter_more);
                    titleView.setText(items[position].title);
                    // The value text depends on the row's code, not on the value stored in items.
                    fillItemValue(position, infoView);
                    ViewStyler.applyStyle(infoMoreView);
                    View clickRegion = row.findViewById(R.id.click_region);
                    clickRegion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    if(AppConfig.loginState == 1 && AppConfig.userType ==1)
                        infoMoreView.setVisibility(TextView.INVISIBLE);
                    break;
                case 3:
                    View relevanceRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item3, parent, false);
                    final Button btn=(Button)relevanceRow.findViewById(R.id.cancel_relevance);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MessageDialog dialog=MessageDialog.create(100);
                            dialog.show(getSupportFragmentManager(),"cancel relevance");
                            // Runs the pending show transaction now, so the dialog is added before
                            // setTexts, setButtonVisibility and setClickListener are called on it.
                            getSupportFragmentManager().executePendingTransactions();
                            dialog.setTexts("取消关联将删去该家庭成员，是否继续？","是","","否");
                            // The third button, whose text is empty, is hidden.
                            dialog.setButtonVisibility(View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
                            dialog.setClickListener(dialogListener);
                        }
                    });
                    row=relevanceRow;
                    break;
                default:
                    row=convertView;
                    break;
            }
            return row;
        }
    }

    /**
     * Fetches the profile of userId with the global access token. Any non-null response replaces
     * userInfo, but only ret 0 installs a new adapter, which redraws every row from it. A null
     * response changes nothing.
     */
    private void loadUserInfo(){
        if (TextUtils.isEmpty(this.userId)) return;
        String apiUrl=AppConfig.accessServerUrl+"account/user/get_info?accesstoken="+ AppConfig.accessToken;
        apiUrl+="&userid="+this.userId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, apiUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    userInfo= gson.fromJson(response, UserInfoObject.class);
                    if (userInfo.getRet()==0){
                        ProfileListAdapter listAdapter = new ProfileListAdapter();
                        listView.setAdapter(listAdapter);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to remove userId from AppConfig.homeId. ret 0 leaves the screen through
     * onBackPressed and any other ret shows a tip. A null response does nothing, and an unparsable
     * one only prints the stack trace.
     */
    public void cancelRelevance(){
        String apiUrl=AppConfig.accessServerUrl+"account/user/cancel_relevance?accesstoken="+AppConfig.accessToken;
        apiUrl+="&homeid="+AppConfig.homeId;
        apiUrl+="&userid="+this.userId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, apiUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.i(logTag,response);
                    try{
                        JSONObject json=new JSONObject(response);
                        if (json.getInt("ret")==0){
                            onBackPressed();
                        }else{
                            showTip("解除关联失败！");
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Picks a row's text by its code; codes without a case, such as -112, leave the view
     * untouched. Format and style ids map one-based into the name arrays, with 0 treated like 1:
     * format id 3 shows portalNames[2]. Only ids 0 to 5 for format and 0 to 4 for style stay
     * inside the arrays.
     */
    public void fillItemValue(int position,TextView infoView){
        switch(items[position].code){
            default:
                break;
                case -110:
                    infoView.setText( userInfo.getAddress() );
                    // Keeps a long address on a single line in the row.
                    infoView.setSingleLine(true);
                    break;
                case -109:
                    String bindState="未绑定";
                    // Only flag 1 counts as bound; any other value shows the unbound text.
                    if (userInfo.getQq_bind_flag()==1)bindState="已绑定";
                    infoView.setText(bindState);
                    break;
                case -108:
                    infoView.setText( userInfo.getTelephone() );
                    break;
                case -107:
                    break;
                case -106:
                    if (userInfo.getFormat_id()==0){
                        infoView.setText(portalNames[0]);
                    }else{
                        infoView.setText(portalNames[userInfo.getFormat_id()-1]);
                    }
                    break;
                case -105:
                    if (userInfo.getStyle_id()==0){
                        infoView.setText(themeNames[0]);
                    }else{
                        infoView.setText(themeNames[userInfo.getStyle_id()-1]);
                    }
                    break;
                case -104:
                    // show_name 1 picks the first option; any other value, including 0, picks the
                    // second.
                    if (userInfo.getShow_name()==1){
                        infoView.setText(nameDisplayOptions[0]);
                    }else{
                        infoView.setText(nameDisplayOptions[1]);
                    }
                    break;
                case -103:
                    infoView.setText( userInfo.getBirthday() );
                    break;
                case -102:
                    // Gender 1 picks genderNames[0]; every other value, including 0, picks
                    // genderNames[1].
                    if (userInfo.getGender()==1){
                        infoView.setText(genderNames[0]);
                    }else{
                        infoView.setText(genderNames[1]);
                    }
                    break;
                case -101:
                    infoView.setText( userInfo.getNick_name() );
                    break;
                case -100:
                    infoView.setText( userInfo.getUser_name() );
                    break;
        }
    }

    /**
     * Must run after setContentView, because it looks up views, and after nickname is read,
     * because it writes the title.
     */
    private void initViews(){
        titleBack = (TextView) findViewById(R.id.title_back);
        titleText = (TextView)findViewById(R.id.title_text);
        listView = (ListView)findViewById(R.id.mycenter_list);

        ViewStyler.applyStyle(titleBack);
        titleText.setText(nickname);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void showTip(String message){
        // Shows the message in a dialog under the tag tipDialog.
        MessageDialog dialog=MessageDialog.create(105,message);
        dialog.show(getSupportFragmentManager(),"tipDialog");
    }


    /**
     * Posts a JSON body with the token, the new birthday and the numeric user id, sent with
     * content type text/html. On ret 0 it calls loadUserInfo, so the list is rebuilt with the
     * stored value.
     */
    public void adjustBirthday(String birthday){
        if (TextUtils.isEmpty(this.userId)) return;
        String apiUrl=AppConfig.accessServerUrl+"account/user/adjust_info";
        StringEntity entity=null;
        JSONObject body=new JSONObject();
        try{
            body.put("accesstoken",AppConfig.accessToken);
            body.put("birthday",birthday);
            // userid is sent as a JSON number, not as the string held in this.userId.
            body.put("userid",Long.parseLong(this.userId));
            System.out.println("adjust para: birthday="+birthday+", userid="+this.userId);
            entity=new StringEntity(body.toString(),"UTF-8");
        }catch(JSONException e){
            e.printStackTrace();
        }catch (UnsupportedCharsetException e){
            e.printStackTrace();
        }

        HttpPoster httpPoster = new HttpPoster();
        httpPoster.post(this, apiUrl, entity, "text/html", new ApiCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(logTag, response);
                    JSONObject joinfo = new JSONObject(response);
                    int ret = joinfo.getInt("ret");
                    if (ret == 0) {
                        System.out.println("adjust birth :"+response);
                        loadUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passes the response on to ApiCallback's own onResponse after local handling,
                // also when parsing failed.
                super.onResponse(response);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
        // Extras are read before initViews, which writes nickname into the title.
        nickname=getIntent().getStringExtra("nickname");
        this.userId=getIntent().getStringExtra("userid");
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list whenever the user returns to this screen,
        // including after the first onCreate.
        loadUserInfo();
        super.onResume();
    }
}
