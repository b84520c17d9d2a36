/*
 * Checks DanmuAdapter and AudienceAdapter directly, without an activity: rows come from hand-made
 * entities, and the list handed to each constructor is read back to see how the adapter changed
 * it. The danmu tests trace duplicate removal across two polls, the view type picked per row and
 * the text a row shows; the audience test traces how an update merges joins and leaves.
 */
package com.melsadex.join.mobile.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsadex.join.mobile.live.R;

import com.melsadex.join.mobile.live.entity.DanmuContentItem;
import com.melsadex.join.mobile.live.entity.RoomUserListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoomListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills only the fields these tests vary; the others keep their defaults.
     */
    private static DanmuContentItem danmu(long user, String name, String content, long time) {
        DanmuContentItem item = new DanmuContentItem();
        item.user_id = user;
        item.nick_name = name;
        item.content = content;
        item.time = time;
        return item;
    }

    /**
     * operation is how updateUsers tells a join from a leave: in the test below 0 joins and 1
     * leaves.
     */
    private static RoomUserListResponse.RoomUser user(long id, int operation) {
        RoomUserListResponse.RoomUser user = new RoomUserListResponse.RoomUser();
        user.user_id = id;
        user.operation = operation;
        return user;
    }

    @Test
    public void danmuRefreshKeepsEachLineOnceAndTellsNoticesAndEmotionsApart() {
        List<DanmuContentItem> shown = new ArrayList<>();
        // The adapter is given the shown list itself, so the assertions can read its contents
        // after the updates.
        DanmuAdapter adapter = new DanmuAdapter(context, shown, null);
        // User 0 with the room-message name makes this a notice row.
        adapter.addItem(danmu(0, "房间消息", "观众小李进入直播间", 0));
        adapter.addNewItems(new ArrayList<>(Arrays.asList(danmu(7, "小赵", "主播好", 100), danmu(7, "小赵", "[微笑]", 101))));
        // the next poll brings the same two lines and one new line
        adapter.addNewItems(new ArrayList<>(Arrays.asList(danmu(7, "小赵", "主播好", 100), danmu(7, "小赵", "[微笑]", 101),
                danmu(8, "小李", "主播好", 100))));

        // Count: 1 notice + 2 lines from the first poll + 1 new line from the second = 4; the
        // repeated lines of 小赵 are dropped, while 小李's line, with the same text and time but
        // another user, is kept.
        assertEquals(4, adapter.getItemCount());
        // View types: 3 for the notice, 1 for plain text, 2 for the [微笑] emotion line.
        assertEquals(3, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        // The adapter writes into the list passed to it, appending the new line at the end.
        assertEquals(8, shown.get(3).user_id);
    }

    @Test
    public void danmuLineShowsTheTextAsTyped() {
        DanmuAdapter adapter = new DanmuAdapter(context, new ArrayList<>(Arrays.asList(danmu(7, "小赵", "<3 主播", 100))), null);
        // The row is inflated for the view type of position 0, as a RecyclerView would ask for it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The row reads name, colon, content, and the <3 stays as literal characters rather than
        // being taken as markup.
        assertEquals("小赵:<3 主播", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void audienceUpdateAddsNewcomersAndDropsLeavers() {
        List<RoomUserListResponse.RoomUser> shown = new ArrayList<>(Arrays.asList(user(1, 0), user(2, 0)));
        AudienceAdapter adapter = new AudienceAdapter(context, shown);
        // User 2 arrives with operation 1 and is removed, user 3 with 0 is added, and user 1,
        // already shown, is not added twice.
        adapter.updateUsers(Arrays.asList(user(2, 1), user(3, 0), user(1, 0)));

        assertEquals(2, adapter.getItemCount());
        // Existing rows keep their order and the newcomer is appended: [1, 2] becomes [1, 3].
        assertEquals(1, shown.get(0).user_id);
        assertEquals(3, shown.get(1).user_id);
    }
}
