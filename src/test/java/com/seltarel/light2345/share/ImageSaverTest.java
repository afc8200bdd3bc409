package com.seltarel.light2345.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seltarel.light2345.event.H5SaveImageEvent;
import com.seltarel.light2345.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving a web page's image (the save itself is tested through the JS bridge in JsProcessorTest). */
@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {
    private H5SaveImageEvent result;

    @Subscribe
    public void onSaved(H5SaveImageEvent event) {
        result = event;
    }

    @Test
    public void missingUrlAnswers405WithoutDownloading() {
        EventBusHelper.register(this);
        ImageSaver.saveImage("", "poster", true);
        EventBusHelper.unregister(this);
        assertEquals(405, result.code);
        assertNull(result.imagePath);
    }
}
