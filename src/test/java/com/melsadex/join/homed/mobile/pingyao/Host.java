package com.melsadex.join.homed.mobile.pingyao;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shows a fragment in a screen's fragment holder, as the screen that hosts it does. */
class Host {
    static MyHomeActivity show(Fragment fragment) {
        MyHomeActivity host = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 0)).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commitNow();
        return host;
    }
}
