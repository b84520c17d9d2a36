/*
 * Tests leave requests for a parent who has chosen baby 0. LeaveActivity hosts a LeaveFragment
 * form and a LeaveRecordFragment list as pages of a ViewPager. The tests set the form's fields
 * directly, submit, and wait for the expected toast. They then check the server's leave list under
 * key "11", which already holds one entry before any submit. A successful request grows that list,
 * and refused ones leave it at one.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.support.v4.view.ViewPager;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.activity.LeaveActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.kindergarten.KindergartenServer;

import static com.dalrero.kindergarten.KgBackend.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeaveFragmentTest {
    @After
    public void settle() throws Exception {
        // Runs after each test whatever its result.
        KgBackend.settle();
    }

    private KindergartenServer server;
    private LeaveActivity activity;

    @Before
    public void setUp() throws Exception {
        server = KgBackend.start();
        KgBackend.login("parent1", "123456", "parent");
        // The baby must be chosen before the activity is built so the screen starts with it
        // selected.
        KgBackend.chooseBaby(0);
        activity = Robolectric.buildActivity(LeaveActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type, already cast, or fails with the class
     * name.
     */
    private <T> T page(Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    private void submitAndAwaitToast(LeaveFragment leave, final String toast) throws Exception {
        // Resets recorded toasts, so an identical toast from an earlier submit cannot satisfy the
        // wait at once.
        ShadowToast.reset();
        leave.submit.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void askForLeaveThenSeeItInRecords() throws Exception {
        LeaveFragment leave = page(LeaveFragment.class);
        // Only the end time is changed from its default. The server records this request with
        // period "1.0".
        leave.tvEndTime.setText("晚上");
        leave.editExcuse.setText("看病");
        submitAndAwaitToast(leave, "请假成功");
        JsonArray leaves = server.data().getAsJsonObject("leaves").getAsJsonArray("11");
        // Two entries: the one already there plus the new request.
        assertEquals(2, leaves.size());
        assertEquals("1.0", leaves.get(1).getAsJsonObject().get("period").getAsString());

        // Sending the same form a second time must bring leave_tip2 instead of the success toast.
        submitAndAwaitToast(leave, activity.getString(R.string.leave_tip2));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to page 1 loads the records asynchronously, so the count is polled until both
        // entries arrive.
        final LeaveRecordFragment records = page(LeaveRecordFragment.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records.adapter.getCount() == 2;
            }
        });
        // The reason comes back URL-encoded and is decoded as UTF-8 before comparing.
        assertEquals("看病", java.net.URLDecoder.decode(records.adapter.getItem(1).reason, "UTF-8"));
    }

    @Test
    public void endBeforeStartAndEmptyReasonAreRefused() throws Exception {
        LeaveFragment leave = page(LeaveFragment.class);
        leave.tvTime.setText("晚上");
        leave.editExcuse.setText("看病");
        // A start time later than the default end is refused with leave_tip1. An empty reason is
        // refused with leave_tip3. The final count of 1 shows neither refusal reached the server.
        submitAndAwaitToast(leave, activity.getString(R.string.leave_tip1));
        leave.tvTime.setText("早上");
        leave.editExcuse.setText("");
        submitAndAwaitToast(leave, activity.getString(R.string.leave_tip3));
        assertEquals(1, server.data().getAsJsonObject("leaves").getAsJsonArray("11").size());
    }
}
