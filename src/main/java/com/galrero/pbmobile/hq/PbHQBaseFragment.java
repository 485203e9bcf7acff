/*
 * Base fragment for the quote screens. It inflates a shared layout with a title bar, a left
 * sliding-menu drawer and a right settings drawer, then lets each subclass add its own content
 * through addChildView. Quote callbacks from PbHQController arrive on mHQListener, which reposts
 * each one through mBaseHandler to the abstract handlers that subclasses implement. The title
 * pop-up lists the entries from fragmentLoader, and picking one runs setItemClick, which maps the
 * position to a page id and asks fragmentLoader to switch fragments. Handler and listener
 * registration follows onResume/onPause and onHiddenChanged, and the horizontal scroll views
 * registered through addHScrollView are kept scrolled together.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListTypeItem;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.hqmenu.PbHqSettingMenuDrawer;
import com.galrero.pbmobile.home.PbHQHeadAttrListener;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.selfstock.view.PbContractMenuWindow;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * 行情基类fragment
 */

public abstract class PbHQBaseFragment extends Fragment implements PbOnThemeChangedListener, PbHQHeadAttrListener, PbOnHScrollListener {
    /**
     * Log tag used together with the concrete class name in every lifecycle log line.
     */
    public static final String TAG = "PbHQBaseFragment";

    /**
     * Registered for the CHANGE_THEME action with LocalBroadcastManager in onAttach, then
     * unregistered and nulled in onDetach.
     */
    public PbThemeChangeReceiver mThemeChangeReceiver;
    public int mOwner = -1;
    public int mReceiver = -1;
    /**
     * Set from getActivity() in onCreate, so it is null until then; the pop-ups, the progress
     * dialog and window dimming all use it.
     */
    public Activity mActivity;

    /**
     * The left filter label. A tap toggles the sliding drawer, except in PbNewQiQuanFragment,
     * where it runs a PbUIManager command instead.
     */
    public TextView publicHeaderLeftTV;
    public Drawable publicHeaderLeftDrawable;
    public TextView middleNameWithImgTV;
    public LinearLayout zixuanHQLayout;
    public TextView zixuanNameTV,wodeHQNameTV;
    public ImageView searchImage;
    public ImageView img_public_head_right_update;
    /**
     * Root view inflated in onCreateView; every findViewById lookup in initHeadViews goes through
     * it.
     */
    public View mView;
    public View incl_head_titlebar;
    public ListView lv_sliding_menu;
    public FrameLayout mflContent;
    public DrawerLayout mDrawerLayout;

    /**
     * Backs mSlidingAdapter. slidingMenuChange clears and refills this same list in place, so the
     * adapter keeps its reference.
     */
    public ArrayList<String> slidingMenuItems;
    public ListView popListView;
    /**
     * Built lazily on the first title tap and set back to null after a selection, so the next tap
     * rebuilds it with a fresh copy of the items.
     */
    public PopupWindow headPopWindow;
    public ArrayList<String> popWindowItems;

    /**
     * Null by default. While it stays null, every quote callback is dropped and mHQListener is
     * never added to PbHQController, so a subclass has to set it.
     */
    public Handler mBaseHandler = null;
    /**
     * Page id under which this fragment registers with PbUIManager in onResume and
     * onHiddenChanged.
     */
    public int mPagerId;
    public PbUIListener mUIListener;
    public ArrayList<PbGuidePop> mGuidePops;
    public Dialog progressDialog;

    /**
     * Supplies the item names, the page ids, the current id and the fragment switching.
     * initPopWindow and setItemClick use it without a null check.
     */
    public IPHQID fragmentLoader;
    /**
     * Position in the pop-up list that gets the check icon and highlight colour; setItemClick
     * updates it.
     */
    public int selectedItemIndex = 0;

    /**
     * Always the first sliding-menu entry, and the fallback value for mCurrentItem and
     * mChosedGroup.
     */
    public static final String ALLINDEX = "全部";
    public static final String DAYMARKET = "日盘";
    public static final String NIGHTMARKET = "夜盘";
    /**
     * Sliding-menu entry drawn highlighted. The adapter writes ALLINDEX back here when it finds it
     * null or empty.
     */
    public String mCurrentItem = ALLINDEX;
    public String mChosedGroup;
    /**
     * Right-hand drawer that holds mMenuDrawer, opened by the settings button and closed without
     * animation when the fragment is hidden.
     */
    public DrawerLayout rootDrawerLayout;
    public PbHqSettingMenuDrawer mMenuDrawer;

    public ImageView mMineHQSettingBtn;
    /**
     * Non-zero switches the title to the two-label self-stock layout and enables the guide pop-ups
     * in showPopGuide.
     */
    public int selfStockMode = 0;

    /**
     * Returns null by default, which leaves the sliding menu with ALLINDEX only; subclasses
     * override it to supply categories keyed by name.
     */
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return null;
    }

    /**
     * Called when the contract menu window reports a self-list contract change.
     */
    public abstract void refreshSelfContractChange();

    public abstract void refreshSelfGroupChange();

    /**
     * Each callback copies its arguments into final locals and posts a Runnable to mBaseHandler,
     * so subclass handlers run on that handler's thread rather than on the caller's thread.
     */
    public PbHQListener mHQListener = new PbHQListener() {

        @Override
        public void onHQDataPush(int moduleId, int reservId, int count, int size, JSONObject jData) {
            // The local names differ from the parameter names, but the values are passed on in the
            // same positional order, so subclasses get the arguments exactly as delivered.
            final int fType = moduleId;
            final int fMarket = reservId;
            final int fCount = count;
            final int fRequestid = size;
            final JSONObject fJson = jData;
            // With no handler the push is silently discarded; nothing queues it for later.
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQDataPush(fType, fMarket, fCount, fRequestid, fJson);
                    }
                });
            }
        }

        @Override
        public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
            // Ten arguments are forwarded in their original order; only the local names differ
            // from the parameters.
            final int fType = moduleId;
            final int fMarket = reservId;
            final int fCount = owner;
            final int fRequestid = recver;
            final int fErrorNo = requestNo;
            final int fErrorCode = functionNo;
            final long fErrorID = errorCode;
            final int fpipeIndex = isLastPack;
            final int fhandleId = size;
            final JSONObject fJson = jData;
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.
                                onHQDataAllReturn(fType, fMarket, fCount,
                                        fRequestid, fErrorNo, fErrorCode, fErrorID, fpipeIndex, fhandleId, fJson);
                    }
                });
            }
        }

        @Override
        public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeList, final int count) {

            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQTrendDataResult(codeList, count);
                    }
                });
            }
        }

        @Override
        public void onHQKLineDataResult(final ArrayList<PbCodeInfo> dataList, final int count) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQKLineDataResult(dataList, count);
                    }
                });
            }
        }

        @Override
        public void onHQDetailDataResult(final ArrayList<PbCodeInfo> dataList, final int count) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQDetailDataResult(dataList, count);
                    }
                });
            }
        }

        @Override
        public void onHQReChaoDataResult(final ArrayList<PbCodeInfo> dataList, final int count) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQReChaoDataResult(dataList, count);
                    }
                });
            }
        }

        @Override
        public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> dataList, final int count, final int index, final int total, final JSONObject json) {
            // The field is read once into a local, so the null check and the post both use the
            // same handler reference.
            Handler mainHandler = mBaseHandler;
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQQuotationPushResult(dataList, count, index, total, json);
                    }
                });
            }
        }
    };

    /**
     * The abstract handlers below are invoked only through mHQListener's posts, so they run on
     * mBaseHandler's thread.
     */
    public abstract void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeList, final int count);

    public abstract void onHQKLineDataResult(final ArrayList<PbCodeInfo> dataList, final int count);

    public abstract void onHQDetailDataResult(final ArrayList<PbCodeInfo> dataList, final int count);

    public abstract void onHQReChaoDataResult(final ArrayList<PbCodeInfo> dataList, final int count);

    public abstract void onHQQuotationPushResult(final ArrayList<PbCodeInfo> dataList, final int count, final int index, final int total, final JSONObject json);


    public abstract void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData);

    public abstract void onHQDataPush(int moduleId, int reservId, int count, int size, JSONObject jData);

    /**
     * Hook called from onActivityCreated before initMenu; empty by default.
     */
    public void initData() {

    }

    /**
     * Needs lv_sliding_menu, which initHeadViews sets during onCreateView, so it has to run after
     * view creation, as onActivityCreated does.
     */
    public void initMenu() {
        if (slidingMenuItems == null) {
            slidingMenuItems = new ArrayList<>();
        }

        mSlidingAdapter = new PbListViewSlindingMenuAdapter(mActivity, slidingMenuItems);
        lv_sliding_menu.setAdapter(mSlidingAdapter);
        lv_sliding_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first, then the selection is recorded and handed to the
                // subclass hooks.
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                // The adapter reads mCurrentItem for its highlight, so the new choice shows the
                // next time the list redraws.
                mCurrentItem = slidingMenuItems.get(position);

                slidingMenuItemChange(slidingMenuItems.get(position));

                setMineHQMenuName(mCurrentItem);
            }

        });
    }

    /**
     * Hook for subclasses that show the chosen menu entry in their own title; empty by default.
     */
    public void setMineHQMenuName(String currentItem) {

    }

    /**
     * onStop records whether the app is still in the foreground; when it is false, the next
     * onStart treats it as a return from background and runs a reconnect check.
     */
    public boolean isAppForeground = true;

    /**
     * Hook receiving the chosen sliding-menu entry; empty by default.
     */
    public void slidingMenuItemChange(String item) {

    }


    /**
     * Draws one row per menu entry with a name and a divider. The row equal to mCurrentItem gets
     * colour c_1_1 and every other row gets c_1_6.
     */
    public class PbListViewSlindingMenuAdapter extends BaseAdapter {
        public Activity activity;
        /**
         * Overwritten by every getView call, so it holds the last row bound, not the last one
         * selected.
         */
        public String lastItem;
        public ArrayList<String> items;

        public PbListViewSlindingMenuAdapter(Activity activity, ArrayList<String> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // A new row inflates its layout once and caches its views in a ViewHolder kept in
                // the view tag; recycled rows reuse that holder.
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(activity, R.layout.pb_hq_slindingmenu_item, null);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.lineView = convertView.findViewById(R.id.line_item);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String item = items.get(position);
            lastItem = item;
            viewHolder.nameText.setText(item);

            // Writes the default back into the outer field, so an empty selection becomes ALLINDEX
            // for later callers too.
            if (mCurrentItem == null || mCurrentItem.isEmpty()) {
                mCurrentItem = ALLINDEX;
            }
            // Example: with items [全部, A] and mCurrentItem "全部", row 0 is drawn in c_1_1 and row 1
            // in c_1_6.
            if (lastItem.equals(mCurrentItem)) {
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }

            viewHolder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

            return convertView;
        }

        public class ViewHolder {
            public TextView nameText;
            public View lineView;
        }
    }

    /**
     * Looks up the title-bar and drawer views in mView and routes every tap to clickListener. It
     * must run after mView is inflated, and it picks the initial quote page only when
     * fragmentLoader is already set.
     */
    private void initHeadViews() {
        incl_head_titlebar = mView.findViewById(R.id.incl_head_titlebar);

        middleNameWithImgTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_withimg);
        zixuanHQLayout = (LinearLayout) incl_head_titlebar.findViewById(R.id.llayout_public_head_zixuan_hangqing);
        zixuanNameTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_zixuan);
        wodeHQNameTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_wodehangqing);

        // 左侧筛选TextView
        publicHeaderLeftTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_left);
        publicHeaderLeftTV.setOnClickListener(clickListener);
        // Caps the label width at six ems.
        publicHeaderLeftTV.setMaxEms(6);
        publicHeaderLeftDrawable = getResources().getDrawable(R.drawable.pb_hq_slidingmenu_saixuan_new);
        // Starts the left label as ALLINDEX with the filter icon.
        updatePublicHeaderLeftTV(ALLINDEX, true);

        middleNameWithImgTV.setVisibility(View.VISIBLE);
        middleNameWithImgTV.setOnClickListener(clickListener);
        zixuanNameTV.setOnClickListener(clickListener);
        wodeHQNameTV.setOnClickListener(clickListener);

        searchImage = (ImageView) mView.findViewById(R.id.img_public_head_right_search);
        searchImage.setOnClickListener(clickListener);
        searchImage.setVisibility(View.VISIBLE);

        img_public_head_right_update = (ImageView) mView.findViewById(R.id.img_public_head_right_update);
        img_public_head_right_update.setOnClickListener(clickListener);
        // The update icon is wired to clickListener but starts hidden; clickListener has no branch
        // for its id.
        img_public_head_right_update.setVisibility(View.GONE);

        mMineHQSettingBtn = (ImageView) mView.findViewById(R.id.img_public_head_right_myhq_setting);
        mMineHQSettingBtn.setVisibility(View.VISIBLE);
        mMineHQSettingBtn.setOnClickListener(clickListener);

        mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawerlayout);
        mflContent = (FrameLayout) mView.findViewById(R.id.fl_content);
        lv_sliding_menu = (ListView) mView.findViewById(R.id.lv_sliding_menu);
        // Fully transparent colour, so the content behind is not darkened while the left drawer is
        // open.
        int color = Color.parseColor("#00ffffff");
        mDrawerLayout.setScrimColor(color);
        // Installed here by default; setItemClick then keeps or removes it depending on the page
        // id.
        mDrawerLayout.setDrawerListener(drawerListener);

        rootDrawerLayout = (DrawerLayout) mView.findViewById(R.id.root_drawer_layout);
        mMenuDrawer = (PbHqSettingMenuDrawer) mView.findViewById(R.id.pb_hq_setting_menu_drawer);

        // 初始化选择的行情类型
        if (fragmentLoader != null) {
            // getIndex returns -1 when the current id is not in the list, so it is clamped to 0.
            // Example: ids [10, 12] with current id 15 gives indexOf -1, and position 0 is
            // selected.
            setItemClick(Math.max(getIndex(), 0));
        }
    }

    /**
     * Applies theme colours to the title bar, title text and drawer, then refreshes the sliding
     * adapter and the contract menu if they already exist.
     */
    public void initBaseViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.drawerlayout, "c_4_1");
        if (mSlidingAdapter != null) {
            mSlidingAdapter.notifyDataSetChanged();
        }
        if(contractMenuWindow != null) {
            contractMenuWindow.onThemeChanged();
        }
    }

    /**
     * Builds a full-width pop-up listing a copy of fragmentLoader.getHQItems(); it dereferences
     * fragmentLoader, so the loader must be set before the title is tapped.
     */
    public void initPopWindow() {
        View contentView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pb_hq_popwindow, null);
        headPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        headPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_15")));
        headPopWindow.setFocusable(true);

        popListView = (ListView) contentView.findViewById(R.id.lv_pop_item);

        popWindowItems = new ArrayList<>();
        // A snapshot of the item list: later changes in fragmentLoader show only after
        // headPopWindow is nulled and rebuilt.
        popWindowItems.addAll(fragmentLoader.getHQItems());

        popListView.setAdapter(new ContentAdapter());
        // Returning false lets every touch go on to the pop-up's normal handling.
        headPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Undoes the 0.5 dimming applied when clickListener shows the pop-up.
        headPopWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
    }


    /**
     * Created on the first long press and reused afterwards.
     */
    public PbContractMenuWindow contractMenuWindow;

    /**
     * item 长按快捷交易，自选操作等
     */
    public void processItemLongClickMenu(PbCodeInfo item, DialogInterface.OnDismissListener onDismissListener) {
        // Only the first call builds the window and attaches listeners. Later calls just swap the
        // contract, so the dismiss listener from the first call stays in place.
        if (contractMenuWindow == null) {
            contractMenuWindow = new PbContractMenuWindow(mActivity, mPagerId, item);
            contractMenuWindow.setOutsideTouchable(true);
            contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {

                @Override
                public void onSelfContractChange() {
                    refreshSelfContractChange();
                }

                @Override
                public void onSelfGroupChange() {
                    refreshSelfGroupChange();
                }
            });
            contractMenuWindow.setOnQuickTradeDismissListener(onDismissListener);
        } else {
            contractMenuWindow.updateContract(item);
        }
        // Shown anchored to the bottom of the fragment's root view.
        contractMenuWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Draws the title pop-up rows from popWindowItems. The row at selectedItemIndex gets the check
     * icon and c_1_1 text, and a tap either switches page or only fires an event.
     */
    public class ContentAdapter extends BaseAdapter {

        public class ViewHolder {
            public View itemLayout;
            public TextView nameText;
            public ImageView checkIcon;
            public View lineView;
        }

        @Override
        public int getCount() {
            return popWindowItems == null ? 0 : popWindowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return popWindowItems == null ? null : popWindowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mActivity.getApplicationContext(), R.layout.pb_hq_popwindow_item, null);
                viewHolder.itemLayout = convertView.findViewById(R.id.rl_item);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                viewHolder.lineView = convertView.findViewById(R.id.line_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String item = popWindowItems.get(position);
            viewHolder.nameText.setText(item);
            viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            // Every row first gets c_1_6. Only the selected index is recoloured and shows the
            // check icon; a reused row hides it again.
            viewHolder.checkIcon.setVisibility(position == selectedItemIndex ? View.VISIBLE : View.GONE);
            if (position == selectedItemIndex) {
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            }

            // A fresh listener is attached on every bind, so a recycled row always acts on its
            // current position.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean bNeedSwitch = true;
                    // The event-only path applies only when the global list-type table is
                    // non-empty and the page id at this position is 100 or more; otherwise the tap
                    // switches page through setItemClick.
                    ArrayList<PbHQListTypeItem> listTypeItem = PbGlobalData.getInstance().getHQListType();
                    if (null != listTypeItem && !listTypeItem.isEmpty()) {
                        // Ids from getHQIDs are read at the same position as the names in
                        // popWindowItems, so the two lists must be in the same order.
                        int hqType = fragmentLoader.getHQIDs().get(position);
                        // Example: id 105 is matched against each entry key parsed as an int; on a
                        // match its eventId is reported. Either way the pop-up closes and no page
                        // switch happens.
                        if (hqType >= 100) {
                            bNeedSwitch = false;
                            for (int i = 0; i < listTypeItem.size(); i++) {
                                if (hqType == PbSTD.StringToInt(listTypeItem.get(i).key)) {
                                    String eventMobName = listTypeItem.get(i).eventId;
                                    //行情列表类型点击事件
                                    PbGlobalData.getInstance().onPbSDKItemClickWithEvent(eventMobName, "");
                                    break;
                                }
                            }
                            // Nulling the window makes the next title tap rebuild it.
                            if (headPopWindow != null) {
                                headPopWindow.dismiss();
                                headPopWindow = null;
                            }
                        }
                    }
                    if (bNeedSwitch) {
                        setItemClick(position);
                    }

                }
            });
            viewHolder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            return convertView;
        }
    }

    /**
     * 全局监控所有的点击事件集中在此处处理，而不必在各自的控件下面定义监听器
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id, so every title-bar control shares this one
            // listener.
            int id = v.getId();
            // Both title variants open the same pop-up, building it on first use, and dim the
            // activity window to half opacity until the pop-up is dismissed.
            if (id == R.id.tv_public_head_middle_name_withimg || id == R.id.tv_public_head_middle_name_wodehangqing) {
                if (headPopWindow == null) {
                    initPopWindow();
                }
                headPopWindow.showAsDropDown(incl_head_titlebar);
                setWindowAlpha(0.5f);
            } else if (id == R.id.tv_public_head_middle_name_zixuan) {
                // Skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    fragmentLoader.switchSelfStockFragment(getActivity().getSupportFragmentManager());
                }
            } else if (id == R.id.img_public_head_right_search) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PbStockSearchActivity.class);
                startActivity(intent);
            } else if (id == R.id.tv_public_head_left) {
                if (PbHQBaseFragment.this instanceof PbNewQiQuanFragment) {
                    Intent intent = new Intent();
                    PbUICommand cmd = new PbUICommand(801311, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(cmd);
                } else {
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        // The items are rebuilt right before opening, so the menu reflects the
                        // current getHQTableItemMap result.
                        slidingMenuChange();
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            } else if (id == R.id.img_public_head_right_myhq_setting) {
                // Opens the settings drawer at the end edge and lets it refresh through onOpen.
                rootDrawerLayout.openDrawer(Gravity.END);
                if (mMenuDrawer != null) {
                    mMenuDrawer.onOpen();
                }
            }
        }
    };

    /**
     * Changes the alpha of the whole activity window; does nothing before onCreate sets mActivity.
     */
    private void setWindowAlpha(float alpha) {
        if (mActivity == null) return;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 滑动菜单选项变化
     */
    public void slidingMenuChange() {
        // The shared slidingMenuItems list is rebuilt in place, always starting with ALLINDEX.
        // With a null map or at most one key, it stays at just ALLINDEX and the adapter is
        // notified before returning.
        slidingMenuItems.clear();
        slidingMenuItems.add(ALLINDEX);
        HashMap<String, ArrayList<PbNameTableItem>> classifyMap = getHQTableItemMap();
        if (classifyMap == null || classifyMap.size() <= 1) {
            mSlidingAdapter.notifyDataSetChanged();
            return;
        }
        // Null, empty and ALLINDEX keys are skipped, so ALLINDEX appears once. Example: keys
        // {"全部", "A", "B"} give [全部, A, B], with A and B in HashMap iteration order, which is not
        // fixed.
        Set<String> keySet = classifyMap.keySet();
        for (String item : keySet) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            if (item.equals(ALLINDEX)) {
                continue;
            }
            slidingMenuItems.add(item);
        }
        mSlidingAdapter.notifyDataSetChanged();
    }

    // 滑动菜单
    public PbListViewSlindingMenuAdapter mSlidingAdapter;
    /**
     * Horizontal position where the content was last moved to; each animation starts from it and
     * then stores the menu's right edge.
     */
    public int slidingMenuOffset = 0;

    /**
     * Set on mDrawerLayout by initHeadViews and by setItemClick for some page ids, and removed for
     * others.
     */
    public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
            if (newState == 1) { // 拖动
                // Starting a drag rebuilds the items first, so the size check below sees current
                // data.
                slidingMenuChange();

                // 如果itemList 只有一个直接关闭
                if (slidingMenuItems.size() <= 1) {
                    mDrawerLayout.closeDrawers();
                }
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Runs only while the right drawer is closed and only for the left list drawer. It
            // slides the content from the stored offset to the menu's right edge in 100 ms, and
            // fillAfter keeps it there.
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                if (drawerView.getId() == R.id.lv_sliding_menu) {
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                            slidingMenuOffset, lv_sliding_menu.getRight(), 0, 0);
                    mTranslateAnimation.setDuration(100);
                    mTranslateAnimation.setFillAfter(true);
                    mflContent.startAnimation(mTranslateAnimation);
                    // Once stored, the offset equals the right edge, so later runs animate from
                    // and to the same x. Example: right edge 300 gives 0→300 the first time, then
                    // 300→300.
                    slidingMenuOffset = lv_sliding_menu.getRight();

                }
            }
        }

        @Override
        public void onDrawerOpened(View arg0) {
            // Same shift as in onDrawerSlide, but over 500 ms.
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(slidingMenuOffset, lv_sliding_menu.getRight(), 0, 0);
            mTranslateAnimation.setDuration(500);
            mTranslateAnimation.setFillAfter(true);
            mflContent.startAnimation(mTranslateAnimation);
            slidingMenuOffset = lv_sliding_menu.getRight();

        }

        // Nothing runs on close: neither slidingMenuOffset nor the content translation is reset
        // here.
        @Override
        public void onDrawerClosed(View arg0) {

        }
    };

    /**
     * Records the index, updates the title, closes the pop-up, picks the drawer behaviour for the
     * page and asks fragmentLoader to switch. position must be valid for getHQItems, whose get
     * would throw, while getHQPage falls back to the first id.
     */
    public void setItemClick(int position) {
        selectedItemIndex = position;
        String item = fragmentLoader.getHQItems().get(position);
        updateMiddleTitle(item);
        if (headPopWindow != null) {
            headPopWindow.dismiss();
            headPopWindow = null;
        }

        int hqPageId = getHQPage(position);

        // Pages 10, 11, 15, 18, 21 and 23 keep drag handling. Page 12 also shows the left label,
        // and 12, 13, 14, 20 and 22 remove the listener. Any other id leaves the current listener
        // unchanged.
        switch (hqPageId) {
            case 10:
            case 11:
            case 15:
            case 18:
            case 21:
            case 23:
                mDrawerLayout.setDrawerListener(drawerListener);
                break;
            case 12:
                publicHeaderLeftTV.setVisibility(View.VISIBLE);
                mDrawerLayout.setDrawerListener(null);
                break;
            case 13:
            case 14:
            case 20:
            case 22:
                mDrawerLayout.setDrawerListener(null);
                break;
            default:
                break;
        }

        // The switch is skipped when the fragment has no activity, though the title and selection
        // have already changed.
        if (getActivity() != null) {
            fragmentLoader.switchHQFragment(getActivity()
                    .getSupportFragmentManager(), hqPageId, false);
        }

    }

    /**
     * Default 11 when there is no loader or no ids; an out-of-range position falls back to the
     * first id. Example: ids [10, 12, 13] give 12 for position 1 and 10 for position 5.
     */
    public int getHQPage(int position) {
        int pageId = 11;// 保险
        if (fragmentLoader != null) {
            ArrayList<Integer> psArray = fragmentLoader.getHQIDs();
            if (psArray != null && psArray.size() > 0) {
                if (position < 0 || position >= psArray.size()) {
                    pageId = psArray.get(0);
                } else {
                    pageId = psArray.get(position);
                }
            }
        }
        return pageId;
    }

    /**
     * 更新中间标题
     */
    private void updateMiddleTitle(String item) {
        // In self-stock mode the item goes on the larger label at 20dip colour c_21_9, with the
        // self-stock label at 15dip colour c_21_11. Otherwise the single middle title shows it and
        // the two-label layout is hidden.
        if (selfStockMode != 0) {
            wodeHQNameTV.setText(item);
            wodeHQNameTV.setCompoundDrawablePadding(10);
            zixuanHQLayout.setVisibility(View.VISIBLE);
            middleNameWithImgTV.setVisibility(View.GONE);

            zixuanNameTV.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
            zixuanNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            wodeHQNameTV.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
            wodeHQNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            middleNameWithImgTV.setText(item);
            middleNameWithImgTV.setCompoundDrawablePadding(10);
            zixuanHQLayout.setVisibility(View.GONE);
            middleNameWithImgTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Column widths are shares of 9 parts. Example at 1080 px: name 240, right item 360 in big
     * font or 240 otherwise, font switch 120.
     */
    public int total_weight = 9;
    public int big_font_mode_right_item_weight = 3;
    public int small_font_mode_right_item_weight = 2;
    public int head_name_weight = 2;
    public int head_font_switch_weight = 1;

    /**
     * Bounds are set from the drawable's minimum size because setCompoundDrawables uses the bounds
     * as given. It needs an attached activity.
     */
    public void setDownClickDrawable(TextView textView) {
        Drawable drawable = getActivity().getResources()
                .getDrawable(
                        R.drawable.pb_list_down_clickable_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null,
                drawable, null);
    }

    @Override
    public int getHeadWidth(int screenWidth) {
        // Multiplies before dividing, so integer truncation happens only once.
        return screenWidth * head_name_weight / total_weight;
    }

    @Override
    public void resetRightHeadItemsLayout(ArrayList<PbMyTitleSetting> list, LinearLayout right_view) {
        if (right_view == null) {
            return;
        }
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        int widthPerTextView = getRightHeadItemsWidth(screenWidth);

        for (int i = 0; i < right_view.getChildCount(); i++) {
            View childView = right_view.getChildAt(i);
            if (childView instanceof TextView) {
                TextView childTextView = ((TextView) childView);
                childTextView.getLayoutParams().width = widthPerTextView;
                childTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                childTextView.setPadding(0, 0, 20, 0);//保持文字与图标间的距离

                // getDimension returns pixels as a float, truncated to int here and then applied
                // in pixel units.
                int themeFontSize = (int) (PbThemeManager.getInstance().isElderStyle() ? getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font) : getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font));
                if (childView instanceof PbAutoScaleTextView) {
                    ((PbAutoScaleTextView) childView).setInitTextSize(themeFontSize);
                    ((PbAutoScaleTextView) childView).setTextSize(TypedValue.COMPLEX_UNIT_PX, themeFontSize);
                } else {
                    childTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeFontSize);
                }

                // Re-applies the existing compound drawables after the size and padding changes.
                Drawable[] drawables = childTextView.getCompoundDrawables();
                childTextView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    @Override
    public int getRightHeadItemsWidth(int screenWidth) {

        // Big-font or elder style gives 3 of the 9 parts, otherwise 2.
        if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
            return screenWidth * big_font_mode_right_item_weight / total_weight;
        }

        return screenWidth * small_font_mode_right_item_weight / total_weight;
    }

    @Override
    public int getSwitchFontViewWidth(int screenWidth) {
        return screenWidth * head_font_switch_weight / total_weight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PbLog.d(TAG, "onActivityCreated:" + getClass().getName());
        initData();

        mChosedGroup = ALLINDEX;
        initMenu();
    }

    @Override
    public void onAttach(Activity activity) {
        // Registers the theme receiver; the catch rethrows a ClassCastException with the
        // activity's name in the message.
        super.onAttach(activity);
        try {
            mThemeChangeReceiver = new PbThemeChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mThemeChangeReceiver, filter);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is assigned here, so any use before onCreate sees null.
        mActivity = getActivity();
        PbLog.d(TAG, "onCreate:" + getClass().getName());
        PbLog.i("ClassName-->>  " + getClass().getName());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Order matters: head views, then base colours, then the
        // subclass content from addChildView, and last the theme pass over the whole tree
        // including that content.
        mView = inflater.inflate(R.layout.pb_hq_basefragment, null);
        initHeadViews();
        initBaseViewColors();
        addChildView();
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        PbLog.d(TAG, "onCreateView:" + getClass().getName());
        return mView;

    }


    @Override
    public void onDestroy() {
        // Removes the quote listener and dismisses and drops every guide pop-up.
        super.onDestroy();

        PbHQController.getInstance().removeHQListener(mHQListener);

        dismissGuidePops();
        PbLog.d(TAG, "onDestroy:" + getClass().getName());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        PbLog.d(TAG, "onDetach:" + getClass().getName());
        // Paired with the registration in onAttach.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;

    }

    @Override
    public void onHScrollChanged(int l, int t, int oldl, int oldt) {
        Iterator<PbCHScrollView> iterator = mHScrollViews.iterator();
        while (iterator.hasNext()) {
            HorizontalScrollView view = iterator.next();
            if (mTouchView != view) {
                view.smoothScrollTo(l, t);
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == true) {
            PbUIListener localUIListener = PbUIManager.getInstance().getUIListener(PbUIManager.getInstance().getTopPageId());
            // The handler is unregistered only when the top page's listener holds this fragment's
            // handler.
            if (localUIListener != null && mBaseHandler == localUIListener.getHandler()) {
                //此处防止当前Handler是子Fragment的handler
                mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (mUIListener != null) {
                    mUIListener.unRegHandler();
                }
            }

            if (rootDrawerLayout != null && mMenuDrawer != null && rootDrawerLayout.isDrawerOpen(mMenuDrawer)) {
                rootDrawerLayout.closeDrawer(mMenuDrawer, false);
            }

            if (mBaseHandler != null) {
                PbHQController.getInstance().removeHQListener(mHQListener);
            }
        } else {
            PbUIManager.getInstance().registerTop(mPagerId);
            mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (mUIListener != null) {
                mUIListener.regHandler(mBaseHandler);
            }

            if (mBaseHandler != null) {
                PbHQController.getInstance().addHQListener(mHQListener);
            }

            showPopGuide();
        }
    }

    /**
     * Title captured in onResume and passed again in onPause, so start and stop report the same
     * page name.
     */
    public String monitorPageName;

    @Override
    public void onPause() {
        super.onPause();
        PbLog.d(TAG, "onPause:" + getClass().getName());
        PbBaiduMonitor.switchMonitorPage(false, getContext(), monitorPageName);
        mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (mUIListener != null) {
            mUIListener.unRegHandler();
        }

        if (mBaseHandler != null) {
            PbHQController.getInstance().removeHQListener(mHQListener);
        }

        if (mGuidePops != null) {
            Iterator<PbGuidePop> it = mGuidePops.iterator();
            while (it.hasNext()) {
                PopupWindow pop = it.next();
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG, "onResume:" + getClass().getName());
        startBaiduSdk();
        if (!isHidden()) {
            PbUIManager.getInstance().registerTop(mPagerId);
            mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (mUIListener != null) {
                mUIListener.regHandler(mBaseHandler);
            }

            if (mBaseHandler != null) {
                PbHQController.getInstance().addHQListener(mHQListener);
            }
            showPopGuide();
        }
    }

    private void startBaiduSdk() {
        // Uses the current middle title text as the monitor page name.
        monitorPageName = middleNameWithImgTV.getText().toString();
        PbBaiduMonitor.switchMonitorPage(true, getContext(), monitorPageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        PbLog.d(TAG, "onStart:" + getClass().getName());

        if (!isAppForeground) {
            // 切换到前台
            isAppForeground = true;
            PbLog.d("Foreground", "backgroud to foreground");
            PbHQConnectManager.getInstance().hqReconnectCheck();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        PbLog.d(TAG, "onStop:" + getClass().getName());
        // Records whether the app was still in the foreground when this fragment stopped.
        isAppForeground = PbActivityUtils.isForeground(getActivity().getApplicationContext()); // 判断当前应用是否在前台

    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(rootDrawerLayout);
        if (selfStockMode != 0 && mView != null) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name_zixuan, "c_21_11");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name_wodehangqing, "c_21_9");
        }
    }

    @Override
    public void resetToPos() {
        Iterator<PbCHScrollView> iterator = mHScrollViews.iterator();
        while (iterator.hasNext()) {
            PbCHScrollView view = iterator.next();
            view.smoothScrollTo(0, 0);
        }
    }

    public void showProgress() {
        //防止多次弹出盖不住
        closeProgress();
        // closeProgress nulls a dialog only if it was showing, so a hidden one is reused and a new
        // one is built only when the field is null.
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCancelable(true);
        }

        progressDialog.show();
    }

    /**
     * Does nothing unless the dialog is showing; after closing it the field is nulled so
     * showProgress builds a new one.
     */
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Needs mUIListener to be set already, as onResume or onHiddenChanged does.
     */
    public void regHandler() {
        mUIListener.regHandler(mBaseHandler);
    }

    /**
     * Clears the handler by registering null instead of calling the listener's unRegHandler.
     */
    public void unRegHandler() {
        mUIListener.regHandler(null);
    }

    /**
     * Every registered scroll view is kept at the same horizontal offset; mTouchView marks the one
     * the user is dragging, which onHScrollChanged leaves alone.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    public PbCHScrollView mTouchView;

    @Override
    public void addHScrollView(PbCHScrollView scrollView) {
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.add(scrollView);
        // Always true after the add; for the first view it compares the view with itself.
        if (!mHScrollViews.isEmpty()) {
            final int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                if (mBaseHandler != null) {
                    mBaseHandler.post(() -> scrollView.scrollTo(scrollX, 0));
                }
            }
        }
        scrollView.setHScrollListener(this);
        if (this instanceof PbObserverCHScrollView.ScrollViewListener) {
            if (scrollView instanceof PbObserverCHScrollView) {
                ((PbObserverCHScrollView) scrollView).setOnScrollStopListner((PbObserverCHScrollView.ScrollViewListener) this);
            }
        }
    }

    @Override
    public void addHViews(PbCHScrollView view) {
        // Same as addHScrollView.
        addHScrollView(view);
    }

    @Override
    public void clearHScrollView() {
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.clear();
    }

    @Override
    public void setTouchedView(PbCHScrollView scrollView) {
        mTouchView = scrollView;
    }

    @Override
    public PbCHScrollView getTouchView() {
        return mTouchView;
    }

    /**
     * Called from onCreateView after the head views and base colours are set and before the theme
     * pass, so views added here get themed too.
     */
    public abstract void addChildView();

    /**
     * 显示或隐藏左上角TextView
     *
     * @param visibility View.VISIBLE , View.GONE
     */
    public void showOrHidePublicHeaderLeftTV(int visibility) {
        // Does nothing before onCreateView sets the label.
        if (publicHeaderLeftTV != null) {
            publicHeaderLeftTV.setVisibility(visibility);
        }
    }

    /**
     * 更改左上角标题
     */
    public void updatePublicHeaderLeftTV(String title) {
        updatePublicHeaderLeftTV(title, true);
    }

    /**
     * 更改左上角标题
     *
     * @param showDrawable 是否显示左侧图标
     */
    public void updatePublicHeaderLeftTV(String title, boolean showDrawable) {
        // No-op until onCreateView finds the label; a null or empty title shows empty text.
        if (publicHeaderLeftTV == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            publicHeaderLeftTV.setText(title);
        } else {
            publicHeaderLeftTV.setText("");
        }
        if (showDrawable) {
            if (publicHeaderLeftDrawable != null) {
                // Bounds come from the drawable's minimum size, since setCompoundDrawables draws
                // with the bounds as set.
                publicHeaderLeftDrawable.setBounds(0, 0, publicHeaderLeftDrawable.getMinimumWidth(), publicHeaderLeftDrawable.getMinimumHeight());
                publicHeaderLeftTV.setCompoundDrawables(publicHeaderLeftDrawable, null, null, null);
                publicHeaderLeftTV.setCompoundDrawablePadding(10);
            }
        } else {
            publicHeaderLeftTV.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置要跳转到除自选外的哪个行情Fragment
     */
    public void setFragmentLoader(IPHQID fragmentLoader) {
        // Must be set before onCreateView for the initial page selection, and before the title
        // pop-up opens.
        this.fragmentLoader = fragmentLoader;
    }

    public int getPageId() {
        return mPagerId;
    }

    /**
     * 获取当前所加载的行情Fragment在行情Fragment列表中的index
     *
     * @return int
     */
    public int getIndex() {
        // Returns 0 with no loader or no ids, and -1 when the current id is not in the list;
        // initHeadViews clamps that to 0.
        int index = 0;
        if (fragmentLoader != null) {
            ArrayList<Integer> psArray = fragmentLoader.getHQIDs();
            if (psArray != null && psArray.size() > 0) {
                index = psArray.indexOf(fragmentLoader.getCurrentHQID());
            }
        }
        return index;
    }

    public void setSelfStockIntoHQ(int selfStockMode) {
        this.selfStockMode = selfStockMode;
    }

    public void showPopGuide() {
        // After 300 ms the map is filled only in self-stock mode, so nothing shows otherwise.
        // Entries are tried in insertion order and the loop stops at the first call that returns
        // true.
        if (mActivity == null || mActivity.isFinishing()) return;

        new Handler().postDelayed(() -> {
            LinkedHashMap<Integer, String> guideMap = new LinkedHashMap<>();
            if (selfStockMode != 0){
                guideMap.putAll(PbGuideConstants.getSelfOrHQGuideSparseArray());
            }

            for (Map.Entry<Integer, String> entry : guideMap.entrySet()) {
                if (showGuideIfNeeded(entry.getKey(), entry.getValue())) {
                    break;
                }
            }
        }, 300);

    }

    /**
     * Skips guides already shown or with an invalid context. Id 29 anchors below zixuanHQLayout
     * and id 28 below wodeHQNameTV, each only while the self-stock layout is visible; any other id
     * builds no pop-up.
     */
    private boolean showGuideIfNeeded(int guideConstantsId, String text) {
        if (!PbGuideConstants.isValidContext(this) || PbGuideConstants.hasShowed(guideConstantsId)){
            return false;
        }

        PbGuidePop pop = null;

        if (29 == guideConstantsId &&
                zixuanHQLayout != null && zixuanHQLayout.getVisibility() == View.VISIBLE) {
            pop = new PbGuidePop(mActivity, text);
            Rect rect = new Rect();
            zixuanHQLayout.getGlobalVisibleRect(rect);
            pop.showAtViewDownAlignLeft(zixuanHQLayout, rect, 0, 0);

        } else if (28 == guideConstantsId &&
                zixuanHQLayout != null && zixuanHQLayout.getVisibility() == View.VISIBLE && wodeHQNameTV != null) {
            pop = new PbGuidePop(mActivity, text);
            Rect rect = new Rect();
            wodeHQNameTV.getGlobalVisibleRect(rect);
            pop.showAtViewDownAlignLeft(wodeHQNameTV, rect, 0, 0);

        }

        if(pop != null){
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(pop);
        }
        // setShowed is passed the pop-up even when it is null, and its result decides whether
        // showPopGuide stops looking.
        return PbGuideConstants.setShowed(pop,guideConstantsId);

    }

    /**
     * Dismisses every guide pop-up and drops the list; the next guide shown starts a new one.
     */
    private void dismissGuidePops() {
        if (mGuidePops == null)
            return;

        Iterator<PbGuidePop> it = mGuidePops.iterator();
        while (it.hasNext()) {
            PopupWindow pop = it.next();
            if (pop != null) {
                pop.dismiss();
            }
        }

        mGuidePops = null;
    }

}
