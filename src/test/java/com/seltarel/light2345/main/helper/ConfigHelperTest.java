package com.seltarel.light2345.main.helper;

import static org.junit.Assert.assertEquals;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.ConfigListData.ConfigInfo;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The member's switch configs (type 1 live, 2 lock screen): fetched at the start, changes uploaded and applied to the stored list. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    @Test
    public void theStartFetchesTheConfigsAndAnUploadedChangeListIsApplied() {
        TestServer.initRouter();
        TestServer.storeLogin("13800004201");
        SpUtils.remove("key_config_list");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> ConfigHelper.getConfigList() != null);
        assertEquals(2, ConfigHelper.getConfigList().size());
        assertEquals(2, ConfigHelper.getConfigInfoType1().getConfigState());

        // A change of a known type replaces its entry; one of a type not in the list is added to it.
        ConfigHelper.reportConfigChanges(RuntimeEnvironment.getApplication(), Arrays.asList(new ConfigInfo(2, 1), new ConfigInfo(3, 1)));
        TestServer.waitFor(() -> ConfigHelper.getConfigList().size() == 3);
        assertEquals(1, ConfigHelper.getConfigInfoType2().getConfigState());
        assertEquals(2, ConfigHelper.getConfigInfoType1().getConfigState());
        assertEquals(1, ConfigHelper.getConfigInfo(3).getConfigState());

        // The ads SDK's lock screen was closed: its default change turns the lock screen off again.
        ConfigHelper.reportDefaultConfigChange();
        TestServer.waitFor(() -> ConfigHelper.getConfigInfoType2().getConfigState() == 2);
    }
}
