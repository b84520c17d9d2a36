/*
 * Loads two records about the signed-in party member, a contact detail and a study progress, using
 * ids from AppConfig.partyInfo, and hands each to the shared LoadCallback view. Both calls deliver
 * through the same onLoadResult, with null standing for a failure. A view that starts both has to
 * tell the results apart by type.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.ContactDetail;
import com.briverex.party.pingyao.bean.StudyProgress;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import rx.Subscriber;

public class ContactStudyPresenter extends BasePresenter{


    public ContactStudyPresenter(LoadCallback view) {
        super(view);
    }

    public void loadContactDetail(){
        int org_id;
        int user_id;
        // With no partyInfo the method returns before any request, so the view gets no
        // onLoadStart, result or finish call.
        if(AppConfig.partyInfo==null){
            return;
        }else{
            org_id = AppConfig.partyInfo.org_id;
            user_id = AppConfig.partyInfo.party_user_id;
        }
        // Requests the member identified by org_id and party_user_id. On error the view receives
        // null and no onLoadFinish follows.
        subscriptions.add(prepare(AppManager.instance.partyApi.getPartyMemberDetail(org_id, user_id))
                .subscribe(new Subscriber<ContactDetail>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(ContactDetail contactDetail) {
                        view.onLoadResult(contactDetail);
                    }
                }));
    }

    public void loadStudyProgress(){
        int user_id;
        int category_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            user_id = AppConfig.partyInfo.party_user_id;
            category_id = AppConfig.partyInfo.category_id;
        }
        // The API call takes category_id before user_id, the reverse of the local declarations
        // above.
        subscriptions.add(prepare(AppManager.instance.partyApi.getLearningProgress(category_id, user_id))
                .subscribe(new Subscriber<StudyProgress>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(StudyProgress studyProgress) {
                        view.onLoadResult(studyProgress);
                    }
                }));
    }
}
