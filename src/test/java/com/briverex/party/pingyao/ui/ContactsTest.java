/*
 * Walks the contacts screens against the seeded server after a member login. The path runs through
 * the contact fragment's managed organisations, their branches with a permission check, the member
 * list grouped for the A–Z bar, and a member's detail screen. It then covers the
 * DispatcherActivity pages chosen by the FragmentType extra. Each screen is built by hand from the
 * Intent the previous one started, and await polls until server data is bound. The adapter and row
 * helpers read list contents past the animation wrapper and regardless of what is laid out.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ContactMemberAdapter;
import com.briverex.party.pingyao.bean.OrgLocationInfo;
import com.briverex.party.pingyao.ui.activity.ContactDetailActivity;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.activity.ManageMemberActivity;
import com.briverex.party.pingyao.ui.activity.ManageOrgActivity;
import com.briverex.party.pingyao.ui.fragment.ContactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
        PartyBackend.loginMember();
    }

    /**
     * The member's managed organisations are listed and open their branches; a branch without the
     * right to see its members is refused, an open one lists them grouped by initial for the A–Z bar.
     */
    @Test
    public void managedOrganisationsAndTheirMembersAreListed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = new ContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Loading is asynchronous, so the test waits until the list has at least one item before
        // clicking its first child.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });

        RecyclerView managed = fragment.getView().findViewById(R.id.recyclerView);
        managed.getChildAt(0).performClick();
        // Robolectric does not launch started activities, so the Intent captured on the host's
        // shadow is used to build the next screen directly.
        final ManageOrgActivity orgs = Robolectric.buildActivity(ManageOrgActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView branches = orgs.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on laid-out children rather than adapter items, because the clicks below
                // need real views at positions 0 and 1.
                return branches.getChildCount() == 3;
            }
        });
        // For the second branch the refusal shows only as a toast: no activity is started.
        branches.getChildAt(1).performClick();
        assertEquals("您没有权限查看当前支部党员信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orgs).getNextStartedActivity());
        branches.getChildAt(0).performClick();
        Intent intent = shadowOf(orgs).getNextStartedActivity();
        // The chosen branch's id travels in the org_id extra. The default of 0 would show up if
        // the extra were missing.
        assertEquals(3, intent.getIntExtra("org_id", 0));
        final ManageMemberActivity members = Robolectric.buildActivity(ManageMemberActivity.class, intent).setup().get();
        final RecyclerView list = members.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finding the Z section means the grouped list is bound through its last letter.
                // The assertions below read the lookup as a position, with -1 for a letter that no
                // member falls under.
                return adapter(list) != null && adapter(list).getPositionForSection("Z") >= 0;
            }
        });
        assertEquals(0, adapter(list).getPositionForSection("L"));
        assertEquals(-1, adapter(list).getPositionForSection("A"));

        // The member at position 0 is the one heading the L section. The detail screen is checked
        // first by the name it binds and then by its fragment.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(members).getNextStartedActivity();
        final ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李秀英".equals(((TextView) contact.findViewById(R.id.name)).getText().toString());
            }
        });
        // 李秀英 has no photo: her details still open below the name.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) != null;
            }
        });
    }

    /**
     * The list's adapter may be wrapped by the animation adapter. In that case its private adapter
     * field is read by reflection so the section lookups reach ContactMemberAdapter. A reflection
     * failure fails the test as an AssertionError.
     */
    private static ContactMemberAdapter adapter(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter instanceof jp.wasabeef.recyclerview.animators.adapters.AnimationAdapter) {
            try {
                java.lang.reflect.Field inner = jp.wasabeef.recyclerview.animators.adapters.AnimationAdapter.class.getDeclaredField("adapter");
                inner.setAccessible(true);
                adapter = (RecyclerView.Adapter) inner.get(adapter);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return (ContactMemberAdapter) adapter;
    }

    /** Own profile (275): the member's basic data, contact rows and the branch's organisation rows. */
    @Test
    public void ownProfileShowsMemberAndBranch() throws Exception {
        // DispatcherActivity picks its page from the FragmentType extra, so the page is opened by
        // building the activity with that Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 275);
        final DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page has 17 adapter items. row() lets the checks below reach positions a
                // short screen never lays out.
                return rows.getAdapter().getItemCount() == 17;
            }
        });
        assertEquals("入党日期:  2005-07-01", ((TextView) row(rows, 0).findViewById(R.id.party_join_date)).getText().toString());
        assertEquals("住址: 城关镇西大街12号", text(rows, 3));
        assertEquals("组织名称: 城关镇第一党支部", text(rows, 11));
        assertEquals("书记: 王书记", text(rows, 14));
    }

    /** My branch (262) pairs the branch's secretary and contact with their labels; org info (263) shows the organisation it is handed. */
    @Test
    public void branchAndOrganisationInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 262);
        DispatcherActivity branch = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        final RecyclerView rows = branch.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the secretary's name to be bound at position 2, not just for five
                // items to exist, before the label and contact rows are read.
                return rows.getAdapter().getItemCount() == 5 && "王书记".equals(((TextView) row(rows, 2).findViewById(R.id.cate_info)).getText().toString());
            }
        });
        assertEquals("书记", ((TextView) row(rows, 2).findViewById(R.id.cate_title)).getText().toString());
        assertEquals("0354-5600000", ((TextView) row(rows, 4).findViewById(R.id.cate_info)).getText().toString());

        // The organisation is handed over whole in the org_info extra, so its page is read right
        // after setup without waiting on the server.
        OrgLocationInfo org = new OrgLocationInfo();
        org.name = "南庄村党支部";
        org.address = "南庄村委会";
        org.contactUserName = "刘志强";
        org.contactWay = "13800000021";
        DispatcherActivity info = Robolectric.buildActivity(DispatcherActivity.class, new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class)
                .putExtra("FragmentType", 263).putExtra("org_info", org)).setup().get();
        RecyclerView orgRows = info.findViewById(R.id.recyclerView);
        assertEquals("南庄村委会", ((TextView) row(orgRows, 1).findViewById(R.id.cate_info)).getText().toString());
    }

    /**
     * Reads the contact_info text of the row bound at the given adapter position.
     */
    private static String text(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.contact_info)).getText().toString();
    }

    /**
     * Creates and binds a fresh holder instead of looking up a laid-out child, so any adapter
     * position can be read whether or not it is on screen. The resulting view is never attached to
     * the list.
     */
    private static View row(RecyclerView rows, int position) {
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
