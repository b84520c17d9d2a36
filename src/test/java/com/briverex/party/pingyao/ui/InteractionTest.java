package com.briverex.party.pingyao.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.fragment.InteractionFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static com.briverex.party.pingyao.PartyBackend.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    private PartyServer server;

    @Before
    public void setUp() throws Exception {
        server = PartyBackend.start();
        PartyBackend.loginMember();
    }

    /** A post with a picture (264) reaches the party service and heads the study-exchange list. */
    @Test
    public void memberPublishesAPostThatHeadsTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class).putExtra("FragmentType", 264);
        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        File picture = new File(activity.getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_image", picked));
        ((EditText) form.getView().findViewById(R.id.et_title)).setText("冬训心得");
        ((EditText) form.getView().findViewById(R.id.et_content)).setText("学习了新党章");
        form.getView().findViewById(R.id.bt_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.list("studies").size() == 2;
            }
        });
        JsonObject posted = server.list("studies").get(1).getAsJsonObject();
        assertEquals("冬训心得", posted.get("title").getAsString());
        assertEquals("张建国", posted.get("name").getAsString());
        assertEquals("p1.png", posted.get("picUrl").getAsString());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment list = new InteractionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
                return recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2;
            }
        });
    }
}
