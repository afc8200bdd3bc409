/*
 * A RecyclerView adapter that shows share images, each a rounded background loaded by URL with
 * overlay views placed on top of it. Share types 1 and 3 use the invite layout, with a QR code and
 * an invite code. Other types show a QR code on a background plus a coin amount and a unit label.
 * The constructor computes the overlay LayoutParams once from a scale factor, and every item
 * reuses them. On each bind the overlays are hidden and shown again only after the background
 * image loads and the holder still shows the same item. One selected position is tracked, and a
 * click moves the selected flag to the clicked item.
 */
package com.seltarel.light2345.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zensanor.commonlib.util.ActivityUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.helper.ShareHelper;
import com.seltarel.light2345.share.helper.ShareImage;
import com.seltarel.light2345.util.FontManager;
import com.seltarel.light2345.util.ImageLoader;

import java.io.File;
import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ShareViewHolder> {

    private Context mContext;
    private List<ShareConfig.ShareInfo> mShareInfos; // 生成的分享图

    /**
     * The factor that scale() multiplies raw coordinates by. It is fixed in the constructor.
     */
    private double mScale;
    private int mShareType;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Starts at 0, and the click handler clears the flag at this index, so the list must hold that
     * index whenever an item is clicked.
     */
    private int mSelectedPosition = 0;
    private OnShareSelectedListener mListener;

    /**
     * Read at bind time. A QR code appears only if this is set before the background image
     * finishes loading.
     */
    private File mQrCodeFile; // 二维码文件

    /**
     * Built in initLayoutParams. They stay null when the context is not alive, and mUnitParams
     * also stays null when the coin text is empty. The bind methods hide any overlay whose params
     * are null.
     */
    private RelativeLayout.LayoutParams mInviteQrParams;
    private RelativeLayout.LayoutParams mInviteCodeParams;

    private RelativeLayout.LayoutParams mQrCodeBgParams;
    private RelativeLayout.LayoutParams mQrCodeParams;
    private RelativeLayout.LayoutParams mMoneyParams;
    private RelativeLayout.LayoutParams mUnitParams;

    ShareImageAdapter(Context context, int shareType, List<ShareConfig.ShareInfo> ShareInfos, int imageWidth,
                             int imageHeight, double scale) {
        mContext = context;
        mShareInfos = ShareInfos;
        mShareType = shareType;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        // Example: imageHeight 960 with scale 1.0 gives 960 / 1920 = 0.5. scale(420) then gives
        // 210 px.
        mScale = (double) imageHeight / (1920.0 * scale);
        initLayoutParams();
    }

    /**
     * The cast truncates toward zero. For example, 0.5 × 1599 gives 799.
     */
    private int scale(int x) {
        return (int) (mScale * x);
    }

    private void initLayoutParams() {
        // If the context is gone, every params field stays null.
        if (!ActivityUtils.isAlive(mContext)) {
            return;
        }
        if (isInviteMode()) {

            int size = scale(420);
            mInviteQrParams = new RelativeLayout.LayoutParams(size, size);
            mInviteQrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mInviteQrParams.topMargin = scale(1128);

            mInviteCodeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mInviteCodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mInviteCodeParams.topMargin = scale(1590);

        } else {

            int codeBgSize = scale(300);
            mQrCodeBgParams = new RelativeLayout.LayoutParams(codeBgSize, codeBgSize);
            mQrCodeBgParams.topMargin = scale(1572);
            mQrCodeBgParams.leftMargin = scale(135);

            int codeSize = scale(246);
            mQrCodeParams = new RelativeLayout.LayoutParams(codeSize, codeSize);
            mQrCodeParams.topMargin = scale(1599);
            mQrCodeParams.leftMargin = scale(162);

            mMoneyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mMoneyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mMoneyParams.topMargin = scale(742);

            final String coinText = ShareHelper.getInstance().getCoinText();
            // Returning here leaves mUnitParams null, so the unit label stays hidden while the
            // money params are already built.
            if (TextUtils.isEmpty(coinText)) return;

            mUnitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Uses the same size, scale(200), and the same DIN bold typeface that bindMoneyViews
            // gives the money text, so the measured width matches the width shown on screen.
            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(50);
            textPaint.setTextSize(scale(200));
            textPaint.setTypeface(FontManager.getInstance().getDinBoldTypeface());
            float textWidth = textPaint.measureText(ShareHelper.getInstance().getCoinText());

            // Text centered in a container mImageWidth wide has its right edge at (mImageWidth +
            // textWidth) / 2. For example, width 900 with text 300 gives 600, which places the
            // unit right after the amount.
            mUnitParams.leftMargin = (int) ((textWidth + mImageWidth) / 2);
            mUnitParams.topMargin = scale(832);
        }
    }

    // 这两种分享类型使用邀请码布局
    private boolean isInviteMode() {
        return mShareType == 1
                || mShareType == 3;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setListener(OnShareSelectedListener listener) {
        mListener = listener;
    }

    public void setQrCodeFile(File qrCodeFile) {
        mQrCodeFile = qrCodeFile;
    }

    public List<ShareConfig.ShareInfo> getShareInfos() {
        return mShareInfos;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout and the holder type both follow isInviteMode(), so fillItem's instanceof
        // checks match the inflated views.
        int layoutId = isInviteMode() ? R.layout.item_share_invite_layout : R.layout.item_share_income_layout;
        View view = View.inflate(parent.getContext(), layoutId, null);
        ImageView shareImageView = view.findViewById(R.id.iv_share);
        ViewGroup.LayoutParams imgParams = shareImageView.getLayoutParams();
        // Forces the background view to the exact size the constructor received, which the overlay
        // margins are scaled against.
        imgParams.width = mImageWidth;
        imgParams.height = mImageHeight;
        shareImageView.setLayoutParams(imgParams);
        if (isInviteMode()) {
            return new InviteViewHolder(view);
        } else {
            return new MoneyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        if (!ActivityUtils.isAlive(mContext)) {
            return;
        }
        fillItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items.
        if (mShareInfos != null && mShareInfos.size() > 0) {
            return mShareInfos.size();
        }
        return 0;
    }

    /**
     * Holds the views that both layouts share: the background image and the selection marker.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {

        ImageView shareImage;
        ImageView selectView;

        ShareViewHolder(View itemView) {
            super(itemView);
            shareImage = itemView.findViewById(R.id.iv_share);
            selectView = itemView.findViewById(R.id.select_view);
        }

    }

    /**
     * Overlay views that the invite layout holds, filled by bindInviteViews.
     */
    class InviteViewHolder extends ShareViewHolder {

        ImageView qrCodeView;
        TextView inviteCodeView;

        InviteViewHolder(View itemView) {
            super(itemView);
            qrCodeView = itemView.findViewById(R.id.qrCode_view);
            inviteCodeView = itemView.findViewById(R.id.inviteCode_view);
        }

    }

    /**
     * Overlay views that the income layout holds, filled by bindMoneyViews.
     */
    class MoneyViewHolder extends ShareViewHolder {

        ImageView qrCodeView;
        ImageView qrCodeBgView;

        TextView moneyView;
        TextView unitView;

        MoneyViewHolder(View itemView) {
            super(itemView);
            qrCodeView = itemView.findViewById(R.id.qrCode_view);
            qrCodeBgView = itemView.findViewById(R.id.qrCode_bg_view);
            moneyView = itemView.findViewById(R.id.money_view);
            unitView = itemView.findViewById(R.id.unit_view);
        }

    }

    /**
     * Holders are recycled, so the overlays are first hidden. Otherwise the previous item's QR
     * code and text would show over the new background while it loads.
     */
    private void fillItem(@NonNull ShareViewHolder holder, int position) {

        if (!ActivityUtils.isAlive(mContext) || mShareInfos == null) {
            return;
        }
        final ShareConfig.ShareInfo shareInfo = mShareInfos.get(position);
        if (shareInfo == null) {
            return;
        }
        if (holder instanceof InviteViewHolder) {
            InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
            inviteViewHolder.qrCodeView.setVisibility(View.GONE);
            inviteViewHolder.inviteCodeView.setVisibility(View.GONE);
        } else if (holder instanceof MoneyViewHolder) {
            MoneyViewHolder moneyViewHolder = (MoneyViewHolder) holder;
            moneyViewHolder.qrCodeView.setVisibility(View.GONE);
            moneyViewHolder.qrCodeBgView.setVisibility(View.GONE);
            moneyViewHolder.moneyView.setVisibility(View.GONE);
            moneyViewHolder.unitView.setVisibility(View.GONE);
        }

        String url = shareInfo.getShareBgUrl(); // 底图
        bindItemClick(holder, position, shareInfo);

        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new RoundedCorners(25))
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The tag records which item this holder currently shows, so the asynchronous load
        // callback can tell when the holder has been rebound.
        holder.itemView.setTag(shareInfo);
        ImageLoader.loadUrl(mContext, url, holder.shareImage, requestOptions, new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // On a failed load the overlays stay GONE.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Binds the overlays only if the holder was not reused for another item while the
                // image loaded.
                if (shareInfo.equals(holder.itemView.getTag())) {
                    if (holder instanceof InviteViewHolder) {
                        InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
                        bindInviteViews(inviteViewHolder);
                    } else if (holder instanceof MoneyViewHolder) {
                        MoneyViewHolder moneyViewHolder = (MoneyViewHolder) holder;
                        bindMoneyViews(moneyViewHolder);
                    }
                }
                return false;
            }

        });

    }

    /**
     * On click the listener gets mSelectedPosition as it was before this click. The old item's
     * flag is cleared, the new one is set, and the position is updated.
     */
    private void bindItemClick(@NonNull ShareViewHolder holder, final int position, ShareConfig.ShareInfo shareInfo) {

        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onSelected(mSelectedPosition);
            mShareInfos.get(mSelectedPosition).setSelected(false);
            shareInfo.setSelected(true);
            mShareInfos.set(position, shareInfo);
            holder.selectView.setSelected(true);
            mSelectedPosition = position;
        });

        // The marker state comes from the item on every bind, so recycled holders show the right
        // selection.
        final boolean isSelected = shareInfo.isSelected();
        holder.selectView.setSelected(isSelected);

    }

    private void bindInviteViews(InviteViewHolder holder) {

        // The QR code needs both a file and params. Otherwise it is INVISIBLE, which keeps its
        // space, unlike the GONE set in fillItem.
        if (mQrCodeFile != null && mInviteQrParams != null) {
            holder.qrCodeView.setLayoutParams(mInviteQrParams);

            ImageLoader.loadFile(mContext, mQrCodeFile, holder.qrCodeView);
            holder.qrCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeView.setVisibility(View.INVISIBLE);
        }

        final User user = UserManager.getInstance().getUser();
        // The invite code needs a logged-in user with a non-empty code. Its text size is scale(33)
        // px, so it scales with the image.
        if (user != null && !TextUtils.isEmpty(user.getInviteCode()) && ActivityUtils.isAlive(mContext)) {
            holder.inviteCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(33));
            holder.inviteCodeView.setTextColor(Color.WHITE);
            holder.inviteCodeView.setIncludeFontPadding(false);

            String inviteCode = mContext.getString(R.string.share_invite_format, user.getInviteCode());
            holder.inviteCodeView.setText(inviteCode);
            holder.inviteCodeView.setLayoutParams(mInviteCodeParams);

            holder.inviteCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.inviteCodeView.setVisibility(View.INVISIBLE);
        }

    }

    private void bindMoneyViews(MoneyViewHolder holder) {

        // The QR background is drawn from a resource whenever its params exist, even when no QR
        // file is set.
        if (mQrCodeBgParams != null) {
            holder.qrCodeBgView.setLayoutParams(mQrCodeBgParams);

            ImageLoader.loadResource(mContext, R.drawable.share_earn_code_bg, holder.qrCodeBgView);
            holder.qrCodeBgView.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeBgView.setVisibility(View.INVISIBLE);
        }

        if (mQrCodeFile != null && mQrCodeParams != null) {
            holder.qrCodeView.setLayoutParams(mQrCodeParams);

            ImageLoader.loadFile(mContext, mQrCodeFile, holder.qrCodeView);
            holder.qrCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeView.setVisibility(View.INVISIBLE);
        }

        // The coin text is read again here at bind time, while the unit position was measured from
        // the text at construction.
        final String coinText = ShareHelper.getInstance().getCoinText();
        if (!TextUtils.isEmpty(coinText) && mMoneyParams != null) {
            holder.moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(200));
            holder.moneyView.setTextColor(ShareImage.COLOR_CORAL);
            holder.moneyView.setIncludeFontPadding(false);
            holder.moneyView.setTypeface(FontManager.getInstance().getDinBoldTypeface());

            holder.moneyView.setText(coinText);
            holder.moneyView.setLayoutParams(mMoneyParams);

            holder.moneyView.setVisibility(View.VISIBLE);
        } else {
            holder.moneyView.setVisibility(View.INVISIBLE);
        }

        // mUnitParams is non-null only if the coin text was non-empty when the adapter was built.
        if (mUnitParams != null) {
            holder.unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(100));
            holder.unitView.setTextColor(ShareImage.COLOR_CORAL);
            holder.unitView.setIncludeFontPadding(false);
            Typeface typeface = Typeface.create("PingFangSC", Typeface.BOLD);
            holder.unitView.setTypeface(typeface);

            holder.unitView.setText(mContext.getString(R.string.share_money_unit));
            holder.unitView.setLayoutParams(mUnitParams);

            holder.unitView.setVisibility(View.VISIBLE);
        } else {
            holder.unitView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Notified from the item click handler with the position selected before the click.
     */
    public interface OnShareSelectedListener {
        void onSelected(int position);
    }

}
