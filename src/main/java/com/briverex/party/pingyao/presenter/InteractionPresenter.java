/*
 * Drives the member's shared posts: paged listing, detail, replies, likes, read marks, and
 * publishing a post with images as a multipart upload. Five of the six request methods take the
 * acting member id from AppConfig.partyInfo.party_user_id and return quietly when partyInfo is
 * null; loadInteractionDetail needs no id. Publishing builds text parts with textBody and one file
 * part per image with buildImageParts, then makes a single uploadCommunicationStudy call. Each
 * request goes through BasePresenter.prepare, and its subscriber sends the result, or null on
 * error, to the shared view.
 */
package com.briverex.party.pingyao.presenter;

import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.InteractionDetail;
import com.briverex.party.pingyao.bean.InteractionObj;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;

public class InteractionPresenter extends BasePresenter {

    public InteractionPresenter(LoadCallback viewer) {
        super(viewer);
    }

    /**
     * pageIndex is forwarded as given; which value is the first page is decided by
     * getCommunicationStudies.
     */
    public void loadInteractionObj(int pageIndex) {
        int member_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            member_id = AppConfig.partyInfo.party_user_id;
        }
        subscriptions.add(prepare(AppManager.instance.partyApi.getCommunicationStudies(member_id, pageIndex))
                .subscribe(new Subscriber<InteractionObj>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(InteractionObj interactionObj) {
                        view.onLoadResult(interactionObj);
                    }
                }));
    }

    /**
     * parentRemarkId is a boxed Integer so it can be null, and it is passed through unchanged,
     * between member_id and content in the API call.
     */
    public void submitInteractionReply(int interactionId,String content,Integer parentRemarkId) {
        int member_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            member_id = AppConfig.partyInfo.party_user_id;
        }
        subscriptions.add(prepare(AppManager.instance.partyApi.addCommunicationStudyRemark(interactionId, member_id, parentRemarkId, content))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        view.onLoadResult(baseBean);
                    }
                }));
    }


    public void publishInteraction(List<String> imagePaths,String title, String content, String address){
        int member_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            member_id = AppConfig.partyInfo.party_user_id;
        }

        // Text fields go in a map of part name to body, and images go in a separate list of parts,
        // matching the two parameters of uploadCommunicationStudy.
        Map<String, RequestBody> params = new HashMap<>();
        List<File> files = new ArrayList<>();
        // A null imagePaths gives an empty file list, so the upload carries no image parts. Paths
        // are wrapped as File without checking that they exist.
        if(imagePaths!=null){
            for(int i=0;i<imagePaths.size();i++){
                files.add(new File(imagePaths.get(i)));
            }
        }

        params.put("title", textBody(title));
        params.put("content", textBody(content));
        // The int id becomes text by concatenation, for example 42 gives "42".
        params.put("userId", textBody(member_id+""));
        params.put("address", textBody(address));


        subscriptions.add(prepare(AppManager.instance.partyApi.uploadCommunicationStudy(params,buildImageParts(files)))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure message before the view sees null; String.valueOf
                        // guards against a null message.
                        Log.i("InteractionPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        view.onLoadResult(baseBean);
                    }
                }));
    }


    /**
     * Turns each file into a multipart part named "file", so several images arrive as repeated
     * fields with the same name, each keeping its own file name. Every part is labeled image/png
     * whatever the file's extension. An empty list yields no parts.
     */
    public static List<MultipartBody.Part> buildImageParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>(files.size());
        for (File file : files) {
            // OkHttp reads the file contents when the request is written, not here, so a missing
            // or unreadable file surfaces later as a request failure in onError.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            Log.i("InteractionPresenter",file.getName());
            parts.add(part);
        }
        return parts;
    }

    /**
     * Wraps a string as a text/plain body so it is sent as the raw text of its part.
     */
    private RequestBody textBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }


    /**
     * Needs no member id, so unlike the other request methods here it runs even when partyInfo is
     * null.
     */
    public void loadInteractionDetail(int interactionId) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getCommunicationStudyDetail(interactionId))
                .subscribe(new Subscriber<InteractionDetail>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(InteractionDetail interactionDetail) {
                        view.onLoadResult(interactionDetail);
                    }
                }));
    }

    /**
     * Sends a like from the signed-in member. Repeated calls each send a request, and how
     * duplicates are handled is left to the API.
     */
    public void likeInteraction(int interactionId) {
        int member_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            member_id = AppConfig.partyInfo.party_user_id;
        }
        subscriptions.add(prepare(AppManager.instance.partyApi.likeCommunicationStudy(interactionId, member_id))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        view.onLoadResult(baseBean);
                    }
                }));
    }

    /**
     * Marks the entry read for the signed-in member and reports the BaseBean, or null on failure,
     * to the same view as the other calls.
     */
    public void markInteractionRead(int interactionId) {
        int member_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            member_id = AppConfig.partyInfo.party_user_id;
        }
        subscriptions.add(prepare(AppManager.instance.partyApi.markCommunicationStudyRead(interactionId, member_id))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        view.onLoadResult(baseBean);
                    }
                }));
    }
}
