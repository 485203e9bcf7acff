package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Base of the quote detail headers ("pankou"): keeps the records shown, the "more" arrow and, in
 * landscape, the contract-list switcher and the add-to-watchlist button of its subclasses.
 */
public class PbHqDetailHeadPanKou extends LinearLayout implements PbOnThemeChangedListener {

    public interface OnMoreClickListener {
        void moreClick(boolean show);
    }

    public interface OnCallBackListener {
        void openListCallBack(boolean open);

        void switchPortraitCallBack();
    }

    /**
     * Joins two values shown in one text view.
     */
    public String space = "  ";
    public View middleView;
    public ImageView ivMore;
    public boolean mShowMore = false;
    public PbThemeImageView mIvOpenList;
    public PbHqDetailSelfButton mAddself;
    public OnMoreClickListener mMoreClickListener;
    public OnCallBackListener mOnCallBackListener;
    public boolean bStockMode = false;
    public boolean isbWaiPan = false;

    public PbStockRecord mStockRecord;
    public PbStockRecord mSQRecord;
    public PbStockBaseInfoRecord mStockBaseInfo;

    public PbHqDetailHeadPanKou(Context context) {
        this(context, null);
    }

    public PbHqDetailHeadPanKou(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(PbStockRecord stockRecord, PbStockRecord sqRecord, PbStockBaseInfoRecord stockBaseInfo) {
        mStockRecord = stockRecord;
        mSQRecord = sqRecord;
        mStockBaseInfo = stockBaseInfo;
    }

    public void setStockMode(boolean stockMode) {
        bStockMode = stockMode;
    }

    public void setIsWaiPan(boolean waiPan) {
        isbWaiPan = waiPan;
    }

    public boolean isShowMore() {
        return mShowMore;
    }

    /**
     * The page opened (true) or closed the extra pankou: the arrow turns to match.
     */
    public void notifyShowMore(boolean show) {
        mShowMore = show;
        if (ivMore != null) {
            ivMore.setRotation(show ? 180 : 0);
        }
    }

    public View getMoreView() {
        return ivMore;
    }

    public void setMoreClickListener(OnMoreClickListener listener) {
        mMoreClickListener = listener;
    }

    public void setOnCallBackListener(OnCallBackListener listener) {
        mOnCallBackListener = listener;
    }

    public void setListSwitcherVisible(boolean visible) {
        if (mIvOpenList != null) {
            mIvOpenList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean getListSwitcherVisible() {
        return mIvOpenList != null && mIvOpenList.getVisibility() == View.VISIBLE;
    }

    /** Whether the contract list beside the landscape chart is open. */
    public boolean isOpenList() {
        return mIvOpenList != null && mIvOpenList.isChecked();
    }

    public void setListSwitcherOpen(boolean open) {
        if (mIvOpenList != null) {
            mIvOpenList.setChecked(open);
        }
    }

    /**
     * Colour of a quote field in the header: up, down or unchanged.
     */
    public int getColorByField(PbStockRecord record, int fieldId) {
        return PbViewTools.getHeadPankouColorByFieldID(record, fieldId);
    }

    public int getFieldTextColor(PbStockRecord record, int fieldId) {
        return getColorByField(record, fieldId);
    }

    @Override
    public void onThemeChanged() {
    }
}
