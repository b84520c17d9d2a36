/*
 * Handles a password change. Three fields take the old password, the new one and its repeat, and
 * each field has a clear icon that is visible only while that field has focus and holds text. The
 * change button runs local checks in order and, only if all of them pass, hands both passwords to
 * the presenter. The presenter's reply comes back through onLoadResult, which shows a toast and,
 * on success, returns the user to login after one second.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.presenter.BaseResponsePresenter;
import com.briverex.party.pingyao.ui.activity.LoginActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.ActivityStack;
import com.briverex.party.pingyao.util.ToastUtil;

public class AlterPwdFragment extends LazyLoadFragment {


    @BindView(R.id.pwd)
    EditText etOldPwd;
    @BindView(R.id.new_pwd)
    EditText etNewPwd;
    @BindView(R.id.alter_confirm)
    EditText etConfirmPwd;
    @BindView(R.id.bt_alter)
    Button btAlter;
    @BindView(R.id.clear_pwd)
    ImageView ivClearOldPwd;
    @BindView(R.id.clear_newpwd)
    ImageView ivClearNewPwd;
    @BindView(R.id.clear_alter_confirm)
    ImageView ivClearConfirmPwd;

    /**
     * Set in initViews with this fragment as its callback target; alterPassword calls it, so it is
     * null until initViews has run.
     */
    BaseResponsePresenter pwdPresenter;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_alter_pwd;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View view) {
        pwdPresenter = new BaseResponsePresenter(this);
    }


    /**
     * Recomputes all three icons on every edit, not just the edited field's. For example, deleting
     * the last character of the focused new-password field hides its icon at once.
     */
    @OnTextChanged(value = {R.id.pwd, R.id.new_pwd, R.id.alter_confirm}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged() {
        if (isOldPwdEmpty() || !etOldPwd.isFocused()) {
            ivClearOldPwd.setVisibility(View.INVISIBLE);
        } else {
            ivClearOldPwd.setVisibility(View.VISIBLE);
        }
        if (isNewPwdEmpty() || !etNewPwd.isFocused()) {
            ivClearNewPwd.setVisibility(View.INVISIBLE);
        } else {
            ivClearNewPwd.setVisibility(View.VISIBLE);
        }
        if (isConfirmPwdEmpty() || !etConfirmPwd.isFocused()) {
            ivClearConfirmPwd.setVisibility(View.INVISIBLE);
        } else {
            ivClearConfirmPwd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on the field that fired. Losing focus always hides that field's icon, and gaining
     * focus shows it only if the field already holds text.
     */
    @OnFocusChange({R.id.pwd, R.id.new_pwd, R.id.alter_confirm})
    void OnFocusChange(View view, boolean focused) {

        int id = view.getId();
        if (id == R.id.pwd) {
            if (focused && !isOldPwdEmpty()) {
                ivClearOldPwd.setVisibility(View.VISIBLE);
            } else {
                ivClearOldPwd.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.new_pwd) {
            if (focused && !isNewPwdEmpty()) {
                ivClearNewPwd.setVisibility(View.VISIBLE);
            } else {
                ivClearNewPwd.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.alter_confirm) {
            if (focused && !isConfirmPwdEmpty()) {
                ivClearConfirmPwd.setVisibility(View.VISIBLE);
            } else {
                ivClearConfirmPwd.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick({R.id.bt_alter, R.id.clear_pwd, R.id.clear_newpwd, R.id.clear_alter_confirm})
    public void onClick(View view) {


        int id = view.getId();
        // setText("") fires the field's text watcher, so afterTextChanged then hides the icon that
        // was just tapped.
        if (id == R.id.clear_pwd) {
            etOldPwd.setText("");
        } else if (id == R.id.clear_newpwd) {
            etNewPwd.setText("");
        } else if (id == R.id.clear_alter_confirm) {
            etConfirmPwd.setText("");
        } else if (id == R.id.bt_alter) {
            alterPassword();
        }
    }

    /**
     * Stops at the first failing check, each with its own toast, in this order: old empty, new
     * empty, repeat empty, new differs from repeat, new equals old. For example, old "a1", new
     * "b2" and repeat "b3" fail the fourth check, so no request is sent.
     */
    private void alterPassword() {

        String oldP = etOldPwd.getText().toString();
        String newP = etNewPwd.getText().toString();
        String confirmP = etConfirmPwd.getText().toString();
        if (isOldPwdEmpty()) {

            ToastUtil.showToast(activity, R.string.alter_tip1);

        } else if (isNewPwdEmpty()) {
            ToastUtil.showToast(activity, R.string.alter_tip2);
        } else if (isConfirmPwdEmpty()) {
            ToastUtil.showToast(activity, R.string.alter_tip3);
        } else if (!newP.equals(confirmP)) {
            ToastUtil.showToast(activity, R.string.alter_tip4);
        } else if (oldP.equals(newP)) {
            ToastUtil.showToast(activity, R.string.alter_tip5);
        } else {
            pwdPresenter.changePassword(oldP, newP);
        }
    }


    /**
     * Rereads the field on each call. TextUtils.isEmpty is true only for null or zero length, so
     * input made only of spaces counts as filled.
     */
    private boolean isOldPwdEmpty() {
        String oldPwd = etOldPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) return true;
        return false;
    }

    private boolean isNewPwdEmpty() {
        String pwd = etNewPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) return true;
        return false;
    }

    private boolean isConfirmPwdEmpty() {
        String pwd = etConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) return true;
        return false;
    }


    /**
     * A null result is treated as failure. Any other result is cast to BaseResponse, so a
     * different type would throw ClassCastException.
     */
    @Override
    public void onLoadResult(Object result) {

        if (result == null) {
            ToastUtil.showToast(activity, "修改失败");
            return;
        }
        BaseResponse response = (BaseResponse) result;

        // Only ret 0 counts as success, 9041 shows the wrong-original-password toast, and every
        // other code shows the generic failure toast.
        switch (response.ret) {
            case 0:
                ToastUtil.showToast(activity, "修改成功,即将跳转到登录界面");
                // The one-second delay, posted on a field's view, keeps the success toast on
                // screen before ActivityStack.finishAllActivities runs and LoginActivity is
                // started.
                etOldPwd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityStack.finishAllActivities();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }, 1000);
                break;
            case 9041:
                ToastUtil.showToast(activity, "原始密码错误");
                break;
            default:
                ToastUtil.showToast(activity, "修改失败");
                break;
        }
    }


}
