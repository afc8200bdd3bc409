/*
 * Downloads an image by URL through Glide, checks that it really is an image, copies it into the
 * public Pictures directory under a name that does not clash, and asks the media scanner to index
 * it. saveImage first runs its precondition checks on the calling thread; each failed check posts
 * a code and returns. The download and copy then run in an RxJava Observable on Schedulers.io().
 * Every outcome goes through postSaveResult, which posts an H5SaveImageEvent only when hasCallback
 * is true, so with false the whole call is silent. A failed download is reported by the Glide
 * listener, and any other worker exception reaches onError on the main thread as 413.
 */
package com.seltarel.light2345.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensanor.commonlib.util.FileUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.H5SaveImageEvent;
import com.seltarel.light2345.util.EventBusHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class ImageSaver {

    /**
     * Blocks the calling thread until Glide finishes, which is why saveImage calls it only inside
     * the IO observable. It returns Glide's cached copy of the downloaded file. On failure the
     * listener posts 412 and then get() throws ExecutionException, which the caller catches. Both
     * callbacks return false so that Glide's normal handling still runs.
     */
    private static File downloadImage(String url, boolean hasCallback) throws InterruptedException, ExecutionException {
        return Glide.with(MyApplication.getInstance())
                .downloadOnly()
                .load(url)
                .listener(new RequestListener<File>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        postSaveResult(hasCallback, 412, null, url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
    }

    /**
     * Gives a dot-prefixed suffix and falls back to ".jpg" when the type is empty or MimeTypeMap
     * does not know it. For example, "image/png" gives ".png".
     */
    private static String getFileExtension(String mimeType) {
        String suffix = ".jpg";
        if(TextUtils.isEmpty(mimeType)){
            return suffix;
        }
        final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (!TextUtils.isEmpty(extension)) {
            suffix = "." + extension;
        }
        return suffix;
    }

    /**
     * The checks run in this order: an empty url posts 405, no network posts 409, and unmounted
     * external storage posts 414. Only after all three pass does any background work start.
     */
    public static void saveImage(final String url, final String fileName, final boolean hasCallback) {
        if(TextUtils.isEmpty(url)){
            postSaveResult(hasCallback, 405, null, url);
            return;
        }
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            postSaveResult(hasCallback, 409, null, url);
            return;
        }
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            postSaveResult(hasCallback, 414, null, url);
            return;
        }
        // The subscriber ignores the emitted Boolean. Results reach the caller only through
        // postSaveResult.
        Observable.<Boolean>create(emitter -> {
            try {
                File file = downloadImage(url, hasCallback);
                // Only a non-empty regular file goes on. Otherwise the code emits true without
                // posting any result.
                if (file != null && file.isFile() && file.exists() && file.length() > 0) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding reads just the header, so outMimeType is filled in
                    // without loading the pixels.
                    options.inJustDecodeBounds = true;
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    final String mimeType = options.outMimeType;

                    String imageType = "";
                    // 读不到 mimeType 时按 URL 后缀推断
                    final String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    // The MIME type read from the header wins, and the URL extension is used only
                    // when the header gives none. For example, ".../a.gif" with an unreadable
                    // header gives "image/gif".
                    if(!TextUtils.isEmpty(mimeType)){
                        imageType = mimeType;
                    }
                    if(TextUtils.isEmpty(imageType)){
                        imageType = typeFromExtension;
                    }
                    // A type that is missing or does not start with "image" posts 405 and leaves
                    // the lambda without emitting anything.
                    if(TextUtils.isEmpty(imageType) || !imageType.startsWith("image")){
                        postSaveResult(hasCallback, 405, null, url);
                        return;
                    }

                    final String suffix = getFileExtension(imageType);
                    File sysfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    String name = "";
                    // Examples with suffix ".png": "cat" becomes "cat.png", "cat.png" is kept as
                    // it is, and an empty name becomes a random UUID plus ".png".
                    if(TextUtils.isEmpty(fileName)){
                        name = String.valueOf(UUID.randomUUID() + suffix);
                    }else{
                        if(!fileName.endsWith(suffix)){
                            name = fileName + suffix;
                        }else{
                            name = fileName;
                        }
                    }
                    // 检测同名问题，增加编码
                    File target = new File(sysfile, name);
                    // When the name is taken, "_" and a UUID hash code go before the last dot, so
                    // "cat.png" might become "cat_-123.png"; the hash can be negative. If name
                    // holds a path separator, getName() differs from name and this renaming is
                    // skipped.
                    if(target.exists() && TextUtils.equals(name, target.getName())
                            && name.contains(".")){
                        int pointIndex = name.lastIndexOf(".");
                        String noExt = name.substring(0, pointIndex);
                        String ext = name.substring(pointIndex);
                        target = new File(sysfile, noExt + "_" + UUID.randomUUID().hashCode() + ext);
                    }
                    // A name such as "../x.png" resolves outside Pictures, so it posts 405. An
                    // IOException from the canonical-path lookup ends in onError and posts 413.
                    if(!isInsideDirectory(sysfile, target)){
                        postSaveResult(hasCallback, 405, null, url);
                        return;
                    }

                    int code;
                    String path;
                    // Success posts 200 with the saved path. A failed copy posts 413 but still
                    // carries the target path.
                    if(FileUtils.copyFile(file.getAbsolutePath(), target.getAbsolutePath())){
                        Uri uri = Uri.fromFile(target);
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        MyApplication.getInstance().sendBroadcast(intent);

                        code = 200;
                        path = target.getAbsolutePath();
                    }else{
                        code = 413;
                        path = target.getAbsolutePath();
                    }
                    postSaveResult(hasCallback, code, path, url);

                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
                emitter.onNext(true);
            } catch (ExecutionException e) {
                // The download listener has already posted 412 for this load.
                emitter.onNext(false);
            } catch (Exception e) {
                emitter.onError(e);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean s) {


                    }

                    // Any other exception from the worker is reported as 413, including
                    // canonical-path errors.
                    @Override
                    public void onError(Throwable e) {
                        postSaveResult(hasCallback, 413, null, url);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both paths are canonical, so ".." and symlinks are resolved before the comparison. The
     * separator is appended so that a sibling such as ".../Pictures2" does not pass as lying
     * inside ".../Pictures".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * When postResult is false, every result code is dropped.
     */
    private static void postSaveResult(boolean postResult, int errorCode, String savePath, String url){
        if(!postResult){
            return;
        }
        EventBusHelper.post(new H5SaveImageEvent(errorCode, savePath, url));
    }

}
