package com.seltarel.light2345.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * 将bitmap缩放后绘制在background中央
     */
    private static Bitmap mergeBitmaps(Bitmap background, Bitmap bitmap) {
        if (background == null) {
            return null;
        }

        if (bitmap == null) {
            return background;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }


        if (bmpWidth == 0 || bmpHeight == 0) {
            return background;
        }

        float scale = 1.0f;
        // Overlays up to half the background width keep their size, and wider ones shrink to a
        // fifth of it. For example, with a 400px background and a 300px logo, 300 > 200, so the
        // scale is 80/300 and the logo is drawn 80px wide.
        if (bmpWidth > (bgWidth / 2)) {
            scale = (bgWidth * 1.0f / 5) / bmpWidth;
        }

        Bitmap newBmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(newBmp);
            cv.drawBitmap(background, 0, 0, null);
            // Scaling about the centre keeps the unscaled centred coordinates below landing in the
            // middle.
            cv.scale(scale, scale, bgWidth / 2, bgHeight / 2);
            cv.drawBitmap(bitmap, (bgWidth - bmpWidth) / 2, (bgHeight - bmpHeight) / 2, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            return newBmp;
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 二维码生成器，logo不为空时将其绘制在二维码中央
     *
     * @param url    二维码内容
     * @param width  宽度
     * @param height 高度
     * @param logo   Bitmap对象，可为空
     * @return Bitmap对象，内容为空或生成失败时返回null
     */
    public static Bitmap createQrCode(String url, int width, int height, Bitmap logo) {
        // A null or empty url returns null without encoding.
        if (null != url && !"".equals(url)) {
            try {
                Map<EncodeHintType, Object> hst = new HashMap<>();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hst.put(EncodeHintType.MARGIN, 1);
                // High error correction lets the code still decode with a logo covering its
                // centre. Margin 1 keeps the quiet zone to one module.
                hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                BitMatrix matrix = new QRCodeWriter().encode(url,
                        BarcodeFormat.QR_CODE, width, height, hst);
                // Row-major layout, index y * width + x. Set modules become opaque black and all
                // others opaque white.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }

                Bitmap qrBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return logo != null ? mergeBitmaps(qrBitmap, logo) : qrBitmap;
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

}
