/*
 * Shows a list of image URLs full-screen in a ViewPager, with a text indicator of the current
 * position out of the total. The adapter is installed in the dialog's onCreate, which runs on the
 * first show, so setImageUrls and setStartIndex must be called before show. Page changes update
 * the indicator through this class's own listener. Tapping a page or pressing back dismisses the
 * dialog.
 */
package com.welvalor.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvalor.sdk.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ImagePreviewDialog implements ViewPager.OnPageChangeListener {
    private Dialog dialog;
    private View contentView;
    private ViewPager pager;
    private TextView indicatorView;
    private Context context;
    /**
     * Applied once in onCreate, and only when it falls within the URL list.
     */
    private int startIndex;

    /**
     * Read by both the indicator and the pager adapter; setImageUrls ignores null or empty input.
     */
    private List<String> imageUrls;

    public ImagePreviewDialog(Context context) {
        this.context = context;
        // The anonymous Dialog reads contentView and pager, which are assigned right after it is
        // built and before show can run onCreate.
        dialog = new Dialog(context, R.style.FeedbackPopupDialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                setCanceledOnTouchOutside(false);
                // The indicator starts at the first page; a later setCurrentItem to another page
                // fires onPageSelected, which corrects it.
                updateIndicator(0);
                pager.setOnPageChangeListener(ImagePreviewDialog.this);
                PreviewPagerAdapter pagerAdapter =
                        new PreviewPagerAdapter(ImagePreviewDialog.this.context,
                        ImagePreviewDialog.this);
                pager.setAdapter(pagerAdapter);
                // A start index outside the list is ignored, leaving the pager on page 0.
                if (startIndex >= 0 && startIndex < imageUrls.size()) {
                    pager.setCurrentItem(startIndex);
                }
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back closes the dialog directly and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_image_view_layout,
                null);
        pager = contentView.findViewById(R.id.feedback_image_view_view_pager);
        indicatorView = contentView.findViewById(R.id.feedback_image_view_indicator);
    }

    /**
     * Positions are zero-based but shown one-based. For example, the third of five images shows 3
     * and 5.
     */
    private void updateIndicator(int position) {
        if (indicatorView != null) {
            int count = imageUrls == null ? 0 : imageUrls.size();
            String text = String.format(Locale.getDefault(),
                    context.getString(R.string.feedback_image_view_count_text),
                    position + 1,
                    count);
            indicatorView.setText(text);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setImageUrls(List<String> imageUrls) {
        // A null or empty list is ignored, keeping any earlier list.
        if (imageUrls != null && imageUrls.size() > 0) {
            this.imageUrls = imageUrls;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with swipes and with setCurrentItem.
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Reaches the dialog through a weak reference only to dismiss it when a page is tapped.
         */
        private WeakReference<ImagePreviewDialog> ownerRef;

        PreviewPagerAdapter(Context context, ImagePreviewDialog owner) {
            this.context = context;
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own root view, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(context).inflate(
                    R.layout.feedback_image_view_page_item, container, false);
            // The status views are attached before setImageUrl because that call switches them on
            // right away.
            NetworkImageView previewImageView = rootView.findViewById(R.id.feedback_image_view_page_image_view);
            previewImageView.setStatusViews(rootView.findViewById(R.id.feedback_image_view_page_loading_bar),
                    rootView.findViewById(R.id.feedback_image_view_page_failed_view));
            previewImageView.setImageUrl(imageUrls.get(position));
            // Tapping anywhere on a page closes the dialog if it is still reachable.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewDialog owner;
                    if (ownerRef != null) {
                        owner = ownerRef.get();
                        if (owner != null) {
                            owner.dismiss();
                        }
                    }
                }
            });
            container.addView(rootView);
            return rootView;
        }
    }
}
