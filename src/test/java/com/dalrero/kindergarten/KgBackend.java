package com.dalrero.kindergarten;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.db.DatabaseHelper;
import com.dalrero.kindergarten.db.dao.UserDao;
import com.dalrero.kindergarten.ui.activity.ChooseBabyActivity;
import com.dalrero.kindergarten.ui.activity.LoginActivity;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.kindergarten.KindergartenServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the back end stand-in on 127.0.0.1 (one per run, reset per test), the module's App, a logged-in user. */
public final class KgBackend {
    private static KindergartenServer server;

    private KgBackend() {
    }

    public static KindergartenServer start() throws Exception {
        if (server == null) {
            server = new KindergartenServer("stubs/server/kindergarten/seed.json");
            server.start();
        } else {
            server.reset();
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{PreferenceHelper.class, UserDao.class, DatabaseHelper.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(ToastUtil.class, "currentToast", null);
        setStatic(ToastUtil.class, "lastMessage", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        if (!App.initialized) {
            new App(app);
        }
        // The module's Retrofit is built once, on the host set when it is first used (another test may enter the module first).
        com.melsadex.join.homed.mobile.pingyao.Stands.kindergarten(server, null);
        App.appContext = app;
        AppConfig.token = "";
        AppConfig.role = "";
        return server;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication(), "user_preferences");
    }

    /** Logs in through LoginActivity, as the user would after choosing a role. */
    public static void login(String account, String password, String role) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("role", role);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = controller.get();
        ((android.widget.EditText) activity.findViewById(R.id.account)).setText(account);
        ((android.widget.EditText) activity.findViewById(R.id.pwd)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Picks the baby at the given row of ChooseBabyActivity. */
    public static void chooseBaby(int position) throws Exception {
        ActivityController<ChooseBabyActivity> controller = Robolectric.buildActivity(ChooseBabyActivity.class).setup();
        controller.windowFocusChanged(true);
        final ListView list = controller.get().findViewById(R.id.baby_listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(list).populateItems();
                return list.getAdapter().getCount() == 2;
            }
        });
        list.getChildAt(position).performClick();
    }

    /**
     * Ends a test once the screens' calls have stopped coming (for 300 ms) and their answers have
     * run, so that no answer reaches the main looper while the next test's application starts.
     */
    public static void settle() throws Exception {
        for (int same = 0, count = -1; same < 6; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
            int now = server.calls().size();
            same = now == count ? same + 1 : 0;
            count = now;
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP runs on real threads meanwhile). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
