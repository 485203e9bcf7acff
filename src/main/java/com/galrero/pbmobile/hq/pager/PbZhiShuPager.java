/*
 * Shows four index groups (上证指数, 深证指数, 股指期货 and 全球指数) as header rows, each with six tiles filled
 * with quote fields. initData inflates the layout and loads the four code lists from
 * PbStockConfigBean into allCodes. It then binds each group's six tiles and routes every header
 * and tile click to onClick. updateView walks the tiles in list order, so tile i of a group shows
 * code i of that group's list, with the quote fetched through PbHQDataManager. A header click
 * sends command 801107 with the group's constant under KEY. A tile click reads the tile's shown
 * name, and openStockDetail finds that name in allCodes and sends command 801001.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMyListener;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbZhiShuPager extends PbBasePager implements View.OnClickListener {
    public Context context;
    /**
     * Owning fragment; initData writes 611 into its mCurrentPager.
     */
    public PbGuPiaoFragment fragment;

    /**
     * The tile last clicked; onClick sets it from the group's item list before reading its tv_name
     * text.
     */
    public View selectedItemView;

    /**
     * Group header rows ll_shangz, ll_shenz, ll_guzhi and ll_quanqiu; initData writes each one's
     * group_title text and gives it this click listener.
     */
    public LinearLayout shangZhiLayout;
    public LinearLayout shenZhiLayout;
    public LinearLayout guZhiLayout;
    public LinearLayout quanQiuLayout;

    /**
     * Included blocks that hold each group's six tiles. bindViews finds them in rootView and gives
     * them this listener, but a click on a block outside any tile matches no branch in onClick and
     * does nothing.
     */
    public View shangZhiView;
    public View shenZhiView;
    public View quanQiuView;
    public View guZhiView;
    public ImageView shangZhiIcon;
    public ImageView shenZhiIcon;
    public ImageView guZhiIcon;
    public ImageView quanQiuIcon;
    /**
     * The four groups' codes concatenated in the order Shanghai, Shenzhen, futures, global.
     * openStockDetail searches it by contract name, so when a name appears in two groups the
     * earlier group's entry is tried first.
     */
    public ArrayList<PbCodeInfo> allCodes;
    /**
     * Per-group code lists from PbStockConfigBean; updateView shows entry i on tile i of that
     * group.
     */
    public ArrayList<PbCodeInfo> shangZhiCodes;
    public ArrayList<PbCodeInfo> shenZhiCodes;
    public ArrayList<PbCodeInfo> guZhiCodes;
    public ArrayList<PbCodeInfo> quanQiuCodes;

    /**
     * Each list holds only its group's one included block; bindViews loops over it to collect that
     * block's tiles.
     */
    public ArrayList<View> shangZhiViews;
    public ArrayList<View> shenZhiViews;
    public ArrayList<View> guZhiViews;
    public ArrayList<View> quanQiuViews;

    /**
     * Six tiles per group in id order one to six. onClick's get(0) to get(5) and updateView's
     * index both depend on this order, so index 0 is always the first tile id and index 5 the
     * sixth.
     */
    public ArrayList<View> shangZhiItemViews; // 上证指数每个放大镜的风格样式
    public ArrayList<View> shenZhiItemViews; // 深证指数每个放大镜的风格样式
    public ArrayList<View> guZhiItemViews; // 股指期货每个放大镜的风格样式
    public ArrayList<View> quanQiuItemViews; // 全球指数每个放大镜的风格样式

    /**
     * Inflated in initData from pb_hq_gupiao_guzhi_pager; every lookup in this class starts from
     * it, so bindViews and applyBackgroundTheme can run only after the inflate.
     */
    public View rootView;

    public String selectedContractName; // 选中的合约名称

    public static final int VIEW_ONE = 1;
    public static final int VIEW_TWO = 2;
    public static final int VIEW_THREE = 3;
    public static final int VIEW_FOUR = 4;
    public static final int VIEW_FIVE = 5;
    public static final int VIEW_SIX = 6;
    /**
     * The first four are the values onClick puts under KEY in the 801107 bundle: 1 for the
     * Shanghai header, 2 for Shenzhen, 3 for futures and 4 for global.
     */
    public static final int SHANGZ = 1;
    public static final int SHENGZ = 2;
    public static final int GUZHI = 3;
    public static final int QUANQ = 4;
    public static final int HANGYE = 5;
    public static final int DIQU = 6;
    public static final int GAILIAN = 7;
    public static final int GEGUPAIXU = 8;

    public int selectedIndex = 1;

    /**
     * 构造函数
     */
    public PbZhiShuPager(Activity activity, PbGuPiaoFragment fragment) {
        // Only stores references; no view exists until initData inflates rootView.
        super(activity);
        context = activity;
        this.fragment = fragment;
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // Each included block must exist in the layout, because the calls below dereference the
        // result without a null check.
        shangZhiView = rootView.findViewById(R.id.incl_shangz);
        shenZhiView = rootView.findViewById(R.id.incl_shenz);
        guZhiView = rootView.findViewById(R.id.incl_guzhi);
        quanQiuView = rootView.findViewById(R.id.incl_quanqiu);

        // Single-element lists let the loops below collect tiles from each block in the same way.
        shangZhiViews = new ArrayList<>();
        shenZhiViews = new ArrayList<>();
        guZhiViews = new ArrayList<>();
        quanQiuViews = new ArrayList<>();

        shangZhiViews.add(shangZhiView);
        shenZhiViews.add(shenZhiView);
        guZhiViews.add(guZhiView);
        quanQiuViews.add(quanQiuView);

        shangZhiView.setOnClickListener(this);
        shenZhiView.setOnClickListener(this);
        guZhiView.setOnClickListener(this);
        quanQiuView.setOnClickListener(this);

        //给上证指数的放大镜样式赋值
        shangZhiItemViews = new ArrayList<>();
        // Tiles are added in the order one to six. If these lines were reordered, onClick and
        // updateView would show and open the wrong contracts, because both map list positions to
        // tile numbers.
        for (View shangZhiView : shangZhiViews) {
            shangZhiItemViews.add(shangZhiView.findViewById(R.id.incld_one));
            shangZhiItemViews.add(shangZhiView.findViewById(R.id.incld_two));
            shangZhiItemViews.add(shangZhiView.findViewById(R.id.incld_three));
            shangZhiItemViews.add(shangZhiView.findViewById(R.id.incld_four));
            shangZhiItemViews.add(shangZhiView.findViewById(R.id.incld_five));
            shangZhiItemViews.add(shangZhiView.findViewById(R.id.incld_six));
        }

        // Every tile sends its click to onClick, which tells tiles apart by view id.
        for (View shangZhiItemView : shangZhiItemViews) {
            shangZhiItemView.setOnClickListener(this);
        }

        //给深圳指数的放大镜样式赋值
        shenZhiItemViews = new ArrayList<>();
        // Same six-tile pattern with the shenzhen ids; the add order again matches get(0) to
        // get(5) in onClick.
        for (View shenZhiView : shenZhiViews) {
            shenZhiItemViews.add(shenZhiView.findViewById(R.id.incld_shenzhenone));
            shenZhiItemViews.add(shenZhiView.findViewById(R.id.incld_shenzhentwo));
            shenZhiItemViews.add(shenZhiView.findViewById(R.id.incld_shenzhenthree));
            shenZhiItemViews.add(shenZhiView.findViewById(R.id.incld_shenzhenfour));
            shenZhiItemViews.add(shenZhiView.findViewById(R.id.incld_shenzhenfive));
            shenZhiItemViews.add(shenZhiView.findViewById(R.id.incld_shenzhensix));
        }

        for(View shenZhiItemView : shenZhiItemViews) {
            shenZhiItemView.setOnClickListener(this);
        }

        //给股指期货的放大镜赋值
        guZhiItemViews = new ArrayList<>();
        // Futures tiles use the ids ending in b, added in the same one-to-six order.
        for (View guZhiView : guZhiViews) {
            guZhiItemViews.add(guZhiView.findViewById(R.id.incld_oneb));
            guZhiItemViews.add(guZhiView.findViewById(R.id.incld_twob));
            guZhiItemViews.add(guZhiView.findViewById(R.id.incld_threeb));
            guZhiItemViews.add(guZhiView.findViewById(R.id.incld_fourb));
            guZhiItemViews.add(guZhiView.findViewById(R.id.incld_fiveb));
            guZhiItemViews.add(guZhiView.findViewById(R.id.incld_sixb));
        }

        for (View guZhiItemView : guZhiItemViews) {
            guZhiItemView.setOnClickListener(this);
        }

        //给全球指数的放大镜赋值
        quanQiuItemViews = new ArrayList<>();
        // Global tiles use the ids ending in c, added in the same one-to-six order.
        for (View quanQiuView : quanQiuViews) {
            quanQiuItemViews.add(quanQiuView.findViewById(R.id.incld_onec));
            quanQiuItemViews.add(quanQiuView.findViewById(R.id.incld_twoc));
            quanQiuItemViews.add(quanQiuView.findViewById(R.id.incld_threec));
            quanQiuItemViews.add(quanQiuView.findViewById(R.id.incld_fourc));
            quanQiuItemViews.add(quanQiuView.findViewById(R.id.incld_fivec));
            quanQiuItemViews.add(quanQiuView.findViewById(R.id.incld_sixc));
        }

        for (View quanQiuItemView : quanQiuItemViews) {
            quanQiuItemView.setOnClickListener(this);
        }
    }

    /**
     * setBackGroundTheme
     */
    private void applyBackgroundTheme() {

        // Paints refresh_view with the theme color c_4_3. initData calls this, and onThemeChanged
        // calls it again so that a theme switch repaints the view.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.refresh_view, "c_4_3");
    }

    /**
     * 加载 上证指数、深证指数、股指期货、全球指数 四组的合约列表
     */
    private void loadCodeLists() {
        // All four lists are fetched when at least one is still null. Once all four are loaded,
        // later calls keep them.
        if(shangZhiCodes == null || shenZhiCodes == null || guZhiCodes == null || quanQiuCodes == null) {
            shangZhiCodes = PbStockConfigBean.getInstance().getGZZhiSZArray();
            shenZhiCodes = PbStockConfigBean.getInstance().getGNZhiShengZArray(); // 深证指数一组的code

            guZhiCodes = PbStockConfigBean.getInstance().getGNZhiGZQHArray(); // 股指期货的code

            quanQiuCodes = PbStockConfigBean.getInstance().getGuZhiQQArray(); // 全球指数的code
        }

        // Appends rather than replaces: allCodes is never cleared, so each call adds the four
        // lists again. This only runs when allCodes exists, which is why initData creates it
        // first. If any list is null, allCodes stays empty and no tile click opens a page.
        if(allCodes != null && shangZhiCodes != null && shenZhiCodes != null && guZhiCodes != null && quanQiuCodes != null) {
            allCodes.addAll(shangZhiCodes);
            allCodes.addAll(shenZhiCodes);
            allCodes.addAll(guZhiCodes);
            allCodes.addAll(quanQiuCodes);
        }
    }

    /**
     * 打开点击的合约的详情页面
     */
    private void openStockDetail() {
        // Linear scan by displayed name. updateView writes a ContractName onto each tile, and the
        // first allCodes entry with that name whose name table item is found gets opened.
        for (PbCodeInfo allCode : allCodes) {
            // Entries with another name are skipped; if no entry matches, the method ends without
            // opening anything.
            if(!allCode.ContractName.equals(selectedContractName)) {
                continue;
            }
            if(allCodes != null && allCodes.size() > 0) {
                // A match with no name table item falls through to the next entry, so a later
                // entry with the same name can still open.
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(allCode.MarketID, allCode.ContractID);
                if(item != null) {
                    // When the register page must be shown for command 801001, the method returns
                    // without sending the detail command. This check runs only for a match whose
                    // name table item was found.
                    if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                        return;
                    }

                    // The detail page gets market, code and groupflag from the name table item,
                    // not from the PbCodeInfo entry.
                    Intent intent = new Intent();
                    intent.putExtra("market", item.MarketID);
                    intent.putExtra("code", item.ContractID);
                    intent.putExtra("groupflag", item.GroupFlag);
                    PbUICommand command = new PbUICommand(801001, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                    // Returning after the first opened match means a click sends at most one
                    // detail command.
                    return;
                } else {
                    continue;
                }
            } else {
                continue;
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Inflated with no parent; mflContent.addView attaches it at the end of this method.
        rootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_guzhi_pager, null);
        fragment.mCurrentPager = 611;

        // Header rows are found first because their group_title children receive the group names
        // below.
        shangZhiLayout = (LinearLayout) rootView.findViewById(R.id.ll_shangz);
        shenZhiLayout = (LinearLayout) rootView.findViewById(R.id.ll_shenz);
        guZhiLayout = (LinearLayout) rootView.findViewById(R.id.ll_guzhi);
        quanQiuLayout = (LinearLayout) rootView.findViewById(R.id.ll_quanqiu);

        TextView shangZhiTitle = (TextView) shangZhiLayout.findViewById(R.id.group_title);
        // A header without a group_title child keeps its layout text instead of failing.
        if(shangZhiTitle != null) {
            shangZhiTitle.setText("上证指数");
        }
        TextView shenZhiTitle = (TextView) shenZhiLayout.findViewById(R.id.group_title);
        if(shenZhiTitle != null) {
            shenZhiTitle.setText("深证指数");
        }
        TextView guZhiTitle = (TextView) guZhiLayout.findViewById(R.id.group_title);
        if(guZhiTitle != null) {
            guZhiTitle.setText("股指期货");
        }
        TextView quanQiuTitle = (TextView) quanQiuLayout.findViewById(R.id.group_title);
        if(quanQiuTitle != null) {
            quanQiuTitle.setText("全球指数");
        }

        // Header clicks go to onClick, which sends command 801107 with the group's KEY.
        shangZhiLayout.setOnClickListener(this);
        shenZhiLayout.setOnClickListener(this);
        guZhiLayout.setOnClickListener(this);
        quanQiuLayout.setOnClickListener(this);

        // Must exist before loadCodeLists, which appends only to a non-null allCodes. A second
        // initData keeps the old list and appends to it again.
        if(allCodes == null) {
            allCodes = new ArrayList<>();
        }

        // refresh_view must be a PbPullToRefreshLayout, or the cast throws ClassCastException.
        PbPullToRefreshLayout pullToRefreshLayout = (PbPullToRefreshLayout) rootView
                .findViewById(R.id.refresh_view);

        pullToRefreshLayout.setOnRefreshListener(new PbMyListener());

        // Codes load before the tiles bind. Both must be in place before updateView or a tile
        // click, since both read the lists and the tile views.
        loadCodeLists();
        bindViews();

        applyBackgroundTheme();

        // The theme walk runs after addView so that it reaches the newly attached views through
        // mflContent.
        mflContent.addView(rootView);
        PbViewTools.traversalViewTheme(mflContent);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // A new intent and bundle are built for every click; only the four header branches send
        // them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("STOCKBUNDLE", bundle);

        // Branches are chosen by view id: four header ids, then 24 tile ids, six per group. Any
        // other id does nothing.
        int id = v.getId();
        // Header tap: KEY gets SHANGZ (1), and the intent carries the bundle under STOCKBUNDLE to
        // command 801107. The other three headers differ only in the constant, 2, 3 or 4.
        if (id == R.id.ll_shangz) {
            //点击的是上证指数
            bundle.putInt("KEY", SHANGZ);
            intent.putExtra("STOCKBUNDLE", bundle);
            PbUICommand sharesbifencommand1 = new PbUICommand(801107, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(sharesbifencommand1);
        } else if (id == R.id.ll_shenz) {
            //点击的是深圳指数
            bundle.putInt("KEY", SHENGZ);
            intent.putExtra("STOCKBUNDLE", bundle);
            PbUICommand sharesbifencommand2 = new PbUICommand(801107, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(sharesbifencommand2);
        } else if (id == R.id.ll_guzhi) {
            //点击的是股指期货
            bundle.putInt("KEY", GUZHI);
            intent.putExtra("STOCKBUNDLE", bundle);
            PbUICommand sharesbifencommand3 = new PbUICommand(801107, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(sharesbifencommand3);
        } else if (id == R.id.ll_quanqiu) {
            //点击的是全球指数
            bundle.putInt("KEY", QUANQ);
            intent.putExtra("STOCKBUNDLE", bundle);
            PbUICommand sharesbifencommand4 = new PbUICommand(801107, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(sharesbifencommand4);
        } else if (id == R.id.incld_one) {
            //点击的是上证指数其中一个放大镜的区域
            selectedItemView = shangZhiItemViews.get(0);
            //点击了上证指数的第一个放大镜
            TextView tv_shang_one = (TextView) selectedItemView.findViewById(R.id.incld_one).findViewById(R.id.tv_name);
            // findViewById(incld_one) on the tile returns the tile itself, because
            // View.findViewById checks a view's own id first. The tv_name inside it holds the name
            // updateView wrote, and that text becomes the key openStockDetail searches for.
            selectedContractName = tv_shang_one.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_two) {
            //点击的是上证指数其中一个放大镜的区域
            selectedItemView = shangZhiItemViews.get(1);
            // Same steps as the first tile; the list index is the tile number minus one, matching
            // the add order in bindViews.
            TextView tv_shang_two = (TextView) selectedItemView.findViewById(R.id.incld_two).findViewById(R.id.tv_name);
            selectedContractName = tv_shang_two.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_three) {
            //点击的是上证指数其中一个放大镜的区域
            selectedItemView = shangZhiItemViews.get(2);
            TextView tv_shang_three = (TextView) selectedItemView.findViewById(R.id.incld_three).findViewById(R.id.tv_name);
            selectedContractName = tv_shang_three.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_four) {
            //点击的是上证指数其中一个放大镜的区域
            selectedItemView = shangZhiItemViews.get(3);
            TextView tv_shang_four = (TextView) selectedItemView.findViewById(R.id.incld_four).findViewById(R.id.tv_name);
            selectedContractName = tv_shang_four.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_five) {
            //点击的是上证指数其中一个放大镜的区域
            selectedItemView = shangZhiItemViews.get(4);
            TextView tv_shang_five = (TextView) selectedItemView.findViewById(R.id.incld_five).findViewById(R.id.tv_name);
            selectedContractName = tv_shang_five.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_six) {
            //点击的是上证指数其中一个放大镜的区域
            selectedItemView = shangZhiItemViews.get(5);
            TextView tv_shang_six = (TextView) selectedItemView.findViewById(R.id.incld_six).findViewById(R.id.tv_name);
            selectedContractName = tv_shang_six.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_shenzhenone) {
            //点击的是深圳指数其中一个放大镜的区域
            selectedItemView = shenZhiItemViews.get(0);
            TextView tv_shengz_one = (TextView) selectedItemView.findViewById(R.id.incld_shenzhenone).findViewById(R.id.tv_name);
            // Shenzhen tiles follow the same steps. Because allCodes holds the Shanghai entries
            // first, a name shared with a Shanghai code tries the Shanghai entry first.
            selectedContractName = tv_shengz_one.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_shenzhentwo) {
            //点击的是深圳指数其中一个放大镜的区域
            selectedItemView = shenZhiItemViews.get(1);
            TextView tv_shengz_two = (TextView) selectedItemView.findViewById(R.id.incld_shenzhentwo).findViewById(R.id.tv_name);
            selectedContractName = tv_shengz_two.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_shenzhenthree) {
            //点击的是深圳指数其中一个放大镜的区域
            selectedItemView = shenZhiItemViews.get(2);
            TextView tv_shengz_three = (TextView) selectedItemView.findViewById(R.id.incld_shenzhenthree).findViewById(R.id.tv_name);
            selectedContractName = tv_shengz_three.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_shenzhenfour) {
            //点击的是深圳指数其中一个放大镜的区域
            selectedItemView = shenZhiItemViews.get(3);
            TextView tv_shengz_four = (TextView) selectedItemView.findViewById(R.id.incld_shenzhenfour).findViewById(R.id.tv_name);
            selectedContractName = tv_shengz_four.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_shenzhenfive) {
            //点击的是深圳指数其中一个放大镜的区域
            selectedItemView = shenZhiItemViews.get(4);
            TextView tv_shengz_five = (TextView) selectedItemView.findViewById(R.id.incld_shenzhenfive).findViewById(R.id.tv_name);
            selectedContractName = tv_shengz_five.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_shenzhensix) {
            //点击的是深圳指数其中一个放大镜的区域
            selectedItemView = shenZhiItemViews.get(5);
            TextView tv_shengz_six = (TextView) selectedItemView.findViewById(R.id.incld_shenzhensix).findViewById(R.id.tv_name);
            selectedContractName = tv_shengz_six.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_oneb) {
            //点击的是股指期货其中一个放大镜的区域
            selectedItemView = guZhiItemViews.get(0);
            TextView tv_guzhi_one = (TextView) selectedItemView.findViewById(R.id.incld_oneb).findViewById(R.id.tv_name);
            // A futures tile that updateView skipped keeps its layout text, so a click opens a
            // page only if that text equals some ContractName in allCodes.
            selectedContractName = tv_guzhi_one.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_twob) {
            //点击的是股指期货其中一个放大镜的区域
            selectedItemView = guZhiItemViews.get(1);
            TextView tv_guzhi_two = (TextView) selectedItemView.findViewById(R.id.incld_twob).findViewById(R.id.tv_name);
            selectedContractName = tv_guzhi_two.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_threeb) {
            //点击的是股指期货其中一个放大镜的区域
            selectedItemView = guZhiItemViews.get(2);
            TextView tv_guzhi_three = (TextView) selectedItemView.findViewById(R.id.incld_threeb).findViewById(R.id.tv_name);
            selectedContractName = tv_guzhi_three.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_fourb) {
            //点击的是股指期货其中一个放大镜的区域
            selectedItemView = guZhiItemViews.get(3);
            TextView tv_guzhi_four = (TextView) selectedItemView.findViewById(R.id.incld_fourb).findViewById(R.id.tv_name);
            selectedContractName = tv_guzhi_four.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_fiveb) {
            //点击的是股指期货其中一个放大镜的区域
            selectedItemView = guZhiItemViews.get(4);
            TextView tv_guzhi_five = (TextView) selectedItemView.findViewById(R.id.incld_fiveb).findViewById(R.id.tv_name);
            selectedContractName = tv_guzhi_five.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_sixb) {
            //点击的是股指期货其中一个放大镜的区域
            selectedItemView = guZhiItemViews.get(5);
            TextView tv_guzhi_six = (TextView) selectedItemView.findViewById(R.id.incld_sixb).findViewById(R.id.tv_name);
            selectedContractName = tv_guzhi_six.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_onec) {
            //点击的是全球指数其中一个放大镜的区域
            selectedItemView = quanQiuItemViews.get(0);
            TextView tv_quanqiu_one = (TextView) selectedItemView.findViewById(R.id.incld_onec).findViewById(R.id.tv_name);
            // Global tiles use the same lookup. When quanQiuCodes is empty updateView never writes
            // their names, so the layout text is what gets searched.
            selectedContractName = tv_quanqiu_one.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_twoc) {
            //点击的是全球指数其中一个放大镜的区域
            selectedItemView = quanQiuItemViews.get(1);
            TextView tv_quanqiu_two = (TextView) selectedItemView.findViewById(R.id.incld_twoc).findViewById(R.id.tv_name);
            selectedContractName = tv_quanqiu_two.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_threec) {
            //点击的是全球指数其中一个放大镜的区域
            selectedItemView = quanQiuItemViews.get(2);
            TextView tv_quanqiu_three = (TextView) selectedItemView.findViewById(R.id.incld_threec).findViewById(R.id.tv_name);
            selectedContractName = tv_quanqiu_three.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_fourc) {
            //点击的是全球指数其中一个放大镜的区域
            selectedItemView = quanQiuItemViews.get(3);
            TextView tv_quanqiu_four = (TextView) selectedItemView.findViewById(R.id.incld_fourc).findViewById(R.id.tv_name);
            selectedContractName = tv_quanqiu_four.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_fivec) {
            //点击的是全球指数其中一个放大镜的区域
            selectedItemView = quanQiuItemViews.get(4);
            TextView tv_quanqiu_five = (TextView) selectedItemView.findViewById(R.id.incld_fivec).findViewById(R.id.tv_name);
            selectedContractName = tv_quanqiu_five.getText().toString();
            openStockDetail();
        } else if (id == R.id.incld_sixc) {
            //点击的是全球指数其中一个放大镜的区域
            selectedItemView = quanQiuItemViews.get(5);
            TextView tv_quanqiu_six = (TextView) selectedItemView.findViewById(R.id.incld_sixc).findViewById(R.id.tv_name);
            selectedContractName = tv_quanqiu_six.getText().toString();
            openStockDetail();
        }
    }

    /**
     * 主题改变
     */
    @Override
    public void onThemeChanged(){
        // Repaints refresh_view and reruns the theme walk. Tile name colors come from c_1_6 in
        // updateView, so they change at the next update.
        applyBackgroundTheme();
        PbViewTools.traversalViewTheme(mflContent);
    }

    /**
     * 更新这四部分放大镜视图的数据
     */
    @Override
    public void updateView(ArrayList<PbCodeInfo> refreshdata, boolean flush) {

        // One counter shared by all four loops. Each loop has six tiles, so a finished loop leaves
        // 6 and the check at the top of the next loop resets it. Trace: the global loop leaves 6,
        // the first Shanghai tile resets it to 0, and the Shanghai loop ends at 6 again.
        int index = 0;

        // Reused holder for a tile's four cells: the name, then the texts for field ids 17, 5 and
        // 24.
        TextView[] textViews = new TextView[4];

        //给全球指数的放大镜赋值
        for (View quanQiuItemView : quanQiuItemViews) {
            // In this first loop index starts at 0, so the reset never fires here.
            if(index == 6) {
                index = 0;
            }
            textViews[0] = (TextView) quanQiuItemView.findViewById(R.id.tv_name);
            textViews[0].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            textViews[1] = (TextView) quanQiuItemView.findViewById(R.id.tv_detail_now_price);
            textViews[2] = (TextView) quanQiuItemView.findViewById(R.id.tv_detail_price);
            textViews[3] = (TextView) quanQiuItemView.findViewById(R.id.tv_detail_zd);

            // This check comes after the name color is set, so when the loop stops here the first
            // global tile has already been recolored.
            if(quanQiuCodes.size() <= 0) {
                break;
            }
            // Tile i gets code i; the name is written before the quote fetch, so it shows even
            // when no quote is available.
            textViews[0].setText(quanQiuCodes.get(index).ContractName);

            PbStockRecord stockRecord = new PbStockRecord(); // 到时，放数据的对象

            // getHQData fills stockRecord for the market, contract and group flag, and its boolean
            // result decides between real values and dashes.
            boolean isOK = PbHQDataManager.getInstance().getHQData(stockRecord, quanQiuCodes.get(index).MarketID, quanQiuCodes.get(index).ContractID, quanQiuCodes.get(index).GroupFlag);
            if(isOK) {
                // Each cell takes its text and color from PbViewTools by field id. The third cell
                // takes its text from field 24 and its color from field 23.
                String nowPrice = PbViewTools.getStringByFieldID(stockRecord, 17);
                textViews[1].setText(nowPrice);
                int nowColorValue = PbViewTools.getColorByFieldID(stockRecord, 17);
                textViews[1].setTextColor(nowColorValue);

                String zhuShouPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                textViews[2].setText(zhuShouPrice);
                int zhuShouColorValue = PbViewTools.getColorByFieldID(stockRecord, 5);
                textViews[2].setTextColor(zhuShouColorValue);

                String  zhangDieFuPrice = PbViewTools.getStringByFieldID(stockRecord, 24);
                textViews[3].setText(zhangDieFuPrice);
                int zhangDieFuColorValue = PbViewTools.getColorByFieldID(stockRecord, 23);
                textViews[3].setTextColor(zhangDieFuColorValue);
            } else {
                // Without data, the three value cells show -- but keep whatever text color they
                // had before.
                textViews[1].setText("--");
                textViews[2].setText("--");
                textViews[3].setText("--");
            }
            index++;
        }

        //给上证指数的放大镜赋值
        for (View shangZhiItemView : shangZhiItemViews) {
            // Resets the 6 left by the global loop; if that loop broke at index 0, the reset does
            // nothing.
            if(index == 6) {
                index = 0;
            }

            textViews[0] = (TextView) shangZhiItemView.findViewById(R.id.tv_name);
            textViews[0].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            textViews[1] = (TextView) shangZhiItemView.findViewById(R.id.tv_detail_now_price);
            textViews[2] = (TextView) shangZhiItemView.findViewById(R.id.tv_detail_price);
            textViews[3] = (TextView) shangZhiItemView.findViewById(R.id.tv_detail_zd);

            // Tiles map to shangZhiCodes entries 0 to 5 by position.
            textViews[0].setText(shangZhiCodes.get(index).ContractName);

            PbStockRecord stockRecord = new PbStockRecord(); // 到时，放数据的对象

            boolean isOK = PbHQDataManager.getInstance().getHQData(stockRecord, shangZhiCodes.get(index).MarketID, shangZhiCodes.get(index).ContractID, shangZhiCodes.get(index).GroupFlag);
            if(isOK) {
                String nowPrice = PbViewTools.getStringByFieldID(stockRecord, 17);
                textViews[1].setText(nowPrice);
                int nowColorValue = PbViewTools.getColorByFieldID(stockRecord, 17);
                textViews[1].setTextColor(nowColorValue);

                String zhuShouPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                textViews[2].setText(zhuShouPrice);
                int zhuShouColorValue = PbViewTools.getColorByFieldID(stockRecord, 5);
                textViews[2].setTextColor(zhuShouColorValue);

                String  zhangDieFuPrice = PbViewTools.getStringByFieldID(stockRecord, 24);
                textViews[3].setText(zhangDieFuPrice);
                int zhangDieFuColorValue = PbViewTools.getColorByFieldID(stockRecord, 23);
                textViews[3].setTextColor(zhangDieFuColorValue);
            } else {
                textViews[1].setText("--");
                textViews[2].setText("--");
                textViews[3].setText("--");
            }
            index++;
        }

        // Shenzhen loop: index comes in as 6 from the Shanghai loop and is reset on the first
        // tile.
        for (View shenZhiItemView : shenZhiItemViews) {
            if(index == 6) {
                index = 0;
            }

            textViews[0] = (TextView) shenZhiItemView.findViewById(R.id.tv_name);
            textViews[0].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            textViews[1] = (TextView) shenZhiItemView.findViewById(R.id.tv_detail_now_price);
            textViews[2] = (TextView) shenZhiItemView.findViewById(R.id.tv_detail_price);
            textViews[3] = (TextView) shenZhiItemView.findViewById(R.id.tv_detail_zd);

            // Tile i shows shenZhiCodes entry i.
            textViews[0].setText(shenZhiCodes.get(index).ContractName);

            PbStockRecord stockRecord = new PbStockRecord(); // 到时，放数据的对象

            boolean isOK = PbHQDataManager.getInstance().getHQData(stockRecord, shenZhiCodes.get(index).MarketID, shenZhiCodes.get(index).ContractID, shenZhiCodes.get(index).GroupFlag);
            if(isOK) {
                String nowPrice = PbViewTools.getStringByFieldID(stockRecord, 17);
                textViews[1].setText(nowPrice);
                int nowColorValue = PbViewTools.getColorByFieldID(stockRecord, 17);
                textViews[1].setTextColor(nowColorValue);

                String zhuShouPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                textViews[2].setText(zhuShouPrice);
                int zhuShouColorValue = PbViewTools.getColorByFieldID(stockRecord, 5);
                textViews[2].setTextColor(zhuShouColorValue);

                String  zhangDieFuPrice = PbViewTools.getStringByFieldID(stockRecord, 24);
                textViews[3].setText(zhangDieFuPrice);
                int zhangDieFuColorValue = PbViewTools.getColorByFieldID(stockRecord, 23);
                textViews[3].setTextColor(zhangDieFuColorValue);
            } else {
                textViews[1].setText("--");
                textViews[2].setText("--");
                textViews[3].setText("--");
            }
            index++;
        }

        // Futures loop, last of the four and the only one that skips tiles beyond the list size.
        for (View guZhiItemView : guZhiItemViews) {
            if(index == 6) {
                index = 0;
            }

            // continue does not advance index, so once index reaches the size, every remaining
            // tile is skipped. Example: with four futures codes, tiles one to four are filled, and
            // tiles five and six keep whatever text they had.
            if(index >= guZhiCodes.size()) {
                continue;
            }

            textViews[0] = (TextView) guZhiItemView.findViewById(R.id.tv_name);
            textViews[0].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            textViews[1] = (TextView) guZhiItemView.findViewById(R.id.tv_detail_now_price);
            textViews[2] = (TextView) guZhiItemView.findViewById(R.id.tv_detail_price);
            textViews[3] = (TextView) guZhiItemView.findViewById(R.id.tv_detail_zd);

            textViews[0].setText(guZhiCodes.get(index).ContractName);

            PbStockRecord stockRecord = new PbStockRecord(); // 到时，放数据的对象

            boolean isOK = PbHQDataManager.getInstance().getHQData(stockRecord, guZhiCodes.get(index).MarketID, guZhiCodes.get(index).ContractID, guZhiCodes.get(index).GroupFlag);
            if(isOK) {
                String nowPrice = PbViewTools.getStringByFieldID(stockRecord, 17);
                textViews[1].setText(nowPrice);
                int nowColorValue = PbViewTools.getColorByFieldID(stockRecord, 17);
                textViews[1].setTextColor(nowColorValue);

                String zhuShouPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                textViews[2].setText(zhuShouPrice);
                int zhuShouColorValue = PbViewTools.getColorByFieldID(stockRecord, 5);
                textViews[2].setTextColor(zhuShouColorValue);

                String  zhangDieFuPrice = PbViewTools.getStringByFieldID(stockRecord, 24);
                textViews[3].setText(zhangDieFuPrice);
                int zhangDieFuColorValue = PbViewTools.getColorByFieldID(stockRecord, 23);
                textViews[3].setTextColor(zhangDieFuColorValue);
            } else {
                textViews[1].setText("--");
                textViews[2].setText("--");
                textViews[3].setText("--");
            }
            // Advanced only for filled tiles, which is what keeps skipping once the list runs out.
            index++;
        }
    }
}
