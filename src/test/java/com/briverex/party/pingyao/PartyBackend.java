/*
 * Prepares each Robolectric test against a local PartyServer. start creates and starts the server
 * on the first call and only resets it on later calls, then wipes the app's static state and
 * re-initialises AppManager. loginMember drives the real LoginPresenter and hands its result to
 * AppManager. await is the polling loop the tests use so that server replies, which arrive on
 * background threads, can reach the main looper. start has to run before loginMember or any wait
 * on server data.
 */
package com.briverex.party.pingyao;

import android.app.Application;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.util.PrefsHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import server.party.PartyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the party back ends' stand-in on 127.0.0.1 (one per run, reset per test) and the module's AppManager pointed at it. */
public final class PartyBackend {
    private static PartyServer server;

    private PartyBackend() {
    }

    public static PartyServer start() throws Exception {
        if (server == null) {
            server = new PartyServer("stubs/server/party/seed.json");
            server.start();
            com.melsadex.join.homed.mobile.pingyao.Stands.party(server, null);
        } else {
            server.reset();
        }
        // Empties PrefsHelper's private static helpers map by reflection, so no helper cached
        // during an earlier test survives into this one.
        Field helpers = PrefsHelper.class.getDeclaredField("helpers");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
        // ButterKnife's debouncing click listener ignores clicks while its static enabled flag is
        // false. Forcing it true stops a click left unsettled by the previous test from swallowing
        // this test's first performClick.
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        AppConfig.accessToken = null;
        AppConfig.deviceId = null;
        AppConfig.userId = null;
        AppConfig.partyInfo = null;
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        return server;
    }

    /** Logs in as the party member "dangyuan" through the module's own login call. */
    public static void loginMember() throws Exception {
        final com.briverex.party.pingyao.presenter.LoginPresenter presenter = new com.briverex.party.pingyao.presenter.LoginPresenter(
                new com.briverex.party.pingyao.callback2.LoadCallback() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinish() {
                    }

                    @Override
                    public void onLoadResult(Object result) {
                        // The result is serialised back to JSON because saveLoginInfo takes the
                        // login reply as a JSON string, the same form AppManagerTest feeds it
                        // directly.
                        AppManager.getInstance().saveLoginInfo(new com.google.gson.Gson().toJson(result));
                    }
                });
        presenter.login("dangyuan", "dangyuan1");
        // partyInfo is only set once saveLoginInfo has accepted a successful reply, so this wait
        // covers both the HTTP round trip and the save.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppConfig.partyInfo != null;
            }
        });
    }

    /** Runs the main looper until the condition holds (HTTP runs on real threads meanwhile). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of 20 ms of looper time plus 20 ms of real sleep, so a condition
        // gets about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the callbacks that background threads have posted, so the check in
            // the same round already sees their effects.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
