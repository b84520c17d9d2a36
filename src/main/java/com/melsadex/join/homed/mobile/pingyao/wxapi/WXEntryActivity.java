/*
 * Handles WeChat SDK callbacks for sign-in and sharing, and swaps a successful sign-in's
 * authorization code for tokens that are saved to the login session. onCreate and onNewIntent pass
 * the current intent to LoginSession with this activity as handler. onResp routes each response by
 * type: auth results go to fetchAccessToken and share results become a toast. The activity closes
 * itself once a sign-in or share outcome is known.
 */
package com.melsadex.join.homed.mobile.pingyao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.share.LoginSession;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import cn.melsadex.android.util.LogUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/*
调用微信登录流程：
1，第三方发起微信授权登录请求，微信用户允许授权第三方应用后，微信会拉起应用或重定向到第三方网站，并且带上授权临时票据code参数；
2，通过code获取access_token
 */


public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Maps the three handled failure codes to user-facing text; any other code yields an empty
	 * string, so the logged message ends right after the "登录失败:" prefix.
	 */
	private String errorMessage(int errCode) {
		switch (errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			return "用户拒绝授权";
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			return "发送请求失败";
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			return "用户取消";
		default:
			return "";
		}
	}

	/**
	 * Swaps the one-time code for tokens at WeChat's OAuth2 endpoint, with the URL built from the
	 * configured app credentials, and bypasses the response cache.
	 */
	private void fetchAccessToken(String code) {

		String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
		+ AppConfig.WEIXIN_APP_ID + "&secret="
		+ AppConfig.WEIXIN_APP_SECRET + "&code="
		+ code + "&grant_type=authorization_code";

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, tokenUrl,null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				LogUtil.debug("WXEntryActivity", "oauth2/access_token,content received:"+(content != null));
				TextView textViewrResult = (TextView) findViewById(R.id.show_result);
				// A null body, a parse error or any of the five keys missing all end in the
				// failure text, and the activity finishes after every response.
				if (content != null) {
					try {
						JSONObject result = new JSONObject(content);
						// The pending flag is set before the fields are read, so it stays set even
						// when a later getString throws on a missing key.
						if (result != null) {
							//微信是否已经登录
							LoginActivity.weixinLoginPending = true;
							String openId = result.getString("openid").toString().trim();
							//access_token  接口调用凭证
							String accessToken = result.getString("access_token").toString().trim();
							//access_token接口调用凭证超时时间，单位（秒）
							long expiresIn = result.getLong("expires_in");
							//用户刷新access_token
							String refreshToken = result.getString("refresh_token").toString().trim();
							//授权用户唯一标识
							String unionId = result.getString("unionid").toString().trim();

							LoginSession.saveWeixinToken(MobileApplication.instance, accessToken, expiresIn, refreshToken, openId, unionId);
							textViewrResult.setText(getResources().getString(R.string.wx_login_succeed));
						}
						else{
							textViewrResult.setText(getResources().getString(R.string.wx_login_failed));
						}
					} catch (JSONException e) {
						textViewrResult.setText(getResources().getString(R.string.wx_login_failed));
						e.printStackTrace();
					}
				}
				else{
					textViewrResult.setText(getResources().getString(R.string.wx_login_failed));
				}
				WXEntryActivity.this.finish();
			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("WXEntryActivity", "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxentry);

		// Hands the launching intent and this activity, as the IWXAPIEventHandler, to the login
		// session for dispatch.
		LoginSession.getInstance(getApplicationContext()).handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.debug("WXEntryActivity","onNewIntent");
        super.onNewIntent(intent);
        // setIntent comes first so getIntent returns the new intent; otherwise the original launch
        // intent would be handled again.
        setIntent(intent);
        LoginSession.getInstance(getApplicationContext()).handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtil.debug("WXEntryActivity", "onReq, errCode = " + baseReq.getType());
	}

	@Override
	public void onResp(BaseResp res) {
		LogUtil.debug("WXEntryActivity", "onResp, errCode = " + res.errCode + ",error type="+res.getType()+",error str="+res.errStr);

		TextView textView ;

		// Launch and pay responses match a case but do nothing, so the activity stays open; other
		// types match no case at all.
		switch (res.getType()){
			//微信登录
			case ConstantsAPI.COMMAND_SENDAUTH:
				textView = (TextView) findViewById(R.id.show_result);
				textView.setText(getResources().getString(R.string.wx_login_start));

				SendAuth.Resp authResp = (SendAuth.Resp) res;
				// Only ERR_OK carries a usable code; any other result shows the failure text, logs
				// the mapped reason and finishes without a network call.
				if(res.errCode == BaseResp.ErrCode.ERR_OK) {
					String code = authResp.code;
					fetchAccessToken(code);
				} else {
					textView.setText(getResources().getString(R.string.wx_login_failed));
					final String message = "登录失败:"+errorMessage(res.errCode);
					Log.d("WXEntryActivity", message);
					finish();
				}

				break;

			//分享
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				String result ="";

				// Unlisted codes fall back to a generic "returned" message; the toast shows and
				// the activity closes in every case.
				switch (res.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						result = "分享成功";
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						result = "分享取消";
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						result = "分享被拒绝";
						break;
					default:
						result = "分享返回";
						break;
				}
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				break;
		}
	}

}
