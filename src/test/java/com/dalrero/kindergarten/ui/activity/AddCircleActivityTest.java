/*
 * Covers the class circle. A parent sees the recommended posts in MainActivity's circle tab but is
 * refused when trying to post. A teacher posts text with a picture and a video through
 * AddCircleActivity. Results are read from the server's stored data, so the checks see what the
 * requests actually sent.
 */
package com.dalrero.kindergarten.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.fragment.HomeCircleFragment;
import com.dalrero.kindergarten.ui.fragment.RecommendCircleFragment;
import com.google.gson.JsonObject;

import org.junit.After;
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

import server.kindergarten.KindergartenServer;

import static com.dalrero.kindergarten.KgBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddCircleActivityTest {
    @After
    public void settle() throws Exception {
        KgBackend.settle();
    }

    /**
     * Set in setUp; its data() is read to check the stored post.
     */
    private KindergartenServer server;

    @Before
    public void setUp() throws Exception {
        server = KgBackend.start();
    }

    @Test
    public void circleTabListsPostsAndOnlyTeachersMayPost() throws Exception {
        KgBackend.login("parent1", "123456", "parent");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // show(1) selects the circle tab. Its fragment is then found by type among the fragments
        // the manager holds.
        main.show(1);
        HomeCircleFragment circle = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeCircleFragment) {
                circle = (HomeCircleFragment) f;
            }
        }
        // The first child fragment holds the list, which fills once the posts request returns.
        final RecyclerView list = circle.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's data holds one post for this list.
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertTrue(circle.getChildFragmentManager().getFragments().get(0) instanceof RecommendCircleFragment);
        // edit is the post action; for a parent it only shows this toast.
        circle.getView().findViewById(R.id.edit).performClick();
        KgBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "只有老师才能发表班级圈".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void teacherPublishesPostWithPicture() throws Exception {
        KgBackend.login("teacher1", "123456", "teacher");
        final AddCircleActivity activity = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
        // Two small files in the app cache act as the picked media. Only their names matter, and
        // those names reappear in the stored paths.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        out = new FileOutputStream(video);
        out.write(new byte[]{5, 6, 7, 8});
        out.close();
        // Both results go through request code 1, yet they end up in separate fields of the post.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) activity.findViewById(R.id.et_content)).setText("春游");
        // title_right publishes, and the activity finishes once the post is accepted.
        activity.findViewById(R.id.title_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The post just made is read at index 0 of the server's posts.
        JsonObject post = server.data().getAsJsonArray("posts").get(0).getAsJsonObject();
        // The author is the teacher's display name, not the account name.
        assertEquals("李老师", post.get("author").getAsString());
        // The content is stored percent-encoded, not as the typed text.
        assertEquals("%E6%98%A5%E6%B8%B8", post.get("postsContent").getAsString());
        // Each media path is "upload/", word characters, an underscore, then the original file
        // name.
        assertTrue(post.get("postsPictures").getAsString().matches("upload/\\w+_class\\.jpg"));
        assertTrue(post.get("postsVideos").getAsString().matches("upload/\\w+_trip\\.mp4"));
    }
}
