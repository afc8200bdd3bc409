/*
 * Offers two ways to get a new avatar, taking a photo or picking one from the gallery, plus a
 * cancel option. Each choice resets the shared PhotoConfig, enables cropping and compression, and
 * starts an intent built by PhotoPicker; results come back through onActivityResult to
 * PhotoPicker.handleResult together with this activity, which implements PhotoCallback. When an
 * image is ready or processed, its file path is uploaded through AccountHelper and the option
 * panel is hidden. Text colors, item backgrounds and the root mask come from UserSdkConfig.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.AccountHelper;
import com.zendevan.LoadingDialog;
import com.zendevan.R;
import com.zendevan.UserSdkConfig;
import com.zendevan.photo.PhotoCallback;
import com.zendevan.photo.PhotoConfig;
import com.zendevan.photo.PhotoPicker;

public class ChangeAvatorActivity extends FragmentActivity implements
		View.OnClickListener, PhotoCallback {

	private LinearLayout bottomLayout;
	private TextView takePhotoView;
	private TextView pickView;
	private TextView cancelView;
	private RelativeLayout rootLayout;
	/**
	 * Created once in onCreate and used both when building intents and through getPhotoConfig.
	 */
	private PhotoConfig avatarConfig;
	/**
	 * When the login-success broadcast arrives, this screen closes with result 2345; the receiver
	 * is registered from this activity.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("tsts", "1234567890");
			Activity mActivity = ChangeAvatorActivity.this;
			mActivity.setResult(2345);
			mActivity.finish();
		}
	};

	private void initViews() {
		bottomLayout = findViewById(R.id.ll_bottom_belongto_uc2345);
		takePhotoView = findViewById(R.id.tv_take_photo_belongto_uc2345);
		pickView = findViewById(R.id.tv_pick_belongto_uc2345);
		cancelView = findViewById(R.id.tv_cancle_belongto_uc2345);
		rootLayout = findViewById(R.id.rl_root_belongto_uc2345);
		takePhotoView.setOnClickListener(this);
		pickView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	/**
	 * Each state gets its own mutated copy of the shape drawable, so setting one color does not
	 * change the other state or other views using that resource. The pressed state is added first
	 * and the not-pressed state matches everything else; with the values from onCreate, items show
	 * the back color normally and the divider color while pressed.
	 */
	@SuppressWarnings("deprecation")
    public StateListDrawable createItemBackground(int normalColor, int pressedColor) {
        StateListDrawable sld = new StateListDrawable();

        GradientDrawable pressedGd = (GradientDrawable) this.getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        pressedGd.setColor(pressedColor);
        sld.addState(new int[] { android.R.attr.state_pressed }, pressedGd);

        GradientDrawable gd = (GradientDrawable) this.getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        gd.setColor(normalColor);
        sld.addState(new int[] { -android.R.attr.state_pressed }, gd);

        return sld;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_avator);
		avatarConfig = new PhotoConfig(this);
		initViews();

		takePhotoView.setTextColor(UserSdkConfig.getInstance().getTitleTextColor());
        pickView.setTextColor(UserSdkConfig.getInstance().getTitleTextColor());
        cancelView.setTextColor(UserSdkConfig.getInstance().getTitleTextColor());
        
        takePhotoView.setBackgroundDrawable(createItemBackground(
                UserSdkConfig.getInstance().getBackColor(), UserSdkConfig.getInstance().getDividerColor()));
        pickView.setBackgroundDrawable(createItemBackground(
                UserSdkConfig.getInstance().getBackColor(), UserSdkConfig.getInstance().getDividerColor()));
        cancelView.setBackgroundDrawable(createItemBackground(
                UserSdkConfig.getInstance().getBackColor(), UserSdkConfig.getInstance().getDividerColor()));

        rootLayout.setBackgroundColor(UserSdkConfig.getInstance().getMaskColor());
		
		IntentFilter succesFilter = new IntentFilter();
		succesFilter.addAction("com.usercenter.loginsuccess");
		// Registered here and unregistered in onDestroy; the two must stay paired or the receiver
		// outlives the activity.
		this.registerReceiver(loginReceiver, succesFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including the request codes 128 and 129 used in onClick, goes to
		// PhotoPicker with this activity.
		PhotoPicker.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the screen closes without a transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onImageReady(Uri imageUri) {
		// Only the path part of the uri is uploaded; the screen stays open with the options
		// hidden.
		AccountHelper.uploadAvatar(this, imageUri.getPath());
		bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public void onImageProcessed(Uri imageUri) {
		AccountHelper.uploadAvatar(this, imageUri.getPath());
		bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public void startForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onError(String errorMsg) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	protected void onDestroy() {
		PhotoPicker.clearCache();
		super.onDestroy();
		this.unregisterReceiver(loginReceiver);
		LoadingDialog.reset();
	}

	@Override
	public PhotoConfig getPhotoConfig() {
		return avatarConfig;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		int request = 0;
		if (id == R.id.tv_take_photo_belongto_uc2345) {
			// Resetting first keeps settings from an earlier choice from carrying over before crop
			// and compression are switched on again.
			this.avatarConfig.reset();
			avatarConfig.cropEnabled = true;
			avatarConfig.compressEnabled = true;
			intent = PhotoPicker.buildCaptureIntent(this.avatarConfig);
			request = 128;
		} else if (id == R.id.tv_pick_belongto_uc2345) {
			this.avatarConfig.reset();
			avatarConfig.cropEnabled = true;
			avatarConfig.compressEnabled = true;
			intent = PhotoPicker.buildGalleryIntent(this.avatarConfig);
			request = 129;
		} else if (id == R.id.tv_cancle_belongto_uc2345) {
			// Cancel returns before the start call below, and unknown ids return too, so that call
			// always gets an intent from one of the first two branches.
			finish();
			overridePendingTransition(0, 0);
			return;
		} else {
			return;
		}
		startActivityForResult(intent, request);
	}
}
