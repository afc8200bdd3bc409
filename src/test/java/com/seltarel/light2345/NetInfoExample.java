package com.seltarel.light2345;

import android.app.Application;

import com.pelvivia.log.Statistics;
import com.pelvivia.model.NetInfoData;

/**
 * The statistics SDK's caller example of README.md for a failed request, which the start command runs
 * with "netinfo URL HTTPCODE".
 */
final class NetInfoExample {
    private NetInfoExample() {
    }

    static void report(Application application, String url, String httpCode) {
        NetInfoData data = new NetInfoData();
        data.url = url;
        data.httpCode = httpCode;
        Statistics.reportNetInfo(application, data);
    }
}
