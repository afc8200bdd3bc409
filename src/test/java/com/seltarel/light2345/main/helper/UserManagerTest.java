package com.seltarel.light2345.main.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.seltarel.light2345.main.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session store: the phone kept encrypted, and logout clearing each thing it names. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /** What logout removes: the session, the deep-link mark, guide and reward flags, install tasks, ad show counts, the phone. */
    private static final String[] CLEARED = {"has_login_success", "user_info", "login_success_cookie", "from_deeplink",
            "guide_window_data", "is_virtual_disciple_grant", "task_download_info", "all_ad_show_count",
            "last_ad_show_time", "ad_list_show_count", "login_success_phone"};

    @Test
    public void logoutClearsTheSessionAndWhatItNames() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_sp", Context.MODE_PRIVATE); // SpUtils' file
        UserManager manager = UserManager.getInstance();
        User user = new User();
        user.setUid("42");
        user.setToken("token-42");
        manager.saveUser(user);
        manager.saveCookie("I=cookie-42");
        manager.savePhone("13800006621");
        assertNotEquals("13800006621", prefs.getString("login_success_phone", null));
        assertEquals("13800006621", manager.getSavedPhone());
        SharedPreferences.Editor editor = prefs.edit().putString("ad_config_data", "{}");
        for (String key : CLEARED) {
            if (!prefs.contains(key)) {
                editor.putString(key, "x");
            }
        }
        editor.commit();

        manager.logout();

        for (String key : CLEARED) {
            assertFalse(key, prefs.contains(key));
        }
        assertNull(manager.getUser());
        assertTrue(manager.getCookie() == null || manager.getCookie().isEmpty());
        assertNull(manager.getToken());
        assertTrue(prefs.contains("ad_config_data")); // the ad config itself stays for the next user
    }
}
