/*
 * Checks that the portal's services list starts the kindergarten module. Clicking the row builds
 * App and opens MainActivity, whose circle tab sends a logged-out user to role choice through a
 * login prompt. settle runs after each test so that no late answer reaches the next test's
 * application.
 */
package com.dalrero.kindergarten;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.ui.activity.MainActivity;
import com.dalrero.kindergarten.ui.activity.RoleChooseActivity;
import com.melsadex.join.homed.mobile.pingyao.HomeApplicationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalEntryTest {
    @After
    public void settle() throws Exception {
        KgBackend.settle();
    }


    /** The portal's Services tab, row of type 110: builds the module's App once, then opens its MainActivity by name. */
    @Test
    public void servicesRowStartsTheModule() throws Exception {
        // start() may build App itself, so the two flags below undo that and the row click has to
        // build it.
        KgBackend.start();
        App.initialized = false;
        App.instance = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeApplicationFragment()).commitNow();
        ListView rows = host.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.listview);
        // Under Robolectric a ListView has no child rows until populateItems runs.
        shadowOf(rows).populateItems();
        rows.getChildAt(9).performClick();

        // The click alone built App and its api.
        assertTrue(App.initialized);
        assertNotNull(App.instance.api);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getChildCount());

        // Nobody logged in yet: the class circle asks to log in first and leads to the role choice.
        tabs.getChildAt(1).performClick();
        // The login prompt is a MaterialDialog, and its positive button leads to role choice.
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(RoleChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
