/*
 * Shows one loading overlay at a time by adding a static, reused view to an activity's content
 * container, and removes it on dismiss. loadingView and viewGroup are shared static state: show
 * sets both, dismiss removes the view and clears both, and reset clears both without touching the
 * view hierarchy. isShowing looks for the tagged child in the recorded container.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingDialog {
	private static FrameLayout loadingView;
	private static ViewGroup viewGroup;
	/**
	 * Marks the overlay so isShowing can find it among the container's children.
	 */
	private static String tag = "tag_frame_layout";
	
	private static ViewGroup findContentView(Activity activity){
		return activity!=null?(ViewGroup) activity.findViewById(android.R.id.content):null;
	}
	
	public static void dismiss() {
		if(loadingView != null && viewGroup != null) {
			viewGroup.removeView(loadingView);
		}
		loadingView = null;
		viewGroup = null;
	}

	public static void show(Activity activity, String message) {
		if(activity == null) return;
        // The view is inflated once and reused until dismiss or reset clears it. An empty or null
        // message leaves the text from the previous call or from the layout.
        if(loadingView == null) {
        	loadingView =(FrameLayout) activity.getLayoutInflater().inflate(R.layout.loading_dialog_belongto_uc2345, null);
        }

		TextView loadingMsg = loadingView.findViewById(R.id.id_tv_loadingmsg);
		if(!TextUtils.isEmpty(message)) {
			loadingMsg.setText(message);
			loadingMsg.setVisibility(View.VISIBLE);
		}
		
		// A view that already has a parent cannot be added again, so it is first removed from the
		// recorded container.
		if(isShowing()) {
			viewGroup.removeView(loadingView);
		}

		loadingView.setTag(tag);
		viewGroup = findContentView(activity);
		viewGroup.addView(loadingView);
		// Hides the soft keyboard when a view in the activity holds focus.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			if(activity.getCurrentFocus()!=null){
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	public static boolean isShowing() {
		boolean isShowing = false;
		if(viewGroup != null) {
			for(int i = 0; i <  viewGroup.getChildCount(); i++) {
				if(viewGroup.getChildAt(i).getTag() != null && viewGroup.getChildAt(i).getTag().equals(tag)) {
					isShowing = true;
					break;
				}
			}
		}
		return isShowing;
	}
	
	public static void reset() {
		loadingView = null;
		viewGroup = null;
	}
}
