/*
 * Exercises the attendance screens for logged-in users: choosing a baby, who may ask for leave,
 * the month calendar's present-day count, paging to the previous month, and the card-swipe
 * records. The month test writes attendance days straight into the server's data before the
 * activity asks for them, so the counts it checks are known in advance. The chosen baby is stored
 * encoded under chosen_baby and read back with PreferenceHelper.decodeObject.
 */
package com.dalrero.kindergarten.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrero.kindergarten.KgBackend;
import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.bean.UserInfoResponse;
import com.dalrero.kindergarten.util.HolidayUtil;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.kindergarten.KindergartenServer;

import static com.dalrero.kindergarten.KgBackend.await;
import static com.dalrero.kindergarten.KgBackend.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {
    @After
    public void settle() throws Exception {
        KgBackend.settle();
    }

    /**
     * Set in setUp; the month test writes into its data and counts its calls.
     */
    private KindergartenServer server;

    @Before
    public void setUp() throws Exception {
        server = KgBackend.start();
        // Every test starts logged in as parent1.
        KgBackend.login("parent1", "123456", "parent");
    }

    @Test
    public void chosenBabyIsTheTappedOne() throws Exception {
        // Row 1 is the second of the parent's two babies.
        KgBackend.chooseBaby(1);
        UserInfoResponse.UserInfo baby = (UserInfoResponse.UserInfo) PreferenceHelper.decodeObject((String) prefs().get("chosen_baby", ""));
        assertEquals("小红", baby.userName);
        assertEquals(12, baby.id);
    }

    @Test
    public void leaveIsForAChosenBabyAndNotForTeachers() throws Exception {
        // No baby has been chosen yet, so leave shows leave_tip4 and opens nothing.
        AttendanceActivity parent = Robolectric.buildActivity(AttendanceActivity.class).setup().windowFocusChanged(true).get();
        // Drops anything setup started, so the null check below sees only what the tap opened.
        shadowOf(parent).clearNextStartedActivities();
        parent.findViewById(R.id.ask_for_leave).performClick();
        awaitToast(parent.getString(R.string.leave_tip4));
        assertNull(shadowOf(parent).getNextStartedActivity());

        KgBackend.login("teacher1", "123456", "teacher");
        // For a teacher the chosen row is stored the same way under chosen_baby, here with the
        // name 城西园区.
        KgBackend.chooseBaby(1);
        assertEquals("城西园区", ((UserInfoResponse.UserInfo) PreferenceHelper.decodeObject((String) prefs().get("chosen_baby", ""))).userName);
        AttendanceActivity teacher = Robolectric.buildActivity(AttendanceActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(teacher).clearNextStartedActivities();
        teacher.findViewById(R.id.ask_for_leave).performClick();
        // A teacher gets leave_tip and stays on the screen.
        awaitToast(teacher.getString(R.string.leave_tip));
        assertNull(shadowOf(teacher).getNextStartedActivity());
    }

    /**
     * Shared wait for an exact toast text.
     */
    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void monthShowsPresentDaysAndLeadsToLeaveAndCardRecords() throws Exception {
        KgBackend.chooseBaby(0);
        int[] today = HolidayUtil.getToday();
        // Builds the current month's key with a padded month; for example, 2026 and 3 give
        // "2026-03".
        String month = today[0] + (today[1] > 9 ? "-" : "-0") + today[1];
        JsonObject days = new JsonObject();
        // Stored under "11" before the activity is built, so its first request sees these days.
        server.data().getAsJsonObject("attendance").add("11", days);
        days.addProperty(month + "-01", 1);
        days.addProperty(month + "-02", 1);
        days.addProperty(month + "-03", 0);

        ActivityController<AttendanceActivity> controller = Robolectric.buildActivity(AttendanceActivity.class).setup();
        final AttendanceActivity activity = controller.get();
        controller.windowFocusChanged(true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.present_days)).getText().length() > 0;
            }
        });
        // Only the two days marked 1 count as present.
        assertEquals("本月出勤2天", ((TextView) activity.findViewById(R.id.present_days)).getText().toString());
        // The day the server marked 0 is held as 3 in attendanceMap, so the activity maps the
        // value before showing it.
        assertEquals(Integer.valueOf(3), activity.attendanceMap.get(month + "-03"));

        // Paging back asks the server again, which makes a second call to the monthly statistics.
        activity.calendarViewPager.lastMonth();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return java.util.Collections.frequency(server.calls(), "attendanceController/queryMonthAttendanceStatistics") == 2;
            }
        });

        // With a baby chosen, leave opens LeaveActivity.
        activity.findViewById(R.id.ask_for_leave).performClick();
        assertEquals(LeaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.title_right).performClick();
        // title_right opens the card records, and its intent is reused to build that screen.
        Intent records = shadowOf(activity).getNextStartedActivity();
        final CardRecordsActivity cards = Robolectric.buildActivity(CardRecordsActivity.class, records).setup().get();
        // Called by hand; the records are then waited for.
        cards.onWindowFocusChanged(true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.adapter.getCount() == 2;
            }
        });
        // The first record's date is shown as the server sends it.
        assertEquals("2026-12-02 08:05:12", cards.adapter.getItem(0).date);
    }

    @Test
    public void cardRecordsShowBeforeAnyBabyIsChosen() throws Exception {
        // No chooseBaby here, yet the records still load.
        CardRecordsActivity cards = Robolectric.buildActivity(CardRecordsActivity.class).setup().get();
        cards.onWindowFocusChanged(true);
        final ListView list = cards.findViewById(R.id.card_records_listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Populated on each pass, because the ListView shows rows only after
                // populateItems.
                shadowOf(list).populateItems();
                return list.getChildCount() == 2;
            }
        });
        // With no chosen baby, a row's owner field is empty.
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.swipe_card_ower)).getText().toString());
    }
}
