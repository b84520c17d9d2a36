/*
 * Robolectric tests of the statistics screens, each run against a started PartyBackend with a
 * logged-in member. Screens come up three ways: fragments added to a bare FragmentActivity host,
 * DispatcherActivity picking a screen from its FragmentType extra, and activities rebuilt from the
 * intent a tap started. Every screen loads its figures after setup, so a condition on a row count
 * or a text value is awaited first and the other assertions read the rows then laid out.
 * Drill-down tests follow a tap to the intent it starts, check its extras, and build the next
 * screen from that same intent.
 */
package com.briverex.party.pingyao.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.ChooseBranchActivity;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.activity.NoticeStatDetailActivity;
import com.briverex.party.pingyao.ui.fragment.StatisticsFragment;
import com.briverex.party.pingyao.ui.fragment.StudyRankFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** Statistics of the member's branch: the member counts fill the pie and the total. */
    @Test
    public void branchMemberCountsAreCharted() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new StatisticsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The total view is null-checked because the fragment may not have it until data
                // arrives; 3/人 is the branch's member count.
                View total = fragment.getView().findViewById(R.id.total_num);
                return total != null && "3/人".equals(((TextView) total).getText().toString());
            }
        });
        PieChart pie = fragment.getView().findViewById(R.id.pieChart);
        // The centre shows 2人 while the slices sum to 3, so the centre text is not the total.
        assertEquals("2人", pie.getCenterText().toString());
        // Zero tolerance: the slice values must sum to exactly the three members.
        assertEquals(3f, pie.getData().getYValueSum(), 0f);
    }

    /** Choosing a branch for the statistics returns the tapped organisation to the caller. */
    @Test
    public void chosenBranchIsReturned() throws Exception {
        final ChooseBranchActivity activity = Robolectric.buildActivity(ChooseBranchActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one child is needed because the second row is the one tapped.
                return list.getChildCount() > 1;
            }
        });
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of 0 makes a missing org_id extra fail the check rather than pass; the
        // tapped row's organisation is 2.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("org_id", 0));
    }

    /** Study ranking: the member's own place and score are shown beside the top three. */
    @Test
    public void ownRankAndScoreAreShown() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new StudyRankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The score 80 marks the ranking as loaded; the member's place is then expected to
                // be 1.
                return "80".equals(((TextView) fragment.getView().findViewById(R.id.score)).getText().toString());
            }
        });
        assertEquals("1", ((TextView) fragment.getView().findViewById(R.id.ranking)).getText().toString());
    }

    /** Personal statistics (276): the compulsory row counts the coursewares studied in full, with the share as progress. */
    @Test
    public void personalStatsCountStudiedCoursewares() throws Exception {
        // DispatcherActivity picks its screen from FragmentType, here 276 for personal statistics.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 276);
        final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows are expected, and the first is the compulsory courseware row.
                return rows.getChildCount() == 3;
            }
        });
        View compulsory = rows.getChildAt(0);
        assertEquals("党员必修课件", ((TextView) compulsory.findViewById(R.id.title)).getText().toString());
        assertEquals("课件总数:3\n已完成课件数:1\n获得学分:1", ((TextView) compulsory.findViewById(R.id.desc)).getText().toString());
        // Progress is the share studied: 1 of 3 coursewares is 33.3 percent, which the bar holds
        // as 33.
        assertEquals(33, ((ProgressBar) compulsory.findViewById(R.id.progress)).getProgress());
    }

    /**
     * Notice statistics (274, as the statistics tab opens it): each notice with the branch's read and
     * handled counts; a notice opens its detail, whose first tab lists the members who read it, each
     * with their location.
     */
    @Test
    public void noticeStatsDrillDownToTheReaders() throws Exception {
        // The extras copy how the statistics tab opens this screen: a date, stat_type 4 and
        // organisation 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class)
                .putExtra("FragmentType", 274).putExtra("stat_time", "2026-12-01").putExtra("stat_type", 4).putExtra("org_id", 3);
        final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        final RecyclerView notices = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices.getChildCount() == 2;
            }
        });
        View first = notices.getChildAt(0);
        assertEquals("阅读次数\n1", ((TextView) first.findViewById(R.id.detail1)).getText().toString());
        // detail3 shows the unhandled count, two of the branch's members; each label sits on its
        // own line above its number.
        assertEquals("未办理人数\n2", ((TextView) first.findViewById(R.id.detail3)).getText().toString());
        first.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The row hands its notice to the detail screen through the noticeCode extra.
        assertEquals("7001", detail.getStringExtra("noticeCode"));
        final NoticeStatDetailActivity readers = Robolectric.buildActivity(NoticeStatDetailActivity.class, detail).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up inside the condition because the detail page's first tab
                // may not have a view yet; one reader is expected.
                RecyclerView page = readers.findViewById(R.id.recyclerView);
                return page != null && page.getChildCount() == 1;
            }
        });
        View reader = ((RecyclerView) readers.findViewById(R.id.recyclerView)).getChildAt(0);
        // Only the prefix of info1 is checked, so text the row appends after the reader's name
        // does not matter.
        assertTrue(((TextView) reader.findViewById(R.id.info1)).getText().toString().startsWith("李秀英"));
        // The location label is padded with five tabs before its colon.
        assertEquals("驻\t\t\t\t\t地: 城关镇南大街3号", ((TextView) reader.findViewById(R.id.info3)).getText().toString());
    }

    /** The study tab's detail (265) lists each member of the branch with the progress of their courses. */
    @Test
    public void studyStatsDrillDownToTheMembers() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new StatisticsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // stat_detail is awaited before the tap, since the view is not there until the
                // statistics load.
                return fragment.getView().findViewById(R.id.stat_detail) != null;
            }
        });
        fragment.getView().findViewById(R.id.stat_detail).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        // The tap starts DispatcherActivity with FragmentType 265, and that same intent is built
        // into the member list.
        assertEquals(265, detail.getIntExtra("FragmentType", 0));
        final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, detail).setup().get();
        final RecyclerView members = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getChildCount() == 3;
            }
        });
        // The first of three members shows name, branch and one completed course for a score of 1.
        assertEquals("张建国", ((TextView) members.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("城关镇第一党支部", ((TextView) members.getChildAt(0).findViewById(R.id.user_branch)).getText().toString());
        assertEquals("已完成1门，得分1", ((TextView) members.getChildAt(0).findViewById(R.id.required_tip)).getText().toString());
    }

    /** Course (273) and courseware (272) rankings count the plays and minutes of the study records. */
    @Test
    public void courseAndCoursewareRankingsCountThePlays() throws Exception {
        // Each pair is a FragmentType and the title of its single ranking row, numbered from 1、.
        String[][] expected = {{"273", "1、党章学习"}, {"272", "1、党章 总纲"}};
        for (String[] type : expected) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class)
                    .putExtra("FragmentType", Integer.parseInt(type[0])).putExtra("stat_time", "2026-12-01").putExtra("stat_type", 4);
            final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
            final RecyclerView rows = activity.findViewById(R.id.recyclerView);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows.getChildCount() == 1;
                }
            });
            assertEquals(type[1], ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
            assertEquals("点播量\n1", ((TextView) rows.getChildAt(0).findViewById(R.id.detail1)).getText().toString());
            // Both ranking types must show one play and 10.02 minutes for their single row.
            assertEquals("点播时长\n10.02", ((TextView) rows.getChildAt(0).findViewById(R.id.detail2)).getText().toString());
        }
    }
}
