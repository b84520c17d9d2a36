/*
 * Tests notices for a logged-in member on three screens: the notice detail, the notice list
 * fragment and the message centre opened through DispatcherActivity. Each test drives the real
 * views, then polls the server's own notice objects until a "read" or "handled" map holds the
 * member's id "11". The notice taken from server.list is the live object the server updates, so
 * the poll sees the change as soon as the request is handled.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.activity.NoticeDetailActivity;
import com.briverex.party.pingyao.ui.fragment.NoticeFragment;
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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** Opening a notice marks it read for the member; "办理" marks it handled and the button then says so. */
    @Test
    public void memberReadsAndHandlesANotice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("noticeCode", "7001");
        final NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        // Taken before the screen's requests arrive; later reads of this same object see the maps
        // the server adds to it.
        final JsonObject notice = server.list("notices").get(0).getAsJsonObject();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only opening the notice is needed for it to be marked read; nothing is clicked
                // before this wait.
                return notice.has("read") && notice.getAsJsonObject("read").has("11");
            }
        });
        activity.findViewById(R.id.bt_submit).performClick();
        final TextView submit = activity.findViewById(R.id.bt_submit);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts must hold: the server records the member as having handled it, and
                // the button text changes to already_transaction.
                return notice.has("handled") && notice.getAsJsonObject("handled").has("11")
                        && activity.getString(R.string.already_transaction).equals(submit.getText().toString());
            }
        });
    }

    /** The notice list shows the member's notices; a tap opens the notice's detail. */
    @Test
    public void noticesAreListedAndOneOpens() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new NoticeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count shows both notices arrived and the child count shows both rows
                // were created, so getChildAt(0) below is safe to read.
                return list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
            }
        });
        assertEquals("关于开展冬季学习的通知", ((TextView) list.getChildAt(0).findViewById(R.id.msg_title)).getText().toString());
        list.getChildAt(0).performClick();
        // The started intent is read from the application's shadow rather than the host
        // activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7001", opened.getStringExtra("noticeCode"));
    }

    /** The message centre (258) lists the notices; opening one marks it read for the member. */
    @Test
    public void messageCentreOpensANoticeAndMarksItRead() throws Exception {
        // FragmentType 258 makes DispatcherActivity show the message centre.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 258);
        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // The click goes to the cardview inside the second row, and the intent it records carries
        // the second notice's code 7002.
        list.getChildAt(1).findViewById(R.id.cardview).performClick();
        assertEquals("7002", shadowOf(activity).getNextStartedActivity().getStringExtra("noticeCode"));
        final JsonObject notice = server.list("notices").get(1).getAsJsonObject();
        // The second notice sits at index 1 of the server's list, matching the row that was
        // tapped.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notice.has("read") && notice.getAsJsonObject("read").has("11");
            }
        });
    }
}
