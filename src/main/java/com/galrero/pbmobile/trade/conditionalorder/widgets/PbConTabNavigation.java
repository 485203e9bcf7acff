/*
 * Header with a back button and two text tabs, the left one for page 0 and the right one for any
 * other page id. The tabs are looked up lazily on the first setPageId call, which highlights the
 * matching tab without firing onTabLayoutClick. Later calls go through selectLeftTab or
 * selectRightTab and do fire it. Each tab tap restyles both tabs and reports its page id, even
 * when that tab is already selected.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * @Des 条件单头部Tab切换导航UI
 */
public class PbConTabNavigation extends RelativeLayout {

    public final static String TAG = "PbConNavigation";

    public Context context;
    public LinearLayout tabLayout;
    public View backView, rootView;
    public TextView leftTab, rightTab;

    public interface OnEventCallBack{
        void onBackClick();

        void onTabLayoutClick(int pageId);
    }
    public OnEventCallBack mEventCallBack;

    public PbConTabNavigation(Context context) {
        this(context, null);
    }

    public PbConTabNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    private void initLayout(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_con_tab_navigation, this, true);

        initBackButton();
    }

    private void initBackButton(){
        backView = findViewById(R.id.pb_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEventCallBack != null){
                    mEventCallBack.onBackClick();
                }
            }
        });
    }

    private void setupTabs(int pageId){
        // tabLayout doubles as the set-up flag: it is null until the first call, after which the
        // tab views and their click listeners exist.
        if(tabLayout == null){
            //手动设置Tab
            tabLayout = rootView.findViewById(R.id.pb_tab_nav);
            leftTab = rootView.findViewById(R.id.left_tv);
            rightTab = rootView.findViewById(R.id.right_tv);

            //高亮pageId对应的Tab
            if(pageId == 0){
                updateTabStyle(leftTab, rightTab);
            }else{
                updateTabStyle(rightTab, leftTab);
            }

            leftTab.setOnClickListener(view -> selectLeftTab());
            rightTab.setOnClickListener(view -> selectRightTab());
        }else{
            if(pageId == 0){
                selectLeftTab();
            }else{
                selectRightTab();
            }
        }
        // The tab row is made visible on every call, even if it was hidden before.
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void hideTabLayout(){
        if(tabLayout != null){
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called both from taps and from repeat setPageId calls, so either path reports page 0 to the
     * callback.
     */
    private void selectLeftTab(){
        updateTabStyle(leftTab, rightTab);
        if(mEventCallBack != null){
            mEventCallBack.onTabLayoutClick(0);
        }
    }

    private void selectRightTab(){
        updateTabStyle(rightTab, leftTab);
        if(mEventCallBack != null){
            mEventCallBack.onTabLayoutClick(1);
        }
    }

    /**
     * The selected tab is drawn at 22dp with theme color key c_21_9 and the other at 17dp with
     * c_21_11, so each call swaps the emphasis between the two.
     */
    private void updateTabStyle(TextView selectedTab, TextView unSelectedTab){
        selectedTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        PbThemeManager.getInstance().setTextColor(selectedTab, "c_21_9");

        unSelectedTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        PbThemeManager.getInstance().setTextColor(unSelectedTab, "c_21_11");
    }

    /**
     * Must be called at least once before the tabs respond to taps, since their listeners are
     * attached in setupTabs.
     */
    public void setPageId(int pageId){
        setupTabs(pageId);
    }

    public void setEventCallBack(OnEventCallBack callBack){
        this.mEventCallBack = callBack;
    }

}
