package com.seltarel.light2345.main.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltarel.light2345.main.bean.User;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session store: the phone kept encrypted, and logout clearing each thing it names. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private static final String UNSET = "unset";
    /** What logout removes: the session, the deep-link mark, guide and reward flags, install tasks, ad show counts. */
    private static final String[] CLEARED = {"has_login_success", "from_deeplink", "guide_window_data",
            "is_virtual_disciple_grant", "task_download_info", "all_ad_show_count", "last_ad_show_time", "ad_list_show_count"};

    @Test
    public void logoutClearsTheSessionAndWhatItNames() {
        UserManager manager = UserManager.getInstance();
        User user = new User();
        user.setUid("42");
        user.setToken("token-42");
        manager.saveUser(user);
        manager.saveCookie("I=cookie-42");
        manager.savePhone("13800006621");
        assertNotEquals("13800006621", SpUtils.getString("login_success_phone"));
        assertEquals("13800006621", manager.getSavedPhone());
        for (String key : CLEARED) {
            SpUtils.putString(key, "x"); // SpUtils keeps its preferences from test to test: one type for all
        }
        SpUtils.putString("ad_config_data", "{}");

        manager.logout();

        for (String key : CLEARED) {
            assertEquals(key, UNSET, SpUtils.getString(key, UNSET));
        }
        for (String key : new String[]{"user_info", "login_success_cookie", "login_success_phone"}) {
            assertEquals(key, UNSET, SpUtils.getString(key, UNSET));
        }
        assertFalse(manager.isLoggedIn());
        assertNull(manager.getUser());
        assertTrue(manager.getCookie().isEmpty());
        assertNull(manager.getToken());
        assertEquals("{}", SpUtils.getString("ad_config_data")); // the ad config itself stays for the next user
    }
}
