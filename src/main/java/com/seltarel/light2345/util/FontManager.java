/*
 * Lazily builds one shared holder that loads two typefaces from the app's assets on the first
 * getInstance call, then hands out the same Typeface objects afterwards. That first call needs the
 * application instance to exist, because the constructor reads its AssetManager.
 */
package com.seltarel.light2345.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.seltarel.light2345.base.MyApplication;

/**
 * 字库管理类
 */

public class FontManager {
    private static FontManager instance;
    private AssetManager assets;
    private Typeface dinBoldTypeface;
    private Typeface sfUiTypeface;

    private FontManager() {
        assets = MyApplication.getInstance().getAssets();
        dinBoldTypeface = Typeface.createFromAsset(assets,"fonts/din_cond_bold.ttf");
        sfUiTypeface = Typeface.createFromAsset(assets,"fonts/sf_ui_display_semibold.ttf");
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

   public Typeface getDinBoldTypeface() {
        return dinBoldTypeface;
   }


    public Typeface getSfUiTypeface() {
        return sfUiTypeface;
    }

}
