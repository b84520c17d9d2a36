/*
 * Checks that AppManager keeps a login reply across a restart: saveLoginInfo stores it and init
 * reads it back into AppConfig. A reply with a non-zero ret leaves the party member unset, both
 * straight away and after init.
 */
package com.briverex.party.pingyao.a;

import com.briverex.party.pingyao.PartyBackend;
import com.briverex.party.pingyao.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * A successful reply in the shape saveLoginInfo reads. device_id is a JSON number here while
     * AppConfig.deviceId is a String, so 7 comes back as "7".
     */
    private static final String MEMBER_LOGIN = "{\"ret\":0,\"access_token\":\"t1\",\"user_id\":\"501\",\"device_id\":7,"
            + "\"icon_url\":{\"icon_140\":\"\"},\"extend\":{\"partymemberinfo\":{\"name\":\"张建国\",\"party_user_id\":11,\"org_id\":3}}}";

    @Before
    public void setUp() throws Exception {
        PartyBackend.start();
    }

    /** The portal's login hands the session over; the next start restores it, party member included. */
    @Test
    public void savedLoginIsRestoredOnTheNextStart() {
        AppManager.getInstance().saveLoginInfo(MEMBER_LOGIN);
        // Only the token and party info are cleared. deviceId is not, so its check holds whether
        // saveLoginInfo or init set it.
        AppConfig.accessToken = null;
        AppConfig.partyInfo = null;
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("t1", AppConfig.accessToken);
        assertEquals("7", AppConfig.deviceId);
        assertEquals(11, AppConfig.partyInfo.party_user_id);
    }

    @Test
    public void failedLoginChangesNothing() {
        AppManager.getInstance().saveLoginInfo("{\"ret\":9021}");
        assertNull(AppConfig.partyInfo);
        AppConfig.accessToken = null;
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertNull(AppConfig.partyInfo);
    }
}
