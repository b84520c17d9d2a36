/*
 * Tests how an article's paragraphs and pictures are laid out in the detail screen's
 * content_container. One test waits for the two picture views, taps the second and follows the
 * captured intent into the image viewer to check its URL list and starting page. The other strips
 * the article's image list on the server before opening it and waits for the plain paragraphs.
 */
package com.briverex.party.pingyao.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.ui.activity.newversion.NewsDetailActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsImageTest {
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** Tapping the article's second image opens the image viewer on that image, with all the article's images to page through. */
    @Test
    public void tappedImageOpensTheViewerOnIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity2.class).putExtra("newsid", "9002");
        final NewsDetailActivity2 activity = Robolectric.buildActivity(NewsDetailActivity2.class, intent).setup().get();
        // Filled inside the poll, so the test can click a picture once the wait ends.
        final List<ImageView> images = new ArrayList<>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The container fills asynchronously, so each poll starts from an empty list and
                // counts the pictures again; without clearing, earlier polls' views would be
                // counted twice.
                images.clear();
                ViewGroup container = activity.findViewById(R.id.content_container);
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof ImageView) {
                        images.add((ImageView) container.getChildAt(i));
                    }
                }
                return images.size() == 2;
            }
        });
        images.get(1).performClick();
        // Tapping does not start the viewer in Robolectric; the intent is only recorded and read
        // back here.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowerActivity.class.getName(), viewer.getComponent().getClassName());
        String[] urls = viewer.getStringArrayExtra("images_urls");
        // The viewer gets every picture URL of the article in order, not only the tapped one.
        assertArrayEquals(new String[]{"http://127.0.0.1/n/9002a.jpg", "http://127.0.0.1/n/9002b.jpg"}, urls);

        ImageBrowerActivity browser = Robolectric.buildActivity(ImageBrowerActivity.class, viewer).setup().get();
        ViewPager pager = browser.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page index 1 is the second picture, the one that was tapped, since pages count from 0.
        assertEquals(1, pager.getCurrentItem());
    }

    /** An article in paragraphs without pictures shows its paragraphs. */
    @Test
    public void paragraphsWithoutImagesAreShown() throws Exception {
        // Taking news_img_list off the stored article before the screen asks for it makes the
        // server serve the article without its pictures.
        server.list("news").get(2).getAsJsonObject().remove("news_img_list");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity2.class).putExtra("newsid", "9002");
        final NewsDetailActivity2 activity = Robolectric.buildActivity(NewsDetailActivity2.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup container = activity.findViewById(R.id.content_container);
                // Two children with the paragraph text at index 1 show only paragraphs were added,
                // with no picture views between them.
                return container.getChildCount() == 2 && "活动室内景。".equals(((TextView) container.getChildAt(1)).getText().toString());
            }
        });
    }
}
