/*
 * Runs the account ("mine") tab: an account header, a menu list, and an avatar that a logged-in
 * user can change. initView builds an empty menu adapter, creates the presenters and asks for the
 * menu, which comes back through showMenu. onResume asks for the upload prefix and rebuilds the
 * header from the stored "userinfo" preference. Tapping the header opens a Matisse picker;
 * onActivityResult turns the chosen URIs into paths and uploads them. onSuccess then routes each
 * response by type, so uploadPrefix, uploadedPath and pictureUrl are shared across these
 * asynchronous callbacks and joined when the avatar is loaded.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.MineOptionAdapter;
import com.dalrero.kindergarten.adapter.base.ItemViewHolder;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.bean.NameCount;
import com.dalrero.kindergarten.bean.PrefixResponse;
import com.dalrero.kindergarten.bean.UploadImageResponse;
import com.dalrero.kindergarten.ui.ItemClickListener;
import com.dalrero.kindergarten.presenter.base.CircleCardPresenter;
import com.dalrero.kindergarten.presenter.MenuPresenter;
import com.dalrero.kindergarten.presenter.UserPresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.presenter.view.MenuView;
import com.dalrero.kindergarten.util.ActivityNavigator;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.ImageLoader2;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;
import com.dalrero.kindergarten.ui.activity.AboutActivity;
import com.dalrero.kindergarten.ui.activity.AlterPwdActivity;
import com.dalrero.kindergarten.ui.activity.ChooseBabyActivity;
import com.dalrero.kindergarten.ui.activity.RoleChooseActivity;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import de.hdodenhof.circleimageview.CircleImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentMine extends BaseFragment implements BaseView, MenuView {

  /**
   * Server directory prefix, set only when a PrefixResponse reaches onSuccess after onResume
   * requests it; every avatar URL is this prefix plus a relative path.
   */
  String uploadPrefix;
  /**
   * Relative path of the last uploaded avatar; once set, onResume uses it for pictureUrl in place
   * of the stored one.
   */
  String uploadedPath;

  @BindView(R.id.listview_mine_menu) ListView listview;
  @BindView(R.id.choose_baby_layout) LinearLayout chooseBaby;
  @BindView(R.id.choose_baby_layout2) LinearLayout chooseBaby2;
  @BindView(R.id.mine_top) View mineTop;
  @BindView(R.id.account_name) TextView account;
  @BindView(R.id.layout_account) View accountLayout;
  @BindView(R.id.layout_unlogin) View noLoginLayout;
  @BindView(R.id.account_num) TextView accountNum;
  @BindView(R.id.icon) CircleImageView userIcon;
  @BindView(R.id.tv_choose) TextView tvChoose;

  /**
   * Menu rows are identified by comparing their name text with these resource strings, not by
   * position in the list.
   */
  @BindString(R.string.menu1_name) String about;
  @BindString(R.string.menu2_name) String alterPwd;
  @BindString(R.string.menu3_name) String status;
  @BindString(R.string.menu4_name) String logout;

  /**
   * Filled in onResume from the stored login object; userName and birthday are sent back unchanged
   * with a new picture path in updateUserInfo.
   */
  private String userName;
  private String pictureUrl;
  private String birthday;

  MineOptionAdapter menuAdapter;
  /**
   * Declared as CircleCardPresenter but assigned a MenuPresenter in initView; it supplies loadMenu
   * and logout.
   */
  CircleCardPresenter minePresenter;
  UserPresenter profilePresenter;

  public String getPathFromUri(Context context,Uri uri){
    String path = null;
    if(uri == null){
      return null;
    }
    String scheme = uri.getScheme();
    if(scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
      return uri.getPath();
    else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
      Cursor cursor = context.getContentResolver().query
          (uri,new String[]{MediaStore.Images.ImageColumns.DATA},null,null,null);
      if(cursor != null){
        if(cursor.moveToFirst()){
          int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
          // getColumnIndex returns -1 when the provider has no DATA column, which leaves path
          // null.
          if(index > -1)
            path = cursor.getString(index);
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
      }
    }
    return path;
  }

  @Override public void initView(View v) {
    // The list starts empty and is filled when the presenter calls showMenu.
    menuAdapter = new MineOptionAdapter(activity, new ArrayList());
    listview.setDivider(new ColorDrawable(Color.GRAY));
    listview.setDividerHeight(1);
    listview.setAdapter(menuAdapter);
    // Every tap first passes checkLogin; the status row only shows a toast.
    menuAdapter.setListener(new ItemClickListener() {
      @Override public void onClick(ItemViewHolder holder) {
        if (!checkLogin())
          return;
        String name = menuAdapter.getItem(holder.getPosition()).name;
        if (name.equals(alterPwd)) {
          ActivityNavigator.startActivity(activity, AlterPwdActivity.class);
        } else if (name.equals(logout)) {
          // The timestamp is in whole seconds, so 5250 ms becomes 5. Its decimal string is what
          // gets signed with AppConfig.token.
          long timestamp = System.currentTimeMillis() / 1000;
          minePresenter.logout(timestamp, AppUtils.sign(timestamp + "", AppConfig.token));
        }else if(name.equals(about)){
          ActivityNavigator.startActivity(activity,AboutActivity.class);
        }else if(name.equals(status)){
          ToastUtil.showToast(activity,"该功能暂无开通");
        }
      }
    });
    // Stays disabled until onResume finds stored user info.
    chooseBaby.setEnabled(false);
    profilePresenter = new UserPresenter(this);
    // loadMenu works asynchronously and delivers its result through showMenu.
    minePresenter = new MenuPresenter(this, activity);
    minePresenter.loadMenu();
  }

  /**
   * The UI is reset even when response is null. Clearing all of "user_preferences" removes both
   * "userinfo" and "is_login", so the next onResume takes the logged-out branch and a header tap
   * opens RoleChooseActivity.
   */
  @Override public void showLogoutResult(BaseResponse response) {
    if (response != null)
      ToastUtil.showToast(getActivity(), response.msg);

    chooseBaby.setEnabled(false);
    chooseBaby.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
    accountLayout.setVisibility(View.INVISIBLE);
    noLoginLayout.setVisibility(View.VISIBLE);
    chooseBaby2.setVisibility(View.INVISIBLE);
    userIcon.setImageResource(R.drawable.image_default);
    PreferenceHelper.getInstance(activity, "user_preferences").clearAll(activity);
  }

  @Override public void onSuccess(Object result) {
    if (result == null)
      return;
    // The specific response types are tested before BaseResponse, so if either subclassed it, it
    // would still take its own branch.
    if(result instanceof UploadImageResponse){
      // Keeps only the first path of a ';'-separated list, so "a.jpg;b.jpg" gives "a.jpg". The
      // path is relative and is always joined to uploadPrefix when shown.
      uploadedPath = ((UploadImageResponse)AppUtils.cast(result)).obj.split(";")[0];
      // Only the picture path changes; the third and fifth arguments are passed as empty strings.
      profilePresenter.updateUserInfo(uploadedPath,userName,"",birthday,"");
    }else if(result instanceof PrefixResponse){
      uploadPrefix = ((PrefixResponse)AppUtils.cast(result)).getObj().getDir();
      // The avatar can load only once the prefix is known, because pictureUrl holds a relative
      // path.
      ImageLoader2.loadImage(userIcon, activity, uploadPrefix + pictureUrl);
    }else if(result instanceof BaseResponse){
      BaseResponse response = (BaseResponse)AppUtils.cast(result);
      ToastUtil.showToast(activity,response.msg);
      // A successful user-info update shows the freshly uploaded avatar.
      if(response.success) {
        ImageLoader2.loadImage(userIcon, activity, uploadPrefix + uploadedPath);
      }
    }
  }

  @Override public void showMenu(List<NameCount> list) {
    menuAdapter.setItems(list);
  }

  @Override public void onRequestStart() {

  }

  @Override public void onComplete() {

  }

  @Override public Integer getLayoutId() {
    return R.layout.kindergarten_fragment_mine;
  }

  /**
   * Request code 1 matches forResult(1) in onClick. A URI that getPathFromUri cannot resolve adds
   * a null entry to paths.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(requestCode == 1 && resultCode == Activity.RESULT_OK){
      List<Uri> uris = Matisse.obtainResult(data);
      if(uris != null && uris.size() > 0){
        List<String> paths = new ArrayList<>();
        for(Uri uri : uris){
          paths.add(getPathFromUri(activity,uri));
        }
        profilePresenter.uploadImages(paths);
      }
    }
  }

  @OnClick({R.id.choose_baby_layout, R.id.mine_top})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.choose_baby_layout:
        ActivityNavigator.startActivity(activity, ChooseBabyActivity.class);
        break;
      //用户头像点击
      case R.id.mine_top:
        // The is_login flag defaults to false, so a missing flag sends the user to role choice
        // instead of the picker.
        if ((Boolean) PreferenceHelper.getInstance(activity, "user_preferences").get("is_login", false))
          Matisse.from(FragmentMine.this).choose(MimeType.ofAll())
              .countable(true).maxSelectable(1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
              .thumbnailScale(0.85f)
              .theme(R.style.Matisse_Dracula2)
              .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
              .forResult(1);
        else
          ActivityNavigator.startActivity(activity, RoleChooseActivity.class);
        break;
    }
  }

  /**
   * Fires for ListView row clicks; it shows the row name as a toast and then handles only the
   * password and logout rows.
   */
  @OnItemClick(R.id.listview_mine_menu) public void onOptionItemClick(int position) {
    if (!checkLogin())
      return;
    String itemName = menuAdapter.getItem(position).name;
    ToastUtil.showToast(activity, itemName);
    if (itemName.equals(alterPwd)) {
      ActivityNavigator.startActivity(activity, AlterPwdActivity.class);
    } else if (itemName.equals(logout)) {
      long timestamp = System.currentTimeMillis() / 1000;
      minePresenter.logout(timestamp, AppUtils.sign(timestamp + "", AppConfig.token));
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The prefix arrives later in onSuccess and is joined with pictureUrl, which is set further
    // down in this method.
    profilePresenter.getUploadPrefix();
    // Holds an encoded LoginResponse; an empty string means logged out.
    String userInfoStr =
      (String) PreferenceHelper.getInstance(activity, "user_preferences").get(
        "userinfo", "");
    if (!TextUtils.isEmpty(userInfoStr)) {
      LoginResponse loginInfo = (LoginResponse) PreferenceHelper.decodeObject(userInfoStr);
      chooseBaby2.setVisibility(View.VISIBLE);
      chooseBaby.setBackgroundColor(getResources().getColor(R.color.choose_baby_layout_color));
      chooseBaby.setEnabled(true);
      accountLayout.setVisibility(View.VISIBLE);
      noLoginLayout.setVisibility(View.INVISIBLE);

      // Teachers see their name and phone from the stored login object. Other roles see a blank
      // name and AppConfig.childInfo (the child and the relationship, set at login).
      if ("teacher".equals(AppConfig.role)) {
        if(loginInfo.obj != null){
          account.setText(((LinkedHashMap) loginInfo.obj).get("userName").toString());
          accountNum.setText(((LinkedHashMap) loginInfo.obj).get("phoneNumber").toString());
        }
        tvChoose.setText("校区选择");
      } else {
        tvChoose.setText("宝宝选择");
        account.setText("");
        accountNum.setText(AppConfig.childInfo);
      }

      // A missing key makes get return null and toString throw; the exception is caught, so any
      // earlier values of these fields remain.
      try{
        userName = ((LinkedHashMap) loginInfo.obj).get("userName").toString();
        birthday = ((LinkedHashMap) loginInfo.obj).get("birthday").toString();
        // A path uploaded during this fragment's lifetime takes precedence over the stored
        // pictureUrl.
        pictureUrl = TextUtils.isEmpty(uploadedPath)?((LinkedHashMap) loginInfo.obj).get("pictureUrl").toString():uploadedPath;
      }catch (Exception e){
        e.printStackTrace();
      }
      // Returning here skips the logged-out reset below.
      return;
    }

    // Same layout reset as showLogoutResult, but without touching the icon or the stored
    // preferences.
    chooseBaby.setEnabled(false);
    chooseBaby.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
    accountLayout.setVisibility(View.INVISIBLE);
    noLoginLayout.setVisibility(View.VISIBLE);
    chooseBaby2.setVisibility(View.INVISIBLE);
  }
}
