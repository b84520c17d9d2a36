/*
 * Sends three signed requests for the user profile: a profile update, a multipart upload of image
 * files, and a request for a storage path. Each method stamps the call with the current time in
 * seconds and builds a sign by concatenating values in sorted order plus a fixed suffix, then
 * passing that string to AppUtils.encrypt. It then subscribes through applySchedulers. Results
 * reach the BaseView through onSuccess, with null on error, and onComplete when the stream
 * finishes. The latest subscription is stored in the inherited subscription field.
 */
package com.dalrero.kindergarten.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.PrefixResponse;
import com.dalrero.kindergarten.bean.UploadImageResponse;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.presenter.base.BasePresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserPresenter extends BasePresenter {

    public UserPresenter(BaseView view) {
        super(view);
    }

    /**
     * Wraps a plain string as a text/plain body, used for the timeStamp and sign form fields of
     * the upload.
     */
    private RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Every file is sent under the same form field name, pictureFile, with its own file name, so
     * the server sees one repeated field; an empty list yields no parts.
     */
    private static List<MultipartBody.Part> buildImageParts(List<File> images) {
        List<MultipartBody.Part> parts = new ArrayList<>(images.size());
        for (File image : images) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            MultipartBody.Part part = MultipartBody.Part.createFormData("pictureFile", image.getName(), body);
            Log.i("HomeCirclePresenter", image.getName());
            parts.add(part);
        }

        return parts;
    }

    public void updateUserInfo(String pictureUrl, String userName, String sex, String birth, String signText) {
        Map<String, String> params = new HashMap<>();
        // Seconds since the epoch, as a decimal string.
        String time = (System.currentTimeMillis() / 1000) + "";
        String[] sort = new String[]{"token", "timeStamp", "pictureUrl", "userName", "gender", "birthday", "signature"};
        // Sorting the key names fixes the order in which values enter the sign: birthday, gender,
        // pictureUrl, signature, timeStamp, token, userName.
        Arrays.sort(sort);

        params.put("timeStamp", time);
        params.put("pictureUrl", pictureUrl);
        params.put("userName", userName);
        params.put("gender", sex);
        // A null or empty birth date is replaced by a fixed default before it is both sent and
        // signed.
        if (TextUtils.isEmpty(birth)) {
            birth = "1990/01/01";
        }
        params.put("birthday", birth);
        params.put("signature", signText);

        StringBuilder sb = new StringBuilder();
        // The token is signed but never put into params, so it is not sent as a field; every other
        // key's value comes from params, and a null value is appended as the text null.
        for (String s : sort) {
            sb.append("token".equals(s) ? AppConfig.token : params.get(s));
        }
        // A fixed suffix closes the string before it goes to AppUtils.encrypt.
        sb.append("TOKEN_KEY");
        String sign = AppUtils.encrypt(sb.toString());
        params.put("sign", sign);

        subscription = applySchedulers(App.instance.api.changeDetailedInfo(params)).subscribe(new rx.Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable ex) {
                Log.i("onError", String.valueOf(ex.getMessage()));
                // Errors are reported through onSuccess with null, so the view must treat null as
                // failure; onComplete is not called after an error.
                view.onSuccess(null);
            }

            @Override
            public void onNext(BaseResponse data) {
                view.onSuccess(data);
            }
        });
    }

    public void uploadImages(List<String> images) {
        RequestBody body;
        Map<String, RequestBody> texts = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        String time = (System.currentTimeMillis() / 1000) + "";
        String sign;
        String token = AppConfig.token;
        // Here the values themselves, not key names, are sorted, so their order depends on how the
        // timestamp string compares with the token string.
        String[] sort = new String[]{time, token};
        Arrays.sort(sort);

        StringBuilder sb = new StringBuilder();
        for (String value : sort) {
            sb.append(value);
        }
        sb.append("TOKEN_KEY");
        sign = AppUtils.encrypt(sb.toString());

        Log.i("UploadPresenter", "time" + time);

        body = toTextBody(time);
        texts.put("timeStamp", body);
        body = toTextBody(sign);
        texts.put("sign", body);

        List<File> fileList = new ArrayList<>();
        // A null list is treated like an empty one: the request still goes out with only the
        // timestamp and sign.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                fileList.add(new File(images.get(i)));
            }
        }
        subscription = applySchedulers(App.instance.api.uploadCampusPictures(texts, buildImageParts(fileList))).subscribe(new rx.Subscriber<UploadImageResponse>() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                // As in updateUserInfo, a failure reaches the view as onSuccess with null.
                view.onSuccess(null);
                Log.i("HomeCirclePresenter", throwable.getMessage() + "\n" + throwable.getLocalizedMessage());
            }

            @Override
            public void onNext(UploadImageResponse response) {
                view.onSuccess(response);
            }
        });
    }

    public void getUploadPrefix() {
        Map<String, String> texts = new HashMap<>();
        String time = (System.currentTimeMillis() / 1000) + "";
        String sign;
        String token = AppConfig.token;
        // Signed the same way as uploadImages, but the fields are sent as plain strings in a map
        // rather than as multipart bodies.
        String[] sort = new String[]{time, token};
        Arrays.sort(sort);

        StringBuilder sb = new StringBuilder();
        for (String value : sort) {
            sb.append(value);
        }
        sb.append("TOKEN_KEY");
        sign = AppUtils.encrypt(sb.toString());

        texts.put("timeStamp", time);
        texts.put("sign", sign);

        subscription = applySchedulers(App.instance.api.acquireStoragePath(texts)).subscribe(new rx.Subscriber<PrefixResponse>() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                view.onSuccess(null);
            }

            @Override
            public void onNext(PrefixResponse response) {
                view.onSuccess(response);
            }
        });
    }
}
