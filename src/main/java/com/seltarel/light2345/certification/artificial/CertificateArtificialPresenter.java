/*
 * Runs a manual identity check in which the user supplies front and back ID images, which are
 * compressed if large and uploaded with a name and ID number, and the server's result code then
 * drives dialogs and stat events. showImageSourceChooser starts camera or gallery capture with
 * request codes 601 to 604. The host activity passes the result to handleActivityResult, which
 * resolves a Uri and calls handlePickedImage to fill frontFile or backFile. submit then goes
 * through prepareSubmission, an optional compressImages, uploadCertification and
 * handleSubmitResponse, whose confirm dialogs can call prepareSubmission again. The image files,
 * camera Uris, forceSubmit flag and listener are state shared across these calls.
 */
package com.seltarel.light2345.certification.artificial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.megvii.livenesslib.util.ICamera;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.certification.popup.PicChoosePopup;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ImagePicker;
import com.seltarel.light2345.util.BitmapUtils;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.PermissionManager;
import com.seltarel.light2345.util.UriUtils;
import com.seltarel.light2345.event.UserInfoUpdateEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.share.helper.ShareImage;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 人工审核实名认证 - 前端mvp
 */
public class CertificateArtificialPresenter {
    /**
     * Front image to upload, set by handlePickedImage; compressImages may replace it with a
     * compressed copy in the cache directory.
     */
    private File frontFile;
    private File backFile;
    /**
     * Output Uri from takePhoto for request 603; handleActivityResult reads the camera result from
     * here rather than from the Intent, so it must be set before that result arrives.
     */
    private Uri firstCameraUri;
    private Uri secondCameraUri;
    /**
     * May be null; every call through it checks for null first.
     */
    private PresenterCallback listener;
    /**
     * Sent with every upload; submit resets it to false and confirming a 302 dialog sets it to
     * true.
     */
    private boolean forceSubmit=false;

    /**
     * Deletes the files in the .idCard cache directory, which holds camera photos and compressed
     * copies; it is called after a 200 result.
     */
    public static void clearCache(){
        ShareImage.deleteFilesInDir(new File(getCacheDirectory()));
    }
    /**
     * One-button result dialog; when its listener fires it reports a stat event per code, and only
     * code 200 also finishes the activity so the user stays on the screen otherwise.
     */
    private void showResultDialog( Activity activity, String message, String hint, int code) {
        OneButtonDialog.create(activity).setTitleText(message)
            .setHint(hint)
            .setListener(dialog -> {
                // The listener can fire after the activity is gone, so nothing runs against a dead
                // activity.
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                String resultOK ="RZTC_10";
                String resultFail ="RZTC_04";
                String resultPending ="RZTC_06";
                switch (code){
                    case 301:
                        StatsReporter.reportEvent(activity, resultFail);
                        break;
                    case 200:
                        StatsReporter.reportEvent(activity, resultOK);
                        activity.finish();
                        break;
                    case 303:
                        StatsReporter.reportEvent(activity, resultPending);
                        break;
                    default:break;
                }
            })
            .show();
    }
    /**
     * View-side callbacks; imageSide is 1 for the front, 2 for the back, and -1 when the request
     * code matches neither.
     */
    public interface PresenterCallback {
        void onImageSelected(File chooseImage, int imageSide);

        void onSelectFailed();

        void onStorageError();

        void onMissingImages();
    }

    /**
     * Resolves the picked Uri to a file. Codes 601 and 603 mean front and 602 and 604 mean back.
     * For example, 604 makes the first check set imageSide to -1, then the second check sets it to
     * 2 and stores backFile.
     */
    private void handlePickedImage(Uri imageUri, int requestCode) {
        if (imageUri == null) {
            return;
        }
        // A failure while resolving the path is reported as a storage error, not as a selection
        // failure.
        try {
            File targetFile = new File(UriUtils.getFilePathFromUri(MyApplication.getInstance(), imageUri));

            if (listener != null) {
                int imageSide;
                if (requestCode == 603 || requestCode == 601) {
                    imageSide = 1;
                    if (targetFile.exists()) {
                        this.frontFile = targetFile;

                    } else {
                        listener.onSelectFailed();

                    }
                } else {
                    imageSide = -1;
                }
                if (requestCode == 604 || requestCode == 602) {
                    imageSide = 2;
                    if (targetFile.exists()) {
                        this.backFile = targetFile;

                    } else {
                        listener.onSelectFailed();

                    }
                }
                // Reached after either branch, with the resolved file whether or not it exists.
                listener.onImageSelected(targetFile, imageSide);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onStorageError();
            }
        }
    }


    /**
     * Maps the server code to a reaction. 200 clears the cache, posts a user-info update and shows
     * the result dialog. 300 and 302 open confirm dialogs and return before any stat event. 301
     * and 303 show the result dialog. Any other code shows the server message, or a fallback
     * string when it is empty.
     */
    private void handleSubmitResponse(BaseActivity activity, String realName, String idCard, CommonResponse<BindAliPayResponse> response) {
        if (response == null) {
            return;
        }
        String hint;
        // The hint falls back to an empty string when the response has no data.
        if (response.getData() != null) {
            hint = response.getData().hint;
        } else {
            hint = "";
        }
        String eventId;
        switch (response.getCode()) {
            case 200:
                clearCache();
                EventBusHelper.post(new UserInfoUpdateEvent(1, 200, ""));
                showResultDialog(activity, response.getMsg(), hint, response.getCode());
                eventId = "RZTC_09";
                StatsReporter.reportEvent(activity, eventId);
                break;

            case 300:
                // Here the hint goes in the hint slot with no content, and confirming resubmits
                // with isAlreadyAuthenticated set to true.
                showConfirmDialog(activity, response.getMsg(), null, hint, R.string.cert_identity_alreay_confirm, response.getCode(), realName, idCard);
                return;
            case 301:
                showResultDialog(activity, response.getMsg(), hint, response.getCode());
                eventId = "RZTC_03";
                StatsReporter.reportEvent(activity, eventId);
                break;
            case 302:
                // here the hint is shown as the dialog content
                showConfirmDialog(activity, response.getMsg(), hint, null, R.string.dialog_confirm, response.getCode(), realName, idCard);
                return;

            case 303:
                showResultDialog(activity, response.getMsg(), hint, response.getCode());
                eventId = "RZTC_05";
                StatsReporter.reportEvent(activity, eventId);
                break;

            default:
                if (!TextUtils.isEmpty(response.getMsg())) {
                    activity.showLongToast(response.getMsg());
                } else {
                    activity.showLongToast(R.string.cert_auth_error);
                }
                break;
        }

    }

    /**
     * Two-button dialog for codes 300 and 302; code, realName and idCard are captured so that
     * confirming can resubmit the same data.
     */
    private void showConfirmDialog(BaseActivity activity, String message, String content, String hint, int sureCode, final int code, final String realName, final String idCard) {
        TwoButtonDialog.create(activity)
                .setTitleText(message)
                .setContentText(content)
                .setHintText(hint)
                .setConfirmTextRes(sureCode)
                .setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        String eventId;
                        switch (code) {
                            case 300:
                                // forceSubmit keeps whatever value it already has on this path;
                                // only the authentication flag changes.
                                prepareSubmission(activity, realName, idCard, true);
                                eventId = "RZTC_01";
                                StatsReporter.reportEvent(activity, eventId);
                                break;
                            case 302:
                                // forceSubmit is set before resubmitting so the upload carries it.
                                // A new call to submit resets it.
                                forceSubmit =true;
                                prepareSubmission(activity, realName, idCard, false);
                                eventId = "RZTC_07";
                                StatsReporter.reportEvent(activity, eventId);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        String eventId;
                        switch (code) {
                            case 300:
                                eventId = "RZTC_02";
                                StatsReporter.reportEvent(activity, eventId);
                                break;
                            case 302:
                                eventId = "RZTC_08";
                                StatsReporter.reportEvent(activity, eventId);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Shows a cancelable loading dialog whose cancel stops the request, then compresses only the
     * images over 1 MB. Mode 2 means only the front is compressed, 3 only the back, and 1 both.
     */
    private void prepareSubmission(BaseActivity activity, String realName, String idCard, boolean isAlreadyAuthenticated) {
        if (!ActivityUtils.isActivityAlive(activity)||TextUtils.isEmpty(realName)||TextUtils.isEmpty(idCard)) {
            return;
        }
        // Cancels any request still running under the same tag before a new one starts.
        cancelUpload();
        activity.showDialog(MyApplication.getInstance().getString(R.string.cert_identity_submite_loading), true, true, dialog -> cancelUpload());

        // images larger than 1 MB are compressed before upload
        final List<File> files = new ArrayList<>();
        int mode = 1;
        // 1024 * 1024 is 1,048,576 bytes, and the check is strictly greater, so an image of
        // exactly 1 MB is sent as is.
        if (frontFile.length() > 1024 * 1024) {
            files.add(frontFile);
            mode = 2;
        }
        if (backFile.length() > 1024 * 1024) {
            files.add(backFile);
            mode = 3;
        }
        // When both exceed the limit, the second check has already overwritten mode 2 with 3, so
        // mode is reset to 1. Example: front 2 MB and back 500 KB leave files=[front] and mode 2.
        if (files.size() == 2) {
            mode = 1;
        } else if (files.size() == 0) {
            uploadCertification(activity, realName, idCard, isAlreadyAuthenticated);
            return;
        }
        compressImages(files, mode, activity, realName, idCard, isAlreadyAuthenticated);
    }

    /**
     * Decodes and re-saves each file on an io thread and delivers the list of copies on the main
     * thread. A file that throws is skipped, so the list can be shorter than the input. In mode 1
     * the input order is front then back, which matches get(0) and get(1) below.
     */
    private void compressImages(final List<File> files, final int mode, BaseActivity activity, String realName, String idCard, boolean isAlreadyAuthenticated) {
        Observable.just(files)
                .flatMap(list -> {
                    Bitmap bitmap = null;
                    List<File> compressFiles = new ArrayList<>();

                    for (int index = 0; index < list.size(); index++) {
                        // The name is a hash of the current time plus the index, so two files
                        // written in the same millisecond still get different names.
                        File cacheFile = new File(getCacheDirectory(), String.valueOf((System.currentTimeMillis() + "_compress_" + index).hashCode()) + ".jpg");
                        try {
                            bitmap = BitmapUtils.decodeFile(list.get(index).getAbsolutePath());
                            BitmapUtils.saveBitmapCompressed(bitmap, 1024, cacheFile.getAbsolutePath(), true);
                            compressFiles.add(cacheFile);
                            // Frees the decoded pixels once the compressed copy is written, before
                            // the next file is decoded.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return Observable.just(compressFiles);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<List<File>>() {
                    @Override
                    public void onNext(List<File> compressedFiles) {
                        // An empty list means every file failed, so the loading dialog is closed
                        // and nothing is uploaded.
                        if (compressedFiles == null || compressedFiles.size() <= 0) {
                            if (ActivityUtils.isActivityAlive(activity)) {
                                activity.dismissDialog();
                            }
                            if (listener != null) {
                                listener.onSelectFailed();
                            }
                            return;
                        }
                        switch (mode) {
                            case 1:
                                // If only one of two copies came back, the listener is told, but
                                // both original files stay in place and the upload below still
                                // runs with them.
                                if (compressedFiles.size() == 2) {
                                    frontFile = compressedFiles.get(0);
                                    backFile = compressedFiles.get(1);
                                } else {
                                    if (listener != null) {
                                        listener.onSelectFailed();
                                    }
                                }
                                break;
                            // Modes 2 and 3 compress a single file, so the one copy is at index 0.
                            case 2:
                                frontFile = compressedFiles.get(0);
                                break;
                            case 3:
                                backFile = compressedFiles.get(0);
                                break;
                            default:
                                break;
                        }

                        uploadCertification(activity, realName, idCard, isAlreadyAuthenticated);
                    }

                    // Closes the loading dialog and reports a failed selection, with no upload.
                    @Override
                    public void onError(Throwable throwable) {
                        if (ActivityUtils.isActivityAlive(activity)) {
                            activity.dismissDialog();
                        }
                        if (listener != null) {
                            listener.onSelectFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // The Disposable is not kept, so cancelUpload, which cancels by request tag,
                    // does not stop this compression stage.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable p1) {
                    }
                });
    }

    /**
     * Checks the files again because compression may have replaced them. The request is tagged
     * "CertificateArtificial", which is the tag cancelUpload cancels.
     */
    private void uploadCertification(BaseActivity activity, String realName, String idCard, boolean isAlreadyAuthenticated) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (frontFile == null || !frontFile.exists() || backFile == null || !backFile.exists()) {
            activity.dismissDialog();
            if (listener != null) {
                listener.onSelectFailed();
            }
            return;
        }
        RequestApi.artificialVerify(realName, idCard, frontFile, backFile, forceSubmit,isAlreadyAuthenticated,
                "CertificateArtificial", new BaseJsonCallback<CommonResponse<BindAliPayResponse>>() {
                    // On an error the loading dialog is closed and a toast shows the message, or a
                    // fallback string when the message is empty.
                    @Override
                    public void onBaseError(int code, String msg) {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        activity.dismissDialog();
                        if (!TextUtils.isEmpty(msg)) {
                            activity.showLongToast(msg);
                        } else {
                            activity.showLongToast(R.string.cert_auth_error);
                        }
                    }

                    @Override
                    public void onBaseSuccess(CommonResponse<BindAliPayResponse> response) {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        activity.dismissDialog();
                        handleSubmitResponse(activity, realName, idCard, response);
                    }
                });
    }


    /**
     * Uses the app's external files directory, or the internal files directory when that returns
     * null, adds an .idCard subfolder and creates it if needed. The returned path ends with a
     * separator, such as base/.idCard/.
     */
    private static String getCacheDirectory() {
        File baseDir = MyApplication.getInstance().getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = MyApplication.getInstance().getFilesDir();
        }
        String path = baseDir.getAbsolutePath() + File.separator + ".idCard" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * imageSide 1 means the front and any other value means the back. Returns the chooser popup,
     * or null when the activity is dead or external storage is not mounted. The file name is
     * computed once per popup from a hash of the time and the side.
     */
    public PicChoosePopup showImageSourceChooser(Activity activity, int imageSide) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return null;
        }

        String fileName = String.valueOf((System.currentTimeMillis() + "_" + imageSide).hashCode());
        if (!isStorageMounted()) {
            if (listener != null) {
                listener.onStorageError();
            }
            return null;
        }
        String filePath = getCacheDirectory();
        Logger.json("filePath---->" + filePath);

        return PicChoosePopup.newInstance((Context) activity)
                .setListener(new PicChoosePopup.PicChooseListener() {
                    @Override
                    public void onCamera() {
                        Logger.t("CertificateArtificialPresenter").i("onTakeCamera");
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        // The returned Uri is stored because handleActivityResult reads the camera
                        // result for 603 or 604 from these fields.
                        if (imageSide == 1) {
                            firstCameraUri = ImagePicker.takePhoto(activity, filePath, fileName, 603);
                        } else {
                            secondCameraUri = ImagePicker.takePhoto(activity, filePath, fileName, 604);
                        }
                        StatsReporter.reportEvent(activity, "SMRZ_17");
                    }

                    @Override
                    public void onGallery() {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        Logger.t("CertificateArtificialPresenter").i("onTakeGallery");
                        // Uses 601 for the front and 602 for the back; when pickImage returns
                        // false the listener hears of the failure at once.
                        if (!ImagePicker.pickImage(activity, imageSide == 1 ? 601 : 602) && listener != null) {
                            listener.onSelectFailed();
                        }
                        StatsReporter.reportEvent(activity, "SMRZ_16");
                    }

                    @Override
                    public void onCancel() {
                        Logger.t("CertificateArtificialPresenter").i("onCancel");
                        StatsReporter.reportEvent(activity, "SMRZ_18");
                    }
                });
    }
    /**
     * Ignores any result that is not RESULT_OK. Camera codes use the stored Uri and gallery codes
     * use the Intent data. Any other code leaves the Uri null, so handlePickedImage returns
     * without doing anything.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.t("CertificateArtificialPresenter").i("onActivityResult------->requestCode:" + requestCode + " resultCode:" + resultCode);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri imageUri = null;
        switch (requestCode) {
            case 603:
                imageUri = firstCameraUri;
                break;
            case 604:
                imageUri = secondCameraUri;
                break;
            case 601:
            case 602:
                if (data == null) {

                    if (listener != null) {
                        listener.onSelectFailed();
                    }
                    return;
                }
                imageUri = data.getData();
                break;
        }
        Logger.t("CertificateArtificialPresenter").i("onActivityResult------->uri:" + imageUri);
        handlePickedImage(imageUri, requestCode);
    }
    /**
     * Needs a live activity, a non-empty name and ID, and both image files on disk. Missing images
     * go to onMissingImages. A fresh submit always resets forceSubmit and sends
     * isAlreadyAuthenticated as false.
     */
    public void submit(BaseActivity activity, String realName, String idCard) {
        if (!ActivityUtils.isActivityAlive(activity) || TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            return;
        }

        if (frontFile == null || !frontFile.exists() || backFile == null || !backFile.exists()) {
            if (listener != null) {
                listener.onMissingImages();
            }
            return;
        }
        forceSubmit = false;
        prepareSubmission(activity, realName, idCard, false);
    }
    public void setListener(PresenterCallback listener) {
        this.listener = listener;
    }

    /**
     * Opens camera 0 and releases it at once. An exception returns the value set so far: false if
     * opening threw, and true if opening succeeded but a later call threw.
     */
    public boolean isCameraAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isAvailable = false;
        try {
            Camera camera = new ICamera().openCamera(activity, 0);
            isAvailable = (camera != null);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            return isAvailable;
        } catch (Exception e) {
            e.printStackTrace();
            return isAvailable;
        }
    }

    /**
     * Cancels every request sent with this presenter's tag.
     */
    public void cancelUpload() {
        RequestApi.cancelRequests("CertificateArtificial");
    }

    /**
     * imageSide 1 shows the camera texts and any other value shows the storage texts. Confirming
     * opens the permission settings screen and cancelling finishes the activity.
     */
    public void showPermissionDialog(Activity activity, final int imageSide) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        TwoButtonDialog dialog = TwoButtonDialog.create(activity)
                .setTitleRes(imageSide == 1 ? R.string.dialog_camera_title : R.string.dialog_storage_title)
                .setContentRes(imageSide == 1 ? R.string.dialog_camera_content : R.string.dialog_storage_content)
                .setConfirmTextRes(R.string.dialog_camera_ok)
                .setCancelTextRes(R.string.dialog_camera_cancel)
                .setListener(new TwoButtonDialog.TwoButtonListener() {

                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        PermissionManager.jumpPermissionManagement(activity);
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        if (ActivityUtils.isActivityAlive(activity)) {
                            activity.finish();
                        }
                    }
                });

        // Not cancelable, so it can only be closed with one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();

    }
}
