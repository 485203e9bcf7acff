/*
 * Builds the bottom menu bar of a quote detail screen: a horizontal row of buttons made from a
 * data list and, when the list is longer than the row allows, a more button that opens a bottom
 * dialog showing the remaining items as paged grids. setData copies the list and calls
 * rebuildButtons, which lays out the row and marks the dialog stale; openMoreDialog then calls
 * initMoreDialog, which inflates the popup and builds its pages through refreshPages. Clicks from
 * the row go through handleBtnClick, which logs an event, forwards the item to BottomPanelCallback
 * and records the click; popup clicks take the same path only when a callback is set. The panel
 * also builds and shows a share sheet on request and reapplies theme drawables when the theme
 * changes.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.stockdetail.PbHQDetailMenuSettingActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情页面的底部菜单
 */
public class PbHqBottomMenuPanel extends LinearLayout implements PbOnThemeChangedListener {
    private static final String TAG = "PbHqBottomMenuPanel";
    /**
     * Receives every item passed through handleBtnClick. When it is null, row clicks are still
     * logged and recorded, but popup item clicks are not handled and only close the dialog.
     */
    private BottomPanelCallback bottomCallback = null;
    /**
     * The panel's own copy, filled by setData. The row takes the first entries and the popup takes
     * the rest.
     */
    private ArrayList<PbHqBottomBtnData> btnDataList;
    /**
     * Owner of the dialog, and context for statistics and the menu manager. openMoreDialog does
     * nothing while it is null.
     */
    private Activity activity;
    private PbShareManager shareManager;
    /**
     * initShareData creates these four beans, each only when PbGlobalData reports that its
     * platform is supported. A bean for an unsupported platform is not created.
     */
    private PbShareDataInterface.WxDataBean wxFriendData;
    private PbShareDataInterface.WxDataBean wxMomentsData;
    private PbShareDataInterface.QQDataBean qqData;
    private PbShareDataInterface.WeiboDataBean weiboData;
    /**
     * Created lazily by openMoreDialog and recreated after each rebuildButtons call.
     */
    private Dialog moreDialog;
    private LinearLayout morePopView;
    private PbHqBottomBtn moreBtn;
    /**
     * Holds one adapter per popup page. refreshPages clears and refills it, and onThemeChanged
     * restyles every page through it.
     */
    private ArrayList<PbHqBottomMenuRecyclerAdapter> adapters = new ArrayList<>();

    private LinearLayout indicatorLayout;
    /**
     * Index of the popup page that is showing. The page listener updates it, and onThemeChanged
     * uses it to decide which dot stays highlighted.
     */
    private int currentPage = 0;
    private ShapeDrawable dotSelected, dotNormal;
    private Context context;

    /**
     * 底部菜单项个数
     */
    private int maxBtnCount = 5;
    /**
     * While false, a weighted blank view fills the row slots left empty when there are fewer items
     * than maxBtnCount.
     */
    private boolean noSpacer = false;
    /**
     * Set by rebuildButtons and cleared by openMoreDialog once initMoreDialog has run, so the next
     * opening of the dialog reflects the current list.
     */
    private boolean needRebuild = false;
    /**
     * 弹出面板中的icon列数
     */
    private int columns = 5;
    /**
     * 弹出面板中显示的菜单行数
     */
    private int rows = 2;

    /**
     * Set only when the panel's layout params give an exact width; otherwise buttons share the row
     * by weight.
     */
    private int btnWidthPx; //底部每个按钮的宽度
    private int btnHeightPx; //底部每个按钮的高度

    public interface BottomPanelCallback {
        void onBottomPanelClick(PbHqBottomBtnData btnData);
    }

    public PbHqBottomMenuPanel(Context context) {
        this(context, null);
    }

    /**
     * The context is kept because every child button, dot and page view is created from it.
     */
    public PbHqBottomMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setBottomCallback(BottomPanelCallback bottomCallback) {
        this.bottomCallback = bottomCallback;
    }

    /**
     * Replaces the contents of btnDataList, so later changes to the caller's list do not reach the
     * panel. A null list gives an empty row. rebuildButtons reads getLayoutParams, so the panel
     * needs layout params before this call.
     */
    public void setData(Activity activity, ArrayList<PbHqBottomBtnData> btnDataList) {
        this.activity = new WeakReference<>(activity).get();
        if (this.btnDataList == null) {
            this.btnDataList = new ArrayList<>();
        } else {
            this.btnDataList.clear();
        }
        if (btnDataList != null) {
            this.btnDataList.addAll(btnDataList);
        }
        rebuildButtons();
    }

    public void setMaxBtn(int maxBtn) {
        // Clamps the value to at least 1, so 0 or a negative value becomes 1. The new count takes
        // effect at the next rebuildButtons call.
        this.maxBtnCount = Math.max(1, maxBtn);
    }

    /**
     * 创建底部菜单项
     */
    private PbHqBottomBtn createBtn(final PbHqBottomBtnData btnData) {
        final PbHqBottomBtn btn = new PbHqBottomBtn(context);
        btn.setTag(btnData);
        btn.setImageResFromPbres(btnData.imageRes);
        btn.setText(btnData.textStr);
        btn.setShowNew(btnData.bNew);
        btn.setOnClickListener(v -> {
            PbHqBottomBtnData data = (PbHqBottomBtnData) v.getTag();
            handleBtnClick(data);
            btn.setShowNew(false);
        });
        return btn;
    }

    /**
     * 创建底部小圆点
     */
    private PbImageView createDot(boolean isSelected) {
        PbImageView dot = new PbImageView(context);
        dot.setLayoutParams(new LinearLayout.LayoutParams(PbViewTools.dip2px(16),
                PbViewTools.dip2px(20)));
        dot.setImageDrawable(isSelected ? dotSelected : dotNormal);
        dot.setScaleType(ImageView.ScaleType.CENTER);
        return dot;
    }

    /**
     * 创建RecyclerView
     *
     * @param btnDataList 当前一页菜单中的全部菜单模块
     */
    private RecyclerView createPageView(List<PbHqBottomBtnData> btnDataList) {
        RecyclerView view = new RecyclerView(context);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setLayoutManager(new GridLayoutManager(context, columns));
        PbHqBottomMenuRecyclerAdapter adapter = new PbHqBottomMenuRecyclerAdapter(context, btnDataList);
        adapter.setOnItemClickListener(new PbHqBottomMenuRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, PbHqBottomBtnData data) {
                if (bottomCallback != null) {
                    handleBtnClick(data);
                    data.bNew = false;
                    adapter.notifyDataSetChanged();
                }
                closeMoreDialog();
            }
        });
        view.setAdapter(adapter);
        adapters.add(adapter);
        return view;
    }

    /**
     * 初始化底部小圆点
     */
    private void initDotDrawables() {
        // Both drawables are 10 by 3 dp rounded rectangles with 2 dp corners, taking their colours
        // from theme keys. They are recreated on theme change so the new colours apply.
        final int radius = PbViewTools.dip2px(2);
        float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        dotSelected = PbThemeManager.getInstance().createBackgroundRoundRectShape(radiusArray, 0, "c_21_2", "c_21_2");
        dotSelected.setIntrinsicWidth(PbViewTools.dip2px(10));
        dotSelected.setIntrinsicHeight(PbViewTools.dip2px(3));
        dotNormal = PbThemeManager.getInstance().createBackgroundRoundRectShape(radiusArray, 0, "c_21_3", "c_21_3");
        dotNormal.setIntrinsicWidth(PbViewTools.dip2px(10));
        dotNormal.setIntrinsicHeight(PbViewTools.dip2px(3));
    }

    /**
     * 创建更多菜单弹出窗口
     */
    private void initMoreDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        morePopView = (LinearLayout) inflater.inflate(R.layout.pb_hq_pop_more_menu, null, false);
        morePopView.setBackground(PbThemeManager.getInstance().createHqMenuPopBgShape());

        morePopView.findViewById(R.id.pb_bottom_menu_setting_rv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbBaiduMonitor.onEvent(activity, getContext().getString(R.string.statis_id_hq_detail_item), getContext().getString(R.string.statis_label_menu_setting));
                Intent intent = new Intent(getContext(), PbHQDetailMenuSettingActivity.class);
                getContext().startActivity(intent);
                closeMoreDialog();
            }
        });

        morePopView.findViewById(R.id.pb_bottom_menu_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMoreDialog();
            }
        });

        //初始化菜单多页面适配器
        refreshPages();

        //初始化弹出窗口
        moreDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window w = moreDialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setContentView(morePopView);
        w.setLayout(PbViewTools.getScreenSize(activity).widthPixels, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 刷新菜单页面
     */
    private void refreshPages() {
        // Starts a fresh adapter list so that onThemeChanged reaches only the current pages.
        if (adapters == null) {
            adapters = new ArrayList<>();
        } else {
            adapters.clear();
        }

        // The popup shows every item from index maxBtnCount - 1 on, because the bottom row already
        // holds the more button plus the first maxBtnCount - 1 items. With maxBtnCount 5 and 17
        // items, the row shows items 0..3 and the popup gets items 4..16 (13 items).
        // A shorter list gives an empty popup.
        List<PbHqBottomBtnData> morePopDatas = btnDataList.subList(Math.min(maxBtnCount - 1, btnDataList.size()), btnDataList.size());//显示在弹窗里面的icon
        // With the defaults of 2 rows and 5 columns, each page holds 10 icons.
        int iconCountPerPage = rows * columns;
        int fullPages = morePopDatas.size() / iconCountPerPage; //排满的页数
        int remainder = morePopDatas.size() % iconCountPerPage; //剩余的菜单个数
        // Rounds up: 13 popup items give 1 full page plus 3 left over, so 2 pages; 20 items give
        // exactly 2 pages; an empty popup gives 0 pages and an empty pager.
        final int pages = (remainder == 0) ? fullPages : (fullPages + 1);
        int actualRows = rows; //实际显示的行数
        ArrayList<RecyclerView> pageViews = new ArrayList<>();
        // The page lists are subList views of btnDataList, so popup items are the same objects as
        // the row data.
        for (int i = 0; i < fullPages; i++) {
            pageViews.add(createPageView(morePopDatas.subList(i * iconCountPerPage, (i + 1) * iconCountPerPage)));
        }

        //计算实际需要的行数
        if (pages == 1) {
            // Only a single page can grow past rows. For example, 7 items give max(7 / 5 + 1, 2) =
            // 2 rows. Because of the max, actualRows is never less than rows.
            actualRows = Math.max(remainder / columns + 1, actualRows);
        }
        //处理剩余的菜单项
        if (pages > fullPages) {//创建最后一页,如果有的话
            // Builds the last page from the leftover items; for 13 items that is items 10 to 12.
            pageViews.add(createPageView(morePopDatas.subList(fullPages * iconCountPerPage, morePopDatas.size())));
        }
        ViewPager viewPager = morePopView.findViewById(R.id.pb_bottom_menu_viewpager);
        // The pager height is the icon row height dimension times actualRows.
        viewPager.getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_menu_icon_height) * actualRows;
        PbBottomMenuPagerAdapter pagerAdapter = new PbBottomMenuPagerAdapter(context, pageViews);
        viewPager.setAdapter(pagerAdapter);
        //初始化底部页面指示器
        indicatorLayout = morePopView.findViewById(R.id.pb_bottom_menu_indicator_layout);
        indicatorLayout.removeAllViews();
        // No indicator is shown for zero or one page.
        if (pages <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            initDotDrawables();
            for (int i = 0; i < pages; i++) {
                // The first dot is the selected one, matching the pager, which starts on page 0.
                currentPage = 0;
                ImageView dot = createDot(i == 0);
                indicatorLayout.addView(dot);
                final int pageIndex = i;
                dot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(pageIndex);
                    }
                });
            }
        }
        // Removes listeners from earlier refreshPages calls on the same ViewPager, so they do not
        // pile up.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // With the indicator hidden there are no dots to recolour.
                if (indicatorLayout.getVisibility() != View.VISIBLE) return;
                currentPage = i;
                for (int j = 0; j < pages; j++) {
                    ImageView dot = (ImageView) indicatorLayout.getChildAt(j);
                    if (j == currentPage) {
                        dot.setImageDrawable(dotSelected);
                    } else {
                        dot.setImageDrawable(dotNormal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 初始化分享数据
     */
    private void initShareData(Activity activity) {
        // Builds a bean for each supported platform from the app ids in PbGlobalData and the given
        // activity. A new PbShareManager is created on every call and receives all four beans,
        // including any that were not created.
        if (PbGlobalData.getInstance().supportWXShare()) {
            wxFriendData = new PbShareDataInterface.WxDataBean();
            wxFriendData.desType = "0";
            wxFriendData.contentType = "1";
            wxFriendData.appid = PbGlobalData.getInstance().getWXAppID();
            wxFriendData.typeName = "微信";
            wxFriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
            wxFriendData.activity = activity;

            wxMomentsData = new PbShareDataInterface.WxDataBean();
            wxMomentsData.desType = "1";
            wxMomentsData.contentType = "1";
            wxMomentsData.appid = PbGlobalData.getInstance().getWXAppID();
            wxMomentsData.typeName = "朋友圈";
            wxMomentsData.iconRes = R.drawable.pb_share_icon_wx_friends;
            wxMomentsData.activity = activity;
        }

        if (PbGlobalData.getInstance().supportQQShare()) {
            qqData = new PbShareDataInterface.QQDataBean();
            qqData.activity = activity;
            qqData.appid = PbGlobalData.getInstance().getQQAppID();
            qqData.typeName = "QQ";
            qqData.iconRes = R.drawable.pb_share_icon_qq;
            qqData.contentType = "1";
        }

        if (PbGlobalData.getInstance().supportWBShare()) {
            weiboData = new PbShareDataInterface.WeiboDataBean();
            weiboData.activity = activity;
            weiboData.appid = PbGlobalData.getInstance().getWBAppKey();
            weiboData.typeName = "微博";
            weiboData.iconRes = R.drawable.pb_share_icon_wb;
            weiboData.contentType = "1";
        }

        shareManager = new PbShareManager();
        shareManager.setDatas(wxFriendData, wxMomentsData, qqData, weiboData);
    }

    /**
     * 根据实际数据重建(创建)按钮，已有按钮的话先删除再重建
     */
    private void rebuildButtons() {//按钮数超过最大数时,显示一个更多按钮+前(最大数-1)个按钮
        // Makes the next openMoreDialog rebuild the dialog from the new list.
        needRebuild = true;
        if (getChildCount() > 0) {
            removeAllViews();
        }

        setOrientation(LinearLayout.HORIZONTAL);
        // Draws a 1 dp framed background from two theme colour keys. onThemeChanged sets the same
        // background again.
        setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context,1),"c_24_5","c_24_11"));

        LayoutParams normalWeightParams;//底部按钮的布局参数
        //底部按钮 "底部的父布局的宽度"/"底部显示的最大按钮个数" = "底部的每个按钮的宽度"
        ViewGroup.LayoutParams lps = getLayoutParams();
        if (lps.width > 0) {
            // For example, an exact width of 1080 px with maxBtnCount 5 gives 216 px per button.
            // MATCH_PARENT and WRAP_CONTENT are negative, so they skip this step.
            btnWidthPx = lps.width / maxBtnCount;
            PbLog.d("exact parent width , mBottomBtnWidthPx=" + btnWidthPx);
        }
        if (lps.height > 0) {
            btnHeightPx = lps.height;
            PbLog.d("exact parent width , mBottomBtnHeightPx=" + btnHeightPx);
        } else {
            final int heightDefaultIdh = R.dimen.pb_public_qh_detail_bottom_height;
            btnHeightPx = (int) context.getResources().getDimension(heightDefaultIdh);
            PbLog.d("default parent width , mBottomBtnHeightPx=" + btnHeightPx);
        }
        //未算出按钮宽度时用weight属性,每个按钮权重都为1
        if (btnWidthPx > 0) {//按算出的宽度设置每个按钮
            normalWeightParams = new LayoutParams(btnWidthPx, btnHeightPx);
            PbLog.d(TAG, "exact ");
        } else {//按权重均分整行宽度
            normalWeightParams = new LayoutParams(0, btnHeightPx, 1F);
            PbLog.d(TAG, "weight ");
        }

        // When everything fits, each item gets a slot and the spacer takes the rest; 3 items with
        // maxBtnCount 5 give a spacer of weight 2.
        if (btnDataList.size() <= maxBtnCount) {
            for (int i = 0; i < btnDataList.size(); i++) {
                PbHqBottomBtnData btnData = btnDataList.get(i);
                addView(createBtn(btnData), normalWeightParams);
            }
            if (!noSpacer) {//按钮数不足最大数时,用空白视图占满剩余空间
                View spaceView = new View(context);
                LayoutParams weightParams = new LayoutParams(0, btnHeightPx, (float) (maxBtnCount - btnDataList.size()));
                spaceView.setLayoutParams(weightParams);
                addView(spaceView);
            }
        } else {
            // Otherwise the row holds the more button plus the first maxBtnCount - 1 items. With 8
            // items and maxBtnCount 5, the row shows the more button and items 0 to 3, and the
            // popup gets items 4 to 7.
            moreBtn = new PbHqBottomBtn(context);
            moreBtn.setText(context.getString(R.string.statis_label_menu_more));
            moreBtn.setImageResFromDrawable("pb_hq_qh_more_button", true);
            // The new badge stays on until the menu manager has stored that more was clicked.
            moreBtn.setShowNew(PbHQMenuManger.getInstance(activity).getMoreClicked() ? false : true);
            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbBaiduMonitor.onEvent(activity, getContext().getString(R.string.statis_id_hq_detail_item), getContext().getString(R.string.statis_label_menu_more));
                    openMoreDialog();
                    moreBtn.setShowNew(false);
                    PbHQMenuManger.getInstance(activity).saveMoreClicked();
                }
            });
            addView(moreBtn, normalWeightParams);
            for (int i = 0; i < maxBtnCount - 1; i++) {
                PbHqBottomBtnData btnData = btnDataList.get(i);
                addView(createBtn(btnData), normalWeightParams);
            }
        }

        //按钮重建后,若弹出窗口正在显示则刷新其数据
        if (activity == null || moreDialog == null || !moreDialog.isShowing()) return;
        refreshPages();
    }

    /**
     * data may be null: the event is logged only for non-null data, but the callback and
     * saveMenuClicked still receive it.
     */
    private void handleBtnClick(PbHqBottomBtnData data) {
        if (data != null) {
            PbBaiduMonitor.onEvent(activity, getContext().getString(R.string.statis_id_hq_detail_item), data.textStr);
        }
        if (bottomCallback != null) {
            bottomCallback.onBottomPanelClick(data);
        }
        PbHQMenuManger.getInstance(activity).saveMenuClicked(data);
    }

    /**
     * 打开底部弹出窗口
     */
    private void openMoreDialog() {
        // Rebuilds the dialog on first use or after a rebuild, then shows it if it is not already
        // showing.
        if (activity == null) return;
        if (moreDialog == null || needRebuild) {
            initMoreDialog();
            needRebuild = false;
        }
        if (moreDialog != null && !moreDialog.isShowing()) {
            moreDialog.show();
        }
    }

    /**
     * 关闭弹出窗口
     */
    private void closeMoreDialog() {
        // Does nothing when the dialog has not been created or is hidden, so callers can invoke it
        // unconditionally.
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
    }

    /**
     * 利用图标的资源图片名称来找到对应的按钮
     *
     * @param iconRes 资源图片名称
     * @return 找到的按钮; null : 找不到与资源图片名称相符的按钮
     */
    public View getBottomViewByImgRes(String iconRes) {
        // Searches only the row's PbHqBottomBtn children, so popup items are never returned, and
        // it returns the first match. iconRes must be non-null because equals is called on it.
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof PbHqBottomBtn) {
                if (iconRes.equals(((PbHqBottomBtn) view).getImgRes())) {
                    return view;
                }
            }
        }
        return null;
    }

    public View getMoreBtn() {
        // Stays null until a rebuild has needed the more button.
        return moreBtn;
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes the dialog and releases the share models when the panel leaves the window.
        super.onDetachedFromWindow();
        // Releases the share models and closes the popup when the panel leaves the window.
        closeMoreDialog();
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }

    /**
     * Returns early unless sharing is supported and the activity is a PbMarketDetailActivity. The
     * share beans are rebuilt on every call, titled with the current record name, and shown
     * anchored to the activity's decor view.
     */
    public void onShareClick(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!PbGlobalData.getInstance().supportShare() || !(activity instanceof PbMarketDetailActivity)) {
            return;
        }

        PbMarketDetailActivity detailactivity = (PbMarketDetailActivity) activity;
        initShareData(activity);
        // A title is set only on beans that exist for the supported platforms.
        if (PbGlobalData.getInstance().supportWXShare()) {
            if (null != wxFriendData) {
                wxFriendData.title = detailactivity.getCurrentRecordName();
            }
            if (null != wxMomentsData) {
                wxMomentsData.title = detailactivity.getCurrentRecordName();
            }
        }
        if (PbGlobalData.getInstance().supportQQShare()) {
            if (null != qqData) {
                qqData.title = detailactivity.getCurrentRecordName();
            }
        }

        if (PbGlobalData.getInstance().supportWBShare()) {
            if (null != weiboData) {
                weiboData.title = detailactivity.getCurrentRecordName();
            }
        }
        shareManager.show(detailactivity.getWindow().getDecorView(), detailactivity);
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(this);
        setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context,1),"c_24_5","c_24_11"));
        if (morePopView != null) {
            PbViewTools.traversalViewTheme(morePopView);
            morePopView.setBackground(PbThemeManager.getInstance().createHqMenuPopBgShape());
        }
        if (adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).onThemeChange();
            }
        }
        if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
            initDotDrawables();
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
                if (i == currentPage) {
                    dot.setImageDrawable(dotSelected);
                } else {
                    dot.setImageDrawable(dotNormal);
                }
            }
        }
    }

    /**
     * Serves page views that were built in advance. instantiateItem attaches the stored view and
     * destroyItem detaches it, so pages are reused rather than recreated.
     */
    public static class PbBottomMenuPagerAdapter extends PagerAdapter {
        private ArrayList<RecyclerView> pageViews;
        private Context context;

        public PbBottomMenuPagerAdapter(Context context, ArrayList<RecyclerView> pageViews) {
            this.context = context;
            this.pageViews = pageViews;
        }

        @Override
        public RecyclerView instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            container.addView(v);
            return (RecyclerView) v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so identity is the match.
            return view == object;
        }
    }
}
