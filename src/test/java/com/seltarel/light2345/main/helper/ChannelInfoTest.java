package com.seltarel.light2345.main.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    @Test
    public void channelTypeComesFromTheUmengChannelPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String[] channels = {"tixian_01", "yaoqing_01", "official"};
        int[] types = {ChannelInfo.TYPE_WITHDRAW, ChannelInfo.TYPE_INVITE, ChannelInfo.TYPE_DEFAULT};
        try {
            for (int i = 0; i < channels.length; i++) {
                metaData.putString("UMENG_CHANNEL", channels[i]);
                assertEquals(channels[i], types[i], ChannelInfo.getInstance().resolveChannelType(app));
            }
        } finally {
            metaData.putString("UMENG_CHANNEL", "official");
        }
    }
}
