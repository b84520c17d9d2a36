/*
 * Tests article comments with a member logged in. One test opens an article, waits for its title
 * and its two comment rows, then posts a reply through a directly built comment window and reads
 * it back from the server's comment list. The other calls NewsPresenter.getCommentList itself and
 * checks how replies are nested in the list it hands to the callback.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.ui.activity.newversion.NewsDetailActivity2;
import com.briverex.party.pingyao.widget.popupwindow.CommentPopupWindow;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.entity.CommentChild;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {
    private PartyServer server;
    /**
     * Written by the presenter's callback and polled by await; it stays null until onLoadResult
     * delivers the list.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** The article opens; a reply written in the comment window is stored against the comment it answers. */
    @Test
    public void articleOpensAndAReplyIsPosted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity2.class).putExtra("newsid", "9001");
        final NewsDetailActivity2 activity = Robolectric.buildActivity(NewsDetailActivity2.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail screen fills the title from the server's answer, so waiting for the
                // text also means article 9001 was loaded.
                return "县委召开党建工作会议".equals(((TextView) activity.findViewById(R.id.title)).getText().toString());
            }
        });
        final RecyclerView comments = activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two top-level comments give two rows; the reply is drawn inside the second row
                // rather than as a row of its own.
                return comments.getChildCount() == 2;
            }
        });
        // the row's own expand_reply, its last view (the reply inside it holds one too)
        ViewGroup row = (ViewGroup) comments.getChildAt(1);
        assertEquals("展开回复", ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
        // Built directly with the article id, the id of the comment being answered (13) and the
        // account, instead of being opened through the screen's own tap.
        CommentPopupWindow window = new CommentPopupWindow(activity, "9001", "13", "dangyuan");
        ((EditText) window.getContentView().findViewById(R.id.et_comment)).setText("一起学习");
        window.getContentView().findViewById(R.id.publish_comment).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fixture holds three comments, the two top-level ones and reply 13, so the
                // new one makes four and is read at index 3.
                return server.list("comments").size() == 4;
            }
        });
        JsonObject posted = server.list("comments").get(3).getAsJsonObject();
        assertEquals("一起学习", posted.get("comment").getAsString());
        // quote_comment joins the answered comment's id 13 with 12 by a bar.
        assertEquals("13|12", posted.get("quote_comment").getAsString());
    }

    /** Replies hang under the comment they quote, even when another comment's id is a prefix of it (1 and 12). */
    @Test
    public void repliesNestUnderTheirOwnComment() throws Exception {
        // Only onLoadResult matters here; the start and finish hooks are left empty.
        new NewsPresenter(new LoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onLoadResult(Object o) {
                result = o;
            }
        }).getCommentList("9001");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result != null;
            }
        });
        @SuppressWarnings("unchecked")
        List<CommentChild> top = (List<CommentChild>) result;
        assertEquals(2, top.size());
        // The first top-level comment has null children rather than an empty list; reply 13 sits
        // only under the second, although its id also starts with the first one's prefix.
        assertNull(top.get(0).getChildren());
        assertEquals("13", top.get(1).getChildren().get(0).getCommentInfo().getComment_id());
    }
}
