/*
 * A menu panel with three mode buttons (quick trade, line trade, draw line) and a line-trade
 * delete icon. Clicks are only reported to an OnItemClickListener; the caller then restyles the
 * panel through the updateBtnFor methods. Each trade button keeps its checked flag as a Boolean
 * view tag. While one mode is on, the update method swaps that button's icon and hides the other
 * buttons. The host must call setShowBtn and then resetStateWithoutOperating before any button
 * shows, because construction runs the reset with every flag false. initSort can optionally pull
 * labels, icons and order from PbHQMenuManger.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;

import java.util.ArrayList;

public class PbHqLandBottomRightMenuPanel extends LinearLayout {
    public static final String TAG = "PbHqLandBottomRightMenu";
    /**
     * The layout is inflated with this panel as root, so the inflater returns the panel itself and
     * this field refers to the same object as this.
     */
    public LinearLayout rootView;//添加到viewGroup的view
    public LinearLayout menuContainer;
    public PbHqBottomBtn quickTradeBtn;//盘口交易
    public PbHqBottomBtn lineTradeBtn;//划线交易
    public PbHqBottomBtn drawLineBtn;//画线工具
    //模式
    public static final int STATE_NONE = 0;
    public static final int STATE_QUICK_TRADE = 1;//盘口交易
    public static final int STATE_LINE_TRADE = 2;//划线交易
    public static final int STATE_DRAW_LINE = 3;//画线工具
    //初始状态为空，作为单击事件之前的控制
    public int state = STATE_NONE;
    public OnItemClickListener mListener;
    public PbThemeImageView mIvLineTradeDel;
    /**
     * These flags decide which buttons resetStateWithoutOperating shows and which ones the update
     * methods restore when a mode is switched off.
     */
    public boolean mNeedShowCloudTrade;
    public boolean mNeedShowQuickTrade;
    public boolean mNeedShowDrawLine;

    //正常状态使用的图片
    public String quickTradeImage,lineTradeImage;
    //选中状态使用的图片
    public String quickTradeCheckedImage, lineTradeCheckedImage;

    /**
     * The needSwitch argument is the negation of the button's current checked tag, so true asks to
     * turn the mode on. The draw-line button always sends true.
     */
    public interface OnItemClickListener {
        void onDeleteLineTradeBtnClick();
        void onDrawLineBtnClick(boolean needSwitch);
        void onQuickTradeBtnClick(boolean needSwitch);
        void onLinTradeBtnClick(boolean needSwitch);
    }

    public PbHqLandBottomRightMenuPanel(Context context) {
        super(context);
        initViews();
    }

    public PbHqLandBottomRightMenuPanel(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initViews();
    }

    private void initViews(){
        rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_land_right_bottom_menu, this);
        menuContainer = rootView.findViewById(R.id.lv_container);
        mIvLineTradeDel = rootView.findViewById(R.id.btn_detail_bottom_line_delete);
        mIvLineTradeDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onDeleteLineTradeBtnClick();
                }
            }
        });
        // The icon stays hidden until showDeleteLineTrade finds a shown edit window that holds a
        // line trade.
        mIvLineTradeDel.setVisibility(GONE);
        lineTradeBtn = rootView.findViewById(R.id.btn_detail_bottom_line);
        lineTradeBtn.setVisibility(VISIBLE);
        // The tag must start as a Boolean, because the click handler and updateBtnForLineTrade
        // unbox it and a null tag would throw.
        lineTradeBtn.setTag(false);
        lineTradeBtn.setOnClickListener(v -> {
            boolean needSwitch = !(Boolean) v.getTag();
            if (mListener != null) {
                mListener.onLinTradeBtnClick(needSwitch);
            }
        });
        quickTradeBtn = rootView.findViewById(R.id.btn_detail_bottom_quick_trade);
        quickTradeBtn.setVisibility(VISIBLE);
        quickTradeBtn.setTag(false);
        quickTradeBtn.setOnClickListener(v -> {
            boolean needSwitch = !(Boolean) quickTradeBtn.getTag();
            if (mListener != null) {
                mListener.onQuickTradeBtnClick(needSwitch);
            }
        });
        drawLineBtn = rootView.findViewById(R.id.btn_detail_bottom_draw_line);
        drawLineBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDrawLineBtnClick(true);
            }
        });
        // The flags are still false here, so this call hides all three buttons and overrides the
        // VISIBLE calls above.
        resetStateWithoutOperating();
    }

    /**
     * Entries the filter returns get their icon, text and position applied; buttons not returned
     * keep their layout position and look. If initSort never runs, the normal and checked image
     * names stay null for the update methods. For example, a filtered list of FUNC_HUAX then
     * FUNC_SHANDXD moves draw-line to index 0 and quick trade to index 1.
     */
    public void initSort(Activity context){
        ArrayList<String> list=new ArrayList<>();
        list.add("FUNC_SHANDXD");//盘口下单
        list.add("FUNC_HUAXXD");//划线下单
        list.add("FUNC_HUAX");//画线
        PbHQMenuManger bottomMenusManager = PbHQMenuManger.getInstance(context);
        ArrayList<PbHqBottomBtnData> menus = bottomMenusManager.getFilteredMenus(list);
        PbLog.d(TAG,"initSort");
        for (int i = 0; i < menus.size(); i++) {
            PbHqBottomBtnData menuData = menus.get(i);
            if ("FUNC_SHANDXD".equals(menuData.id)) {
                quickTradeImage = menuData.imageRes;
                quickTradeCheckedImage = menuData.imageResChecked;
                //盘口交易
                quickTradeBtn.setImageResFromPbres(quickTradeImage);
                quickTradeBtn.setText(menuData.textStr);
                //隐藏两侧的分割线
                quickTradeBtn.hideAllDelimiter(true);
                // Removing first is needed because adding a view that already has a parent throws
                // IllegalStateException.
                menuContainer.removeView(quickTradeBtn);
                menuContainer.addView(quickTradeBtn,i);
            } else if ("FUNC_HUAXXD".equals(menuData.id)) {
                lineTradeImage = menuData.imageRes;
                lineTradeCheckedImage = menuData.imageResChecked;
                //划线下单
                lineTradeBtn.setImageResFromPbres(lineTradeImage);
                lineTradeBtn.setText(menuData.textStr);
                //隐藏两侧的分割线
                lineTradeBtn.hideAllDelimiter(true);
                menuContainer.removeView(lineTradeBtn);
                menuContainer.addView(lineTradeBtn,i);
            } else if ("FUNC_HUAX".equals(menuData.id)) {
                //画线菜单
                drawLineBtn.setImageResFromPbres(menuData.imageRes);
                drawLineBtn.setText(menuData.textStr);
                drawLineBtn.hideAllDelimiter(true);
                menuContainer.removeView(drawLineBtn);
                menuContainer.addView(drawLineBtn,i);
            }
        }
    }

    /**
     * Does nothing while a mode is recorded, so an active mode's hidden buttons are not brought
     * back.
     */
    public void resetStateWithoutOperating(){
        if(state == STATE_NONE){
            lineTradeBtn.setVisibility(mNeedShowCloudTrade? View.VISIBLE:View.GONE);
            quickTradeBtn.setVisibility(mNeedShowQuickTrade? View.VISIBLE : GONE);
            drawLineBtn.setVisibility(mNeedShowDrawLine? View.VISIBLE : GONE);
            mIvLineTradeDel.setVisibility(GONE);
        }
    }

    /**
     * Only stores the values; resetStateWithoutOperating must run afterwards for the flags to
     * reach the views.
     */
    public void setShowBtn(OnItemClickListener listener, boolean needShowCloudTrade, boolean needShowQuickTrade, boolean needShowDrawLine) {
        mListener = listener;
        mNeedShowCloudTrade = needShowCloudTrade;
        mNeedShowQuickTrade = needShowQuickTrade;
        mNeedShowDrawLine = needShowDrawLine;
    }

    public void showDeleteLineTrade(PbLineTradeEditWindow editWindow) {
        if(editWindow!=null&&editWindow.isShowWindow()&&editWindow.hasLineTrade()){
            mIvLineTradeDel.setVisibility(VISIBLE);
        }else{
            mIvLineTradeDel.setVisibility(GONE);
        }
    }

    /**
     * Changes only the state and no views, so a later resetStateWithoutOperating is allowed again
     * once this is called with false.
     */
    public void updateBtnForDrawLine(boolean isShow){
        state = isShow? STATE_DRAW_LINE:STATE_NONE;
    }

    public void updateBtnForLineTrade(boolean isShow,PbLineTradeEditWindow editWindow) {
        if(isShow){
            state = STATE_LINE_TRADE;
        }
        // When the tag already matches, the icon and the other buttons are left alone, but the
        // delete icon is still re-evaluated.
        if(lineTradeBtn ==null|| (boolean) lineTradeBtn.getTag() == isShow){
            showDeleteLineTrade(editWindow);
            return;
        }
        lineTradeBtn.setTag(isShow);
        if(isShow){
            lineTradeBtn.setImageResFromPbres(lineTradeCheckedImage);
        }else{
            lineTradeBtn.setImageResFromPbres(lineTradeImage);
        }
        // The other buttons are hidden while line trade is on. When it turns off, they are
        // restored only where their flag allows them.
        if(mNeedShowQuickTrade){
            quickTradeBtn.setVisibility(isShow?GONE:VISIBLE);
        }
        if(mNeedShowDrawLine){
            drawLineBtn.setVisibility(isShow ? GONE : VISIBLE);
        }
        showDeleteLineTrade(editWindow);
    }

    public void updateBtnForQuickTrade(boolean isShow){
        if(isShow){
            state = STATE_QUICK_TRADE;
        }
        // Unlike the line-trade path, this method never touches the delete icon. The tag is
        // written last, after the views change.
        if(quickTradeBtn ==null||(boolean)quickTradeBtn.getTag() == isShow){
            return;
        }
        if(isShow){
            quickTradeBtn.setImageResFromPbres(quickTradeCheckedImage);
        }else{
            quickTradeBtn.setImageResFromPbres(quickTradeImage);
        }
        if(mNeedShowCloudTrade){
            lineTradeBtn.setVisibility(isShow?GONE:VISIBLE);
        }
        if(mNeedShowDrawLine){
            drawLineBtn.setVisibility(isShow ? GONE : VISIBLE);
        }
        quickTradeBtn.setTag(isShow);
    }
}
