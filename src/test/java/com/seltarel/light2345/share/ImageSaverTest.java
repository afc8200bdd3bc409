package com.seltarel.light2345.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.event.H5SaveImageEvent;
import com.seltarel.light2345.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Saving a web page's image into Pictures, answered with an H5SaveImageEvent. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {
    private H5SaveImageEvent result;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventBusHelper.register(this);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onSaved(H5SaveImageEvent event) {
        result = event;
    }

    @Test
    public void imageIsSavedIntoPicturesUnderItsName() {
        String url = TestServer.get().address() + "/share/poster/1.png";
        ImageSaver.saveImage(url, "poster", true);
        TestServer.waitFor(() -> result != null);
        assertEquals(200, result.code);
        assertEquals(url, result.imageUrl);
        File saved = new File(result.imagePath);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertEquals("poster.png", saved.getName());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void missingUrlAnswers405() {
        ImageSaver.saveImage("", "poster", true);
        assertEquals(405, result.code);
        assertNull(result.imagePath);
    }
}
