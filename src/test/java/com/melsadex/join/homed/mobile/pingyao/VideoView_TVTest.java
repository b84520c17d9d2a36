/*
 * Exercises the live-TV player and the programme guide against a playback server that is started
 * before each test and stopped after it. Setup first moves the JVM's default time zone to one
 * where the local hour is ten, so today's guide holds both past and coming programmes. The zone is
 * put back in tearDown. The tests cover playing a channel, booking a programme with its alarm and
 * notification, and switching channels through an overlay that must survive a rebuild. They also
 * cover favourites, timeshift seeking, a paid channel, and opening past programmes from the guide
 * and the catch-up list, found with the tree-walking helpers at the end.
 */
package com.melsadex.join.homed.mobile.pingyao;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static com.melsadex.join.homed.mobile.pingyao.PlaybackStand.rows;
import static com.melsadex.join.homed.mobile.pingyao.PortalStand.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.media.EpgActivity;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import server.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoView_TVTest {
    /**
     * Started per test in startServer and stopped in stopServer; tests read its call log and can
     * edit its user JSON before a screen opens.
     */
    private PortalServer server;
    /**
     * Holds the default zone in force before setup changed it; it is restored in stopServer
     * because the default is shared by the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        // a zone where it is about ten in the morning now, so the day's guide has programmes to come
        zone = TimeZone.getDefault();
        // Picks the whole-hour UTC offset that makes the local hour 10, folded into -12..+11. At
        // 03:00 UTC, floorMod(19, 24) - 12 = 7 gives UTC+7; at 20:00 UTC, floorMod(2, 24) - 12 =
        // -10 gives UTC-10. Minutes are left as they are.
        int hours = Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hours)));
        // The server starts only after the zone has changed, so it starts under the shifted
        // default.
        server = PlaybackStand.start();
    }

    @After
    public void stopServer() throws Exception {
        PlaybackStand.stop(server);
        TimeZone.setDefault(zone);
    }

    @Test
    public void playsAChannelOrdersAProgrammeAndSwitchesChannel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView_TV.class)
                .putExtra("type", 1).putExtra("channelid", "100101").putExtra("action_param", 5L);
        ActivityController<VideoView_TV> controller = Robolectric.buildActivity(VideoView_TV.class, intent).setup();
        final VideoView_TV tv = controller.get();
        final VideoSurface video = (VideoSurface) tv.findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        assertTrue(textsOf(tv.getWindow().getDecorView()).contains("平遥综合频道"));
        final AbsListView guide = (AbsListView) tv.findViewById(R.id.channel_desc);
        // The guide fills asynchronously; the noon news row showing means today's schedule is in.
        assertTrue(await(() -> rows(guide).contains("午间新闻")));

        // book the noon news: the server keeps the order and the reminder is armed ahead of it
        ListAdapter adapter = guide.getAdapter();
        // Every adapter row is built with a null convertView, and each one whose event_name reads
        // 午间新闻 is clicked, so a repeated name would be clicked once per row.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, guide);
            TextView name = (TextView) row.findViewById(R.id.event_name);
            if (name != null && "午间新闻".equals(name.getText().toString()))
                row.performClick();
        }
        assertTrue(await(() -> server.calls.toString().contains("media/event/set_order")));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) tv.getSystemService(Context.ALARM_SERVICE));
        assertTrue(await(() -> alarms.peekNextScheduledAlarm() != null));
        // Noon today in the shifted default zone, in epoch seconds; with local time at ten it is
        // still to come.
        long noon = LocalDate.now().atTime(12, 0).atZone(TimeZone.getDefault().toZoneId()).toEpochSecond();
        // ORDER_ADVANCE_TIME is subtracted from noon in seconds before the ×1000, so the
        // reminder's trigger in ms falls that many seconds ahead of the programme.
        assertEquals((noon - AppConfig.ORDER_ADVANCE_TIME) * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The scheduled PendingIntent's saved intent must carry this action.
        assertEquals("homed.pingyao.action.order.alarm",
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        // when it fires, the reminder shows
        alarms.peekNextScheduledAlarm().operation.send();
        // Sending the PendingIntent by hand stands in for the alarm firing. A notification whose
        // EXTRA_TEXT names the programme must then exist, and String.valueOf keeps a missing text
        // from throwing.
        final NotificationManager notifications = (NotificationManager) tv.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("午间新闻"))));

        // the channel list overlay switches to the other channel
        tv.findViewById(R.id.video_channel_list).performClick();
        // One-slot array so the lambda can keep the overlay it found; the wait also needs its
        // view, which exists only once the dialog's view has been created.
        final DialogFragment[] overlay = new DialogFragment[1];
        assertTrue(await(() -> (overlay[0] = (DialogFragment) tv.getSupportFragmentManager().findFragmentByTag("2")) != null
                && overlay[0].getView() != null));
        final AbsListView channels = (AbsListView) overlay[0].getView().findViewById(R.id.channelswitch_listview);
        // Channel rows read as a zero-padded number, two spaces, then the name.
        assertTrue(await(() -> rows(channels).contains("002  平遥公共频道")));
        // getView(1, …) builds the second channel's row, which is clicked directly.
        channels.getAdapter().getView(1, null, channels).performClick();
        assertTrue(await(() -> textsOf(tv.getWindow().getDecorView()).contains("平遥公共频道") && video.isPlaying()));
        // The switched channel is requested live, with playtype=live.
        assertTrue(server.calls.toString().contains("play/100102?playtype=live"));
    }

    @Test
    public void theChannelListComesBackWhenTheSystemRebuildsThePlayer() throws Exception {
        ActivityController<VideoView_TV> controller = Robolectric.buildActivity(VideoView_TV.class, new Intent()
                .putExtra("type", 1).putExtra("channelid", "100101").putExtra("action_param", 5L)).setup();
        controller.get().findViewById(R.id.video_channel_list).performClick();
        assertTrue(await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("2") != null));
        // the process is restored with the list up: the list is made again and still closes on a tap
        controller.recreate();
        // After recreate the fragment manager hands back an overlay under tag "2", unlike the
        // movie player's dialogs, which are expected gone after a rebuild.
        final DialogFragment overlay = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("2");
        final AbsListView channels = (AbsListView) overlay.getView().findViewById(R.id.channelswitch_listview);
        assertTrue(await(() -> rows(channels).contains("002  平遥公共频道")));
        channels.getAdapter().getView(1, null, channels).performClick();
        // isAdded turning false shows that a tap dismisses the restored overlay too.
        assertTrue(await(() -> !overlay.isAdded()));
    }

    @Test
    public void thePlayersMenuTakesAFavouriteChannelBack() throws Exception {
        // The favourite is seeded straight into the server's user JSON before the player opens, so
        // the player starts with the channel already a favourite.
        server.user("zhangwei").getAsJsonArray("favorites").add(new com.google.gson.JsonParser().parse("{\"id\":\"100101\",\"name\":\"平遥综合频道\",\"type\":1}"));
        VideoView_TV tv = Robolectric.buildActivity(VideoView_TV.class, new Intent()
                .putExtra("type", 1).putExtra("channelid", "100101").putExtra("action_param", 5L)).setup().get();
        final VideoSurface video = (VideoSurface) tv.findViewById(R.id.videoview_video);
        assertTrue(await(() -> video.isPlaying()));
        // playerCallback is called directly in place of a tap on the menu entry; afterwards 100101
        // must be gone from the server-side list.
        tv.playerCallback.onFavoriteClick();
        assertTrue(await(() -> server.user("zhangwei").getAsJsonArray("favorites").toString().indexOf("100101") < 0));
    }

    @Test
    public void seeksBackInTheLiveChannelToTimeshift() throws Exception {
        VideoView_TV tv = Robolectric.buildActivity(VideoView_TV.class, new Intent()
                .putExtra("type", 1).putExtra("channelid", "100101").putExtra("action_param", 5L)).setup().get();
        final VideoSurface video = (VideoSurface) tv.findViewById(R.id.videoview_video);
        final AbsListView guide = (AbsListView) tv.findViewById(R.id.channel_desc);
        assertTrue(await(() -> video.isPlaying() && rows(guide).contains("午间新闻")));

        // the bar let go a fifth into the programme on air (08:00 to 12:00): the channel plays shifted back
        SeekBar bar = (SeekBar) tv.findViewById(R.id.video_seek);
        // A fifth of the 08:00 to 12:00 programme is 48 minutes, so letting go here asks for the
        // channel from about 08:48, behind the present.
        bar.setProgress(2000);
        // setProgress does not call onStopTrackingTouch, so the shadow's listener is called by
        // hand to stand for the finger lifting.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(await(() -> server.calls.toString().contains("play/100101?starttime=") && video.isPlaying()));
        // After the seek, the live request has become a timeshift one carrying a start time.
        assertTrue(server.calls.toString().contains("playtype=timeshift"));
    }

    @Test
    public void aPaidChannelWaitsForAPurchaseAndLooksUpItsPrice() throws Exception {
        VideoView_TV tv = Robolectric.buildActivity(VideoView_TV.class, new Intent()
                .putExtra("type", 1).putExtra("channelid", "100103").putExtra("action_param", 5L)).setup().get();
        final View decor = tv.getWindow().getDecorView();
        final AbsListView guide = (AbsListView) tv.findViewById(R.id.channel_desc);
        // Waits for both the paywall notice and the guide, because the price asked for below is
        // that of the programme on air.
        assertTrue(await(() -> textsOf(decor).contains("本片为付费视频，订阅后可继续观看") && rows(guide).contains("午间影院")));
        assertFalse(((VideoSurface) tv.findViewById(R.id.videoview_video)).isPlaying());
        assertFalse(server.calls.toString().contains("play/100103"));

        // 订阅: the price of the programme on air is asked and its first package bought, which the unpaid account is refused
        tv.findViewById(R.id.remind_button).performClick();
        // The toast text goes through String.valueOf, so while no toast exists the comparison
        // meets "null" and the wait keeps polling instead of throwing.
        assertTrue(await(() -> server.calls.toString().contains("feemanager/ordermanager/get_price_info")
                && "购买失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The failed purchase must not open the stream.
        assertFalse(server.calls.toString().contains("play/100103"));
    }

    @Test
    public void playsAPastProgrammeBackFromTheGuide() throws Exception {
        // the channel's full guide, as the player's guide header opens it
        EpgActivity epg = Robolectric.buildActivity(EpgActivity.class, new Intent()
                .putExtra("channel_id", "100101").putExtra("channel_name", "平遥综合频道")).setup().get();
        // Without a type extra the activity shows the channel's guide list; its rows are found
        // with eventRow once they have loaded.
        final View[] row = new View[1];
        assertTrue(await(() -> (row[0] = eventRow(epg.getWindow().getDecorView(), "早间新闻")) != null));
        // the one that starts at midnight is in the guide too
        assertTrue(eventRow(epg.getWindow().getDecorView(), "午夜剧场") != null);
        // Clicking the early-news row starts a look-back intent of type 5, which is fed straight
        // into VideoView_TV below.
        row[0].performClick();
        Intent lookback = shadowOf(epg).getNextStartedActivity();
        assertEquals(5, lookback.getIntExtra("type", 0));

        // the six o'clock news (to eight) plays back from its start, two hours long
        VideoView_TV tv = Robolectric.buildActivity(VideoView_TV.class, lookback).setup().get();
        final VideoSurface video = (VideoSurface) tv.findViewById(R.id.videoview_video);
        // 7,200,000 ms is the two hours from 06:00 to 08:00; a position under 60,000 ms means play
        // began within the programme's first minute.
        assertTrue(await(() -> video.isPlaying() && video.getDuration() == 7200000));
        assertTrue(video.getCurrentPosition() < 60000);
    }

    @Test
    public void theCatchUpListOpensAPastProgramme() throws Exception {
        // a channel's catch-up list, as a category's channel tile opens it (type 1)
        EpgActivity catchUp = Robolectric.buildActivity(EpgActivity.class, new Intent().putExtra("type", 1)
                .putExtra("channel_id", "100101").putExtra("channel_name", "平遥综合频道")).setup().get();
        // With type 1 the same activity shows the catch-up grid, whose cells are found with
        // programmeCell rather than eventRow.
        final View[] cell = new View[1];
        assertTrue(await(() -> (cell[0] = programmeCell(catchUp.getWindow().getDecorView(), "早间新闻")) != null));
        // the one that starts at midnight is on the day's list too
        assertTrue(programmeCell(catchUp.getWindow().getDecorView(), "午夜剧场") != null);
        cell[0].performClick();
        Intent lookback = shadowOf(catchUp).getNextStartedActivity();
        // The catch-up list opens the same player as the guide, in the same look-back type 5.
        assertEquals(VideoView_TV.class.getName(), lookback.getComponent().getClassName());
        assertEquals(5, lookback.getIntExtra("type", 0));
    }

    /** The grid cell of a catch-up list in this tree that shows the programme. */
    private static View programmeCell(View view, String name) {
        // Each adapter item is built with a null convertView and searched with cellNamed before
        // the view's own children are walked. An AbsListView is therefore searched through its
        // adapter first and through its attached children after. The first match wins.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = cellNamed(list.getAdapter().getView(i, null, list), name);
                if (found != null)
                    return found;
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = programmeCell(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Returns the outermost clickable view in this subtree whose first R.id.name text, its own or
     * a descendant's, reads the name. findViewById from a row sees only its first name view, so
     * when the row itself does not qualify, the search descends and each cell is checked against
     * its own name. A null view, which getView may return, gives null.
     */
    private static View cellNamed(View view, String name) {
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.name);
        // The click-listener check keeps a bare label from being returned, since the caller clicks
        // the result and expects a look-back intent.
        if (text != null && name.equals(text.getText().toString()) && view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cellNamed(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The row of a guide list in this tree that shows the programme. */
    private static View eventRow(View view, String name) {
        // Searches like programmeCell, but only the adapter row itself is tested. It matches on
        // its R.id.event_name text alone, with no click-listener check.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // A null row from the adapter, or one without an event_name view, is passed over.
                TextView text = row == null ? null : (TextView) row.findViewById(R.id.event_name);
                if (text != null && name.equals(text.getText().toString()))
                    return row;
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = eventRow(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        return null;
    }
}
