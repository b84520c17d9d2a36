/*
 * Exercises the movie player against a playback server that is started for each test and stopped
 * after it. The tests cover resuming from a stored play point, favourites, comments, praise and
 * recommendations, and series episode switching with auto-advance. They also cover a pre-roll ad
 * and its mute, a paid movie's subscription offer, the back key in full screen, and dialogs that
 * must not come back after the activity is rebuilt. Each test builds VideoView_Movie with
 * Robolectric from an intent carrying a type and a vod id. It waits on asynchronous loading with
 * await, then checks the screen, the player surface or the server's recorded calls and user JSON.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.textsOf;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.mobile.pingyao.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pingyao.util.ProgramLauncher;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.portal.PortalServer;

/**
 * Time moves here only when the main looper is idled: idleFor advances the clock that playback
 * positions, ad endings and episode ends follow.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoView_MovieTest {
    /**
     * Started in startServer before each test and stopped in stopServer after it; tests read its
     * call log and per-user JSON.
     */
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PlaybackStand.start();
    }

    @After
    public void stopServer() throws Exception {
        PlaybackStand.stop(server);
    }

    @Test
    public void playsAMovieFromItsPlayPointWithFavouriteAndComment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView_Movie.class)
                .putExtra("type", 2).putExtra("vodid", "200101");
        ActivityController<VideoView_Movie> controller = Robolectric.buildActivity(VideoView_Movie.class, intent).setup();
        final VideoView_Movie movie = controller.get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        assertTrue(textsOf(movie.getWindow().getDecorView()).contains("古城往事"));
        // 5,400,000 ms is a 90-minute movie.
        assertEquals(5400000, video.getDuration());
        // resumes at the play point the server kept (1260 s) and runs on the clock
        assertEquals(1260000, video.getCurrentPosition(), 1000);
        // Idling the main looper for ten seconds moves playback from about 1,260,000 to about
        // 1,270,000 ms, within the same 1000 ms tolerance; 1270 s is the value the pause later
        // sends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1270000, video.getCurrentPosition(), 1000);

        movie.findViewById(R.id.video_favorite).performClick();
        // The favourite is checked in the server's stored user JSON, as an entry whose id is
        // 200101 followed by a name field.
        assertTrue(await(() -> server.user("zhangwei").toString().contains("\"id\":\"200101\",\"name\"")));

        movie.findViewById(R.id.popview_comment).performClick();
        // The comment box opens as a PopupWindow, so it is found as the application shadow's
        // latest popup rather than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText("好看");
        popup.getContentView().findViewById(R.id.send).performClick();
        final AbsListView list = (AbsListView) movie.findViewById(R.id.listView);
        // The new comment appears only after the server has taken it, so the list's row texts are
        // polled until it shows.
        assertTrue(await(() -> rows(list).contains("好看")));

        // Pausing the controller stands in for the screen going away; the expected call carries
        // the current access token and offtime 1270, the position in seconds reached after the
        // ten-second idle.
        controller.pause();
        // the play point reaches the server when the screen goes
        assertTrue(await(() -> server.calls.toString().contains("media/video/set_offtime?accesstoken=" + AppConfig.accessToken + "&videoid=200101&offtime=1270")));
    }

    @Test
    public void opensASeriesAsAListDoesAndSwitchesEpisode() throws Exception {
        Activity list0 = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher gets a plain host activity, episode 200201 and series 2002, and the intent
        // it starts is captured and used to build the player, so the launcher's extras are what
        // the player sees.
        ProgramLauncher.builder(list0, 2, "200201").setSeriesId("2002").build().launch();
        Intent intent = shadowOf(list0).getNextStartedActivity();
        final VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, intent).setup().get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        final AbsListView list = (AbsListView) movie.findViewById(R.id.listView);
        // The player and the episode rows load separately, so one await waits for playback and all
        // three episode labels together.
        assertTrue(await(() -> video.isPlaying() && rows(list).containsAll(java.util.Arrays.asList("第1集", "第2集", "第3集"))));
        assertTrue(textsOf(movie.getWindow().getDecorView()).contains("古城四季 第1集"));

        // the episode grid's second number plays the second episode
        View episodes = null;
        // Each row is built with getView and a null convertView, so rows off screen are found too;
        // the loop stops at the first row whose texts include episode 2.
        for (int i = 0; episodes == null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (PortalStand.textsOf(row).contains("第2集"))
                episodes = row;
        }
        // If no row matched, episodes stays null and clickText returns false; the failure then
        // shows in the await below, not here.
        clickText(episodes, "第2集");
        // The switch is checked three ways: the title names episode 2, playback has restarted, and
        // the server was asked for play/200202.
        assertTrue(await(() -> textsOf(movie.getWindow().getDecorView()).contains("古城四季 第2集") && video.isPlaying()
                && server.calls.toString().contains("play/200202")));

        // at the end of an episode the next one follows
        video.seekTo(2698000);
        // 2,698,000 ms is 44 min 58 s; idling three seconds runs the clock past that point toward
        // the episode's end, after which the third episode is expected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(await(() -> textsOf(movie.getWindow().getDecorView()).contains("古城四季 第3集") && video.isPlaying()));
    }

    @Test
    public void theEpisodeCachePickerGoesQuietlyWhenTheSystemRebuildsThePlayer() throws Exception {
        // Episode 200201 of series 2002 is opened with type 98; the download button then shows a
        // fragment the test finds under tag "6".
        ActivityController<VideoView_Movie> controller = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 98).putExtra("vodid", "200201").putExtra("series_id", "2002")).setup();
        final VideoSurface video = (VideoSurface) controller.get().findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        controller.get().findViewById(R.id.video_download).performClick();
        assertTrue(await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("6") != null));
        // the process is restored with the picker up: the player comes back without it
        controller.recreate();
        // recreate rebuilds the activity through the full lifecycle; idling the main looper lets
        // pending fragment transactions finish before the tag is looked up.
        shadowOf(getMainLooper()).idle();
        // Null under the same tag means the fragment manager did not bring the picker back with
        // the new activity.
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("6"));
    }

    @Test
    public void theMoreMenuGoesQuietlyWhenTheSystemRebuildsThePlayer() throws Exception {
        ActivityController<VideoView_Movie> controller = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup();
        final VideoSurface video = (VideoSurface) controller.get().findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        // showFragment is called directly on the activity, and the fragment it adds is looked up
        // under the matching tag "1".
        controller.get().showFragment(1);
        assertTrue(await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("1") != null));
        // the process is restored with the menu up: the player comes back without it
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("1"));
    }

    @Test
    public void theRecommendationsClosedBeforeTheyArriveGoQuietly() throws Exception {
        final VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup().get();
        assertTrue(await(() -> ((VideoSurface) movie.findViewById(R.id.videoview_video)).isPlaying()));
        movie.showFragment(3);
        // Running the pending transactions makes the dialog exist at once, so its back button can
        // be clicked before the recommendation reply arrives; the second run commits the
        // dismissal.
        movie.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) movie.getSupportFragmentManager().findFragmentByTag("3")).getDialog().findViewById(R.id.back).performClick();
        movie.getSupportFragmentManager().executePendingTransactions();
        // the recommendations arrive after the dialog closed
        assertTrue(await(() -> server.calls.toString().contains("num=24")));
        // The recommendation request carries num=24. Sleeping half a second gives its reply time
        // to come back, and idling runs whatever the reply posts to the main thread. No assertion
        // follows: the test passes as long as handling the late reply throws nothing.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aPaidMovieWaitsForASubscriptionAndOffersThePackages() throws Exception {
        final VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200102")).setup().get();
        final View decor = movie.getWindow().getDecorView();
        // The notice appearing shows loading has finished, and only then does it mean something
        // that playback has not begun and no play/200102 call was made.
        assertTrue(await(() -> textsOf(decor).contains("本片为付费视频，订阅后可继续观看")));
        assertFalse(((VideoSurface) movie.findViewById(R.id.videoview_video)).isPlaying());
        assertFalse(server.calls.toString().contains("play/200102"));

        // clickText clicks the first text view anywhere in the window whose text is exactly 订阅.
        clickText(decor, "订阅");
        // A one-slot array lets the lambda keep the intent it found, since a local captured by a
        // lambda must be effectively final.
        final Intent[] fees = new Intent[1];
        assertTrue(await(() -> (fees[0] = shadowOf(movie).getNextStartedActivity()) != null));
        assertEquals(FeeListActivity.class.getName(), fees[0].getComponent().getClassName());
        // The intent carries the price info as a Serializable pay_response whose target list holds
        // exactly one package.
        assertEquals(1, ((PriceInfoObject) fees[0].getSerializableExtra("pay_response")).getTarget_list().size());
        assertEquals("影视包月", ((PriceInfoObject) fees[0].getSerializableExtra("pay_response")).getTarget_list().get(0).getTarget_name());
    }

    @Test
    public void thePreRollAdPlaysBeforeTheMovie() throws Exception {
        VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200104")).setup().get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        final VideoSurface ad = (VideoSurface) movie.findViewById(R.id.ad_videoview_video);
        // The ad plays on its own surface, apart from the movie's, and its 15,000 ms duration
        // marks it as the 15-second pre-roll.
        assertTrue(await(() -> ad.isPlaying() && ad.getDuration() == 15000));
        assertFalse(video.isPlaying());
        // the 15 s ad runs out, then the movie starts
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Sixteen seconds of looper time is one second past the ad's end; the movie that follows
        // is 3,000,000 ms, that is 50 minutes.
        assertTrue(await(() -> video.isPlaying() && video.getDuration() == 3000000));
    }

    @Test
    public void aMutedAdGivesTheVolumeBackWhenItEnds() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 5 so that a restore after the ad can be told apart from the
        // muted 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200104")).setup().get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        final VideoSurface ad = (VideoSurface) movie.findViewById(R.id.ad_videoview_video);
        assertTrue(await(() -> ad.isPlaying()));
        movie.findViewById(R.id.ad_voice).performClick();
        // Muting takes effect at once, before any looper time passes.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(await(() -> video.isPlaying()));
        // After the ad has ended and the movie plays, the stream is back at the 5 set before
        // muting.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backLeavesFullScreenBeforeItClosesTheMovie() throws Exception {
        final VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup().get();
        final VideoSurface video = (VideoSurface) movie.findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        movie.findViewById(R.id.video_full).performClick();
        // Full screen is requested as landscape orientation. The first back returns to portrait
        // and leaves the activity open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, movie.getRequestedOrientation());
        movie.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, movie.getRequestedOrientation());
        assertFalse(movie.isFinishing());
    }

    @Test
    public void praisesAMovieAndRecommendsOthersOfItsCategory() throws Exception {
        final VideoView_Movie movie = Robolectric.buildActivity(VideoView_Movie.class, new Intent()
                .putExtra("type", 2).putExtra("vodid", "200101")).setup().get();
        final AbsListView list = (AbsListView) movie.findViewById(R.id.listView);
        // three others of the film category stand under it
        assertTrue(await(() -> rows(list).containsAll(java.util.Arrays.asList("城墙下的夏天", "票号风云", "推光漆"))));

        // inRows finds the view with id up_text among the list's rows; its text becomes 1 once the
        // praise has been recorded.
        final TextView up = (TextView) PlaybackStand.inRows(list, R.id.up_text);
        up.performClick();
        assertTrue(await(() -> server.calls.toString().contains("score/praise?") && "1".equals(up.getText().toString())));
        // The server keeps the praise in the user JSON as a praise_200101 field set to 1.
        assertTrue(server.user("zhangwei").toString().contains("\"praise_200101\":1"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It returns
     * performClick's result, so a match without a click listener gives false and the parent's loop
     * goes on to the next child. A null view is neither type and returns false.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
