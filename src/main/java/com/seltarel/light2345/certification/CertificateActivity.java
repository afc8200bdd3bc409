/*
 * Drives real-name certification in two stages inside one fragment container: a face liveness
 * check, then an ID-card scan that is bound to the account. checkLicense fetches licences for both
 * recognition SDKs off the main thread and, when both are present, starts the liveness screen.
 * That screen's result is stored in livenessInfo and checked by the server in verifyFace.
 * showIdCardFragment swaps in the card stage, where each scanned side is saved as a JPEG, sent for
 * OCR and merged into idCardInfo. bindIdCard posts both records together, and handleResultCode
 * turns the server code into a dialog whose buttons route by fromSource.
 */
package com.seltarel.light2345.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.NetworkUtils;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.CameraManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.SharedUtil;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.certification.bean.IdCardBackOcrResponse;
import com.seltarel.light2345.certification.bean.IdCardFrontOcrResponse;
import com.seltarel.light2345.certification.bean.IdCardInfo;
import com.seltarel.light2345.certification.bean.LivenessInfo;
import com.seltarel.light2345.certification.callback.JsonCallback;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.BitmapUtils;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.PermissionManager;
import com.seltarel.light2345.event.UserInfoUpdateEvent;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.BindAlipayActivity;
import com.seltarel.light2345.pay.ExchangeActivity;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 *
 */

public class CertificateActivity extends BaseActivity implements CameraManager.IOpenCameraCallback {
    /**
     * Filled in by CertificateActivity_ViewBinding; its back and confirm clicks are wired in
     * initData.
     */
    @BindView(R.id.toolbar_cert)
    CommonToolBar mToolBar;

    SharedUtil sharedUtil;

    /**
     * Card data collected across scans and OCR; isNotFull gates the commit button and bindIdCard.
     * It is set to null in onDestroy, which is why several callbacks check it first.
     */
    private IdCardInfo idCardInfo;
    /**
     * Holds the liveness delta and the two face image paths from handleFaceResult; verifyFace and
     * bindIdCard both need it complete.
     */
    private LivenessInfo livenessInfo;

    private IdCardCertificateFragment idCardFragment;
    private LiveCertificateFragment liveFragment;

    /**
     * True while the liveness fragment is shown; only used to choose which stats event
     * openCertGuide reports.
     */
    private boolean liveStage = true;//是否在活体认证阶段
    /**
     * Created on the first sound, reused for every later one, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Entry code from launch; 201 and 202 lead the success dialogs to Alipay binding or the
     * exchange screen, and any other value takes the other branch.
     */
    private int fromSource;
    /**
     * Device id passed to the licence fetch in checkLicense.
     */
    private String uuid;

    /**
     * Starts the screen with the caller's source code as the from extra; a null context does
     * nothing.
     */
    public static void launch(Context context, int from) {
        if (context == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        ActivityNavigator.startActivity(context, CertificateActivity.class, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // 200 is used when the from extra is absent, which puts the dialogs on their non-201/202
        // branch.
        fromSource = getIntent().getIntExtra("from", 200);
        livenessInfo = new LivenessInfo();
        idCardInfo = new IdCardInfo();
        sharedUtil = new SharedUtil(this);
        uuid = ConUtil.getUUIDString(this);
        mToolBar.setOnBackClickListener(this::onBackPressed);
        mToolBar.setOnConfirmClickListener(this::openCertGuide);
        // The liveness fragment is the first stage shown; the card stage replaces it later.
        addLiveFragment();
        // Registers for camera open failures so onError can show the permission dialog; cleared
        // again in onDestroy.
        CameraManager.getInstance().setOpenCameraCallback(this);
    }

    /**
     * 检查授权文件，并启动活体检测
     */
    public void checkLicense() {
        // Reports the start event, then shows a loading dialog that onMessage dismisses for both
        // outcomes.
        StatsReporter.reportEvent(this, "SMRZ_01");
        showLoading();
        // The licence fetch goes over the network, which Android does not allow on the main
        // thread, so it runs on its own thread and reports back only a message code.
        new Thread(() -> {
                    Manager manager = new Manager(this);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(this);
                    manager.registerLicenseManager(livenessLicenseManager);
                    //增加证件识别接口
                    IDCardQualityLicenseManager idCardQualityLicenseManager = new IDCardQualityLicenseManager(this);
                    manager.registerLicenseManager(idCardQualityLicenseManager);
                    manager.takeLicenseFromNetwork(uuid);
                    // Code 1 needs both the liveness and the ID-card quality licence cached with a
                    // positive check value; if either is missing the result is 2.
                    if (livenessLicenseManager.checkCachedLicense() > 0 && idCardQualityLicenseManager.checkCachedLicense() > 0) {
                        // 授权成功
                        postMessage(1);
                    } else {
                        // 授权失败
                        postMessage(2);
                    }
                }
        ).start();

    }

    @Override
    protected void onMessage(Message msg) {
        // 1 means both licences are available, so liveness starts at once; 2 means one is missing.
        switch (msg.what) {
            case 1:
                dismissDialog();
                startLiveness();
                break;
            case 2:
                dismissDialog();
                showToast(R.string.cert_auth_error);
                // The automatic check cannot go on without its licence: the manual check takes over.
                startActivity(new Intent(this, CertificateArtificialActivity.class));
                break;
        }
    }

    /**
     * Takes a name and number from outside the OCR path and re-evaluates whether the card stage
     * may be submitted.
     */
    public void updateIdCardInfo(String idName, String number) {
        if (idCardInfo != null) {
            idCardInfo.setName(idName);
            idCardInfo.setNumber(number);
            if (idCardFragment != null && idCardFragment.isAdded()) {
                idCardFragment.setCommitEnabled(!idCardInfo.isNotFull());
            }
        }
    }

    public void startLiveness() {
        // Request code 100 is matched in onActivityResult, which passes the returned extras to
        // handleFaceResult.
        startActivityForResult(new Intent(this, LivenessActivity.class), 100);
    }

    /**
     * 调用服务器接口校验人脸
     */
    public void verifyFace() {
        // Without the delta and both face image paths there is nothing to send, so failure is
        // shown at once and the loading from handleFaceResult is dismissed.
        if (livenessInfo.isNotFull()) {
            if (liveFragment != null && liveFragment.isAdded()) {
                liveFragment.showResult(false);
            }
            dismissDialog();
            return;
        }
        // The tag lets cancelNetworkRequests drop this call in onDestroy.
        RequestApi.verifyFace(livenessInfo, "Identity_FaceVerify", new BaseJsonCallback<CommonResponse<String>>() {
            @Override
            public void onBaseError(int code, String errMessage) {
                dismissDialog();
                showToast(errMessage);
                playRawSound(R.raw.meglive_failed);
                if (liveFragment != null && liveFragment.isAdded()) {
                    liveFragment.showResult(false);
                }
            }

            @Override
            public void onBaseSuccess(CommonResponse<String> response) {
                dismissDialog();
                // A successful reply can still carry a refusal; only code 200 counts as a verified
                // face, and any other code shows its message and plays the failure sound.
                if (response.getCode() == 200) {
                    playRawSound(R.raw.meglive_success);
                    if (liveFragment != null && liveFragment.isAdded()) {
                        liveFragment.showResult(true);
                    }
                } else {
                    showToast(response.getMsg());
                    playRawSound(R.raw.meglive_failed);
                    if (liveFragment != null && liveFragment.isAdded()) {
                        liveFragment.showResult(false);
                    }
                }

            }
        });
    }

    /**
     * Side 0 is the front and any other value the back, matching onActivityResult; the back is
     * refused until a front image path exists.
     */
    public void startIdCardScan(int side) {
        if (side == 1 && TextUtils.isEmpty(idCardInfo.getFrontImagePath())) {
            showToast(R.string.cert_id_scan_front_first);
            return;
        }
        Intent intent = new Intent(this, IDCardScanActivity.class);
        intent.putExtra("side", side); // 想扫的面
        intent.putExtra("isvertical", false); // 是否竖向，非竖向的话则为横向
        // Request code 101 brings back the side and the image bytes in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * Sends the liveness delta and the card data to bind them to the account; forceUpdate 1 is
     * what the code-305 dialog sends after the user confirms a rebind. Returns with no message
     * when either record is incomplete.
     */
    public void bindIdCard(int forceUpdate) {
        if (livenessInfo.isNotFull()) {
            return;
        }
        if (idCardInfo.isNotFull()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_request_error);
            return;
        }
        showLoading();
        // Shrinks both card images in place before upload, on the calling thread.
        compressIdCardImages();
        RequestApi.bindIdCard(livenessInfo.getDelta(), idCardInfo, forceUpdate, "Identity_BindIdCard", new BaseJsonCallback<CommonResponse<BindAliPayResponse>>() {
            @Override
            public void onBaseError(int code, String errMessage) {
                // The reply may arrive after the screen is gone; then no dialog or toast is shown.
                if (!ActivityUtils.isActivityAlive(CertificateActivity.this)) {
                    return;
                }
                dismissDialog();
                showToast(errMessage);
            }

            @Override
            public void onBaseSuccess(CommonResponse<BindAliPayResponse> response) {
                if (!ActivityUtils.isActivityAlive(CertificateActivity.this)) {
                    return;
                }
                dismissDialog();
                // The response data's hint, when present, becomes the dialog body, and the
                // response message becomes its title.
                String hint = "";
                if (response.getData() != null && !TextUtils.isEmpty(response.getData().hint)) {
                    hint = response.getData().hint;
                }
                handleResultCode(response.getCode(), response.getMsg(), hint);
            }
        });
    }

    public void showIdCardFragment() {
        // Each call creates a fresh card fragment, replaces the liveness fragment with it and
        // records the swap on the back stack.
        idCardFragment = new IdCardCertificateFragment();
        showFragment(idCardFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns from either screen are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //2.活体取得数据
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            handleFaceResult(bundle);
                        }
                    }
                    break;
                case 101:
                    if (data != null) {
                        // The scan screen reports which side it captured; 0 is taken as the front
                        // and any other value as the back.
                        int side = data.getIntExtra("side", 0);
                        byte[] portraitImg = data.getByteArrayExtra("idcardImg"); // 得到人像字节数组
                        if (this.idCardInfo != null) {
                            if (side == 0) {
                                // Each side is written to a fixed file name, so a rescan
                                // overwrites the earlier image before OCR runs again.
                                idCardInfo.setFrontImagePath(ConUtil.saveJPGFile(this, portraitImg, "id_card_front"));
                                recognizeFrontIdCard();
                            } else {
                                idCardInfo.setBackImagePath(ConUtil.saveJPGFile(this, portraitImg, "id_card_back"));
                                recognizeBackIdCard();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving always reports RESULT_OK and discards all collected card and face data before
        // the normal back handling, which may only pop the card fragment.
        setResult(Activity.RESULT_OK);
        idCardInfo.clear();
        livenessInfo.clear();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the records makes the callbacks that check for null skip their updates.
        idCardInfo = null;
        livenessInfo = null;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // Unregisters from the CameraManager singleton so it holds no reference to this destroyed
        // activity.
        CameraManager.getInstance().setOpenCameraCallback(null);
        // Drops any pending verify, bind and OCR calls by their tags.
        cancelNetworkRequests();
    }

    @Override
    public void onError(WeakReference<Activity> activityRef) {
        // Called when the camera cannot be opened; the activity comes through a weak reference, so
        // the dialog is shown only if it still exists.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        TwoButtonDialog twoButtonDialog = TwoButtonDialog.create(activity);
        twoButtonDialog.setTitleRes(R.string.dialog_camera_title)
                .setContentRes(R.string.dialog_camera_content)
                .setConfirmTextRes(R.string.dialog_camera_ok)
                .setCancelTextRes(R.string.dialog_camera_cancel)
                .setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        // Read again at click time because the activity may have been collected
                        // while the dialog was open.
                        Activity activity = activityRef == null ? null : activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        PermissionManager.jumpPermissionManagement(activity);
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        Activity activity = activityRef == null ? null : activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        activity.finish();
                    }
                });
        // Not cancelable, so the user must choose permission settings or leave the screen.
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the commit button on return, for example from a scan screen, since the card
        // data may have changed meanwhile.
        if (idCardFragment != null && idCardFragment.isAdded()) {
            idCardFragment.setCommitEnabled(!idCardInfo.isNotFull());
        }
    }

    /**
     * Unpacks the liveness screen's extras: a JSON string under result, a map of image bytes under
     * images, and a delta string.
     */
    private void handleFaceResult(Bundle bundle) {
        // Checked first because a passing result leads straight to the verifyFace request;
        // offline, the fragment shows failure.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_request_error);
            if (liveFragment != null && liveFragment.isAdded()) {
                liveFragment.showResult(false);
            }
            return;
        }
        if (bundle == null) {
            return;
        }
        String str_transaction_id = bundle.getString("result");
        if (TextUtils.isEmpty(str_transaction_id)) {
            return;
        }
        try {
            JSONObject obj_result = new JSONObject(str_transaction_id);
            // The JSON's own result field must equal the success text resource for the face data
            // to be kept and verified; otherwise resultcode chooses a sound and the fragment shows
            // failure.
            if (obj_result.getString("result").equals(getResources().getString(R.string.meg_verify_success))) {
                showLoading();
                Map<String, byte[]> images = (Map<String, byte[]>) bundle.getSerializable("images");
                byte[] image_best = images.get("image_best");
                byte[] image_env = images.get("image_env");
                // Each value is stored only when present, so a missing one leaves livenessInfo
                // incomplete and verifyFace reports failure.
                String delta = bundle.getString("delta");
                if (livenessInfo != null) {
                    if (delta != null) {
                        livenessInfo.setDelta(delta);
                    }
                    if (image_best != null) {
                        livenessInfo.setBestImagePath(ConUtil.saveJPGFile(this, image_best, "face_image_best"));
                    }
                    if (image_env != null) {
                        livenessInfo.setEnvImagePath(ConUtil.saveJPGFile(this, image_env, "face_image_env"));
                    }
                }
                //请求接口，确认是否合法
                verifyFace();
            } else {
                int resultCode = obj_result.getInt("resultcode");
                playVerifySound(resultCode);
                if (liveFragment != null && liveFragment.isAdded()) {
                    liveFragment.showResult(false);
                }
            }
        } catch (JSONException e) {
            // A missing result or resultcode key lands here and is only printed, so the fragment
            // gets no result.
            e.printStackTrace();
        }
    }

    /**
     * Used for server code 201. Writes the bound name and number into the cached user and
     * announces the change before asking where to go next.
     */
    private void showSuccessDialog(String title, String message) {
        User user = UserManager.getInstance().getUser();
        if (user != null && this.idCardInfo != null) {
            user.setName(this.idCardInfo.getName());
            user.setNumber(this.idCardInfo.getNumber());
        }
        EventBusHelper.post(new UserInfoUpdateEvent(1, 200, ""));
        String confirmText;
        // Sources 201 and 202 offer Alipay binding under the server title; any other source swaps
        // in a fixed title and button text.
        if ((this.fromSource == 202)
                || (this.fromSource == 201)) {
            confirmText = getString(R.string.pay_exchange_goto_bind);
        } else {
            title = getString(R.string.cert_success_from_jfx);
            confirmText = getString(R.string.cert_goto_jfx_exchange);
        }
        TwoButtonDialog.create(context).setTitleText(title).setHintText(message)
                .setConfirmText(confirmText).setListener(new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onConfirm(TwoButtonDialog dialog) {
                if ((CertificateActivity.this.fromSource == 202)
                        || (CertificateActivity.this.fromSource == 201)) {
                    // Returns without finishing, so this screen stays under the binding screen.
                    BindAlipayActivity.start(CertificateActivity.this.context);
                    return;
                }

                CertificateActivity.this.finish();
            }

            @Override
            public void onCancel(TwoButtonDialog dialog) {
                // Cancel goes through onBackPressed, so the data is cleared and RESULT_OK is set.
                CertificateActivity.this.onBackPressed();
            }
        }).show();
    }

    /**
     * Used for server code 200; after the same user update as showSuccessDialog, confirm leads to
     * goExchange and cancel just finishes.
     */
    private void showExchangeDialog(String title, String message) {
        User user = UserManager.getInstance().getUser();
        if (user != null && this.idCardInfo != null) {
            user.setName(this.idCardInfo.getName());
            user.setNumber(this.idCardInfo.getNumber());
        }
        EventBusHelper.post(new UserInfoUpdateEvent(1, 200, ""));
        String confirmText;
        switch (this.fromSource) {
            case 201:
            case 202:
                confirmText = getString(R.string.cert_goto_exchange);
                break;
            default:
                confirmText = getString(R.string.cert_goto_jfx_exchange);
                break;
        }

        TwoButtonDialog.create(context).setTitleText(title).setHintText(message).setConfirmText(confirmText)
                .setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        goExchange();
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        CertificateActivity.this.finish();
                    }
                }).show();
    }

    private void showErrorDialog(String title, String message) {
        // With neither text from the server there is nothing to show, so a generic network toast
        // is used.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            showToast(R.string.network_request_error);
            return;
        }
        OneButtonDialog.create(this)
                .setTitleText(title)
                .setHint(message)
                .setListener(dialog1 -> {
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                }).show();
    }

    private void playVerifySound(int result) {
        if (result == R.string.meg_verify_success) {
            playRawSound(R.raw.meglive_success);
        } else {
            playRawSound(R.raw.meglive_failed);
        }
    }

    /**
     * Points the shared player at a raw resource through its file descriptor; reset comes first
     * because setDataSource is only allowed in the idle state. Any failure is printed and the
     * sound is skipped.
     */
    private void playRawSound(int resource) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            AssetFileDescriptor file = getResources().openRawResourceFd(resource);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns,
            // before prepare.
            file.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLiveFragment() {
        liveFragment = new LiveCertificateFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added without a back-stack entry, so it stays as the base stage.
        transaction.add(R.id.fl_content_fragment, liveFragment);
        // commitAllowingStateLoss avoids an exception if the state was already saved, at the cost
        // that the change can be lost on restore.
        transaction.commitAllowingStateLoss();
        liveStage = true;
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content_fragment, fragment);
        // The back-stack entry lets back return from the card stage to the liveness fragment.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        liveStage = false;
    }

    /**
     * Maps the bind response code to its outcome: 200 shows the exchange dialog, 201 the success
     * dialog, 304 the certification limit, 305 a confirmation of a forced rebind, and anything
     * else a plain error dialog. title is the server message and message is the hint.
     */
    private void handleResultCode(int code, String title, String message) {
        if (!ActivityUtils.isValidContext(context)) {
            return;
        }
        switch (code) {
            case 200:
                showExchangeDialog(title, message);
                StatsReporter.reportEvent(context, "SMRZ_04");
                break;
            case 201:
                StatsReporter.reportEvent(context, "SMRZ_04");
                showSuccessDialog(title, message);
                break;
            case 304:
                handleCertResult(code, title, message);
                break;
            case 305:
                // 确认后强制重新绑定
                TwoButtonDialog.create(context).setTitleText(title).setHintText(message)
                        .setConfirmTextRes(R.string.dialog_confirm).setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        // Repeats the bind with forceUpdate 1; the collected data is still in
                        // place because nothing has cleared it.
                        bindIdCard(1);
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        onBackPressed();
                    }
                }).show();
                break;
            default:
                showErrorDialog(title, message);
                break;
        }
    }

    private void handleCertResult(int code, String title, String message) {
        // For code 304 the cached user gets certLimit 2, and the posted event carries this code
        // and title rather than 200, before the error dialog.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            user.setCertLimit(2);
        }
        EventBusHelper.post(new UserInfoUpdateEvent(1, code, title));
        showErrorDialog(title, message);
    }

    /**
     * Sends the saved front image for OCR; an empty path or no network stops it before the loading
     * dialog.
     */
    private void recognizeFrontIdCard() {
        String frontImagePath = idCardInfo.getFrontImagePath();
        if (TextUtils.isEmpty(frontImagePath)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_request_error);
            return;
        }
        showLoading();
        RequestApi.recognizeIdCardFront(frontImagePath, "RecognizeIdCardFront", new JsonCallback<IdCardFrontOcrResponse>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.t("onError:ErrorCode = " + errCode);
                dismissDialog();
                showToast(R.string.network_request_error);
            }

            @Override
            public void onSuccess(IdCardFrontOcrResponse response) {
                dismissDialog();
                int resultCode = response.getResult();
                // 1001 is a successful read: name and number are copied only when both are
                // returned, then the fragment shows the image and fields. 1002 gets a card-data
                // toast, and any other code a generic one.
                if (resultCode == 1001) {
                    if (response.getName() != null && response.getIdcard_number() != null) {
                        if (idCardInfo != null) {
                            idCardInfo.setName(response.getName().getResult());
                            idCardInfo.setNumber(response.getIdcard_number().getResult());
                        }
                    }
                    if (idCardFragment != null && idCardFragment.isAdded() && idCardInfo != null) {
                        idCardFragment.showIdCardImage(response.getSide(), idCardInfo.getFrontImagePath());
                        idCardFragment.showIdCardInfo(idCardInfo);
                        idCardFragment.setCommitEnabled(!idCardInfo.isNotFull());
                    }
                } else if (resultCode == 1002) {
                    showToast(R.string.network_idcard_data_error);
                } else {
                    Logger.t("requestRecognizeIdCardFront:onBaseSuccess:ErrorCode = " + resultCode);
                    showToast(R.string.network_data_error);
                }
            }
        });
    }

    /**
     * Same flow as the front, but only the validity end date is taken from the reply.
     */
    private void recognizeBackIdCard() {
        String backImagePath = idCardInfo.getBackImagePath();
        if (TextUtils.isEmpty(backImagePath)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_request_error);
            return;
        }
        showLoading();
        RequestApi.recognizeIdCardBack(backImagePath, "RecognizeIdCardBack", new JsonCallback<IdCardBackOcrResponse>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.t("requestRecognizeIdCardBack:onError:ErrorCode = " + errCode);
                dismissDialog();
                showToast(R.string.network_request_error);
            }

            @Override
            public void onSuccess(IdCardBackOcrResponse response) {
                dismissDialog();
                // Starts as the generic error so a null response or an unknown code falls through
                // to the toast; success returns before it.
                int stringRes = R.string.network_data_error;
                if (response != null) {
                    int resultCode = response.getResult();
                    if (resultCode == 1001) {
                        if (response.getValid_date_end() != null && idCardInfo != null) {
                            idCardInfo.setValidData(response.getValid_date_end().getResult());
                        }
                        if (idCardFragment != null && idCardFragment.isAdded() && idCardInfo != null) {
                            idCardFragment.showIdCardImage(response.getSide(), idCardInfo.getBackImagePath());
                            idCardFragment.setCommitEnabled(!idCardInfo.isNotFull());
                        }
                        return;
                    } else if (resultCode == 1002) {
                        stringRes = R.string.network_idcard_data_error;
                    } else {
                        Logger.t("requestRecognizeIdCardFront:onBaseSuccess:ErrorCode = " + resultCode);
                    }
                }
                showToast(stringRes);
            }
        });
    }

    /**
     * Opens the exchange screen only for sources 201 and 202; every source then finishes this
     * screen.
     */
    private void goExchange() {
        switch (fromSource) {
            case 201:
            case 202:
                ExchangeActivity.start(context);
                break;
        }
        finish();
    }

    /**
     * Both card images are decoded and rewritten over their own paths; if either file cannot be
     * decoded, neither is rewritten.
     */
    private void compressIdCardImages() {
        Bitmap frontBitmap = BitmapUtils.decodeFile(idCardInfo.getFrontImagePath());
        Bitmap backBitmap = BitmapUtils.decodeFile(idCardInfo.getBackImagePath());
        if (frontBitmap == null || backBitmap == null) {
            return;
        }
        BitmapUtils.saveBitmapCompressed(frontBitmap, 3 * 1024, idCardInfo.getFrontImagePath(), false);
        BitmapUtils.saveBitmapCompressed(backBitmap, 3 * 1024, idCardInfo.getBackImagePath(), false);
        // Frees the bitmap memory at once, since the images are not needed after saving.
        frontBitmap.recycle();
        backBitmap.recycle();
    }

    /**
     * Opens the help page; the event tells which stage was on screen.
     */
    private void openCertGuide() {
        RouterHelper.navigate(this, Urls.WebUrls.identificationHelpUrl);
        StatsReporter.reportEvent(this, liveStage ? "SMRZ_05" : "SMRZ_08");
    }

    /**
     * The tags must match the ones passed to each RequestApi call above.
     */
    private void cancelNetworkRequests() {
        RequestApi.cancelRequests("Identity_FaceVerify");
        RequestApi.cancelRequests("Identity_BindIdCard");
        RequestApi.cancelRequests("RecognizeIdCardFront");
        RequestApi.cancelRequests("RecognizeIdCardBack");
    }
}
