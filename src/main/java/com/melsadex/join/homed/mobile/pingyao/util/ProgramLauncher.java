/*
 * Turns a program type and id into an Intent for the matching screen and starts it. A Builder
 * gathers the type, the id and optional fields, and build() creates a launcher whose constructor
 * copies them and immediately calls buildIntent. So network lookups, playlist changes, toasts and
 * listener calls happen at build time, not in launch(). Some types need a login and report a block
 * through LaunchListener. The movie types may fetch the series id and start the activity
 * themselves. On these paths and the unsupported ones the intent stays null, and launch() only
 * logs.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerManager;
import com.melsadex.join.homed.mobile.pingyao.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.IntentFactory;
import com.melsadex.join.homed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramLauncher {

    private final boolean ready;

    private static final String TAG = ProgramLauncher.class.getSimpleName();

    /**
     * Used both to construct the Intent and to start the activity, including from the asynchronous
     * lookup callbacks.
     */
    private Context context;

    private int type;
    private String programId;
    private long actionParam;
    private String label;
    private String seriesId;
    private MusicPlayObject.MusicPlayItem musicItem;
    private int offTime;
    private String groupId;
    private int extraFlags;

    private LaunchListener listener;

    /**
     * Stays null when the type is unsupported, blocked for login, missing required data, or
     * handled by an asynchronous lookup.
     */
    private Intent intent;

    private Builder builder;

    /**
     * Copies every builder field before buildIntent runs, because the switch reads these copies;
     * changing the builder afterwards has no effect on this launcher.
     */
    public ProgramLauncher(Builder builder) {
        ready = true;
        this.builder = builder;
        this.context = this.builder.context;
        this.type = this.builder.getType();
        this.programId = this.builder.getProgramId();
        this.actionParam = this.builder.getActionParam();
        this.label = this.builder.getLabel();
        this.seriesId = this.builder.getSeriesId();
        this.musicItem = this.builder.getMusicItem();
        this.offTime = this.builder.getOffTime();
        this.groupId = this.builder.getGroupId();
        this.extraFlags = this.builder.getExtraFlags();
        this.listener = builder.listener;
        AppLog.debug(new Object[]{TAG, "Type:" + this.type + " ProgramId:" + this
                .programId + " SeriesId:" + this.seriesId + " ActionParam:" + this.actionParam + " LabelParam:" + this.label});

        buildIntent();
    }

    public static Builder builder(Context context, int type, String programId) {
        return new Builder(context, type, programId);
    }

    private void buildIntent() {
        switch (this.type) {
            case 1: {
                intent = new Intent(context, VideoView_TV.class);
                intent.putExtra("channelid", programId);
                // Live TV passes action_param as a long, while the movie cases below cast it to
                // int.
                intent.putExtra("type", 1);
                intent.putExtra("action_param", actionParam);
                // Label is added only when non-empty, so the player sees no label extra for null
                // or "".
                if (TextUtils.isEmpty(label)) {
                    return;
                } else {
                    intent.putExtra("label", label);
                    return;
                }
            }
            case 2:
            case 98:
                // Without a series id, the video info is fetched and the callback starts
                // VideoView_Movie directly; intent stays null, so a later launch() logs "intent is
                // null" while the screen still opens once the reply arrives.
                if (TextUtils.isEmpty(seriesId)) {
                    AppLog.error(TAG, "program's type is 2 or 98,need seriesId,try to get SERIES_ID ...");
                    ApiClient.getInstance().getVideoInfo(programId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String resp) {
                            if (resp != null) {
                                AppLog.debug(new Object[]{TAG, "getVideoInfo:" + resp});
                                Gson gson = new Gson();
                                VideoDetail videoDetail = gson.fromJson(resp, VideoDetail.class);
                                Intent intent = new Intent(context, VideoView_Movie.class);
                                intent.putExtra("series_id", videoDetail.getSeries_id());
                                intent.putExtra("type", 98);
                                // vodid is added only when the id differs from the series:
                                // programId "A" with series "A" sends no vodid, while an episode
                                // id under series "A" sends it.
                                if (!videoDetail.getSeries_id().equals(programId)) {
                                    intent.putExtra("vodid", programId);
                                }
                                intent.putExtra("offtime", offTime);
                                // The cast keeps only the low 32 bits of the long action
                                // parameter.
                                intent.putExtra("action_param", (int) actionParam);
                                context.startActivity(intent);
                            }
                        }
                    });
                    return;
                }
                intent = new Intent(context, VideoView_Movie.class);
                // Types 2 and 98 both open the player with type 98.
                intent.putExtra("type", 98);
                if (!TextUtils.isEmpty(seriesId)) {
                    intent.putExtra("series_id", seriesId);
                }
                if (!TextUtils.isEmpty(label)) {
                    intent.putExtra("label", label);
                }
                // seriesId is non-empty here, because the empty case returned above.
                if (!seriesId.equals(programId)) {
                    intent.putExtra("vodid", programId);
                }
                intent.putExtra("offtime", offTime);
                intent.putExtra("action_param", (int) actionParam);
                return;
            case 4:
            case 99:
                if (TextUtils.isEmpty(seriesId)) {
                    AppLog.error(TAG, "program's type is 4 or 99,need seriesId,try to get SERIES_ID ...");
                    ApiClient.getInstance().getEventInfo(programId, 1, false, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String resp) {
                            if (resp != null) {
                                Gson gson = new Gson();
                                // On this event path the player gets type 3 together with both
                                // vodid and series_id, and label is put even when it is null or
                                // empty.
                                EventDetail event = gson.fromJson(resp, EventDetail.class);
                                Intent intent = new Intent(context, VideoView_Movie.class);
                                intent.putExtra("vodid", programId);
                                intent.putExtra("series_id", event.getSeries_id());
                                intent.putExtra("type", 3);
                                intent.putExtra("offtime", offTime);
                                intent.putExtra("action_param", (int) actionParam);
                                intent.putExtra("label", label);
                                context.startActivity(intent);
                            }
                        }
                    });
                    // 拿到series_id
                    return;
                }
                intent = new Intent(context, VideoView_Movie.class);
                intent.putExtra("series_id", seriesId);
                intent.putExtra("type", 3);
                intent.putExtra("action_param", (int) actionParam);
                intent.putExtra("offtime", offTime);
                // Label is optional in the synchronous event path, unlike the callback above.
                if (!TextUtils.isEmpty(label)) {
                    intent.putExtra("label", label);
                    return;
                }
                return;
            case 5:

                // Without a login, the listener learns the blocked type with needsLogin true, and
                // no intent is built.
                if (!hasAccount()) {
                    if (listener != null) {
                        listener.onLaunchBlocked(5, true);
                    }
                    return;
                }

                // A music launch needs an item; without one it is only logged.
                if (musicItem == null) {
                    AppLog.error(TAG, "MusicPlayItem is null");
                    return;
                }

                // The shared MusicPlayerManager gets a one-item playlist during build, so the
                // playlist is set even if launch() is never called.
                List<MusicPlayObject.MusicPlayItem> playlist = new ArrayList<>();
                playlist.add(musicItem);
                MusicPlayerManager.getInstance().setPlaylist(playlist);

                intent = IntentFactory.createPlayIntent(context, programId);
                return;
            case 8:
                intent = new Intent(context, ReadNewsActivity.class);
                intent.putExtra("news_id", programId);
                return;
            case 9:
                if (!hasAccount()) {
                    if (listener != null) {
                        listener.onLaunchBlocked(9, true);
                    }
                    return;
                }
                intent = new Intent(context, MonitorPlayActivity.class);
                intent.putExtra("channelid", programId);
                return;
            case 13:
                intent = IntentFactory.createSimpleIntent(context, programId);
                return;
            case 21:
                intent = new Intent(context, SubjectInfoActivity.class);
                intent.putExtra("id", programId);
                return;
            case 22:
                if (!hasAccount()) {
                    if (listener != null) {
                        listener.onLaunchBlocked(22, true);
                    }
                    return;
                }

                // An empty group id leaves the intent null with no log and no listener call.
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }

                intent = IntentFactory.createRemoteIntent(context, groupId, programId, extraFlags);
                return;
            // Unknown types show a centered toast during construction; launch() then only logs.
            default:
                showUnsupported();
                AppLog.debug(new Object[]{TAG, "this program's type is " + this.type + ",application can not handle"});
                return;
        }
    }

    /**
     * Logged in means loginState above zero, the same test OnlineDeviceHelper uses.
     */
    private boolean hasAccount() {
        return AppConfig.loginState > 0;
    }

    private void showUnsupported() {
        ToastUtil.showAtGravityFor(Gravity.CENTER, context, "正在开发中，请在后续版本中体验", 0);
    }

    /**
     * Each call starts the stored intent again; it is never rebuilt or cleared.
     */
    public void launch() {

        if (this.intent == null) {
            AppLog.error(TAG, "intent is null");
        } else {
            this.context.startActivity(this.intent);
        }
    }

    /**
     * Only context, type and program id are required; actionParam defaults to 0, and label,
     * seriesId and listener default to null.
     */
    public static class Builder {
        private Context context;

        private int type;
        private String programId;
        private long actionParam;
        private String label;
        private String seriesId;
        private MusicPlayObject.MusicPlayItem musicItem;
        private int offTime;
        private String groupId;
        private int extraFlags;

        private LaunchListener listener;

        public Builder(Context context, int type, String programId) {

            this.context = context;
            this.type = type;
            this.programId = programId;
            this.offTime = 0;
            this.musicItem = null;
            this.groupId = null;
            this.extraFlags = 0;
        }

        public int getType() {
            return type;
        }

        public Builder setOffTime(int offTime) {
            this.offTime = offTime;
            return this;
        }

        public Builder setActionParam(long actionParam) {
            this.actionParam = actionParam;
            return this;
        }

        public Builder setListener(LaunchListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMusicItem(MusicPlayObject.MusicPlayItem musicItem) {
            this.musicItem = musicItem;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setExtraFlags(int flags) {
            this.extraFlags = flags;
            return this;
        }

        public String getProgramId() {
            return programId;
        }

        public Builder setSeriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public long getActionParam() {
            return actionParam;
        }

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public MusicPlayObject.MusicPlayItem getMusicItem() {
            return musicItem;
        }

        public int getOffTime() {
            return offTime;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getExtraFlags() {
            return extraFlags;
        }

        /**
         * Each call creates a new launcher and runs buildIntent again, repeating any lookup,
         * playlist change or toast.
         */
        public ProgramLauncher build() {
            return new ProgramLauncher(this);
        }
    }

    /**
     * Called only for types 5, 9 and 22 when no user is logged in, always with needsLogin true.
     */
    public interface LaunchListener {
        void onLaunchBlocked(int type, boolean needsLogin);
    }
}
