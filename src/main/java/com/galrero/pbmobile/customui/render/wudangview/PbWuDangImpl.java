/*
 * Manages a collapsible side panel (PbFFWuDangView) at the end of a detail RelativeLayout, with an
 * open button and a close button that toggle it. initContainer must run first: it records the
 * container and anchor view and adds the open button. The panel itself is built lazily on its
 * first open, which also adds the close button. Whether the panel is open is saved per trend mode
 * through PbHQConfigJson, and showWuDang restores that state. forStock and ipChengJiao are kept in
 * fields so that a panel built later receives them.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbWuDangImpl implements PbWudangInterface, PbOnStockChange, PbOnThemeChangedListener {

    public RelativeLayout closeOutterLayout; //收起内容的最外层布局
    public RelativeLayout openOutterLayout; //张开内容的最外面的layout
    public Context context;
    public PbFFWuDangView mRightView;
    public RelativeLayout container;
    public View anchorView; //五档的left锚点view
    public IPChengJiao ipChengJiao;
    public PbWuDangCallbackListener callbackListener;
    public DisplayMetrics mScreenSize;
    /**
     * Picks the panel width in getWudangWidth (116dp when true, 124dp otherwise) and is passed to
     * the panel.
     */
    public boolean compact;
    /**
     * Chooses which saved open or closed preference openWudang and closeWudang write.
     */
    public boolean isTrend;
    public boolean forStock;

    /**
     * Defaults isTrend to true.
     */
    public PbWuDangImpl(Context context, boolean compact) {
        this(context, compact, true);
    }

    public PbWuDangImpl(Context context, boolean compact, boolean isTrend) {
        this.context = context;
        this.compact = compact;
        this.mScreenSize = PbViewTools.getScreenSize(context);
        setIsTrend(isTrend);
    }

    /**
     * Builds the close button only once. It is an icon-sized square aligned to the anchor's end
     * edge, and the -12dp end margin pushes it 12dp past that edge over the panel. The icon inside
     * carries a 12dp right margin.
     */
    private void addCloseButton(RelativeLayout parentView, View leftView) {
        if (closeOutterLayout != null) {
            return;
        }

        int margin = PbViewTools.dip2px(getContext(), 12f);

        closeOutterLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams outRl = new RelativeLayout.LayoutParams(PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()), PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()));
        outRl.addRule(RelativeLayout.ALIGN_END, leftView.getId());
        outRl.setMargins(0, 0, -margin, 0);
        outRl.addRule(RelativeLayout.CENTER_VERTICAL);
        closeOutterLayout.setLayoutParams(outRl);

        PbImageView imageView = new PbImageView(getContext());
        imageView.setImageResource("pb_close_wudang");
        RelativeLayout.LayoutParams inRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inRl.addRule(RelativeLayout.CENTER_VERTICAL);
        inRl.setMargins(0, 0, margin, 0);
        imageView.setLayoutParams(inRl);
        closeOutterLayout.addView(imageView);

        // Closing also saves the closed state before the listener is told.
        closeOutterLayout.setOnClickListener(v -> {
            closeWudang();
            if (callbackListener != null) {
                callbackListener.onClose();
            }
        });

        parentView.addView(closeOutterLayout);
    }

    /**
     * Builds the open button only once, pinned to the container's end. The horizontal margin goes
     * on the icon, not on the outer square.
     */
    private void addOpenButton(RelativeLayout parentView) {
        if (openOutterLayout != null) {
            return;
        }

        openOutterLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams outRl = new RelativeLayout.LayoutParams(PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()), PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()));
        outRl.addRule(RelativeLayout.ALIGN_PARENT_END);
        outRl.addRule(RelativeLayout.CENTER_VERTICAL);
        int margin = PbFFConstants.getHorizontalMargin(getContext());
        outRl.setMargins(0, 0, 0, 0);
        openOutterLayout.setLayoutParams(outRl);

        PbImageView imageView = new PbImageView(getContext());
        imageView.setImageResource("pb_open_wudang");
        RelativeLayout.LayoutParams inRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inRl.setMargins(0, 0, margin, 0);
        inRl.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(inRl);
        openOutterLayout.addView(imageView);

        // When the panel does not exist yet, openWudang builds it and addWudangView already fires
        // onOpen. Checking first keeps onOpen from firing twice on the first click.
        openOutterLayout.setOnClickListener(v -> {
            boolean created = mRightView == null;
            openWudang();
            if (callbackListener != null && !created) {
                callbackListener.onOpen();
            }
        });

        parentView.addView(openOutterLayout);
    }

    private Context getContext() {
        return context;
    }

    private int getWudangWidth() {
        if (compact) {
            return PbViewTools.dip2px(getContext(), 116.0F);
        } else {
            return PbViewTools.dip2px(getContext(), 124.0F);
        }
    }

    private void hideOpenButton() {
        if (openOutterLayout != null) {
            openOutterLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void addOpenButtonToContainer() {
        addOpenButton(container);
    }

    /**
     * Works whether or not the panel has been built yet, and always saves the closed state for the
     * current isTrend.
     */
    private void closeWudang() {
        if (mRightView != null) {
            mRightView.setVisibility(View.GONE);
        }
        setCloseButtonVisible(false);
        showOpenButton();

        PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(false, isTrend);
    }

    /**
     * Hides the panel and both buttons without touching the saved preference, unlike closeWudang.
     */
    private void hideAllViews() {
        setCloseButtonVisible(false);
        if (mRightView != null) {
            mRightView.setVisibility(View.GONE);
        }
        hideOpenButton();
    }

    /**
     * Building the panel reads anchorView and container, so initContainer must already have run.
     * Opening saves the open state for the current isTrend.
     */
    private void openWudang() {
        if (mRightView == null) {
            addWudangView(container, anchorView);
        }
        mRightView.setHaveFiveDang();
        setCloseButtonVisible(true);
        hideOpenButton();
        mRightView.setVisibility(View.VISIBLE);

        PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(true, isTrend);
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden close button still takes up its space in the
     * layout.
     */
    private void setCloseButtonVisible(boolean visible) {
        if (closeOutterLayout != null) {
            if (visible) {
                closeOutterLayout.setVisibility(View.VISIBLE);
            } else {
                closeOutterLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showOpenButton() {
        if (openOutterLayout != null) {
            openOutterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only once per instance. The width and height come from getWudangWidth and MATCH_PARENT,
     * and the panel is pinned to the parent's end. The anchor's existing params are cast to
     * RelativeLayout.LayoutParams and widened to MATCH_PARENT left of the panel, so the anchor
     * fills the rest of the row. The close button is aligned to the leftView argument, while the
     * resized view is the anchorView field.
     */
    public void addWudangView(RelativeLayout detailLayout, View leftView) {
        if (mRightView != null) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.width = getWudangWidth();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        mRightView = new PbFFWuDangView(getContext(), compact);
        mRightView.setForStock(forStock);
        mRightView.setId(R.id.detail_right_view_five_id);
        mRightView.setIPChengjiao(ipChengJiao);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        leftParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        leftParams.addRule(RelativeLayout.LEFT_OF, mRightView.getId());
        anchorView.setLayoutParams(leftParams);
        detailLayout.addView(mRightView, params);
        addCloseButton(detailLayout, leftView);
        // The listener hears onViewAdded and then onOpen, because building the panel always
        // happens as part of opening it.
        if (callbackListener != null) {
            callbackListener.onViewAdded();
            callbackListener.onOpen();
        }
        // Forwards the panel's own click to the listener as a request for more detail.
        mRightView.setViewClickListener(() -> {
            if (callbackListener != null) {
                callbackListener.onMoreDetailClick();
            }
        });
    }

    @Override
    public void hideWuDang() {
        closeWudang();
    }

    @Override
    public void initContainer(RelativeLayout detailLayout, View leftView) {
        this.container = detailLayout;
        this.anchorView = leftView;

        addOpenButtonToContainer();
    }

    public boolean isWuDangVisible() {
        return mRightView != null && mRightView.getVisibility() == View.VISIBLE;
    }

    /**
     * Showing the draw-line view closes the panel, which saves it as closed, and hides the open
     * button too. Hiding the draw-line view brings back only the open button, so the panel stays
     * closed until the user reopens it.
     */
    public void onDrawLineViewShow(boolean isShow) {
        if (isShow) {
            hideWuDang();
            hideOpenButton();
        } else {
            showOpenButton();
        }
    }

    /**
     * Refreshes the panel's data with animation first. Only a panel that is already visible is
     * then re-evaluated through showWuDang, which may hide it if the new stock has no record.
     */
    @Override
    public void onStockChange() {
        updateWuDangView(true);

        if (mRightView == null || mRightView.getVisibility() != View.VISIBLE) {
            return;
        }

        showWuDang();
    }

    @Override
    public void onThemeChanged() {
        if (mRightView != null) {
            mRightView.onThemeChanged();
        }
    }

    public void setCallbackListener(PbWuDangCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Stored so that a panel built later by addWudangView gets the same value.
     */
    @Override
    public void setForStock(boolean mForStock) {
        forStock = mForStock;
        if (mRightView != null) {
            mRightView.setForStock(mForStock);
        }
    }

    /**
     * Stored for the same reason, and also read by showWuDang to check for a stock record.
     */
    @Override
    public void setIPChengJiao(IPChengJiao callback) {
        ipChengJiao = callback;
        if (mRightView != null) {
            mRightView.setIPChengjiao(callback);
        }
    }

    public void setIsTrend(boolean trend) {
        isTrend = trend;
    }

    @Override
    public void setNoWudang() {
        hideAllViews();
    }

    @Override
    public void showWuDang() {
        showWuDang(isTrend);
    }

    /**
     * With no ipChengJiao set, nothing changes. With no stock record, every view is hidden but the
     * saved preference is left alone. Otherwise the saved preference for the given isTrend decides
     * between opening and closing. For example, a saved false for trend mode calls closeWudang,
     * which shows the open button.
     */
    public void showWuDang(boolean isTrend) {
        IPDetail ipDetail = ipChengJiao;
        if (ipDetail == null) {
            return;
        }
        if (ipDetail.getStockRecord() == null) {
            hideAllViews();
            return;
        }

        if (PbHQConfigJson.getInstance().isShowWuDangFromPrefSetting(isTrend)) {
            openWudang();
        } else {
            closeWudang();
        }
    }

    /**
     * Price updates are skipped while the panel is absent or not VISIBLE.
     */
    @Override
    public void updateWuDangPrices() {
        if (mRightView == null || mRightView.getVisibility() != View.VISIBLE) {
            return;
        }
        mRightView.updateWuDangPrices();
    }

    /**
     * Unlike price updates, a full data refresh reaches the panel even while it is hidden.
     */
    @Override
    public void updateWuDangView(boolean isWithAnimation) {
        if (mRightView != null) {
            mRightView.updateData(isWithAnimation);
        }
    }

    /**
     * Lets the owning screen react to the panel. onOpen comes from a button click or from the
     * panel's first build, and onClose comes only from the close button.
     */
    public interface PbWuDangCallbackListener {
        void onMoreDetailClick();

        void onClose();

        void onOpen();

        void onViewAdded();
    }
}
