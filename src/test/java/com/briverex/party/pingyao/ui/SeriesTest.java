/*
 * Robolectric tests of the serial video player against a started PartyServer with a logged-in
 * member. open builds the player from a set of extras and waits until the title shows the expected
 * episode, so each check after it runs on a loaded screen. The praise test then watches first the
 * on-screen label and then the server's stored count after each tap.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.SerialVideoPlayActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * Kept so the praise test can read the stored video records.
     */
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** A series opens on its first episode; opened on a given episode, that episode is the one shown. */
    @Test
    public void seriesOpensOnTheRequestedEpisode() throws Exception {
        // Only serial_id is given, so the first episode is expected.
        open(new Intent().putExtra("serial_id", "8001"), "党史讲座 第1集");
        // Adding videoid selects the second episode of the same series.
        open(new Intent().putExtra("serial_id", "8001").putExtra("videoid", "8102"), "党史讲座 第2集");
    }

    /** Praising an episode counts once on the server and shows the new count; a second tap takes the praise back. */
    @Test
    public void memberPraisesAnEpisodeAndTakesItBack() throws Exception {
        final SerialVideoPlayActivity activity = open(new Intent().putExtra("serial_id", "8001"), "党史讲座 第1集");
        // Index 0 of the videos table is the first episode, the one opened above; its count starts
        // at two.
        final JsonObject video = server.list("videos").get(0).getAsJsonObject();
        activity.findViewById(R.id.icon_praise).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The label is the count followed by 赞: one tap takes it from 2 to 3.
                return "3赞".equals(((TextView) activity.findViewById(R.id.tv_praise)).getText().toString());
            }
        });
        // The server count is awaited separately, since the label alone does not show that the
        // praise was stored.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.get("praise_num").getAsInt() == 3;
            }
        });
        // A second tap on the same icon withdraws the praise, bringing both the label and the
        // stored count back to 2.
        activity.findViewById(R.id.icon_praise).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2赞".equals(((TextView) activity.findViewById(R.id.tv_praise)).getText().toString());
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.get("praise_num").getAsInt() == 2;
            }
        });
    }

    private static SerialVideoPlayActivity open(Intent extras, final String title) throws Exception {
        // buildActivity needs an explicit intent for the player; putExtras copies the caller's
        // extras onto it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialVideoPlayActivity.class).putExtras(extras);
        final SerialVideoPlayActivity activity = Robolectric.buildActivity(SerialVideoPlayActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title changes only once the episode loads, so it serves as the ready signal.
                return title.equals(((TextView) activity.findViewById(R.id.title)).getText().toString());
            }
        });
        return activity;
    }
}
