/*
 * Opens the detail screen that matches a content item. openItem dispatches on the runtime type of
 * the object. openRecommend and openProgram dispatch on a numeric type code and use the same
 * code-to-screen mapping. Each one builds an Intent with the extras its target activity reads and
 * starts it with FLAG_ACTIVITY_NEW_TASK. Items whose type matches no branch are ignored.
 */
package com.briverex.party.pingyao.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsadex.join.homed.entity.RecommendData;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.CourseInfo;
import com.briverex.party.pingyao.bean.InteractionObj;
import com.briverex.party.pingyao.bean.NoticeCode;
import com.briverex.party.pingyao.bean.PartyActivity;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.activity.NoticeDetailActivity;
import com.briverex.party.pingyao.ui.activity.PartyLessonStudyActivity;
import com.briverex.party.pingyao.ui.activity.SerialVideoPlayActivity;
import com.briverex.party.pingyao.ui.activity.SubjectActivity;
import com.briverex.party.pingyao.ui.activity.WebUrlActivity;
import com.briverex.party.pingyao.ui.activity.newversion.NewsDetailActivity2;

public class Navigator {

    public static void openRecommend(RecommendData.RecommendInfo item) {
        // The context is the last activity pushed on ActivityStack, so at least one must have been
        // pushed or getTopActivity throws.
        Context context = ActivityStack.getTopActivity();
        Intent intent = null;
        String key = "";
        String value = "";
        // Type codes: 8 opens NewsDetailActivity2 with "newsid"; 1 opens SerialVideoPlayActivity
        // with both the series id and "videoid"; 2 opens it with only "serial_id"; 21 opens
        // SubjectActivity with the item id under "serial_id".
        if (item.getType() == 8) {
            intent = new Intent(context, NewsDetailActivity2.class);
            key = "newsid";
            value = item.getId();
        } else if (item.getType() == 1) {
            intent = new Intent(context, SerialVideoPlayActivity.class);
            intent.putExtra("serial_id", item.getSeries_id());
            key = "videoid";
            value = item.getId();
        } else if (item.getType() == 2) {
            intent = new Intent(context, SerialVideoPlayActivity.class);
            key = "serial_id";
            value = item.getSeries_id();
        } else if (item.getType() == 21) {
            intent = new Intent(context, SubjectActivity.class);
            key = "serial_id";
            value = item.getId();
        }

        // Any other type code leaves intent null, and nothing opens.
        if (intent == null) return;

        // The key and value chosen above are added here, after any branch-specific extra.
        intent.putExtra(key, value);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openProgram(NewsListObj.ProgramListItem item) {
        Context context = ActivityStack.getTopActivity();
        Intent intent = null;
        String key = "";
        String value = "";
        // Same code-to-screen mapping as openRecommend, read from the item's public fields.
        if (item.type == 8) {
            intent = new Intent(context, NewsDetailActivity2.class);
            key = "newsid";
            value = item.id;
        } else if (item.type == 1) {
            intent = new Intent(context, SerialVideoPlayActivity.class);
            intent.putExtra("serial_id", item.series_id);
            key = "videoid";
            value = item.id;
        } else if (item.type == 2) {
            intent = new Intent(context, SerialVideoPlayActivity.class);
            key = "serial_id";
            value = item.series_id;
        } else if (item.type == 21) {
            intent = new Intent(context, SubjectActivity.class);
            key = "serial_id";
            value = item.id;
        }

        if (intent == null) return;

        intent.putExtra(key, value);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openItem(Object obj) {
        // When this context is not an Activity, Android requires the FLAG_ACTIVITY_NEW_TASK set
        // below for startActivity to work.
        Context context = AppManager.application;
        if (obj == null) return;

        Intent intent = null;

        // The branches are tested in order and the first instanceof match wins; an object that
        // matches none leaves intent null.
        if (obj instanceof InteractionObj.InteractionItem) {
            InteractionObj.InteractionItem item = CommonUtil.<InteractionObj.InteractionItem>cast(obj);
            intent = new Intent(context, DispatcherActivity.class);
            // DispatcherActivity gets FragmentType 260 with the interaction id here; the
            // PartyActivity branch sends 261 with the activity id.
            intent.putExtra("FragmentType", 260);
            intent.putExtra("interaction_id", item.id);
        } else if (obj instanceof PartyActivity) {
            PartyActivity activity = CommonUtil.<PartyActivity>cast(obj);
            intent = new Intent(context, DispatcherActivity.class);
            intent.putExtra("FragmentType", 261);
            intent.putExtra("activity_id", activity.id);
        } else if (obj instanceof NoticeCode) {
            NoticeCode item = CommonUtil.<NoticeCode>cast(obj);
            intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("noticeCode", item.noticeCode);
        } else if (obj instanceof CourseInfo) {
            CourseInfo item = CommonUtil.<CourseInfo>cast(obj);
            intent = new Intent(context, PartyLessonStudyActivity.class);
            intent.putExtra("subject_name", item.courseName);
            intent.putExtra("serial_id", item.courseCode);
            intent.putExtra("course_type", item.courseType);
        } else if (obj instanceof SubjectListObject.SubjectItem) {
            SubjectListObject.SubjectItem item = CommonUtil.<SubjectListObject.SubjectItem>cast(obj);
            intent = new Intent(context, SerialVideoPlayActivity.class);
            intent.putExtra("serial_id", item.series_id);
            // The video id is added only when the series id is empty, so a series id takes
            // precedence.
            if (TextUtils.isEmpty(item.series_id))
                intent.putExtra("videoid", item.id);
        } else if (obj instanceof NewsListObj.ProgramListItem) {
            // Program and recommend items are delegated and return early; those paths use
            // ActivityStack's top activity as their context.
            openProgram(CommonUtil.<NewsListObj.ProgramListItem>cast(obj));
            return;
        } else if (obj instanceof String) {
            intent = new Intent(context, WebUrlActivity.class);
        } else if (obj instanceof RecommendData.RecommendInfo) {
            openRecommend((RecommendData.RecommendInfo) obj);
            return;
        }

        if (intent == null) return;

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
