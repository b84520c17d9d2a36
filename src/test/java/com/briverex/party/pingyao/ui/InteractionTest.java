/*
 * Exercises study-exchange posts after a member login. The cases are publishing through the form
 * page with a picked picture and place, a send that fails because the picture file is missing, and
 * a post detail's read count, like and reply. Picker results are injected by calling the form
 * fragment's onActivityResult directly. Outcomes are checked on the JSON the server holds, reached
 * through server.list while await waits for it to change.
 */
package com.briverex.party.pingyao.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.fragment.InteractionFragment;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    /**
     * Taken from start() in each setUp, so it always refers to the freshly reset server.
     */
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** A post with a picture and a place (264) reaches the party service and heads the study-exchange list. */
    @Test
    public void memberPublishesAPostThatHeadsTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 264);
        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // Three bytes are enough: the send needs the picked file to exist, as the failing test
        // shows, not real image data.
        File picture = new File(activity.getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // Request code 1 delivers the picked paths under select_image, as the picker would.
        // Request code 2 below delivers the place under select_position.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_image", picked));
        // The PoiItem's title, not its snippet, is what ends up as the post's address.
        PoiItem place = new PoiItem("B0001", new LatLonPoint(37.20, 112.17), "县委党校", "平遥县");
        form.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("select_position", place));
        ((EditText) form.getView().findViewById(R.id.et_title)).setText("冬训心得");
        ((EditText) form.getView().findViewById(R.id.et_content)).setText("学习了新党章");
        form.getView().findViewById(R.id.bt_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reset list holds one seeded post, so a size of 2 means this post was stored,
                // at index 1.
                return server.list("studies").size() == 2;
            }
        });
        JsonObject posted = server.list("studies").get(1).getAsJsonObject();
        assertEquals("冬训心得", posted.get("title").getAsString());
        // No name is typed into the form; the author name comes from the logged-in member's party
        // info.
        assertEquals("张建国", posted.get("name").getAsString());
        // Only the file name reaches the server as picUrl, not the absolute path that was picked.
        assertEquals("p1.png", posted.get("picUrl").getAsString());
        assertEquals("县委党校", posted.get("address").getAsString());

        // A new list fragment is created after the post, so its first load already includes the
        // new entry.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment list = new InteractionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
                return recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2;
            }
        });
    }

    /** A post whose picked picture is gone by the time it is sent fails; the progress dialog closes and the form stays. */
    @Test
    public void failedPostClosesTheProgressDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 264);
        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        ArrayList<String> picked = new ArrayList<>();
        // gone.png is never written, so the send fails when it tries to use the file.
        picked.add(new File(activity.getCacheDir(), "gone.png").getAbsolutePath());
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_image", picked));
        ((EditText) form.getView().findViewById(R.id.et_title)).setText("冬训心得");
        ((EditText) form.getView().findViewById(R.id.et_content)).setText("学习了新党章");
        final View submit = form.getView().findViewById(R.id.bt_submit);
        submit.performClick();
        // The progress dialog is showing as soon as performClick returns, before any network work
        // has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The submit button becomes enabled again once the failure has been handled. That
                // marks the end of the send, and only then is the dialog checked.
                return submit.isEnabled();
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The seeded post is still the only one stored.
        assertEquals(1, server.list("studies").size());
    }

    /** A post's detail (260) counts the member's reading once; a like and a reply reach the post under the member's name. */
    @Test
    public void memberReadsLikesAndRepliesToAPost() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class)
                .putExtra("FragmentType", 260).putExtra("interaction_id", 31);
        final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        // The server's own JsonObject is held here, so the conditions below see its updates as
        // requests land.
        final JsonObject post = server.list("studies").get(0).getAsJsonObject();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the read count to reach 4, which also ensures the detail request has
                // been served before the title is checked.
                return post.get("totalReading").getAsInt() == 4;
            }
        });
        assertEquals("学习心得", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.icon_praise).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.get("totalLike").getAsInt() == 2;
            }
        });
        assertEquals("张建国", post.get("likeUserName").getAsString());

        activity.findViewById(R.id.comment_layout).performClick();
        // The reply box opens as a PopupWindow. Idling lets it show so the application shadow can
        // return it as the latest popup.
        shadowOf(getMainLooper()).idle();
        PopupWindow reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reply.getContentView().findViewById(R.id.et_comment)).setText("说得好");
        reply.getContentView().findViewById(R.id.publish_comment).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the stored remark and the success toast, so the reply request has
                // finished before the remark is read.
                return post.has("remark") && "评论成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject remark = post.getAsJsonArray("remark").get(0).getAsJsonObject();
        assertEquals("说得好", remark.get("content").getAsString());
        assertEquals("张建国", remark.get("userName").getAsString());
    }
}
