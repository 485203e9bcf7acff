/*
 * Shows a trading home page whose body is built once, at view creation, from the PbTradeHome.json
 * config. The page picks the module list stored under the current login type and stacks account,
 * money-grid, horizontal-scroll and vertical-list groups into one linear layout in config order.
 * Grid values come from the money record cached in PbJYDataManager's current trade data. The page
 * requests that record on show, on resume and on a throttled manual refresh, and redraws the grid
 * when the registered handler reports a reply or a push. For login type "8", a grid field 1108 or
 * 1109 starts a position query; the quote callback then recomputes those two fields from live
 * prices, writes them into the cached record and redraws without querying again. Each group is
 * kept in moduleGroups so a theme change reaches all of them.
 */
package com.galrero.pbmobile.trade.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.menu.PbMenuItemText;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeHomeFragment extends PbBaseThemeFragment implements IPbTradeHomePage, ReferenceHandlerInterface, View.OnClickListener
{
    public View rootView;
    public PbRelativeLayout tradeHomeLayout;
    public PbLinearlayout contentLayout;
    public TextView titleView;
    public ImageView backButton;
    public ImageView userButton;
    public ImageView updateButton;

    /**
     * Coloured with key c_2_1 in applyThemeColors, on creation and again on every theme change.
     */
    public View headIndicator;

    /**
     * Uptime in milliseconds of the last accepted refresh. 0 means none yet, which lets the first
     * tap through the five-second throttle.
     */
    public long lastRefreshTime = 0;

    /**
     * Whole parsed config. It stays null when the file content is empty, because buildConfig
     * returns before parsing.
     */
    public JSONObject config;
    /**
     * Module list stored under the loginType key. It is null when the key is absent or loginType
     * is empty, and then buildModules adds nothing.
     */
    public JSONArray moduleConfigs;
    /**
     * Every group built, in build order, used to fan out theme changes. It stays null when the
     * config content is empty, because buildConfig returns before creating it; onThemeChanged
     * checks for that.
     */
    public ArrayList<ITypeModuleGroup> moduleGroups;
    /**
     * Last GongGe group built. updateZJView and refreshData reach the grid only through this
     * field, so with several GongGe entries only the last one is refreshed.
     */
    public GongGeTypeGroup gongGeGroup;
    /**
     * Last account group built. Its text is rebuilt on a user change and on every login type "9"
     * grid refresh.
     */
    public AccountTypeGroup accountGroup;

    /**
     * A single 320 ms linear turn, started on each refresh tap and left at its end angle.
     */
    public RotateAnimation refreshAnimation;

    /**
     * Positions returned by the last position query in refreshValues. onHQDataAllReturn reads them
     * on the UI thread to value them with live prices.
     */
    public ArrayList<PbFutureOption> futureOptions;

    /**
     * Key into the config and the switch for grid formatting ("9" or "8"). It is cleared on
     * account switch and on logout, then refilled from the current user by hasUserChanged.
     */
    public String loginType;
    /**
     * User the views last showed. hasUserChanged compares its cid against the current user to
     * detect an account change.
     */
    public PbUser currentUser;

    public PbWebViewTool webViewTool;

    @Override
    public View initView()
    {
        // The layout is inflated with a null parent, so the container attaches the returned view.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_home_fragment, null);
        // Sets the default pager id 802300 only when no positive id was set earlier through
        // setPagerID.
        if (mPagerId == 0)
        {
            mPagerId = 802300;
        }
        // The handler must exist before the web view tool, which is built on it, and before any
        // registration in onResume or onHiddenChanged.
        mBaseHandler = new ReferencePbHandler(this);
        webViewTool = new PbWebViewTool((ReferencePbHandler) mBaseHandler);
        initViews();
        return rootView;
    }

    @Override
    public void setPagerID(int nPagerId)
    {
        // Zero and negative ids are ignored, so an earlier id or the default set in initView stays
        // in place.
        if (nPagerId > 0)
        {
            mPagerId = nPagerId;
        }
    }

    @Override
    public void setLoginType(String strLoginType)
    {
        // If this is non-empty before buildConfig runs, it picks the config key directly.
        // Otherwise buildConfig takes the login type from the current trade data.
        this.loginType = strLoginType;
    }

    private void initViews()
    {
        tradeHomeLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_trade_home);
        headIndicator = rootView.findViewById(R.id.ind_trade_home_head);
        contentLayout = (PbLinearlayout) rootView.findViewById(R.id.ll_trade_home_content);

        // Order matters. initHeader finds titleView, which applyThemeColors then colours.
        // buildConfig creates moduleGroups and moduleConfigs, which buildModules reads.
        initHeader();
        applyThemeColors();
        buildConfig();
        buildModules();
    }

    private void initHeader()
    {
        initHeadBar();
    }

    private void initHeadBar()
    {
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_JiaoYi);

        backButton = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        // The back button is shown only for pager id 802013, and there it finishes the hosting
        // activity. The user and refresh buttons both go to this fragment's onClick.
        if (mPagerId == 802013) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        userButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
        userButton.setVisibility(View.VISIBLE);
        userButton.setOnClickListener(this);

        updateButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this);

        // The pivot is 0.5 of the view's own width and height, so the icon spins about its centre.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);

    }

    private void buildConfig()
    {
        // Stores the baseline user before anything else. The first hasUserChanged therefore
        // reports no change if the same account is still current.
        currentUser = PbJYDataManager.getInstance().getCurrentUser();

        PbFileService fileService = new PbFileService(mActivity);
        String confContent = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeHome.json"));
        // An empty file ends the build here and leaves config, moduleConfigs and moduleGroups
        // null.
        if (TextUtils.isEmpty(confContent))
        {
            return;
        }
        // A top-level JSON value that is not an object throws ClassCastException at this cast.
        config = (JSONObject) JSONValue.parse(confContent);
        if (config != null)
        {
            // Login type precedence is the value from setLoginType first, then the current trade
            // data. If both are empty, no module list is chosen.
            if (TextUtils.isEmpty(loginType))
            {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null)
                {
                    loginType = tradeData.mLoginType;
                }
            }
            if (!TextUtils.isEmpty(loginType))
            {
                // Example: with loginType "8", the array under key "8" is used. A missing key
                // gives null and an empty page.
                moduleConfigs = (JSONArray) config.get(loginType);
            }
        }
        moduleGroups = new ArrayList<ITypeModuleGroup>();
    }

    private void buildModules()
    {
        // Walks the module list in order, so config order becomes top-to-bottom screen order.
        if (moduleConfigs == null || moduleConfigs.size() <= 0)
        {
            return;
        }

        for (int i = 0; i < moduleConfigs.size(); i++)
        {
            JSONObject groupConf = (JSONObject) moduleConfigs.get(i);
            if (groupConf != null)
            {
                String type = groupConf.getAsString("type");
                // Type names match ignoring case ("ACC" works). Entries with any other type, and
                // null entries, are skipped without a view.
                if ("acc".equalsIgnoreCase(type))
                {
                    addAccountGroup(groupConf);
                }
                else if ("GongGe".equalsIgnoreCase(type))
                {
                    addGongGeGroup(groupConf);
                }
                else if ("horizontal".equalsIgnoreCase(type))
                {
                    addHorizontalGroup(groupConf);
                }
                else if ("vertical".equalsIgnoreCase(type))
                {
                    addVerticalGroup(groupConf);
                }
            }
        }
    }

    private void applyThemeColors()
    {
        // Both views come from initHeadBar, so this must not run before it.
        PbThemeManager.getInstance().setBackgroundColor(headIndicator, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
    }

    private void addAccountGroup(JSONObject groupConf)
    {
        if (groupConf == null)
        {
            return;
        }
        // The row's text comes from the current user and trade data. groupConf is only checked for
        // null.
        AccountTypeGroup group = new AccountTypeGroup();
        contentLayout.addView(group.menuItem);
        accountGroup = group;
        moduleGroups.add(group);
    }

    private void addGongGeGroup(JSONObject groupConf)
    {
        if (groupConf == null)
        {
            return;
        }
        // The items array is passed directly. A null array gives an empty grid that still takes
        // the 140 dp minimum height.
        GongGeTypeGroup group = new GongGeTypeGroup(contentLayout, (JSONArray) groupConf.get("items"));
        group.attachToParent();
        gongGeGroup = group;
        moduleGroups.add(group);
    }

    private void addHorizontalGroup(JSONObject groupConf)
    {
        if (groupConf == null)
        {
            return;
        }
        // A missing or empty items array adds nothing, not even dividers.
        JSONArray itemsConf = (JSONArray) groupConf.get("items");
        if (itemsConf == null || itemsConf.size() <= 0)
        {
            return;
        }

        // Items are built in full first, because HorizontalTypeGroup creates all its tabs in its
        // constructor.
        ArrayList<HorizontalTypeItem> groupItems = new ArrayList<HorizontalTypeItem>();
        for (int i = 0; i < itemsConf.size(); i++)
        {
            JSONObject itemConf = (JSONObject) itemsConf.get(i);
            if (itemConf != null)
            {
                String itemName = itemConf.getAsString("name");
                String imageName = itemConf.getAsString("image");
                String url = itemConf.getAsString("url");

                groupItems.add(new HorizontalTypeItem(itemName, imageName, url));
            }
        }
        HorizontalTypeGroup group = new HorizontalTypeGroup(contentLayout, groupItems);
        group.attachToParent();
        moduleGroups.add(group);
    }

    private void addVerticalGroup(JSONObject groupConf)
    {
        if (groupConf == null)
        {
            return;
        }
        // A missing or empty items array adds nothing, not even the divider.
        JSONArray itemsConf = (JSONArray) groupConf.get("items");
        if (itemsConf == null || itemsConf.size() <= 0)
        {
            return;
        }

        VerticalTypeGroup group = new VerticalTypeGroup();
        // Here the fragment places the views itself: the group's divider first, then each item's
        // row directly in contentLayout.
        contentLayout.addView(group.divider);
        for (int i = 0; i < itemsConf.size(); i++)
        {

            JSONObject itemConf = (JSONObject) itemsConf.get(i);
            if (itemConf != null)
            {
                String itemName = itemConf.getAsString("name");
                String url = itemConf.getAsString("url");
                VerticalTypeItem item;
                // Only the entry at the final index gets the outer divider. Earlier rows get inner
                // divider type 1.
                if (i == itemsConf.size() - 1)
                {
                    item = new VerticalTypeItem(itemName, url, true);
                }
                else
                {
                    item = new VerticalTypeItem(itemName, url);

                }
                group.addItem(item);
                contentLayout.addView(item.menuItem);
            }
        }
        moduleGroups.add(group);
    }

    @Override
    public void onClick(View view)
    {
        // Views are matched by id rather than by reference.
        if (userButton.getId() == view.getId())
        {
            // Clearing loginType makes the next hasUserChanged take it from whichever user is
            // current when this page shows again.
            loginType = null;
            Intent intent = new Intent(mActivity, PbTradeAccountSwitchActivity.class);
            startActivity(intent);
        }
        else if (updateButton.getId() == view.getId())
        {
            // The spin plays on every tap, including taps the throttle below rejects.
            updateButton.startAnimation(refreshAnimation);

            // A refresh is allowed at most once per 5000 ms of uptime. Example: last refresh at
            // 20000 and a tap at 23500 give 3500 < 5000, so the dialog shows. A tap at 25000 gives
            // 5000 and refreshes.
            if (lastRefreshTime == 0)
            {
                refresh();
            }
            else if (SystemClock.uptimeMillis() - lastRefreshTime < 5000)
            {
                // The dialog can't be dismissed by back or by an outside touch. Its confirm
                // listener does nothing itself, and the throttle window is not restarted.
                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("刷新过于频繁，两次查询需间隔5秒").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                return;
            }
            else
            {
                refresh();
            }
        }
    }

    private void refresh()
    {
        // The time is stamped before sending, so even a request that never answers starts the
        // five-second window.
        lastRefreshTime = SystemClock.uptimeMillis();
        // The reply is not read here. It reaches the grid through onDataAllReturn, but only while
        // the handler is registered.
        requestMoney();
    }

    private void refreshData()
    {
        // On an account change, the account title is rebuilt and the grid reset to "--". This
        // clears the old account's figures before the new money reply arrives.
        if (hasUserChanged())
        {
            if (accountGroup != null)
            {
                accountGroup.refreshText();
            }
            if (gongGeGroup != null) {
                gongGeGroup.resetValues();
            }
        }
        requestMoney();

        // Draws the cached money at once with false. For login type "8" with fields 1108/1109 this
        // also starts a position query.
        updateZJView(false);
    }

    private boolean hasUserChanged()
    {
        // A null current user returns false and leaves currentUser and loginType as they were.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null)
        {
            // A cleared login type is restored from the current user even when the account is the same.
            if (TextUtils.isEmpty(loginType))
            {
                loginType = user.getLoginType();
            }
            // Returns true when no baseline user was stored or the cid differs. The new user
            // becomes the baseline and loginType follows it.
            if (currentUser == null || !user.getCid().equals(currentUser.getCid()))
            {
                currentUser = user;
                loginType = currentUser.getLoginType();
                return true;
            }
        }
        return false;
    }

    private void updateZJView(boolean useLocalDate)
    {
        if (gongGeGroup != null)
        {
            gongGeGroup.refreshValues(useLocalDate);
        }
    }

    private void requestMoney()
    {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null)
        {
            // mPagerId fills both int arguments. Nothing is sent when there is no current user.
            PbJYDataManager.getInstance().Request_Money(user.getCid(), mPagerId, mPagerId, null, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Coming back into view repeats the resume work.
        if (!hidden)
        {
            refreshData();
            // The handler is registered only when the current trade data reports a trade login.
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag)
            {
                PbJYDataManager.getInstance().setHandler(mBaseHandler);
            }
        }
        else
        {
            // Clearing the handler on hide stops data callbacks from reaching this page while
            // another page is shown.
            PbJYDataManager.getInstance().setHandler(null);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A hidden fragment still resumes with its activity, so refresh and registration happen
        // only when it is actually visible.
        if (!isHidden())
        {
            refreshData();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag)
            {
                PbJYDataManager.getInstance().setHandler(mBaseHandler);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Runs whether or not the fragment is hidden.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onDataAllReturn(final int moduleId, final int reqNo, final int functionNo, final long errorCode, final int reservId, final JSONObject jData)
    {
        // Only module 90002 is handled. When function 6012 or 9701 completes, the grid redraws
        // from cached money with false, so a position query can start from here.
        if (moduleId == 90002)
        {
            if (functionNo == 6012 || functionNo == 9701)
            {
                updateZJView(false);
            }
        }
    }

    @Override
    public void onDataPush(final int moduleId, final int reqNo, final int functionNo, final long errorCode, final int reservId, final JSONObject jData)
    {
        if (moduleId == 90002)
        {
            // Pushes react only to function 6012, not to 9701.
            if (functionNo == 6012)
            {
                updateZJView(false);
            }
        }
    }

    @Override
    public void onDataCurStatus(final int moduleId, final int reqNo, final int functionNo, final long errorCode, final int status, final JSONObject jData)
    {
    }

    @Override
    public void onThemeChanged()
    {
        // Recolours the header first, then forwards to the root layout and to each group.
        applyThemeColors();
        tradeHomeLayout.onThemeChanged();

        if (moduleGroups != null)
        {
            for (ITypeModuleGroup g : moduleGroups)
            {
                g.onThemeChanged();
            }
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle)
    {
        switch (what)
        {
            // Message 504 triggers logout. Every other code is ignored.
            case 504:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout()
    {
        // Clears loginType so the next hasUserChanged reloads it, then drops the current cid and
        // the profit-check contract map before calling procLogout with true and false.
        loginType = null;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        PbTradeLogoutUtils.procLogout(true, false);
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack,
                                  int size, JSONObject jData)
    {
        // The work goes through runOnUiThread because it edits cached money and redraws views.
        // Without an activity nothing happens.
        if (mActivity != null)
        {
            mActivity.runOnUiThread(() -> {
                switch (functionNo)
                {
                    // Function 10 is the only one handled. Other function numbers fall through and
                    // do nothing.
                    case 10:
                    {
                        PbLog.d("TradeMoney", "onHQDataAllReturn. reqNO:" + requestNo + " funcNO:" + functionNo);
                        // An empty or null position list leaves the cached money untouched and
                        // skips the redraw; that case was already redrawn in refreshValues.
                        if (futureOptions != null && futureOptions.size() > 0)
                        {
                            double dQQSZ = 0.00;
                            for (int i = 0; i < futureOptions.size(); ++i) {
                                PbFutureOption futureOption = futureOptions.get(i);
                                if (futureOption != null) {
                                    if (futureOption.getMMBZ()) //买 + 表示
                                    {
                                        PbStockRecord stockRecord = new PbStockRecord();
                                        // A position is skipped when getHQData returns false, so
                                        // positions without a cached quote add nothing to the sum.
                                        if (PbHQDataManager.getInstance().getHQData(
                                                stockRecord,
                                                futureOption.getHqMarket(),
                                                futureOption.getHqCode(),
                                                futureOption.getGroupFlag())) {
                                            // Worked example: price 12.5, getMSSL 10 and a count
                                            // of 3 add 375. A position on the other side subtracts
                                            // the same 375. The count is parsed from its string
                                            // form.
                                            dQQSZ += (PbSTD.StringToDouble(
                                                    PbViewTools.getStrNowPriceWithBasePrice(5, stockRecord)) *
                                                    futureOption.getMSSL() *
                                                    PbSTD.StringToInt(futureOption.getCcNum().toString()));
                                        }
                                    } else
                                    {
                                        PbStockRecord stockRecord = new PbStockRecord();
                                        if (PbHQDataManager.getInstance().getHQData(
                                                stockRecord,
                                                futureOption.getHqMarket(),
                                                futureOption.getHqCode(),
                                                futureOption.getGroupFlag())) {
                                            dQQSZ -= (PbSTD.StringToDouble(
                                                    PbViewTools.getStrNowPriceWithBasePrice(5, stockRecord)) *
                                                    futureOption.getMSSL() *
                                                    PbSTD.StringToInt(futureOption.getCcNum().toString()));
                                        }
                                    }
                                }
                            }

                            // new BigDecimal(double) keeps the exact binary value, so a sum such
                            // as 0.1 prints as
                            // 0.1000000000000000055511151231257827021181583404541015625. Whole or
                            // binary-exact sums such as 375 print plainly.
                            BigDecimal bigDQQSZ = new BigDecimal(dQQSZ);

                            //更新Money中的1108、1109字段
                            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                            if (tradeData != null) {
                                // Only the first entry of the record's "data" array is edited, the
                                // same entry the login type "8" grid reads.
                                JSONObject json = tradeData.GetMoney();
                                if (json != null) {
                                    JSONArray items = (JSONArray) json.get("data");
                                    if (items != null && items.size() > 0) {
                                        JSONObject item = (JSONObject) items.get(0);
                                        if (item != null) {
                                            item.put("1108", bigDQQSZ.toPlainString());
                                            String strZCQY = item.getAsString("7129");
                                            // Field 1109 is written only when field 7129 is
                                            // present. Example: sum 375 with 7129 "1000.50" gives
                                            // "1375.50".
                                            if (!TextUtils.isEmpty(strZCQY))
                                            {
                                                // A 7129 value that is not a plain number throws
                                                // NumberFormatException here and ends the callback
                                                // before the redraw.
                                                BigDecimal zcqy = new BigDecimal(strZCQY);
                                                String falseDtqy = bigDQQSZ.add(zcqy).toPlainString();

                                                item.put("1109", falseDtqy);

                                                PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + falseDtqy);
                                            }
                                        }
                                    }
                                }
                                // The entry was edited in place, so this stores the same record
                                // back.
                                tradeData.SetMoney(json);
                            }
                            // Passes true so refreshValues redraws without starting another
                            // position query, which would loop back into this callback.
                            updateZJView(true);
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Common type for the module groups, so moduleGroups can hold them together and forward theme
     * changes.
     */
    public interface ITypeModuleGroup extends PbOnThemeChangedListener
    {

    }

    /**
     * A single 40 dp menu row. The title is the masked account label, and the content shows a
     * base-currency line for login type "9".
     */
    public class AccountTypeGroup implements ITypeModuleGroup
    {
        public PbMenuItemText menuItem;

        public AccountTypeGroup()
        {
            menuItem = new PbMenuItemText(mActivity);
            menuItem.setRootHeight(PbViewTools.dip2px(mActivity, 40), PbViewTools.dip2px(mActivity, 40));
            menuItem.setIconVisible(false);
            refreshText();

            menuItem.setTitleTextSize(14);
            menuItem.setTitlePbTextSize(PbViewTools.dip2px(mActivity, 14));
            menuItem.setTitleTextColor("c_21_2");
            menuItem.setContentTextSize(14);
            menuItem.setContentPbTextSize(PbViewTools.dip2px(mActivity, 14));
            menuItem.setContentTextColor("c_21_6");
            menuItem.setArrowVisible(false);
            menuItem.setDividerOuter(true);
            menuItem.setOuterDividerMargin(PbViewTools.dip2px(mActivity, 15), PbViewTools.dip2px(mActivity, 15));
        }

        /**
         * The title is built as login type name, account type name, full-width colon, masked
         * account, then the masked name in full-width brackets. Without a user the prefix and
         * colon are left out. Without trade data the tail is "--".
         */
        private String buildTitle()
        {
            StringBuilder title = new StringBuilder();
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            if (user != null)
            {
                String loginTypeName = PbDataTools.getLoginTypeName(user.getLoginType());
                String accTypeName = PbDataTools.getAccTypeName(user.getAccountType());
                title.append(loginTypeName);
                title.append(accTypeName);
                title.append("：");
            }
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null)
            {
                String loginAcc = tradeData.getZjzh();
                if (!TextUtils.isEmpty(loginAcc))
                {
                    title.append(PbTradeDetailUtils.secrityAccount(loginAcc));
                }
                String accName = tradeData.getKhmc();
                // The name is skipped when it equals the account ignoring case, so the same text
                // is not shown twice.
                if (!TextUtils.isEmpty(accName) && !accName.equalsIgnoreCase(loginAcc))
                {
                    StringBuilder builder = new StringBuilder(accName);
                    int length = accName.length();
                    // Masks the last character of a two-character name and the last two characters
                    // of a longer one. A one-character name shows unmasked. Examples: "AB" becomes
                    // "A*", "ABCD" becomes "AB**".
                    if (length == 2)
                    {
                        builder.setCharAt(1, '*');
                    }
                    else if (length > 2)
                    {
                        int index = length - 1;
                        for (int i = 0; i < 2; i++)
                        {
                            builder.setCharAt(index, '*');
                            index--;
                        }
                    }
                    title.append("（");
                    title.append(builder);
                    title.append("）");
                }
            }
            else
            {
                title.append("--");
            }

            return title.toString();
        }

        /**
         * Empty except for login type "9". There, field 56 of the money data goes through
         * getHBNameFromHBDM and is wrapped as 基币（name）. It reads the fragment's loginType, so it
         * follows hasUserChanged.
         */
        private String buildContent()
        {
            String content = "";
            if ("9".equalsIgnoreCase(loginType))
            {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null)
                {
                    String coinType = tradeData.getZJWithFieldNo(PbSTD.StringToInt("56"), -1);
                    String coinName = PbDataTools.getHBNameFromHBDM(coinType, "");
                    content = "基币（" + coinName + "）";
                }
            }

            return content;
        }

        public void refreshText()
        {
            menuItem.setTitleText(buildTitle());
            menuItem.setContentText(buildContent());
        }

        @Override
        public void onThemeChanged()
        {
            if (menuItem != null)
            {
                menuItem.onThemeChanged();
            }
        }
    }

    /**
     * A grid of at most six named money fields. Each cell is filled from the cached money record
     * by its field number.
     */
    public class GongGeTypeGroup implements ITypeModuleGroup
    {
        public ViewGroup parent;
        public PbRelativeLayout container;
        public GridView gridView;

        public PbThemeView divider;

        public ZJFieldAdapter adapter;

        public ArrayList<SimpleZJ> zjItems;

        public GongGeTypeGroup(ViewGroup parent, JSONArray itemsConf)
        {
            this.parent = parent;
            zjItems = new ArrayList<SimpleZJ>();

            if (itemsConf != null)
            {
                for (int i = 0; i < itemsConf.size(); i++)
                {
                    JSONObject itemConf = (JSONObject) itemsConf.get(i);
                    if (itemConf != null)
                    {
                        // Caps the grid at six cells. Null entries are skipped and don't count
                        // toward the cap.
                        if (zjItems.size() >= 6)
                        {
                            break;
                        }
                        String name = itemConf.getAsString("name");
                        int fieldNo = PbSTD.StringToInt(itemConf.getAsString("fieldNo"));
                        SimpleZJ zjItem = new SimpleZJ(name, fieldNo);

                        zjItems.add(zjItem);
                    }
                }
            }
            adapter = new ZJFieldAdapter(mActivity, zjItems);
            container = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_gongge, null);

            // Height is 70 dp per row, counting rows as pairs of items rounded up, and never below
            // 140 dp. Examples: 5 items give 3 rows and 210 dp; 0 to 4 items give 140 dp.
            int rowCount = (zjItems.size() + 1) / 2;
            int dp = (rowCount * 70) < 140 ? (140) : (rowCount * 70);
            container.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, dp)));
            gridView = (GridView) container.findViewById(R.id.gridview);
            gridView.setAdapter(adapter);

            divider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(mActivity, 0.5f));
            divider.setLayoutParams(dividerLp);
            divider.setBgColor("c_22_5");
        }

        /**
         * Adds the grid and then its divider. A null parent adds nothing.
         */
        public void attachToParent()
        {
            if (parent != null)
            {
                parent.addView(container);
                parent.addView(divider);
            }
        }

        /**
         * Shows "--" in every cell, used when the account changes before new money data arrives.
         */
        public void resetValues()
        {
            if (zjItems != null)
            {
                for (SimpleZJ zjItem : zjItems)
                {
                    zjItem.setValue("--");
                }
            }
            if (adapter != null)
            {
                adapter.setItems(zjItems);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * getLastDate true means the call comes after position valuation, or after finding no
         * positions, and must not start another query.
         */
        public void refreshValues(boolean getLastDate)
        {
            boolean needRequestCC = false;
            JSONObject money = new JSONObject();
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Without trade data, money stays an empty object. No values change, but the adapter
            // is still notified at the end. A null record from GetMoney returns before any redraw.
            if (tradeData != null)
            {
                money = tradeData.GetMoney();
            }
            if (money == null)
            {
                return;
            }
            if ("9".equalsIgnoreCase(loginType))
            {
                JSONObject summaryZJ = null;
                JSONArray items = (JSONArray) money.get("data");
                if (items != null)
                {
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        JSONObject zjObject = (JSONObject) items.get(i);
                        String hbdm = zjObject.getAsString("56");
                        String hblb = zjObject.getAsString("7106");
                        // For login type "9", the summary row is the first entry whose field 7106
                        // is "2" and field 56 is "B".
                        if ("2".equals(hblb) && "B".equals(hbdm))
                        {
                            summaryZJ = zjObject;
                            break;
                        }
                    }
                    for (int i = 0; i < zjItems.size(); i++)
                    {
                        SimpleZJ zjItem = zjItems.get(i);
                        int fieldNo = zjItem.fieldNo;
                        String value = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, summaryZJ);
                        if (!TextUtils.isEmpty(value))
                        {
                            // Fields 345 and 1107, and any value containing %, are shown as given.
                            // Everything else is parsed and shown with two decimals. An empty
                            // value shows "--".
                            if (fieldNo == PbSTD.StringToInt("345"))
                            {

                                zjItem.setValue(value);
                            }
                            else if (fieldNo == PbSTD.StringToInt("1107"))
                            {
                                zjItem.setValue(value);
                            } else if (value.contains("%")) {
                                zjItem.setValue(value);
                            }
                            else
                            {
                                // Rounding is HALF_DOWN on the double's exact binary value.
                                // "7.125" is exact and, being a tie, becomes 7.12. "12.3" becomes
                                // 12.30.
                                double d = PbSTD.StringToDouble(value);
                                BigDecimal bd = new BigDecimal(d);
                                bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                                double fv = bd.doubleValue();
                                zjItem.setValue(String.format("%.2f", fv));
                            }
                        }
                        else
                        {
                            zjItem.setValue("--");
                        }
                    }
                }

                // Login type "9" also rebuilds the account row, whose content line reads the same
                // money data.
                if (accountGroup != null)
                {
                    accountGroup.refreshText();
                }
            }
            else if ("8".equalsIgnoreCase(loginType))
            {
                // Login type "8" uses the first money entry as the summary. Other login types
                // leave all values as they are.
                JSONObject summaryZJ = null;
                JSONArray items = (JSONArray) money.get("data");
                if (items != null && items.size() > 0)
                {
                    summaryZJ = (JSONObject) items.get(0);
                }
                if (summaryZJ != null)
                {
                    for (int i = 0; i < zjItems.size(); i++)
                    {
                        SimpleZJ zjItem = zjItems.get(i);
                        int fieldNo = zjItem.fieldNo;
                        // Only a configured 1108 or 1109 field needs positions, because
                        // onHQDataAllReturn computes those two values.
                        if (fieldNo == PbSTD.StringToInt("1108") || fieldNo == PbSTD.StringToInt("1109"))
                        {
                            needRequestCC = true;
                        }

                        String value = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, summaryZJ);
                        if (!TextUtils.isEmpty(value))
                        {
                            // Math.abs lets a negative 345 or 1107 field number keep its text
                            // verbatim too.
                            if (Math.abs(fieldNo) == PbSTD.StringToInt("345"))
                            {
                                zjItem.setValue(value);
                            }
                            else if (Math.abs(fieldNo) == PbSTD.StringToInt("1107"))
                            {
                                zjItem.setValue(value);
                            } else if (value.contains("%")) {
                                zjItem.setValue(value);
                            }
                            else
                            {
                                double d = PbSTD.StringToDouble(value);
                                BigDecimal bd = new BigDecimal(d);
                                bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                                double fv = bd.doubleValue();
                                zjItem.setValue(String.format("%.2f", fv));
                            }
                        }
                        else
                        {
                            zjItem.setValue("--");
                        }
                    }
                    // Skipped when getLastDate is true, which keeps the quote callback's redraw
                    // from querying positions again.
                    if (!getLastDate && needRequestCC)
                    {
                        //取持仓明细并请求行情，无持仓时直接刷新
                        futureOptions = PbTradeDetailUtils.detailCCDataAndRequest();
                        // futureOptions now holds the list for onHQDataAllReturn. An empty result
                        // redraws once with true, without the quote round trip.
                        if (futureOptions == null || futureOptions.size() <= 0)
                            updateZJView(true);
                    }
                }
            }
            // zjItems is already the adapter's list, so the redraw comes from
            // notifyDataSetChanged.
            adapter.setItems(zjItems);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onThemeChanged()
        {
            if (container != null)
            {
                container.onThemeChanged();
            }
            if (adapter != null)
            {
                // Rebinding the rows reapplies the colour keys that getView sets on each bind.
                adapter.notifyDataSetChanged();
            }
            if (divider != null)
            {
                divider.onThemeChanged();
            }
        }
    }

    /**
     * A tab strip between two thin dividers. Side arrows show when more than four items exist.
     */
    public class HorizontalTypeGroup implements ITypeModuleGroup
    {

        public ViewGroup parent;
        public ArrayList<HorizontalTypeItem> items;

        public PbThemeView topDivider;
        public PbRelativeLayout scrollLayout;
        public PbTabLayout tabLayout;
        public View leftArrow;
        public View rightArrow;
        public PbThemeView bottomDivider;

        public HorizontalTypeGroup(ViewGroup parent, ArrayList<HorizontalTypeItem> items)
        {
            this.parent = parent;
            this.items = items;

            topDivider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams topDividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity,
                    0.5f));
            // A 10 dp top margin separates the strip from the group above.
            topDividerLp.setMargins(0, PbViewTools.dip2px(mActivity, 10), 0, 0);
            topDivider.setLayoutParams(topDividerLp);
            topDivider.setBgColor("c_22_5");

            scrollLayout = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_hscroll, null);
            // The strip is 80 dp high. Each item inside is a quarter of the screen width, which
            // matches the four-item threshold for arrows below.
            scrollLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PbViewTools.dip2px(mActivity, 80)));
            tabLayout = (PbTabLayout) scrollLayout.findViewById(R.id.pb_tab_layout);
            leftArrow = scrollLayout.findViewById(R.id.pb_left_arrow);
            rightArrow = scrollLayout.findViewById(R.id.pb_right_arrow);
            for (int i = 0; i < items.size(); i++)
            {
                // Each tab's custom view is the item's prebuilt layout, so the item keeps
                // references to its own icon and name views.
                TabLayout.Tab item = tabLayout.newTab();
                item.setCustomView(items.get(i).itemLayout);
                tabLayout.addTab(item);
            }

            // With four or fewer items, both arrows are hidden and no scroll listener is set. With
            // more, the left edge shows only the right arrow, the right edge only the left arrow,
            // and the middle shows both. Before the first scroll callback, the arrows keep their
            // layout visibility.
            if (items.size() <= 4)
            {
                setArrowVisibility(false, false);
            }
            else
            {
                tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
                    @Override
                    public void onScrollToLeftEdge()
                    {
                        setArrowVisibility(false, true);
                    }

                    @Override
                    public void onScrollToMiddle()
                    {
                        setArrowVisibility(true, true);
                    }

                    @Override
                    public void onScrollToRightEdge()
                    {
                        setArrowVisibility(true, false);
                    }
                });
            }

            bottomDivider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams bottomDividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity,
                    0.5f));
            bottomDivider.setLayoutParams(bottomDividerLp);
            bottomDivider.setBgColor("c_22_5");
        }

        private void setArrowVisibility(boolean showLeftArrow, boolean showRightArrow)
        {
            leftArrow.setVisibility(showLeftArrow ? View.VISIBLE : View.GONE);
            rightArrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
        }

        public void addItem(HorizontalTypeItem item)
        {
            items.add(item);
        }

        /**
         * Adds the top divider, then the strip, then the bottom divider. A null parent adds
         * nothing.
         */
        public void attachToParent()
        {
            if (parent != null)
            {
                parent.addView(topDivider);
                parent.addView(scrollLayout);
                parent.addView(bottomDivider);
            }
        }

        @Override
        public void onThemeChanged()
        {
            // Items reload their themed icons first, then the dividers and strip recolour.
            if (items != null)
            {
                for (HorizontalTypeItem item : items)
                {
                    item.onThemeChanged();
                }
            }
            if (bottomDivider != null)
            {
                bottomDivider.onThemeChanged();
            }
            if (scrollLayout != null)
            {
                scrollLayout.onThemeChanged();
            }
            if (topDivider != null)
            {
                topDivider.onThemeChanged();
            }
        }
    }

    /**
     * One icon-and-name tab. A tap opens its url through webViewTool.jumpToNative.
     */
    public class HorizontalTypeItem implements PbOnThemeChangedListener
    {

        public String name;
        public String imageName;
        public String url;

        public PbRelativeLayout itemLayout;
        public ImageView iconView;
        public PbTextView nameView;

        public HorizontalTypeItem(String name, String imageName, String url)
        {
            this.name = name;
            this.imageName = imageName;
            this.url = url;

            itemLayout = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_hscroll_item, null);
            DisplayMetrics outMetrics = PbViewTools.getScreenSize(mActivity);
            itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(outMetrics.widthPixels / 4, PbViewTools.dip2px(mActivity, 80)));
            iconView = (ImageView) itemLayout.findViewById(R.id.btn_icon);
            nameView = (PbTextView) itemLayout.findViewById(R.id.tv_name);
            nameView.setText(name);
            // The listener captures url from the constructor argument, so later changes to the url
            // field don't change the target.
            itemLayout.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    webViewTool.jumpToNative(mActivity, url);
                }
            }));

            loadIcon();
        }

        /**
         * Path is the app files dir, CONF_PATH, "/pbImage/", the image name and a theme suffix.
         * Example: name "trade" in the black theme gives …/pbImage/trade_Theme_Black.png.
         * createFromPath returns null when the file can't be read or decoded, which clears the
         * icon.
         */
        public void loadIcon()
        {
            StringBuilder iconPath = new StringBuilder();
            iconPath.append(mActivity.getFilesDir());
            iconPath.append(PbGlobalData.CONF_PATH + "/pbImage/");
            iconPath.append(imageName);
            if (PbThemeManager.getInstance().isBlackTheme())
            {
                iconPath.append("_Theme_Black.png");
            }
            else
            {
                iconPath.append("_Theme_White.png");
            }
            Drawable drawable = Drawable.createFromPath(iconPath.toString());
            // Edits the existing layout params in place to 30 dp by 30 dp.
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.width = PbViewTools.dip2px(mActivity, 30);
            lp.height = PbViewTools.dip2px(mActivity, 30);
            iconView.setImageDrawable(drawable);
        }

        @Override
        public void onThemeChanged()
        {
            if (itemLayout != null)
            {
                itemLayout.onThemeChanged();
            }
            if (iconView != null)
            {
                // Reloads so the image file for the new theme is shown.
                loadIcon();
            }
            if (nameView != null)
            {
                nameView.onThemeChanged();
            }
        }
    }

    /**
     * Holds the rows and top divider only for theme changes. addVerticalGroup places their views
     * in contentLayout itself.
     */
    public class VerticalTypeGroup implements ITypeModuleGroup
    {

        public ArrayList<VerticalTypeItem> items;

        public PbThemeView divider;

        public VerticalTypeGroup()
        {
            items = new ArrayList<VerticalTypeItem>();
            divider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(mActivity, 0.5f));
            // A 10 dp top margin separates this list from the group above.
            dividerLp.setMargins(0, PbViewTools.dip2px(mActivity, 10), 0, 0);
            divider.setLayoutParams(dividerLp);
            divider.setBgColor("c_22_5");
        }

        public void addItem(VerticalTypeItem item)
        {
            items.add(item);
        }

        @Override
        public void onThemeChanged()
        {
            if (items != null)
            {
                for (VerticalTypeItem item : items)
                {
                    item.onThemeChanged();
                }
            }
            if (divider != null)
            {
                divider.onThemeChanged();
            }
        }
    }

    /**
     * One text row with no icon. A tap opens its url through webViewTool.jumpToNative.
     */
    public class VerticalTypeItem implements PbOnThemeChangedListener
    {

        public String name;
        public String url;

        public PbMenuItemText menuItem;

        public VerticalTypeItem(String name, String url)
        {
            // Default for every row except the last.
            this(name, url, false);
        }

        public VerticalTypeItem(String name, String url, boolean isLast)
        {
            this.name = name;
            this.url = url;
            menuItem = new PbMenuItemText(mActivity);
            menuItem.setIconVisible(false);
            menuItem.setTitleText(name);

            // The last row closes the list with the outer divider. Other rows use inner divider
            // type 1 and no outer divider.
            if (isLast)
            {
                menuItem.setDividerOuter(true);
            }
            else
            {
                menuItem.setInnerDividerType(1);
                menuItem.setDividerOuter(false);
            }

            menuItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    webViewTool.jumpToNative(mActivity, url);
                }
            }));
        }

        @Override
        public void onThemeChanged()
        {
            if (menuItem != null)
            {
                menuItem.onThemeChanged();
            }
        }
    }

    /**
     * Binds SimpleZJ name/value pairs to grid cells. items is the same list object as the group's
     * zjItems, so value changes show after notifyDataSetChanged.
     */
    public class ZJFieldAdapter extends BaseAdapter
    {

        public Context context;
        public ArrayList<SimpleZJ> items;

        public ZJFieldAdapter(Context context, ArrayList<SimpleZJ> items)
        {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public SimpleZJ getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        public ArrayList<SimpleZJ> getItems()
        {
            return items;
        }

        public void setItems(ArrayList<SimpleZJ> items)
        {
            this.items = items;
        }


        /**
         * Reuses cells through the ViewHolder kept in the view's tag. Colours are set on every
         * bind, so a reused cell doesn't keep the colour of the field it last showed.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            if (view == null)
            {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.pb_trade_home_type_gongge_item, null);
                holder.nameView = (PbTextView) view.findViewById(R.id.tv_name);
                holder.valueView = (PbTextView) view.findViewById(R.id.tv_value);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            String name = items.get(i).name;
            String value = items.get(i).value;
            holder.nameView.setText(name);
            holder.valueView.setText(value);
            holder.nameView.setPbTextColor("c_21_2");
            holder.valueView.setPbTextColor("c_21_1");
            int filedNo = items.get(i).fieldNo;
            // Fields 101 and 102 are coloured by sign: positive uses c_21_4, negative c_21_5, and
            // zero c_21_1. A "--" value is parsed by StringToValue like any other text.
            if (filedNo == 101 || filedNo == 102)
            {
                float fValue = PbSTD.StringToValue(value);
                if (fValue > 0)
                {
                    holder.valueView.setPbTextColor("c_21_4");
                }
                else if (fValue < 0)
                {
                    holder.valueView.setPbTextColor("c_21_5");
                }
                else
                {
                    holder.valueView.setPbTextColor("c_21_1");
                }
            }
            return view;
        }

        /**
         * Caches a cell's two text views so getView doesn't look them up again on reuse.
         */
        public class ViewHolder
        {
            public PbTextView nameView;
            public PbTextView valueView;
        }
    }

    /**
     * Name, field number and display text for one grid cell. The value stays "--" until money data
     * fills it.
     */
    public class SimpleZJ
    {

        public String name;
        public int fieldNo;
        public String value;

        public SimpleZJ(String name, int fieldNo)
        {
            this(name, fieldNo, "--");
        }

        public SimpleZJ(String name, int fieldNo, String value)
        {
            this.name = name;
            this.fieldNo = fieldNo;
            this.value = value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }
    }
}
