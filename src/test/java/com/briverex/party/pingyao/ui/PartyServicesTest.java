/*
 * Tests the member services a logged-in party member uses: activity sign-up, password change,
 * leaving a message, replying in a feedback thread, the first secretary page and the my-centre
 * page. Each test builds the real screen, a fragment in a bare FragmentActivity or a
 * DispatcherActivity picked by FragmentType, clicks its views, and polls with await until a toast,
 * a view's text or the server's stored JSON shows the result. Two tests reset static Glide state
 * or set up files first, because such state outlives a single test.
 */
package com.briverex.party.pingyao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.util.PrefsHelper;
import com.briverex.party.pingyao.ui.activity.newversion.SecretaryWorkDetailActivity;
import com.briverex.party.pingyao.ui.fragment.FeedBackFragment;
import com.briverex.party.pingyao.ui.fragment.FirstSecretaryFragment;
import com.briverex.party.pingyao.ui.fragment.LeaveMsgFragment;
import com.briverex.party.pingyao.ui.fragment.MyCenterFragment;
import com.briverex.party.pingyao.ui.fragment.PartyActivitiesFragment;
import com.briverex.party.pingyao.widget.popupwindow.ReplyPopupWindow;
import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartyServicesTest {
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /**
     * Builds a DispatcherActivity for the given FragmentType with one int extra under the given
     * key, already set up to the resumed state.
     */
    private static DispatcherActivity open(int type, String key, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class)
                .putExtra("FragmentType", type).putExtra(key, value);
        return Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
    }

    /** The branch's activities are listed; a tap opens its detail (261), where signing up counts once and a second try is refused. */
    @Test
    public void memberSignsUpForAnActivityOnce() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new PartyActivitiesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fixture has one activity, so one row once the list is loaded.
                return list.getChildCount() == 1;
            }
        });
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent the tap recorded is built into a real DispatcherActivity, so the detail
        // screen runs as it would after the tap.
        final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, opened).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "重温入党誓词".equals(((TextView) activity.findViewById(R.id.title)).getText().toString());
            }
        });
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        // Row 4 of the detail's list holds the description, which opens with the 活动简介 heading on a
        // line of its own.
        TextView description = menu.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.info);
        assertTrue(description.getText().toString().startsWith("活动简介\n"));
        activity.findViewById(R.id.bt_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "报名成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After one successful sign-up the stored enteredNumber reads 13.
        assertEquals(13, server.list("activities").get(0).getAsJsonObject().get("enteredNumber").getAsInt());
        activity.findViewById(R.id.bt_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已报名".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The second sign-up is refused with 您已报名 and the count stays at 13, so a repeat is never
        // counted twice.
        assertEquals(13, server.list("activities").get(0).getAsJsonObject().get("enteredNumber").getAsInt());
    }

    /** Change password (257): the old password is checked by the account service, then the new one is the one that logs in. */
    @Test
    public void memberChangesPassword() throws Exception {
        // FragmentType 257 opens the change-password screen; this screen reads no extra, so the
        // key and value passed are not used.
        final DispatcherActivity activity = open(257, "unused", 0);
        ((EditText) activity.findViewById(R.id.pwd)).setText("dangyuan1");
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("xin-mima2");
        ((EditText) activity.findViewById(R.id.alter_confirm)).setText("xin-mima2");
        activity.findViewById(R.id.bt_alter).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功,即将跳转到登录界面".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // users index 0 is the logged-in member; the server keeps the MD5 of the new password, the
        // form the login sends.
        assertEquals(PartyServer.md5("xin-mima2"), server.list("users").get(0).getAsJsonObject().get("pwd").getAsString());
    }

    /** Changing the password is refused before any request when the confirmation differs, and by the account service when the old password is wrong. */
    @Test
    public void passwordChangeRefusals() throws Exception {
        final DispatcherActivity activity = open(257, "unused", 0);
        // The stored hash is kept before both tries so the end can show neither changed it.
        String stored = server.list("users").get(0).getAsJsonObject().get("pwd").getAsString();
        ((EditText) activity.findViewById(R.id.pwd)).setText("dangyuan1");
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("xin-mima2");
        ((EditText) activity.findViewById(R.id.alter_confirm)).setText("xin-mima3");
        activity.findViewById(R.id.bt_alter).performClick();
        // Checked right after the click with no wait: a confirmation that differs from the new
        // password is caught on the screen before any request is sent.
        assertEquals(activity.getString(R.string.alter_tip4), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.pwd)).setText("cuowu-mima");
        ((EditText) activity.findViewById(R.id.alter_confirm)).setText("xin-mima2");
        // Runs the main-thread work queued by the first try before the second click.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.bt_alter).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原始密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The server's answer to a wrong old password leaves the stored hash as it was.
        assertEquals(stored, server.list("users").get(0).getAsJsonObject().get("pwd").getAsString());
    }

    /** Leave a message: the feedback reaches the party service under the member's id. */
    @Test
    public void memberLeavesAMessage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new LeaveMsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) fragment.getView().findViewById(R.id.edit_subject)).setText("路灯坏了");
        ((EditText) fragment.getView().findViewById(R.id.edit_content)).setText("西大街路灯不亮");
        // Picks the assist message type, then idles the looper so the choice is applied before
        // submitting.
        fragment.getView().findViewById(R.id.msg_type_assist).performClick();
        shadowOf(getMainLooper()).idle();
        fragment.getView().findViewById(R.id.bt_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fixture already holds one feedback, so the new one makes two and sits at
                // index 1.
                return server.list("feedbacks").size() == 2;
            }
        });
        JsonObject sent = server.list("feedbacks").get(1).getAsJsonObject();
        assertEquals("路灯坏了", sent.get("title").getAsString());
        // The feedback is stored under user id 11, the logged-in member's id.
        assertEquals(11, sent.get("userId").getAsInt());
    }

    /** The feedback thread lists the member's messages; a reply written in the reply window joins its thread. */
    @Test
    public void memberRepliesInAFeedbackThread() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new FeedBackFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        // Built directly for feedback 41, the thread held at index 0 of the server's feedbacks,
        // instead of being opened from the list.
        ReplyPopupWindow reply = new ReplyPopupWindow(host, 41);
        ((EditText) reply.getContentView().findViewById(R.id.et_comment)).setText("谢谢安排");
        reply.getContentView().findViewById(R.id.publish_comment).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The thread starts with one reply, so two means the new one was added to it.
                return server.list("feedbacks").get(0).getAsJsonObject().getAsJsonArray("replyList").size() == 2;
            }
        });
        JsonObject sent = server.list("feedbacks").get(0).getAsJsonObject().getAsJsonArray("replyList").get(1).getAsJsonObject();
        assertEquals("谢谢安排", sent.get("detail").getAsString());
        // The reply's name is the logged-in member's name, not anything typed in the window.
        assertEquals("张建国", sent.get("name").getAsString());
    }

    /** First secretary: the secretary's duty, sending unit, date and posting are shown in their own fields; a work item opens its detail. */
    @Test
    public void firstSecretaryDetailFillsItsFields() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new FirstSecretaryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name is filled once the server has answered, so this wait also covers the
                // other fields read next.
                return "刘志强".equals(((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString());
            }
        });
        assertEquals("第一书记", ((TextView) fragment.getView().findViewById(R.id.tv_duty)).getText().toString());
        assertEquals("县财政局", ((TextView) fragment.getView().findViewById(R.id.tv_from)).getText().toString());
        assertEquals("南庄村党支部", ((TextView) fragment.getView().findViewById(R.id.tv_to)).getText().toString());

        final RecyclerView works = fragment.getView().findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The single work item must be laid out as a row before it can be clicked.
                return works.getChildCount() == 1;
            }
        });
        works.getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        SecretaryWorkDetailActivity work = Robolectric.buildActivity(SecretaryWorkDetailActivity.class, opened).setup().get();
        assertEquals("走访脱贫户", ((TextView) work.findViewById(R.id.title)).getText().toString());
        // The description shows start and end time together on one line, each after its own label.
        assertEquals("开始时间: 2026-11-01 结束时间: 2026-11-03", ((TextView) work.findViewById(R.id.desc)).getText().toString());
    }

    /** My centre: the member's score and study progress come from the party service; a menu row opens its page. */
    @Test
    public void myCentreShowsScoreAndOpensItsPages() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new MyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the study progress; the score is shown with 分 after it, and the user
                // name comes from the member's info.
                return "学习进度100%".equals(((TextView) fragment.getView().findViewById(R.id.study_progress)).getText().toString());
            }
        });
        assertEquals("80分", ((TextView) fragment.getView().findViewById(R.id.study_score)).getText().toString());
        assertEquals("张建国", ((TextView) fragment.getView().findViewById(R.id.user_name)).getText().toString());
        RecyclerView menu = fragment.getView().findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        // Laid out at 480x1600 so rows down to position 5 are bound; row 4 opens FragmentType 257,
        // the change-password screen.
        menu.layout(0, 0, 480, 1600);
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(257, opened.getIntExtra("FragmentType", 0));
    }

    /**
     * My centre's avatar: the cropped picture is uploaded, cut, added to the account and made its icon;
     * the new icon is read back and kept for the next start.
     */
    @Test
    public void myCentreUploadsTheCroppedAvatar() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new MyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Bitmap cropped = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
        // Hands the fragment a 140x140 bitmap in the data extra, as a finished crop would return
        // it, so no crop screen is needed.
        fragment.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        final JsonObject user = server.list("users").get(0).getAsJsonObject();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The prefs value must begin with the server's new icon URL followed by
                // ?currentTime=, so a bare match of the URL alone would not pass.
                return user.has("icon_url") && PrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "sp_pingyao_user_info")
                        .get("icon_url", "").toString().startsWith(user.get("icon_url").getAsString() + "?currentTime=");
            }
        });
        String name = server.list("pictures").get(0).getAsJsonObject().get("name").getAsString();
        // The uploaded picture's name starts with 501_ and ends with the bitmap's size,
        // _140x140.jpg.
        assertTrue(name.startsWith("501_") && name.endsWith("_140x140.jpg"));
        // The icon URL is the upload base, then icons/140x140_, then the picture name checked
        // above.
        assertEquals(server.url("upload") + "icons/140x140_" + name, user.get("icon_url").getAsString());
    }

    /** My centre's 清除缓存 row shows the size of the image disk cache; tapping it empties the cache and the row then shows 0B. */
    @Test
    public void myCentreClearsTheImageCache() throws Exception {
        // Glide and its disk cache stay bound to the application they first met: forget an earlier test's
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Calling Glide's private tearDown and clearing the cache wrapper's static field make both
        // start again on this test's application and cache directory.
        tearDown.invoke(null);
        java.lang.reflect.Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        // image_manager_disk_cache is Glide's default disk cache folder; one 1536-byte file there
        // gives the size the row must show.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "poster.0"));
        out.write(new byte[1536]);
        out.close();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new MyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView menu = fragment.getView().findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 1600);
        final TextView size = menu.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.menu_item_num);
        // 1536 bytes / 1024 = 1.5, shown with two decimals as 1.50KB.
        assertEquals("1.50KB", size.getText().toString());
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view holder is looked up again on each poll, since clearing the cache can
                // rebind the row to a new view.
                return "0B".equals(((TextView) menu.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.menu_item_num)).getText().toString());
            }
        });
    }
}
