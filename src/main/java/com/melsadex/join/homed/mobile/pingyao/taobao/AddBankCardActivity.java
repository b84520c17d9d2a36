/*
 * Runs a bank-card payment for a cart order. The cart items, total fee and order number come from
 * the launching intent, and the account server is asked whether a card is already bound: if so,
 * its last four digits are shown, and if not, a card number is asked for. Requesting the SMS code
 * sends a pay request that returns an order id and a transaction time. These are kept in fields
 * and later sent with the typed code to the mixed pay request. A successful payment updates the
 * order state, and only a successful update shows the success dialog, which also saves the card
 * number on the account. The submit button is enabled only while both the phone field and the code
 * field are non-empty.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.ApiCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.cinema.SessionHttpClient;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity
{

    private TextView titleBack, titleText;
    private EditText cardNumInput, phoneInput, msgCodeInput;
    private Button sendCodeButton, submitButton;
    private TextView errorText;
    /**
     * Card number used by both pay requests and by the account update. It is filled from the
     * account's bank_id, replaced by the typed number when the card input is visible, and emptied
     * when the user picks another card.
     */
    String bankCardNum;
    /**
     * Replaced in onCreate by the intent's "list" extra. submitPayment reads shop id and per-item
     * values from it.
     */
    ArrayList<CartListObject.CartCommodity> commodities = new ArrayList<>();
    String payFee;
    /**
     * Both stay empty until an SMS request answers with code "0". Submit sends whatever they hold
     * at that moment.
     */
    private String orderId = "", txnTime = "";
    private SmsCountDownTimer smsTimer;
    String orderNum;
    /**
     * Last card text of at most 19 characters. The card watcher restores it when the input grows
     * longer.
     */
    String lastCardNum = "";

    /**
     * Asks the account server for the user's info. A non-empty bank_id hides the card input and
     * shows the stored card's tail and the add-card button. An empty one retitles the screen and
     * relabels submit as bind-and-pay. A null response or a parse error leaves the layout as
     * initViews set it.
     */
    private void loadUserInfo()
    {
        String url = AppConfig.accountServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener()
        {
            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    try
                    {
                        // get bank account id
                        JSONObject json = new JSONObject(response);
                        // getString throws when bank_id is absent, so that case lands in the catch
                        // and the card input stays visible.
                        bankCardNum = json.getString("bank_id");
                        if (!TextUtils.isEmpty(bankCardNum))
                        {
                            cardNumInput.setVisibility(View.GONE);
                            TextView bankId = (TextView) findViewById(R.id.bank_id);
                            // Math.max keeps the start index non-negative: "6222021234" shows
                            // "1234", while a two-character id "12" is shown whole.
                            bankId.setText("尾号：" + bankCardNum.substring(Math.max(0, bankCardNum.length() - 4)));
                            bankId.setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_add_bank).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            titleText.setText("添加银行卡");
                            Button btnSubmit = (Button) findViewById(R.id.btn_submit);
                            btnSubmit.setText("绑定并支付");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    Log.i("py", "无法连接到服务器");
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);

        // getSerializableExtra gives null when the extra is missing, so the field's initial empty
        // list is overwritten either way.
        commodities = (ArrayList<CartListObject.CartCommodity>) getIntent().getSerializableExtra("list");
        payFee = getIntent().getStringExtra("count");
        orderNum = getIntent().getStringExtra("orderNum");
        // The callback of loadUserInfo uses cardNumInput and titleText, which are assigned only in
        // initViews.
        loadUserInfo();
        initViews();

        // Runs after initViews because it registers on submitButton, which initViews assigns.
        bindListeners();
    }

    private void bindListeners()
    {
        /* 发送验证码 */
        findViewById(R.id.btn_post_msg).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                errorText.setVisibility(View.INVISIBLE);

                // The card number is read only while the input is visible. When it is hidden, the
                // bound number loaded from the account stays in bankCardNum.
                if (cardNumInput.getVisibility() == View.VISIBLE)
                {
                    if (TextUtils.isEmpty(cardNumInput.getText().toString()))
                    {
                        errorText.setText("请输入银行卡号");
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }
                    else
                    {
                        bankCardNum = cardNumInput.getText().toString();
                    }
                }

                if (TextUtils.isEmpty(phoneInput.getText().toString()))
                {
                    errorText.setText("请输入预留手机号");
                    errorText.setVisibility(View.VISIBLE);
                    return;
                }

                // The countdown starts before the request is sent, so the send button stays locked
                // for 60 seconds whatever the answer, ticking once per second.
                smsTimer = new SmsCountDownTimer(60000, 1000);
                smsTimer.start();

                sendSmsCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                errorText.setVisibility(View.INVISIBLE);
                // Uses the orderId and txnTime stored by the latest successful SMS request.
                submitPayment(orderId, txnTime);
            }
        });
        findViewById(R.id.btn_add_bank).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Switches from the stored card to a new one, so the next code request reads the
                // typed number.
                cardNumInput.setVisibility(View.VISIBLE);
                findViewById(R.id.bank_id).setVisibility(View.GONE);
                findViewById(R.id.btn_add_bank).setVisibility(View.GONE);
                Button btnSubmit = (Button) findViewById(R.id.btn_submit);
                btnSubmit.setText("绑定并支付");
                // Emptied so that neither pay request can use the old card number while a new one
                // is expected.
                bankCardNum = "";
            }
        });
    }

    /**
     * Shows the success dialog. A tap, or five seconds passing, opens the next screen with type 3
     * and closes this one; only the tap also sends payState true. It then posts the card number
     * used for this payment to the account, so a later visit finds it bound.
     */
    private void showPaySuccessDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_pay, null);
        TextView textView = (TextView) layout.findViewById(R.id.cb);
        ViewStyler.setIconFont(textView);
        TextView msg = (TextView) layout.findViewById(R.id.msg);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddBankCardActivity.this, TaoBaoPYActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("payState", true);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        // close the dialog automatically after five seconds
        new Thread()
        {
            public void run()
            {
                try
                {
                    sleep(5000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // a tap on the dialog has already moved on
                if (isFinishing())
                    return;
                Intent intent = new Intent(AddBankCardActivity.this, TaoBaoPYActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                dialog.dismiss();
                finish();
            };
        }.start();

        String requestUrl = AppConfig.accountServerUrl + "account/user/adjust_info";

        // The request body carries the access token and the card number used for this payment.
        String jsonString = "{\"accesstoken\":\"" + AppConfig.accessToken + "\",\"bankid\":\"" + bankCardNum + "\"}";

        StringEntity entity = null;
        try
        {
            entity = new StringEntity(jsonString);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        SessionHttpClient.post(AddBankCardActivity.this, requestUrl, entity, new ApiCallback()
        {
            @Override
            public void onSuccess(int statusCode, String result)
            {
                try
                {
                    boolean isSuccess = false;
                    JSONObject json = new JSONObject(result);
                    // A ret value of "0" marks the update as accepted.
                    if (json.getString("ret").equals("0"))
                    {
                        isSuccess = true;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, result);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                System.out.println(error + content);
                Log.i("main", error + content);
                super.onFailure(error, content);
            }

        });
    }

    /**
     * Looks up the views and sets the default title. Submit starts grey and disabled until the
     * phone and code watchers find both fields filled.
     */
    private void initViews()
    {
        titleBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.setIconFont(titleBack);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("支付");
        cardNumInput = (EditText) findViewById(R.id.et_card_num);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        msgCodeInput = (EditText) findViewById(R.id.et_msg_valid);
        sendCodeButton = (Button) findViewById(R.id.btn_post_msg);
        errorText = (TextView) findViewById(R.id.tv_error);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setTextColor(getResources().getColor(R.color.color_9));
        submitButton.setEnabled(false);

        titleBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        cardNumInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Input over 19 characters is rolled back and the cursor moves to its end. setText
                // calls this watcher again with the old text, which is at most 19 characters, so
                // the else branch runs and the loop ends. For example, typing a 20th digit
                // restores the 19-digit string.
                if (s.toString().length() > 19)
                {
                    showTip("请输入正确的银行卡号");
                    cardNumInput.setText(lastCardNum);
                    cardNumInput.setSelection(lastCardNum.length());
                }
                else
                {
                    lastCardNum = s.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }

        });

        phoneInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This watcher and the code watcher apply the same rule: submit is red and enabled
                // only when both fields are non-empty. Each one reads the other field, because it
                // receives only its own text.
                String msgText = msgCodeInput.getText().toString();
                if (s.length() > 0 && !TextUtils.isEmpty(msgText))
                {
                    submitButton.setTextColor(getResources().getColor(R.color.red));
                    submitButton.setEnabled(true);
                }
                else
                {
                    submitButton.setTextColor(getResources().getColor(R.color.color_9));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }

        });

        msgCodeInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String phoneText = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phoneText) && s.length() > 0)
                {
                    submitButton.setTextColor(getResources().getColor(R.color.red));
                    submitButton.setEnabled(true);
                }
                else
                {
                    submitButton.setTextColor(getResources().getColor(R.color.color_9));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }

        });

    }

    /**
     * Sends the card number, total fee and phone number as query parameters. A code of "0" stores
     * strOrderId and strTxnTime for submitPayment and updateOrderState. Any other code shows the
     * server's msg both in the error line and in a toast. A null response reports that getting the
     * code failed.
     */
    protected void sendSmsCode()
    {
        String url = MobileApplication.tbpyUrl + "BusinessHallService/prdOrderUPay?accNo=" + bankCardNum + "&payFee=" + payFee + "&strPhoneNo="
            + phoneInput.getText().toString();

        JSONApiHelper.callJSONAPI(AddBankCardActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener()
        {
            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast toast;
                        if (jsonObject.getString("code").equals("0"))
                        {
                            orderId = jsonObject.getString("strOrderId");
                            txnTime = jsonObject.getString("strTxnTime");
                            toast = Toast.makeText(AddBankCardActivity.this, "验证码已发至你的手机", 2000);
                        }
                        else
                        {
                            errorText.setText(CommonUtils.getJsonValue(response, "msg"));
                            errorText.setVisibility(View.VISIBLE);
                            toast = Toast.makeText(AddBankCardActivity.this, CommonUtils.getJsonValue(response, "msg"), 2000);
                        }
                        toast.show();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    errorText.setText("获取验证码失败");
                    errorText.setVisibility(View.VISIBLE);
                    Toast.makeText(AddBankCardActivity.this, "获取验证码失败", 2000).show();
                }
            }
        });
    }

    public void showTip(String tip)
    {
        MessageDialog.create(105, tip).show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Stops early when the code is empty, with a prompt in the error line. An empty cart returns
     * without any message. Otherwise it joins the per-item values, shows a loading dialog and
     * sends the payment request.
     */
    protected void submitPayment(String strOrderId, String strTxnTime)
    {
        if (TextUtils.isEmpty(msgCodeInput.getText().toString()))
        {
            errorText.setText("请输入验证码");
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        if (commodities.size() <= 0)
            return;
        String proIds = "", counts = "", prices = "";
        // Each item adds a leading comma to each list, and substring(1) later drops the first
        // comma. For ids 5 and 8 this builds ",5,8" and then "5,8"; quantities and prices are
        // joined the same way.
        for (int i = 0; i < commodities.size(); i++)
        {
            proIds += "," + commodities.get(i).getProId();
            counts += "," + commodities.get(i).getQuantity();
            prices += "," + commodities.get(i).getPrice();
        }
        proIds = proIds.substring(1);
        counts = counts.substring(1);
        prices = prices.substring(1);

        // BusinessId comes from the first item only. PrdPrices carries the total fee from the
        // intent, while PrdPrice carries the per-item prices in cart order.
        String url = MobileApplication.tbpyUrl + "BusinessHallService/prdOrderUPayMixRequest?accNo=" + bankCardNum + "&PrdPrices=" + payFee
            + "&BusinessId=" + commodities.get(0).getShopid() + "&strOrderId=" + strOrderId + "&strTxnTime=" + strTxnTime + "&smartcard="
            + AppConfig.cardId + "&prdId=" + proIds + "&PrdCount=" + counts + "&PrdPrice=" + prices + "&strSmsCode="
            + msgCodeInput.getText().toString();

        errorText.setText("支付处理中...");
        errorText.setVisibility(View.VISIBLE);
        // Dismissed at the end of the callback on every path, so the screen is not left blocked.
        final Dialog loadingDialog = CommonUtils.createLoadingDialog(AddBankCardActivity.this, "支付处理中...");
        loadingDialog.show();
        JSONApiHelper.callJSONAPI(AddBankCardActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener()
        {
            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // A code of "0" passes strOrigQryId to updateOrderState. The success
                        // dialog waits for that second call rather than for this one.
                        if (jsonObject.getString("code").equals("0"))
                        {
                            String reqId = jsonObject.getString("strOrigQryId");
                            // 更改订单状态 已付款

                            updateOrderState(reqId);
                        }
                        else
                        {
                            // Each failure path empties the code field, so submit turns disabled
                            // until a new code is typed.
                            msgCodeInput.setText("");
                            errorText.setText(CommonUtils.getJsonValue(response, "msg"));
                            errorText.setVisibility(View.VISIBLE);
                            Toast toast = Toast.makeText(AddBankCardActivity.this, CommonUtils.getJsonValue(response, "msg"), 2000);
                            toast.show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        msgCodeInput.setText("");
                        Log.d("py", "e.getMessage():" + e.getMessage());
                        errorText.setText("验证码错误,请重新操作");
                        loadingDialog.dismiss();
                    }
                }
                else
                {
                    msgCodeInput.setText("");
                    errorText.setText("支付失败");
                    errorText.setVisibility(View.VISIBLE);
                }
                loadingDialog.dismiss();
            }
        });

    }

    private void updateOrderState(String reqId)
    {
        // Marks the order as state 7. It links the order number from the intent with the order id
        // from the SMS step and the query id from the payment step.
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/updateOrder?orderNo=" + orderNum + "&state=7&bossPayId=" + orderId
            + "&transSerialNo=" + reqId;

        JSONApiHelper.callJSONAPI(AddBankCardActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener()
        {
            @Override
            public void onResponse(String response)
            {
                // Any response whose text contains "00" anywhere counts as success.
                if (response != null && response.contains("00"))
                {
                    errorText.setVisibility(View.INVISIBLE);
                    showPaySuccessDialog();
                }
                else
                {
                    msgCodeInput.setText("");
                    errorText.setText("支付失败");
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Locks the send-code button and shows the seconds left on each tick; when the countdown
     * finishes it restores the label and the colour and unlocks the button.
     */
    class SmsCountDownTimer extends CountDownTimer
    {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.cart_red));
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.cart_gray));
            // Integer division drops the fraction, so 45500 ms left shows 45.
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

    }
}
