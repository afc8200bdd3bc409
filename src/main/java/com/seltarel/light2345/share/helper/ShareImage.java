/*
 * Builds share posters and saves them as JPEG files in a hidden folder on external storage.
 * shareImageWithCallback is the entry point: it loads the remote background with Glide, loads a
 * round portrait first when shareTo is 4, and then saveShareBitmap draws the QR code and text onto
 * the background on the RxJava io scheduler. All positions and sizes are given for a 1920-pixel
 * reference and scaled by multiple. Each result either reaches a ShareCallback or goes to
 * ShareHelper, and failures without a callback show a toast and dismiss ShareHelper's loading. The
 * class also clears that folder, saves a QR code on its own, and copies files into the public
 * Pictures folder.
 */
package com.seltarel.light2345.share.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DigestUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.FileUtils;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.qrcode.QrCodeUtils;
import com.seltarel.light2345.util.BitmapUtils;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.share.bean.ShareConfig.ShareInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;

/**
 * Every member is static, and the only state is the three color constants below, so calls from
 * different screens share nothing but the output folder.
 */
public class ShareImage {
    /**
     * Colors are parsed once when the class loads. Gray is used for the reminder text, coral for
     * the amount on the money poster, and red for the amount on the remind poster.
     */
    public static final int COLOR_GRAY = Color.parseColor("#666666");
    public static final int COLOR_CORAL = Color.parseColor("#e44231");
    public static final int COLOR_RED = Color.parseColor("#ff0000");

    /**
     * Returns null when either the QR code or the background is missing. Otherwise it centres the
     * QR code horizontally at a fixed reference height and writes the invite line near the bottom.
     * For shareTo 4 it continues into composeRemindPoster, passing along a portrait that may be
     * null.
     */
    private static Bitmap composeInviteBitmap(Context context, int shareTo, @Nullable final Bitmap qrCode,
            @Nullable final Bitmap bgBitmap, final Bitmap portrait, String moneyTitle, double multiple) {

        if (qrCode == null || bgBitmap == null) {
            return null;
        }

        // 合并二维码到背景图片上
        final int bitmapLeft = (bgBitmap.getWidth() - qrCode.getWidth()) / 2;
        final int bitmapTop = (int) (1128 * multiple);
        Bitmap result = BitmapUtils.mergeBitmaps(bgBitmap, qrCode, bitmapLeft, bitmapTop);

        // 合并邀请码到背景图片上
        String inviteText = " ";
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            String inviteCode = user.getInviteCode();
            if (!TextUtils.isEmpty(inviteCode)) {
                inviteText = context.getString(R.string.share_invite_format, inviteCode);
            }
        }
        int textLeft = (int) (33 * multiple);
        int textTop = (int) (1590 * multiple);
        String typeface = "PingFangSC";
        result = BitmapUtils.drawText(result, inviteText, Color.WHITE, textLeft, textTop, typeface);
        // Only shareTo 4 adds the amount, portrait and reminder text on top of the invite layout.
        // Every other non-2 value stops here.
        if (shareTo == 4) {
            return composeRemindPoster(context, result, portrait, moneyTitle, multiple);
        }
        return result;
    }

    /**
     * Uses the same null rule as composeInviteBitmap. The 300-unit logo is placed at (135, 1572),
     * and the 246-unit QR code at (162, 1599) sits 27 units inside it on every side, because 27 +
     * 246 + 27 = 300. This keeps the QR code centred in the logo frame at any multiple.
     */
    public static Bitmap composeMoneyPoster(Context context, @Nullable final Bitmap qrCode,
            @Nullable final Bitmap bgBitmap, String moneyTitle, double multiple) {
        if (qrCode == null || bgBitmap == null) {
            return null;
        }
        // When the logo resource fails to decode, the QR code is still merged straight onto the
        // background.
        Bitmap bitmap = bgBitmap;
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_earn_code_bg);
        if (logo != null) {
            int logoSize = (int) (300 * multiple);
            logo = BitmapUtils.scaleBitmap(logo, logoSize, logoSize);
            bitmap = BitmapUtils.mergeBitmaps(bitmap, logo, (int) (135 * multiple), (int) (1572 * multiple));
        }
        // 合并二维码到背景图
        Bitmap result = BitmapUtils
                .mergeBitmaps(bitmap, qrCode, (int) (162 * multiple), (int) (1599 * multiple));
        // An empty amount becomes a single space, as in composeRemindPoster, so drawTwoTexts
        // always receives text.
        if (TextUtils.isEmpty(moneyTitle)) {
            moneyTitle = " ";
        }
        String moneyUnit = context.getString(R.string.share_money_unit);
        result = BitmapUtils
                .drawTwoTexts(result, moneyTitle, moneyUnit, COLOR_CORAL, (int) (200 * multiple), (int) (100 * multiple),
                        (int) (742 * multiple), (int) (832 * multiple), "SFUI");
        // The scaled logo is recycled once it has been merged into the poster.
        BitmapUtils.recycleBitmap(logo);
        return result;
    }

    /**
     * The QR code is encoded at a fixed pixel size and then rescaled by multiple. With multiple
     * 0.5625, the money poster (shareTo 2) gets a 246 * 0.5625 = 138 px code and every other type
     * gets a 420 * 0.5625 = 236 px code. The logo is made smaller for the smaller code.
     */
    @Nullable
    private static Bitmap createQrCode(Context context, String link, int shareTo, double multiple) {
        boolean isMoneyPoster = shareTo == 2;
        int qrCodeSize = isMoneyPoster ? 260 : 420;
        Bitmap qrCodeLogo = BitmapUtils.decodeResource(R.drawable.icon_qrcode_logo, context);
        qrCodeLogo = BitmapUtils.scaleBitmap(qrCodeLogo,
                isMoneyPoster ? 64 : 120,
                isMoneyPoster ? 64 : 120);
        Bitmap qrCode = QrCodeUtils.createQrCode(link, qrCodeSize, qrCodeSize, qrCodeLogo);
        qrCode = BitmapUtils.scaleBitmap(qrCode,
                (int) (isMoneyPoster ? 246 * multiple : 420 * multiple),
                (int) (isMoneyPoster ? 246 * multiple : 420 * multiple));
        // The logo is needed only while encoding, so it is recycled right after the QR code is
        // built.
        if (qrCodeLogo != null) {
            BitmapUtils.recycleBitmap(qrCodeLogo);
        }
        return qrCode;
    }

    /**
     * The link text is what the QR code encodes. shareTo 2 selects the money layout and every
     * other value selects the invite layout, which may add the remind layer.
     */
    @Nullable
    private static Bitmap generatePosterBitmap(Context context, String link, int shareTo,
            Bitmap bgBitmap, String moneyTitle, Bitmap portrait, double multiple) {
        Bitmap qrCode = createQrCode(context, link, shareTo, multiple);
        if (shareTo == 2) {
            return composeMoneyPoster(context, qrCode, bgBitmap, moneyTitle, multiple);
        } else {
            return composeInviteBitmap(context, shareTo, qrCode, bgBitmap, portrait, moneyTitle, multiple);
        }
    }

    /**
     * 组成分享图片名称
     */
    public static String buildShareImageName(ShareInfo shareInfo) {
        // Returns null when the info, the background URL or the QR text is missing. Otherwise the
        // name depends on the user and on both strings, so the same inputs always map to the same
        // file and a repeat share overwrites it. Example: uid "u1" with a hash of 12345 gives
        // "u1_share_12345.jpg".
        if (shareInfo == null) {
            return null;
        }
        String shareBgUrl = shareInfo.getShareBgUrl();
        String shareQrCodeText = shareInfo.getShareQRcodeText();
        if (TextUtils.isEmpty(shareBgUrl) || TextUtils.isEmpty(shareQrCodeText)) {
            return null;
        }
        String uid = UserManager.getInstance().getUid();
        int hash = (shareBgUrl + shareQrCodeText).hashCode();
        return uid + "_share_" + hash + ".jpg";
    }

    /**
     * 获取分享图片路径
     */
    public static String buildShareImagePath(ShareInfo shareInfo, String imageName) {
        // Returns null only for null info. Calling getShareImageDir also creates the folder if it
        // is missing.
        String path = null;
        if (shareInfo != null) {
            path = getShareImageDir() + imageName;
        }
        return path;
    }

    /**
     * 清除分享文件夹
     */
    public static void clearShareImageDir() {
        // Builds the same path as getShareImageDir but does not create the folder. Deletion runs
        // asynchronously, so this method returns before any files are removed.
        try {
            String filePath = Environment.getExternalStorageDirectory()
                    + File.separator
                    + "planetLight"
                    + File.separator
                    + ".shareImages" + File.separator;
            deleteFilesInDir(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null callback, a saved poster goes to shareFile and a failure shows the error toast.
     */
    public static void shareImage(Context context, ShareInfo shareInfo, int shareTo, String moneyTitle) {
        shareImageWithCallback(context, shareInfo, shareTo, moneyTitle, null);
    }

    /**
     * 创建并分享(可回传回调的）
     */
    public static void shareImageWithCallback(Context context, ShareInfo shareInfo, int shareTo, String moneyTitle,
            ShareCallback callback) {
        // A dead activity, null info or an empty background URL shows the toast even when a
        // callback was given. The callback is not notified in that case.
        if (!ActivityUtils.isActivityAlive(context) || shareInfo == null || TextUtils.isEmpty(shareInfo.getShareBgUrl())){
            showShareError(context);
        } else {
            // shareImageWidth is used as the background height: override asks for a 9:16 image,
            // and multiple relates that height to the 1920 reference. Example: a 1080 px screen
            // gives multiple 0.5625 and requests a 607 x 1080 bitmap.
            int shareImageWidth = getShareImageWidth();
            final double multiple = shareImageWidth / 1920.0;
            RequestOptions options = new RequestOptions()
                    .override((int) (shareImageWidth * 0.5625), shareImageWidth);
            ImageLoader.loadTarget(context, shareInfo.getShareBgUrl(), options, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The remind poster needs the portrait, so it is loaded before composing.
                    // Other types compose at once without a portrait.
                    if (shareTo == 4) {
                        loadPortraitThenShare(context, shareInfo.getShareQRcodeText(), shareTo, resource, shareInfo,
                                moneyTitle, multiple, callback);
                    } else {
                        saveShareBitmap(context, shareInfo.getShareQRcodeText(), shareTo, resource, shareInfo,
                                moneyTitle, multiple, null, callback);
                    }

                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed background load goes to the callback if one exists, and otherwise
                    // shows the toast and dismisses loading.
                    if (callback != null) {
                        callback.onError();
                    } else {
                        showShareError(context);
                    }
                }
            });
        }
    }

    /**
     * 异步:创建二维码图片并回调
     */
    public static void generateShareImageAsync(Context context, final String link, final int shareTo,
            final double multiple, final ShareCallback callback) {
        // A callback is required here, because the result can only be returned through it. Without
        // one, or without a live activity or a link, only the toast is shown.
        if (!ActivityUtils.isActivityAlive(context) || TextUtils.isEmpty(link) || callback == null) {
            showShareError(context);
        } else {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) {
                    // Runs on the io thread and builds only the QR code, sized with the same
                    // multiple rules as the posters.
                    Bitmap qrCode = createQrCode(context, link, shareTo, multiple);
                    String uid = UserManager.getInstance().getUid();
                    // The name uses the link's hash without "_share_", so it never collides with
                    // poster names. The same user and link overwrite the earlier file.
                    String filePath = getShareImageDir() + uid + "_" + link.hashCode() + ".jpg";
                    if (BitmapUtils.saveBitmap(qrCode, filePath)) {
                        File file = new File(filePath);
                        emitter.onNext(file);
                    } else {
                        // A failed save is sent as null so that onNext can report onError on the
                        // main thread.
                        emitter.onNext(null);
                    }
                    // The QR bitmap is recycled whether or not the save succeeded.
                    BitmapUtils.recycleBitmap(qrCode);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File file) {
                            if (file == null) {
                                callback.onError();
                            } else {
                                callback.onSuccess(file);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Exceptions thrown while building or saving on the io thread arrive
                            // here instead of in onNext.
                            callback.onError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Methods are called on the main thread, either from the observers' main-thread delivery or
     * from Glide's failure callback. onSuccess receives the saved JPEG.
     */
    public interface ShareCallback {
        void onError();

        void onSuccess(File imageFile);
    }

    /**
     * Creates the folder on demand at every call. The returned path ends with a separator, so file
     * names can be appended directly.
     */
    public static String getShareImageDir() {
        String filePath =
                Environment.getExternalStorageDirectory()
                        + File.separator
                        + "planetLight"
                        + File.separator
                        + ".shareImages" + File.separator;
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filePath;
    }

    /**
     * 分享错误
     */
    private static void showShareError(Context context) {
        // Dismissing ShareHelper's loading here ends the loading state on every failure path that
        // has no callback.
        ToastUtils.showToast(context, R.string.share_error_msg, Gravity.CENTER);
        ShareHelper.getInstance().dismissLoading();
    }

    /**
     * 合成分享图片的bitmap
     *
     * @param multiple 图片转换比例
     */
    private static void saveShareBitmap(final Context context, final String shareQRCodeText, final int shareTo,
            final Bitmap bgBitmap, final ShareInfo shareInfo, final String moneyTitle, final double multiple,
            final Bitmap portrait, final ShareCallback callback) {

        // Guards the values that the io work dereferences. Failing this check shows the toast even
        // when a callback exists.
        if (TextUtils.isEmpty(shareQRCodeText) || bgBitmap == null || shareInfo == null) {
            showShareError(context);
        } else {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) {
                    // Composition, compression, saving and renaming all run on the io thread, so
                    // large bitmaps are never built on the main thread.
                    Bitmap result = generatePosterBitmap(context, shareQRCodeText, shareTo, bgBitmap, moneyTitle, portrait, multiple);
                    Bitmap scaleResult = BitmapUtils.compressBitmap(result, 80);
                    // Writes to the final name plus ".temp", so a half-written file never appears
                    // under the name that later shares reuse.
                    File file = new File(buildShareImagePath(shareInfo, buildShareImageName(shareInfo)) + ".temp");
                    String fileString = file.getAbsolutePath();
                    if (BitmapUtils.saveBitmap(scaleResult, fileString)) {
                        // 保存成功后再重命名为正式文件
                        File newF = new File(buildShareImagePath(shareInfo, buildShareImageName(shareInfo)));
                        // If the rename fails, null is emitted and the consumer takes the same
                        // error path as a failed save.
                        boolean result1 = file.renameTo(newF);
                        if (result1) {
                            emitter.onNext(newF);
                        } else {
                            emitter.onNext(null);
                        }
                    } else {
                        emitter.onNext(null);
                    }
                    // Both bitmaps are recycled after the save attempt, whatever the outcome.
                    BitmapUtils.recycleBitmap(result);
                    BitmapUtils.recycleBitmap(scaleResult);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File file) {
                            // A null file means saving or renaming failed. The callback is used if
                            // present, and otherwise the toast.
                            if (file == null) {
                                if (callback != null) {
                                    callback.onError();
                                } else {
                                    showShareError(context);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(file);
                                } else {
                                    // Without a callback, the finished file is shared directly
                                    // through ShareHelper.
                                    shareFile(file, context);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onError();
                            } else {
                                showShareError(context);
                            }
                            // On an exception, a non-empty temp file is deleted so that a partial
                            // poster does not stay in the folder.
                            File tempFile = new File(buildShareImagePath(shareInfo, buildShareImageName(shareInfo))
                                    + ".temp");
                            if (tempFile.exists() && tempFile.length() > 0) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Loads the portrait as a circle of 86 reference units, which is 48 px at multiple 0.5625.
     * Both success and failure continue into saveShareBitmap, and the only difference is whether
     * portrait is null.
     */
    private static void loadPortraitThenShare(Context context, String shareQRCodeText, int shareTo,
            Bitmap background, ShareInfo shareInfo, String moneyTitle, double multiple, ShareCallback callback) {
        // 加载圆角头像
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new CircleCrop())
                .override((int) (86 * multiple), (int) (86 * multiple));
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition) {
                saveShareBitmap(context, shareQRCodeText, shareTo, background, shareInfo, moneyTitle, multiple, resource, callback);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without a portrait the poster is still built and shared.
                saveShareBitmap(context, shareQRCodeText, shareTo, background, shareInfo, moneyTitle, multiple, null, callback);
            }
        };
        // 没有头像地址时使用默认头像
        String portraitUrl = UserManager.getInstance().getWechatHeadImgUrl();
        // An empty URL loads the bundled default image with the same options, so it gets the same
        // crop and size. The return prevents a second load from the empty URL.
        if (TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.loadResource(context, R.drawable.default_share_portrait, requestOptions, target);
            return;
        }
        ImageLoader.loadTarget(context, portraitUrl, requestOptions, target);
    }

    /**
     * 在图片上绘制金额和好友提醒文案
     *
     * @param moneyTitle 金额
     * @param multiple 转换比例
     */
    private static Bitmap composeRemindPoster(Context context, Bitmap bitmap, Bitmap portrait,
            String moneyTitle, double multiple) {
        // The description is prefixed with ShareHelper's share URL. The amount is drawn in red,
        // and then the title, description and portrait (possibly null) are drawn by
        // drawTextWithIcon, whose bitmap becomes the result.
        String title = MyApplication.getInstance().getString(R.string.share_remind_friend);
        String desc = MyApplication.getInstance().getString(R.string.share_remind_text);
        desc = ShareHelper.getInstance().getShareUrl() + desc;
        if (TextUtils.isEmpty(moneyTitle)) {
            moneyTitle = " ";
        }
        String moneyUnit = context.getString(R.string.share_money_unit);
        bitmap = BitmapUtils.drawTwoTexts(bitmap, moneyTitle, moneyUnit, COLOR_RED, (int) (160 * multiple),
                (int) (66 * multiple), (int) (680 * multiple), (int) (764 * multiple), "SFUI");
        return BitmapUtils.drawTextWithIcon(title, desc, bitmap, portrait, (int) (86 * multiple),
                (int) (321 * multiple), (int) (46 * multiple), COLOR_GRAY,
                (int) (380 * multiple), "PingFangSC");
    }

    /**
     * Shares the file to the platform already stored in ShareHelper. A null file only shows the
     * error toast.
     */
    private static void shareFile(File file, Context context) {
        if (file != null) {
            // 分享到应用里面
            ShareHelper.getInstance().
                    shareToApp(ShareHelper.getInstance().getPlatform(),  null, file);
        } else {
            showShareError(context);
        }
    }

    /**
     * 屏幕尺寸,最大取1920
     */
    private static int getShareImageWidth() {
        // Caps the size at 1920, so multiple never exceeds 1.0. Example: a 1440 px screen gives
        // 1440, and a 2160 px screen gives 1920.
        int maxWidth = 1920;
        int width = DisplayUtils.getScreenWidth();
        return width >= maxWidth ? maxWidth : width;
    }

    /**
     * Returns silently for a null path, a missing path or a non-directory. Otherwise it passes the
     * directory to FileUtils.deleteFile on the io thread without waiting, and its result is
     * ignored.
     */
    public static void deleteFilesInDir(File file) {
        try {
            if (file == null || !file.exists() || !file.isDirectory()) {
                return;
            }
            Observable.just(file)
                    .map(new Function<File, Boolean>() {
                        @Override
                        public Boolean apply(File file) {
                            FileUtils.deleteFile(file);
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onStart is sent before any check, so a caller can show progress even for requests that fail
     * immediately.
     */
    public interface CopyCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * Copies a file into the public Pictures folder. It fails early on a dead activity, an empty
     * path or an empty file name, and creates Pictures if it is missing.
     */
    public static void saveImageToPictures(Context context, String srcFilePath, CopyCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (!ActivityUtils.isActivityAlive(context)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (TextUtils.isEmpty(srcFilePath)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        try {
            File srcFile = new File(srcFilePath);
            String filename = srcFile.getName();
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            if (TextUtils.isEmpty(filename)) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            File destFile = new File(picturesDir, filename);
            // If a file with the same name but a different MD5 is already in Pictures, a random hash
            // is appended to the name. For example, "a.jpg" becomes "a_-12345.jpg". If the
            // contents are identical, the original name is kept.
            if (srcFile.exists() && destFile.exists()) {
                String srcFileMD5 = DigestUtils.getFileMd5(srcFile);
                String destFileMD5 = DigestUtils.getFileMd5(destFile);
                if (!TextUtils.equals(srcFileMD5, destFileMD5)) {
                    // A name without a dot is not renamed, so the copy still targets the existing
                    // name.
                    if (filename.contains(".")) {
                        int lastDotIndex = filename.lastIndexOf(".");
                        String nameWithoutExtension = filename.substring(0, lastDotIndex);
                        String extension = filename.substring(lastDotIndex);
                        destFile = new File(picturesDir, nameWithoutExtension + "_" + UUID.randomUUID().hashCode() + extension);
                    }
                }
            }
            Logger.d("copy image start");
            // The copy is asynchronous, so this method returns before onSuccess or onFailure
            // arrives.
            copyImageFile(context, srcFile, destFile, callback);
        } catch (Exception e) {
            // Setup errors, such as file or MD5 access throwing, are reported as failure.
            if (callback != null) {
                callback.onFailure();
            }
            e.printStackTrace();
        }
    }

    /**
     * When any argument is null, this returns without calling the callback. saveImageToPictures
     * never passes a null file.
     */
    private static void copyImageFile(final Context context, final File srcFile, final File destFile, final CopyCallback callback) {
        if (context == null || srcFile == null || destFile == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) {
                // The copy runs on the io thread, and its boolean result is delivered on the main
                // thread.
                boolean result = FileUtils.copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath());
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            Logger.d("copy image end");
                            Uri uri = Uri.fromFile(destFile);
                            // The media scanner broadcast makes the copied image show up in
                            // gallery apps without waiting for a rescan.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown by the copy end up here and are reported as failure.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
