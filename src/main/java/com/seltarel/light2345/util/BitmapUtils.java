/*
 * Static helpers that make new Android bitmaps by decoding a resource or file, re-encoding as
 * JPEG, scaling, layering one bitmap over another and drawing centred text, and that write bitmaps
 * to disk as JPEG. The drawing helpers paint onto a fresh bitmap of the source's size and config,
 * so the source itself is not drawn on. drawTextWithIcon draws its text on a blank layer, hands
 * that layer to mergeBitmaps for centring, and recycles the icon bitmap it is given. Failures are
 * caught and printed, and the methods return null, false or the input instead of throwing.
 */
package com.seltarel.light2345.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图图片操作工具类
 * 包括压缩 缩放 合并 绘制文字 保存 等等
 */

public class BitmapUtils {

    /**
     * 读取本地资源的图片
     */
    public static Bitmap decodeResource(int resId, Context context) {
        // BitmapFactory yields null when the resource can't be decoded, and any thrown exception
        // is caught, so callers must handle a null result either way.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片压缩
     */
    public static Bitmap compressBitmap(Bitmap bm, int quality) {
        if (null == bm) {
            return null;
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Round-trips through JPEG in memory. quality is the 0 to 100 JPEG quality, and
            // because JPEG stores no alpha channel, transparency in bm does not survive into the
            // result.
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] bytes = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 缩放图片
     *
     * @param newWidth  新宽度
     * @param newHeight 新高度
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (null == bm) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            int oldWidth = bm.getWidth();
            int oldHeight = bm.getHeight();
            Matrix matrix = new Matrix();
            // Scale factors are new size over old size per axis. For example, 200x100 scaled to
            // 100x100 gives 0.5 horizontally and 1.0 vertically, so the aspect ratio follows the
            // requested size. The true argument to createBitmap turns on filtering.
            float widthScale = ((float) newWidth) / oldWidth;
            float hightScale = ((float) newHeight) / oldHeight;
            matrix.postScale(widthScale, hightScale);
            bitmap = Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight,
                    matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 合并图片
     */
    public static Bitmap mergeBitmaps(Bitmap foreground, Bitmap backbround, float startLeft,
            float startTop) {
        if (null == foreground || null == backbround) {
            return null;
        }
        Bitmap newmap = null;
        try {
            int width = foreground.getWidth();
            int height = foreground.getHeight();
            // The result takes the first bitmap's size and config. The first bitmap is drawn at
            // the origin and the second is painted over it at (startLeft, startTop), so any part
            // of the second that falls past the edges is clipped.
            newmap = Bitmap.createBitmap(width, height, foreground.getConfig());
            Canvas cv = new Canvas(newmap);
            cv.drawBitmap(foreground, 0, 0, null);
            cv.drawBitmap(backbround, startLeft, startTop, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newmap;
    }

    /**
     * 合并字体到图片上去
     *
     * @param color        文字颜色
     * @param drawbitmap   要合的图片
     * @param drawtext     内容
     * @param textsize     文字大小
     * @param heightheight 与高度差
     * @param font         字体类型
     */
    public static Bitmap drawText(Bitmap drawbitmap, String drawtext, final int color, int textsize,
            int heightheight, String font) {
        if (null == drawbitmap) {
            return null;
        }
        if (TextUtils.isEmpty(drawtext)) {
            return null;
        }
        Bitmap icon = null;
        try {
            // 左 0 上 0 右 width 下 height
            int width = drawbitmap.getWidth();
            // Text goes onto a same-size copy, so drawbitmap is not drawn on. If a later step
            // throws, this copy is still returned, possibly without text.
            icon = Bitmap.createBitmap(width, drawbitmap.getHeight(),
                    drawbitmap.getConfig());
            Canvas canvas = new Canvas(icon);
            canvas.drawBitmap(drawbitmap, 0, 0, null);
            canvas.save();
            Paint paint = new Paint();
            paint.setStrokeWidth(50);
            if (TextUtils.isEmpty(font)) {
                font = "PingFangSC";
            }
            Typeface typeface = Typeface.create(font, Typeface.NORMAL);
            paint.setColor(color);
            paint.setAlpha(255);
            paint.setTextSize(textsize);
            paint.setTypeface(typeface);
            float measureText = paint.measureText(drawtext);
            // Centres the text horizontally: for width 300 and a measured text width of 100,
            // startX is 100. The y argument of drawText is the baseline, so heightheight 20 with
            // textsize 30 puts the baseline at 50.
            float startX = (width - measureText) / 2;
            canvas.drawText(drawtext, startX, heightheight + textsize, paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 合并两个字体到图片
     *
     * @param drawbitmap    要合的图片
     * @param drawtext      内容一
     * @param lasttext      内容二
     * @param color         文字颜色
     * @param textsize      内容一字号
     * @param textsize2     内容二字号
     * @param heightheight  内容一和图片高度差
     * @param heightheight2 内容二和图片高度差
     * @param font          字体类型
     */
    public static Bitmap drawTwoTexts(Bitmap drawbitmap, String drawtext, String lasttext, final int color,
            int textsize, int textsize2, int heightheight, int heightheight2, String font) {
        if (null == drawbitmap || TextUtils.isEmpty(drawtext)) {
            return null;
        }
        if (TextUtils.isEmpty(lasttext)) {
            return null;
        }
        Bitmap icon = null;
        try {
            // 左 0 上 0 右 width 下 height
            int width = drawbitmap.getWidth();
            icon = Bitmap.createBitmap(width, drawbitmap.getHeight(),
                    drawbitmap.getConfig());
            Canvas canvas = new Canvas(icon);
            canvas.drawBitmap(drawbitmap, 0, 0, null);
            canvas.save();
            Paint paint = new Paint();
            paint.setStrokeWidth(50);
            if (TextUtils.isEmpty(font)) {
                font = "PingFangSC";
            }
            // Both texts here use BOLD, whereas drawText uses NORMAL.
            Typeface typeface = Typeface.create(font, Typeface.BOLD);
            // 内容一在 SFUI 时使用内置字体，内容二仍用 typeface
            Typeface firstTypeface = typeface;
            if ("SFUI".equals(font)) {
                firstTypeface = FontManager.getInstance().getSfUiTypeface();
            }
            paint.setColor(color);
            paint.setAlpha(255);
            paint.setTextSize(textsize);
            paint.setTypeface(firstTypeface);
            float boundOfTotal = paint.measureText(drawtext);
            // Only the first text's width is used for centring. The second text starts where the
            // first ends (startX + boundOfTotal), using its own size and baseline heightheight2 +
            // textsize2, so the pair extends to the right of the centred first text.
            float startX = (width - boundOfTotal) / 2;
            canvas.drawText(drawtext, startX, heightheight + textsize, paint);
            paint.setTypeface(typeface);
            paint.setTextSize(textsize2);
            canvas.drawText(lasttext, startX + boundOfTotal, heightheight2
                    + textsize2, paint);
            canvas.restore();
        } catch (Exception e) {
            // Unlike drawText, any failure here discards the partly drawn copy and returns null.
            icon = null;
        }
        return icon;
    }

    /**
     * 读取文件图片，直接解码
     */
    public static Bitmap decodeFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Bitmap decodeFile = null;
        try {
            // An empty path gives null, and BitmapFactory also yields null when the file is
            // missing or can't be decoded.
            decodeFile = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeFile;
    }

    /**
     * 文字上带有感叹号的图片
     *
     * @param drawText 前面文字
     * @param lasttext 后面文字
     * @param drawbitmap 底图
     * @param exclamationBitmap 感叹号
     * @param space 感叹号与后面文字的距离
     * @param exclamationTop 感叹号与底图差的距离
     * @param textSize 文字大小
     * @param color 文字颜色
     * @param yPosition 文字基线位置
     * @param font 字体类型
     */
    public static Bitmap drawTextWithIcon(String drawText, String lasttext, Bitmap drawbitmap,
            Bitmap exclamationBitmap, int space, int exclamationTop, int textSize, int color,
            int yPosition, String font) {
        if (null == drawbitmap) {
            return null;
        }
        if (TextUtils.isEmpty(drawText)) {
            return null;
        }
        if (TextUtils.isEmpty(lasttext)) {
            return null;
        }
        Bitmap resultBitmap = null;
        try {
            // 左 0 上 0 右 width 下 height
            int width = drawbitmap.getWidth();
            // Text is drawn from x 0 on a transparent layer the size of drawbitmap. This lets
            // mergeBitmaps later shift the whole layer so its content is centred over the base.
            Bitmap drawBitmap = Bitmap.createBitmap(width, drawbitmap.getHeight(),
                    drawbitmap.getConfig());
            Canvas canvas = new Canvas(drawBitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(50);
            if (TextUtils.isEmpty(font)) {
                font = "PingFangSC";
            }
            Typeface typeface = Typeface.create(font, Typeface.NORMAL);
            paint.setColor(color);
            paint.setAlpha(255);
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            // 先写前面文字
            float drawTextWidth = paint.measureText(drawText);
            canvas.drawText(drawText, 0, yPosition, paint);
            canvas.save();
            // 画感叹号
            if (exclamationBitmap != null) {
                // The icon's left edge sits right after the first text, with its top at
                // exclamationTop. Its width is not added to the last text's x, which starts space
                // pixels after the first text, so space has to cover the icon's width.
                canvas.drawBitmap(exclamationBitmap, drawTextWidth, exclamationTop, null);
                canvas.save();
            }
            // 写最后文字
            canvas.drawText(lasttext, drawTextWidth + (exclamationBitmap == null ? 0 : space),
                    yPosition, paint);
            canvas.save();
            canvas.restore();
            // The centring width is both texts measured together, plus space when an icon is
            // present. For a base 300 wide and a totalWidth of 120, the layer is shifted right by
            // (300 - 120) / 2 = 90.
            float totalWidth =
                    paint.measureText(drawText + lasttext) + (exclamationBitmap != null
                            ? space : 0);

            if (exclamationBitmap != null) {
                // The icon bitmap passed in is recycled here, so callers must not draw it again
                // after this call.
                recycleBitmap(exclamationBitmap);
            }
            resultBitmap = BitmapUtils.mergeBitmaps(drawbitmap, drawBitmap,
                    (width - totalWidth) / 2, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the original base bitmap is returned rather than null, so the result
            // alone doesn't show that no text was drawn.
            return drawbitmap;
        }
        return resultBitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        try {
            // Null and already recycled bitmaps are skipped, so calling this twice on the same
            // bitmap does nothing the second time.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片
     * @param bitmap 原始图
     * @param maxSize 最大限制大小（KB）
     * @param path 图片保存路径
     * @param isLarge true 总是保存 false 小于限制大小时不保存
     */
    public static boolean saveBitmapCompressed(Bitmap bitmap, int maxSize, String path,
            boolean isLarge) {
        if (bitmap == null) {
            return false;
        }
        int options = 100;
        boolean result = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Sizes are compared in whole kilobytes by integer division, so 1500 bytes counts as 1 KB.
        // With isLarge false, a first encode already under maxSize skips writing and returns
        // false.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // 判断是否需要压缩
        if (!isLarge && baos.toByteArray().length / 1024 < maxSize) {
            return result;
        }
        // Quality halves until the encoding drops under maxSize or quality is at most 10. The
        // steps are 100, 50, 25, 12 and 6, so the written file can still exceed maxSize. The
        // parent directory is not created here, so a missing one ends in an IOException and a
        // false result.
        while (baos.toByteArray().length / 1024 >= maxSize) {
            if (options <= 10) {
                break;
            }
            baos.reset();
            options /= 2;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        File file = new File(path);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            result = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存bitmap图片
     * @param bitmap 图片
     * @param filePath 文件路径名称
     * @return true 保存成功 false 保存失败
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        try {
            File file = new File(filePath);
            File fileFolder = file.getParentFile();
            // Missing parent directories are created first. A path with no parent directory makes
            // getParentFile return null, which lands in the catch and returns false.
            if (!fileFolder.exists() && !fileFolder.mkdirs()) {
                return false;
            }
            FileOutputStream out = new FileOutputStream(file);
            // Always writes full-quality JPEG, whatever the file extension, so alpha is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
