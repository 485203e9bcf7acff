/*
 * Builds the "mine" screen from the PbMine.json config: an optional account row at the top, then
 * groups of menu rows, each group preceded by a thin divider line, with every row opening its
 * configured url through PbWebViewTool. initView inflates the layout and runs the one-time setup.
 * onResume and onHiddenChanged call refreshAll, which updates the account row, re-checks each
 * row's visibility against the cloud certify token and accountFlag, and fetches that flag again
 * over HTTP. Shared fields link these steps: lastPhoneNum decides when the avatar is downloaded
 * again, and certifyItem ties the flag request to the row gated by type "2". Messages with what
 * 5000 that arrive through the handler start open-account flows, a QQ chat or the dialer.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.menu.PbMenuItemText;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.jgchoose.PbJgChooseActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

//我的
public class PbNewUserFragment extends PbBaseThemeFragment implements ReferenceHandlerInterface {

    /**
     * Inflated once in initView. Every findViewById in the setup methods reads from it, so
     * inflation must come before setupViews.
     */
    public View rootView;
    public TextView titleView;
    public ImageView backView;

    /**
     * Header area that onThemeChanged re-themes, both directly and by traversing its child views.
     */
    public PbLinearlayout myUserLayout;
    /**
     * Rows are appended in call order. The account row comes first, because loadData runs
     * updateItemByType before buildMenuGroups. Then each group's divider is added, followed by
     * that group's items.
     */
    public PbLinearlayout contentLayout;
    public View headIndicator;
    /**
     * Created in initView around the fragment's handler. Menu rows and the account row read this
     * field when they are clicked and pass their urls to jumpToNative.
     */
    public PbWebViewTool webViewTool;
    /**
     * Root object parsed from PbMine.json. It stays null when the file reads as empty, and then no
     * account settings or menu items are parsed.
     */
    public JSONObject config;
    /**
     * The "mineItems" value: an array of groups, where each group is itself an array of item
     * objects with name, url, needLoginCertify and img keys.
     */
    public JSONArray menuItems;
    /**
     * Null until buildMenuGroups finds a non-empty menu. Only groups holding at least one entry
     * are kept.
     */
    public ArrayList<MenuGroup> menuGroups;

    /**
     * Sentinel meaning that no avatar request has been made for the current number. While
     * lastPhoneNum equals it, updateUserItem requests the avatar for any non-empty phone number.
     */
    public static final String UNSET_VALUE = "-999";
    /**
     * Phone number seen at the last refresh. The avatar is downloaded on first show or when the
     * number changes, and skipped when it is unchanged. Clicking the account row resets this to
     * the sentinel, so the next refresh loads the avatar again.
     */
    public String lastPhoneNum = UNSET_VALUE;
    /**
     * Created lazily by whichever of updateUserItem or updateLoginItem runs first, then reused on
     * later refreshes, so it is added to contentLayout only once.
     */
    public PbMenuItemText userItem;
    //是否显示账户区
    public boolean showAccInfo = true;
    //账户区类型
    public String accInfoType;
    //登录相关图标点击跳转的url
    public String accInfoUrl;
    //判断我的页面显示开户入口的标志位--0：不显示入口 1：显示入口
    public boolean accountFlag = false;
    /**
     * Last row across all groups whose needLoginCertify is "2". fetchAccountFlag returns at once
     * while this is null.
     */
    public MenuItem certifyItem = null;

    /**
     * One configured menu row. It owns its PbMenuItemText and reloads its icon and colors on a
     * theme change. The constructor reads mActivity, so mActivity must be set before rows are
     * built. webViewTool is read only when the row is clicked.
     */
    public class MenuItem implements PbOnThemeChangedListener {
        public MenuItem(String title, String iconName, String url, String certifyType) {
            this(title, iconName, url, certifyType, false);
        }

        /**
         * buildMenuGroups passes divider true only for the last item of each group, so only that
         * row draws its outer divider.
         */
        public MenuItem(String title, String iconName, String url, String certifyType, boolean divider) {
            this.title = title;
            this.jumpUrl = url;
            this.certifyType = certifyType;
            this.iconName = iconName;
            this.itemView = new PbMenuItemText(mActivity);

            this.itemView.setTitleText(this.title);
            if (divider) {
                this.itemView.setDividerOuter(true);
            } else {
                this.itemView.setDividerOuter(false);//不显示分割线
            }

            // The listener reads webViewTool at click time, not at construction. Each click sends
            // a statistics event labeled with the row title, then opens jumpUrl.
            this.itemView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a row whose title contains 交易设置 marks its guide as shown.
                    // applyGuide attaches that guide.
                    if (title.contains("交易设置")) {
                        PbMenuItemText item = itemView;
                        item.setGuideShowed();
                    }
                    //点击埋点
                    PbBaiduMonitor.onEvent(mActivity, mActivity.getString(R.string.statis_id_mine), title);

                    PbWebViewTool tool = webViewTool;
                    tool.jumpToNative(mActivity, jumpUrl);
                }
            }));

            // Icon and guide are set up here once. refreshMenuGroups applies the guide again every
            // time the fragment becomes visible.
            updateThumb();
            //有引导的话
            applyGuide();
        }

        /**
         * certifyType "1" shows the row only when the token is non-null and non-empty. "2" needs a
         * non-null token plus accountFlag true; an empty token still counts here. Any other value,
         * including null, keeps the row visible. Example: type "2", token "", accountFlag true
         * gives VISIBLE.
         */
        public void updateVisibility() {
            if (itemView != null) {
                if ("1".equalsIgnoreCase(certifyType)) {
                    String certifyLockCode = PbGlobalData.getInstance().getCloudCertifyToken();
                    if (null != certifyLockCode && !certifyLockCode.isEmpty()) {
                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                } else if ("2".equalsIgnoreCase(certifyType)) {
                    String certifyLockCode = PbGlobalData.getInstance().getCloudCertifyToken();
                    if (null != certifyLockCode && accountFlag) {
                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only titles containing 交易设置 get a guide. The preference name, key and flag are passed as
         * they stand.
         */
        public void applyGuide() {//交易设置
            if (title.contains("交易设置")) {
                PbMenuItemText item = itemView;

                item.setGuidePrefAttrs("hq_detail_guide", "pb_mine_trade_setting_spot", false);
            }
        }

        /**
         * Builds filesDir + CONF_PATH + "/pbImage/" + iconName + a theme suffix. Example: iconName
         * "set" under the black theme gives ".../pbImage/set_Theme_Black.png". A white-theme build
         * of the same name ends in "_Theme_White.png".
         */
        public void updateThumb() {
            //取本地配置文件路径
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(mActivity.getFilesDir());
            stringBuilder.append(PbGlobalData.CONF_PATH + "/pbImage/");
            stringBuilder.append(iconName);

            if (PbThemeManager.getInstance().isBlackTheme()) {
                stringBuilder.append("_Theme_Black.png");
            } else {
                stringBuilder.append("_Theme_White.png");
            }

            String filePath = stringBuilder.toString();

            // createFromPath yields null when the file is missing or cannot be decoded, and that
            // null is passed to setThumbDrawable. The thumb size is fixed at a 20dp square.
            Drawable drawable = Drawable.createFromPath(filePath);
            itemView.setThumbSize(PbViewTools.dip2px(mActivity, 20), PbViewTools.dip2px(mActivity, 20));
            itemView.setThumbDrawable(drawable);
        }

        @Override
        public void onThemeChanged() {
            if (itemView != null) {
                updateThumb();
                itemView.onThemeChanged();
            }
        }

        public PbMenuItemText itemView;
        public String iconName;
        public String title;
        public String jumpUrl;
        public String certifyType;
    }

    /**
     * One block of rows together with the divider line drawn above it. Theme and visibility
     * updates are passed on to each item in insertion order.
     */
    public class MenuGroup implements PbOnThemeChangedListener {
        public MenuGroup() {
            items = new ArrayList<>();

            int height = PbViewTools.dip2px(mActivity, 0.5f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.setMargins(0, PbViewTools.dip2px(mActivity, 10f), 0, 0);//左，上，右，下

            divider = new PbThemeView(mActivity);
            divider.setLayoutParams(layoutParams);
            divider.setBgColor("c_22_5");
        }

        public void addItem(MenuItem item) {
            items.add(item);
        }

        /**
         * Calls applyGuide on every item. Only rows titled with 交易设置 are affected.
         */
        public void applyGuides() {
            for (MenuItem item : items) {
                item.applyGuide();
            }
        }

        /**
         * Re-evaluates each item against the current token and accountFlag.
         */
        public void updateVisibilities() {
            for (MenuItem item : items) {
                item.updateVisibility();
            }
        }

        @Override
        public void onThemeChanged() {
            if (items != null) {
                for (MenuItem item : items) {
                    item.onThemeChanged();
                }
            }

            if (divider != null) {
                divider.onThemeChanged();
            }
        }

        public ArrayList<MenuItem> items;
        public PbThemeView divider;
    }


    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MINE);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshAll();
        }
    }

    /**
     * 初始化View
     */
    @Override
    public View initView() {
        //界面布局加载
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_mine_fragment, null);

        // A page id of 0 defaults to 805001. setupViews reads mPagerId once for the back button,
        // so setPagerID must be called before initView to affect it.
        if (mPagerId == 0) {
            mPagerId = 805001;
        }

        // The same handler becomes the base fragment's handler and is passed to the web view tool.
        // It is built with this fragment, which implements ReferenceHandlerInterface.
        ReferencePbHandler handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        webViewTool = new PbWebViewTool(handler);

        setupViews();

        return rootView;
    }

    private void setupViews() {
        myUserLayout = rootView.findViewById(R.id.llayout_my_user);
        headIndicator = rootView.findViewById(R.id.ind_my_fragment_head);
        contentLayout = rootView.findViewById(R.id.ll_mine_content);

        // The back arrow is shown only for page id 805013. Clicking it finishes the host activity;
        // the null check covers clicks while no activity is attached.
        backView = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        if (mPagerId == 805013) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = mActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }

        // The header needs no config, and loadData adds every content row. applyTheme then colors
        // the header views that setupTitle looked up.
        setupHeader();
        loadData();
        applyTheme();
    }

    private void setupHeader() {
        setupTitle();
        setupMessageButton();
    }

    private void setupMessageButton() {

        // Shown only when isAPPPoboZSCF is true and the public JG id is not "1699". getJGID_Pub
        // must be non-null here, because equalsIgnoreCase is called on it.
        if (PbGlobalData.getInstance().isAPPPoboZSCF() &&
                !PbGlobalData.getInstance().getJGID_Pub().equalsIgnoreCase("1699")) {
            PbImageView imageView = (PbImageView) rootView.findViewById(R.id.img_right_msg_center);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-empty certify token, the click opens page 900005 with the
                    // message-center url through PbUIManager. Otherwise it shows the register
                    // page.
                    String certifyLockCode = PbGlobalData.getInstance().getCloudCertifyToken();
                    if (null != certifyLockCode && !certifyLockCode.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("pageId", 900005);
                        intent.putExtra("url", "web1/modules/message/index.html");

                        PbUICommand UICommand = new PbUICommand(900005, mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(UICommand);
                    } else {
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                }
            }));
        }
    }

    /**
     * Title priority, lowest to highest: the IDS_WoDe string, then the first navigator item whose
     * page id is 705001 or 805001, then the chosen JG name when isAPPPoboZSCF is true and that
     * name is non-empty.
     */
    private void setupTitle() {
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_WoDe);

        //标题名称取导航表配的item标题
        String itemName;
        PbMainNavigator appNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);

        if (appNavigator != null && (appNavigator.mNavigatorArray != null) && !appNavigator.mNavigatorArray.isEmpty()) {
            for (int i = 0; i < appNavigator.mNavigatorArray.size(); i++) {
                PbMainNavigatorItem item = appNavigator.mNavigatorArray.get(i);
                int tabPageId = item.mPageId;
                // The break keeps the first match. A later item with either page id does not
                // change the title.
                if (705001 == tabPageId || 805001 == tabPageId) {
                    itemName = item.mItemName;
                    titleView.setText(itemName);
                    break;
                }
            }
        }

        //直属财富以所选机构名称为标题
        String jgName = "";
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            jgName = PbJgManager.getInstance().getChosenJGName();
        }

        if (!TextUtils.isEmpty(jgName)) {
            titleView.setText(jgName);
        }

        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not appear.
            Drawable dropdown = getResources().getDrawable(R.drawable.pb_icon_jg_switch);
            dropdown.setBounds(0, 0, dropdown.getMinimumWidth(), dropdown.getMinimumHeight());

            titleView.setCompoundDrawables(null, null, dropdown, null);
            titleView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PbJgChooseActivity.class);
                    mActivity.startActivity(intent);
                }
            }));
        }
    }

    /**
     * Colors the header background with key c_2_1 and the title text with c_1_4. It runs at setup
     * and again on every theme change.
     */
    private void applyTheme() {
        //头标题
        PbThemeManager.getInstance().setBackgroundColor(headIndicator,"c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        myUserLayout.onThemeChanged();
        PbViewTools.traversalViewTheme(myUserLayout);
        if (menuGroups != null) {
            for (MenuGroup group : menuGroups) {
                group.onThemeChanged();
            }
        }
    }

    /**
     * accInfoType "1" builds the phone-number row and "2" builds the HQ login row. Any other type,
     * or showAccInfo false, adds no account row. A null type matches neither branch.
     */
    private void updateItemByType() {
        if (showAccInfo) {
            if ("1".equalsIgnoreCase(accInfoType)) {
                updateUserItem();
            } else if ("2".equalsIgnoreCase(accInfoType)) {
                updateLoginItem();
            }
        }
    }

    /**
     * "show" overrides the default true only when it is non-empty: "1" turns it on and any other
     * text turns it off. url and type are overwritten every time and become null when absent.
     */
    private void parseAccInfo() {
        if (config != null) {
            JSONObject accInfo = (JSONObject) config.get("accInfo");
            if (accInfo != null) {
                String accInfoShowState = accInfo.getAsString("show");
                if (!TextUtils.isEmpty(accInfoShowState)) {
                    this.showAccInfo = "1".equalsIgnoreCase(accInfoShowState);
                }
                this.accInfoUrl = accInfo.getAsString("url");
                this.accInfoType = accInfo.getAsString("type");
            }
        }
    }

    private void loadMenuItems() {
        if (config != null) {
            menuItems = (JSONArray) config.get("mineItems");
        }
    }

    /**
     * Returns without creating menuGroups when the array is null or empty. The rest of the code
     * treats null menuGroups as "no menu".
     */
    private void buildMenuGroups() {
        if (menuItems == null || menuItems.size() <= 0)
            return;

        menuGroups = new ArrayList<>();
        for (int gi = 0; gi < menuItems.size(); ++gi) {
            // The group is created before the emptiness check. A skipped group is discarded, and
            // its divider is never added to the layout.
            MenuGroup group = new MenuGroup();
            JSONArray itemsArrays = (JSONArray) menuItems.get(gi);
            if (itemsArrays == null || itemsArrays.size() <= 0) {
                continue;
            }

            // The divider goes in before the group's rows, so it appears above them.
            contentLayout.addView(group.divider);

            for (int ii = 0; ii < itemsArrays.size(); ++ii) {
                JSONObject item = (JSONObject) itemsArrays.get(ii);
                if (item == null) {
                    continue;
                }

                String name = item.getAsString("name");
                String url = item.getAsString("url");
                String certifyType = item.getAsString("needLoginCertify");
                String thumbPic = item.getAsString("img");

                MenuItem itemOb;
                // Example: in a three-item group, only index 2 is built with divider true.
                if (ii == (itemsArrays.size()-1)) {
                    itemOb = new MenuItem(name, thumbPic, url, certifyType, true);
                } else {
                    itemOb = new MenuItem(name, thumbPic, url, certifyType);
                }

                group.addItem(itemOb);
                contentLayout.addView(itemOb.itemView);

                // A later item with type "2" replaces an earlier one, so only the last such row
                // receives the accountFlag update in fetchAccountFlag.
                if ("2".equalsIgnoreCase(certifyType)) {
                    certifyItem = itemOb;
                }
            }

            menuGroups.add(group);
        }
    }

    /**
     * Reads PbMine.json from the resource config path. An empty read returns early and leaves
     * config, showAccInfo and accInfoType at their previous values.
     */
    private void loadConfig() {
        PbFileService fileService = new PbFileService(mActivity);
        String configPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbMine.json");
        //读取配置文件
        String str = fileService.readFileWithPath(configPath);
        if (TextUtils.isEmpty(str)) {
            return;
        }

        config = (JSONObject) JSONValue.parse(str);
        parseAccInfo();

        loadMenuItems();
    }

    /**
     * updateItemByType must run before buildMenuGroups so the account row sits above the menu in
     * contentLayout.
     */
    private void loadData() {
        loadConfig();
        updateItemByType();
        buildMenuGroups();
    }

    /**
     * The row is 90dp tall with a 60dp thumb, starting with the default icon. The title is the
     * masked phone number, or 未登录 when no number is stored.
     */
    private void updateUserItem() {
        if (userItem == null) {
            userItem = new PbMenuItemText(mActivity);
            userItem.setRootHeight(PbViewTools.dip2px(mActivity, 90), PbViewTools.dip2px(mActivity, 90));
            userItem.setDividerOuter(true);
            contentLayout.addView(userItem);

            userItem.setThumbSize(PbViewTools.dip2px(mActivity, 60), PbViewTools.dip2px(mActivity, 60));
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
        }

        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        // With no phone number, lastPhoneNum is left unchanged, so the next number that appears is
        // compared against the old value.
        if (TextUtils.isEmpty(phoneNum)) {
            userItem.setTitleText("未登录");
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
        } else {
            // The first non-empty number after the sentinel loads the avatar. A changed number
            // first shows the default icon, then loads the new avatar. The same number does
            // nothing. The inner isEmpty check always passes here, because the outer branch
            // already excludes an empty number.
            if (UNSET_VALUE.equalsIgnoreCase(lastPhoneNum)) {
                loadAvatar(phoneNum);
            } else if (!TextUtils.isEmpty(phoneNum) && !phoneNum.equalsIgnoreCase(lastPhoneNum)) {
                userItem.setThumbResource(R.drawable.pb_mine_default_icon);
                loadAvatar(phoneNum);
            }

            lastPhoneNum = phoneNum;

            //处理手机号显示规则
            StringBuilder stringBuilder = new StringBuilder();

            // Seven or more characters keep indices 0–2 and 7 onward and star indices 3–6.
            // Example: "12345678901" becomes "123****8901". Shorter numbers keep the first three
            // and star the rest, so "12345" becomes "123**".
            int len = phoneNum.length();
            if (len >= 7) {
                for (int i = 0; i < phoneNum.length(); i++) {
                    if (i < 3 || i > 6) {
                        stringBuilder.append(phoneNum.charAt(i));
                    } else {
                        stringBuilder.append("*");
                    }
                }
            } else {
                for (int i = 0; i < phoneNum.length(); i++) {
                    if (i < 3) {
                        stringBuilder.append(phoneNum.charAt(i));
                    } else {
                        stringBuilder.append("*");
                    }
                }
            }

            String text = stringBuilder.toString();
            userItem.setTitleText(text);
        }

        // 设置登录
        userItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when PbBaseFragment.isFastClick() returns true, on top of the
                // OneTimeClickListener wrapper.
                if (!PbBaseFragment.isFastClick()) {
                    return;
                }

                // Without a certify token the click opens the register page instead of account
                // details.
                String certifyLockCode = PbGlobalData.getInstance().getCloudCertifyToken();
                //获取不到令牌，跳转至注册页面
                if (null == certifyLockCode || certifyLockCode.isEmpty()) {
                    PbRegisterManager.getInstance().showRegisterPage();
                    return;
                }

                // The configured accInfoUrl takes precedence. The built-in pobo: url is used only
                // when accInfoUrl is empty or null.
                String accountUrl;
                if (!TextUtils.isEmpty(accInfoUrl)) {
                    accountUrl = accInfoUrl;
                } else {
                    //手机账号信息(默认地址,免登)
                    accountUrl = "pobo:uncheck=0&pageId=905002&url=web1/modules/mine/index.html#/userInfo";
                }

                //主核心里处理
                PbWebViewTool tool = webViewTool;
                tool.jumpToNative(mActivity, accountUrl);
                // Resetting to the sentinel makes the next refresh download the avatar again, for
                // example after it was changed on the opened page.
                PbNewUserFragment.this.lastPhoneNum = UNSET_VALUE;
            }
        }));
    }

    /**
     * Same 90dp row as updateUserItem, but the title and click target follow isHQAccLogin: the JG
     * account opens PbWaiPanHQSettingActivity, and 未登录 opens PbHQLoginActivity. The listener is
     * replaced on each refresh.
     */
    private void updateLoginItem() {
        if (userItem == null) {
            userItem = new PbMenuItemText(mActivity);
            userItem.setRootHeight(PbViewTools.dip2px(mActivity, 90), PbViewTools.dip2px(mActivity, 90));
            userItem.setDividerOuter(true);
            contentLayout.addView(userItem);

            userItem.setThumbSize(PbViewTools.dip2px(mActivity, 60), PbViewTools.dip2px(mActivity, 60));
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
        }

        if (PbGlobalData.getInstance().isHQAccLogin()) {
            userItem.setTitleText(PbGlobalData.getInstance().getJGAccount());
            userItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PbWaiPanHQSettingActivity.class);
                    startActivity(intent);
                }
            }));
        } else {
            userItem.setTitleText("未登录");
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
            userItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PbHQLoginActivity.class);
                    startActivity(intent);
                }
            }));
        }
    }

    /**
     * Does nothing when the config center has no mine/infoUrl. The request runs asynchronously,
     * and on success the row's thumb becomes a circular copy of the returned image.
     */
    private void loadAvatar(final String phoneNum) {
        String url = PbGlobalData.getInstance().readFromConfigCenter("mine", "infoUrl");
        if(!TextUtils.isEmpty(url)) {
            PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
            // Timeout value 2000 is passed to PbAsyncHttpConnection as it stands.
            httpConnection.setTimeout(2000);

            // Body sent: {"func":"109","data":[{"userId":…,"token":…}]}, filled from the cloud
            // certify user id and token.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("func", "109");

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObjectJson = new JSONObject();
            jsonObjectJson.put("userId", PbGlobalData.getInstance().getCloudCertifyUserId());
            jsonObjectJson.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
            jsonArray.add(jsonObjectJson);
            jsonObject.put("data", jsonArray);

            try {
                // Both JSON content-type spellings, with and without a space before charset, are
                // handed to the binary handler.
                String[] allowedTypes = new String[]{"application/json;charset=UTF-8", "application/json; charset=UTF-8"};
                httpConnection.post(mActivity, url, jsonObject.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(allowedTypes) {
                    @Override
                    public void handleMessage(Message msg) {
                        // An exception thrown by the base handleMessage is caught here and logged,
                        // so it does not leave this callback.
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d("==>头像请求响应失败");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        PbLog.e("==>头像请求响应失败, onFailure");
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] binaryData) {
                        super.onSuccess(statusCode, binaryData);
                        // The bytes are turned into text with the platform default charset, then
                        // parsed as JSON. A parse result of null is logged and dropped.
                        JSONObject json = (JSONObject) JSONValue.parse(new String(binaryData));
                        if (json == null) {
                            PbLog.d("==>头像请求响应失败, onSuccess");
                            return;
                        }

                        // Any retHead other than "0" is logged with desc when present, and the
                        // avatar is left unchanged.
                        if (!"0".equalsIgnoreCase(json.getAsString("retHead"))) {
                            String desc = json.getAsString("desc");
                            String message;
                            if (!TextUtils.isEmpty(desc)) {
                                message = "==>头像请求响应失败, onSuccess, " + desc;
                            } else {
                                message = "==>头像请求响应失败, onSuccess";
                            }

                            PbLog.d(message);
                            return;
                        }

                        JSONArray dataArray = (JSONArray) json.get("data");
                        if (dataArray != null && dataArray.size() > 0) {
                            JSONObject objectJson = (JSONObject) dataArray.get(0);
                            if (objectJson == null)
                                return;

                            String image = objectJson.getAsString("image");
                            if (TextUtils.isEmpty(image)) {
                                return;
                            }

                            // Only an image string with exactly one comma is used; the part after
                            // the comma is Base64 decoded. Example: "a,b,c" splits into three
                            // parts and is ignored.
                            String[] imageData = image.split(",");
                            if (imageData != null && imageData.length == 2) {
                                final byte[] in = Base64.decode(imageData[1], Base64.NO_WRAP);
                                if (in != null && in.length != 0) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(in, 0, in.length);

                                    //圆形 Bitmap
                                    RoundedBitmapDrawable roundedBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(PbNewUserFragment.this.getResources(), bitmap);
                                    roundedBitmapDrawable.setCircular(true);

                                    // The response arrives asynchronously, so the row is checked
                                    // again before use.
                                    if(userItem != null) {
                                        userItem.setThumbDrawable(roundedBitmapDrawable);
                                        PbLog.d("==>头像请求响应成功, onSuccess");
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PbLog.e("==>头像请求响应失败, onException");
            }
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        if (what == 5000) {
            String strH5CustomOpenAccount = bundle.getString("Pbkey_H5_Custom_Open_Account");

            if (strH5CustomOpenAccount != null && !strH5CustomOpenAccount.isEmpty()) {
                Bundle args = new Bundle();
                // PbH5Utils fills args from the custom string. The yyb, qdh and phoneNum entries
                // are then read from args and passed on.
                PbH5Utils.putIntoBundle(strH5CustomOpenAccount, args);

                String yybId = args.getString("yyb");
                String qdhId = args.getString("qdh");
                String phoneNum = args.getString("phoneNum");

                PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yybId, qdhId, phoneNum);
            } else {
                String stHomeUrlAction = bundle.getString("Pbkey_H5_Open_Account");
                if (stHomeUrlAction != null && !stHomeUrlAction.isEmpty()) {
                    // Each action value is matched ignoring case to one of four flows. An
                    // unmatched value is ignored.
                    if (stHomeUrlAction.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                    } else if (stHomeUrlAction.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    }
                    else if (stHomeUrlAction.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    }
                    else if (stHomeUrlAction.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }

                String strSJCustomerServiceAction = bundle.getString("Pbkey_H5_Customer_Service");
                if (strSJCustomerServiceAction != null && !strSJCustomerServiceAction.isEmpty()) {
                    // The "qq" check runs before "tel", and every occurrence of the marker is
                    // removed. Example: "qq12345" opens a chat with "12345", and "tel400" dials
                    // "400".
                    if (strSJCustomerServiceAction.contains("qq")) {//客服qq
                        openQqChat(strSJCustomerServiceAction.replace("qq", ""));
                    } else if (strSJCustomerServiceAction.contains("tel")) {//客服电话
                        dialPhone(strSJCustomerServiceAction.replace("tel", ""));
                    }
                }
            }
        }
    }

    private void dialPhone(String phoneNum) {
        // ACTION_DIAL only pre-fills the dialer and places no call, so no call permission is
        // involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * When no app handles the mqqwpa: url, startActivity throws ActivityNotFoundException, and a
     * toast asks the user to install QQ.
     */
    private void openQqChat(String number) {
        try {
            String qqUrl = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", number);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshAll();
        }
    }

    /**
     * The menu visibility check runs before fetchAccountFlag, so it uses the accountFlag from the
     * previous response until the new one arrives.
     */
    private void refreshAll() {
        updateItemByType();
        refreshMenuGroups();
        fetchAccountFlag();
    }

    private void refreshMenuGroups() {
        if (menuGroups != null) {
            for (MenuGroup group : menuGroups) {
                group.updateVisibilities();
                group.applyGuides();
            }
        }
    }

    /**
     * Needs a row of type "2", a cmHelper serverUrl and a phone number. The url is plain
     * concatenation, so serverUrl must supply its own trailing separator: "S/" + "account/paly/" +
     * "123" gives "S/account/paly/123".
     */
    private void fetchAccountFlag(){
        if(certifyItem == null) {
            return;
        }

        String zsdresTradeUrl = PbGlobalData.getInstance().readFromConfigCenter("cmHelper", "serverUrl");
        String tradeUrl;
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(zsdresTradeUrl) && !TextUtils.isEmpty(phoneNum)) {
            tradeUrl = zsdresTradeUrl + "account/paly/" + phoneNum;

            PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
            httpConnection.get(tradeUrl, new PbAsyncHttpResponseHandler(){
                @Override
                public void onFailure(Throwable error) {
                    PbLog.d("==>掌上德索请求响应失败. onFailure:" + error.getMessage());
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);

                    if (response == null || response.isEmpty()) {
                        return;
                    }

                    JSONObject json = (JSONObject) JSONValue.parse(response);
                    if (json == null) {
                        PbLog.d("==>掌上德索请求响应失败, onSuccess");
                        return;
                    }

                    if (!"0".equalsIgnoreCase(json.getAsString("retHead"))) {
                        String description = json.getAsString("desc");
                        String message;
                        if (!TextUtils.isEmpty(description)) {
                            message = "==>掌上德索请求响应失败, onSuccess, " + description;
                        } else {
                            message = "==>掌上德索请求响应失败, onSuccess";
                        }

                        PbLog.d(message);
                        return;
                    }

                    JSONArray dataArray = (JSONArray) json.get("data");
                    if (dataArray != null && dataArray.size() > 0) {
                        JSONObject objectJson = (JSONObject) dataArray.get(0);
                        if (objectJson == null)
                            return;

                        // FLAG 1 sets accountFlag true, and any other number sets it false. A
                        // missing FLAG leaves the previous value in place.
                        Number number = objectJson.getAsNumber("FLAG");
                        if (number != null) {
                            accountFlag = (1 == number.intValue());

                            // Only a true flag re-evaluates certifyItem at once. A false flag
                            // takes effect on the next refreshMenuGroups.
                            if (accountFlag) {
                                certifyItem.updateVisibility();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Ignores zero and negative ids, keeping the current one. It must be called before initView to
     * affect the default id and the back button.
     */
    public void setPagerID(int pageId){
        if(pageId > 0) {
            mPagerId = pageId;
        }
    }
}
