/*
 * Provides a title-settings screen: a horizontal strip of market tabs, each of which shows its own
 * settings fragment. initData filters the paired titles and titleTypes arrays into visibleTitles
 * and visibleTypes according to market support in global data and the option config beans.
 * initView builds the strip and shows the fragment at mCurrentPosition. Before switching tabs or
 * leaving the screen, pending edits in the current fragment are saved. Fragments are created on
 * first use and reused afterwards.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.adapter.PbHQHLVAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;


/**
 * 个人中心（标题设置）
 */
public class PbTitleSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Type codes stored in titleTypes and visibleTypes; showFragment uses them to choose a
     * fragment.
     */
    public static final int TYPE_SELF = 0;     //自选
    public static final int TYPE_QH = 1;       //期货
    public static final int TYPE_GZQQ = 2;     //期权
    public static final int TYPE_QHQQ = 3;     //期权
    public static final int TYPE_GP = 4;       //股票
    public static final int TYPE_QQ = 5;       //期权
    public static final int TYPE_GOLD = 6;     //贵金属
    public static final int TYPE_XH = 7;       //现货
    public static final int TYPE_WP = 8;

    public ImageView backImageView;          //返回按钮
    public TextView titleTextView;           //标题

    public PbHorizontalListView titleListView; //标题列表

    /**
     * Parallel to titleTypes by index, so both arrays must keep the same length and order. Entries
     * 1 and 6 come from getHQTitle for market codes "8" and "9" when the activity object is
     * constructed.
     */
    public String[] titles = new String[]
            {
                    "自选", PbGlobalData.getInstance().getHQTitle("8", false), "期权",
                     "股票", "贵金属", "现货", PbGlobalData.getInstance().getHQTitle("9", false)
            };

    /**
     * For example, index 2 pairs "期权" with 5, which is TYPE_QQ.
     */
    public int[] titleTypes = new int[]{0, 1, 5, 4, 6, 7, 8};

    /**
     * Index into visibleTypes, not into titleTypes.
     */
    public int mCurrentPosition = 0;

    public PbHQHLVAdapter titleAdapter;               //标题列表适配器

    /**
     * Filled in titleTypes order with only the visible entries; visibleTitles and visibleTypes
     * stay index-aligned.
     */
    public ArrayList<String> visibleTitles;
    public ArrayList<Integer> visibleTypes;

    /**
     * The fragment currently shown; null until the first showFragment call. It is passed to
     * turnToFragment as the outgoing fragment, and saveCurrentFragmentEdit uses it.
     */
    public Fragment currentFragment = null;

    public PbQHTitleSettingFragment qhFragment = null;

    public PbQQTitleSettingFragment qqFragment = null;

    public PbWPTitleSettingFragment wpFragment = null;

    public PbXHTitleSettingFragment xhFragment = null;

    public PbGPTitleSettingFragment gpFragment = null;

    public PbGoldTitleSettingFragment goldFragment = null;

    public PbQHQQTitleSettingFragment qhqqFragment = null;

    public PbGZQQTitleSettingFragment gzqqFragment = null;

    public PbSELFTitleSettingFragment selfFragment = null;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_title_setting_activity);
        // Must run before initView, because initTitleList sizes the strip and picks the first
        // fragment from the visible lists.
        initData();
        initView();
        initViewColors();
    }

    private void initData() {

        // Lists are kept if they already exist, so a second call would append every visible title
        // again.
        if (visibleTitles == null) {
            visibleTitles = new ArrayList<>();
        }
        if (visibleTypes == null) {
            visibleTypes = new ArrayList<>();
        }

        for (int i = 0; i < titleTypes.length; i++) {
            String name = titles[i];
            int type = titleTypes[i];
            boolean visible = false;
            switch (type) {
                case TYPE_SELF:
                    visible = true;
                    break;
                case TYPE_QH:
                    visible = PbGlobalData.getInstance().isHQSupport("8");
                    break;
                case TYPE_GZQQ:
                    visible = PbGlobalData.getInstance().isHQSupport("8") && PbIndexOptionConfigBean.getInstance().getMarketList().size() > 0;
                    break;
                case TYPE_QHQQ:
                    visible = PbGlobalData.getInstance().isHQSupport("8") && PbFuturesConfigBean.getInstance().getMarketList().size() > 0;
                    break;
                case TYPE_QQ:
                    // && binds tighter than ||, so the tab shows when market "6" is supported, or
                    // when "8" is supported and either option market list is non-empty.
                    visible = PbGlobalData.getInstance().isHQSupport("6") || PbGlobalData.getInstance().isHQSupport("8") && (PbFuturesConfigBean.getInstance().getMarketList().size() > 0 || PbIndexOptionConfigBean.getInstance().getMarketList().size() > 0);
                    break;
                case TYPE_GP:
                    visible = PbGlobalData.getInstance().isHQSupport("0");
                    break;
                case TYPE_GOLD:
                    visible = PbGlobalData.getInstance().isHQSupport("7");
                    break;
                case TYPE_XH:
                    visible = PbGlobalData.getInstance().isHQSupport("10");
                    break;
                case TYPE_WP:
                    visible = PbGlobalData.getInstance().isHQSupport("9");
                    break;
                default:
                    visible = false;
                    break;
            }
            // Title and type are added together so the tab position maps straight to its type.
            if (visible) {
                visibleTitles.add(name);
                visibleTypes.add(type);
            }
        }
    }

    private void initView() {
        backImageView = findViewById(R.id.img_public_head_left_back);
        backImageView.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(R.string.IDS_Title_Setting);
        titleTextView.setVisibility(View.VISIBLE);
        titleListView = findViewById(R.id.hlv_listview);
        initTitleList();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_title_set, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_title_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_title_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hlv_listview, "c_3_1");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            // Saves before finish so the visible fragment's unsaved edits are kept.
            saveCurrentFragmentEdit();

            finish();
        }
    }

    private void initTitleList() {
        // The strip is hidden when there are fewer than two tabs, but the single fragment is still
        // shown.
        if (visibleTitles.size() > 1) {
            titleListView.setVisibility(View.VISIBLE);
        } else {
            titleListView.setVisibility(View.GONE);
        }

        // Created once; a later call reuses the adapter with the same lists.
        if (titleAdapter == null) {
            titleAdapter = new PbHQHLVAdapter(this, visibleTitles, titleListView, visibleTitles.size());
        }
        titleListView.setAdapter(titleAdapter);

        // Shows the first tab's fragment, since mCurrentPosition starts at 0.
        showFragment(mCurrentPosition);

        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped tab and redraws the strip before the fragment switches.
                getTitleAdapter(PbTitleSettingActivity.this).setSeclection(position);
                getTitleAdapter(PbTitleSettingActivity.this).notifyDataSetChanged();
                selectTitle(PbTitleSettingActivity.this, position);

            }
        });
    }

    /**
     * Static access to the activity's adapter, used from the anonymous click listener.
     */
    public static PbHQHLVAdapter getTitleAdapter(PbTitleSettingActivity paramActivity) {
        return paramActivity.titleAdapter;
    }

    public static void selectTitle(PbTitleSettingActivity paramActivity, int position) {
        paramActivity.showFragment(position);
    }

    //显示对应的fragment
    private void showFragment(int position) {
        // A position outside visibleTypes is ignored: nothing is saved and nothing changes.
        if (visibleTypes == null || visibleTypes.size() <= position) {
            return;
        }

        // Must run before currentFragment changes, because it saves whichever fragment is current.
        saveCurrentFragmentEdit();

        mCurrentPosition = position;
        int type = visibleTypes.get(mCurrentPosition);
        if (type == TYPE_QH) {
            if (qhFragment == null) {
                qhFragment = new PbQHTitleSettingFragment();
            }
            // On the first call, currentFragment is null, so there is no outgoing fragment; the
            // target goes into the main content frame.
            turnToFragment(currentFragment, qhFragment, R.id.flayout_content_main, null);
            currentFragment = qhFragment;
        } else if (type == TYPE_GZQQ) {
            if (gzqqFragment == null) {
                gzqqFragment = new PbGZQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, gzqqFragment, R.id.flayout_content_main, null);
            currentFragment = gzqqFragment;
        } else if (type == TYPE_QHQQ) {
            if (qhqqFragment == null) {
                qhqqFragment = new PbQHQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, qhqqFragment, R.id.flayout_content_main, null);
            currentFragment = qhqqFragment;
        } else if (type == TYPE_GP) {
            if (gpFragment == null) {
                gpFragment = new PbGPTitleSettingFragment();
            }
            turnToFragment(currentFragment, gpFragment, R.id.flayout_content_main, null);
            currentFragment = gpFragment;
        } else if (type == TYPE_QQ) {
            if (qqFragment == null) {
                qqFragment = new PbQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, qqFragment, R.id.flayout_content_main, null);
            currentFragment = qqFragment;
        } else if (type == TYPE_GOLD) {
            if (goldFragment == null) {
                goldFragment = new PbGoldTitleSettingFragment();
            }
            turnToFragment(currentFragment, goldFragment, R.id.flayout_content_main, null);
            currentFragment = goldFragment;
        } else if (type == TYPE_XH) {
            if (xhFragment == null) {
                xhFragment = new PbXHTitleSettingFragment();
            }
            turnToFragment(currentFragment, xhFragment, R.id.flayout_content_main, null);
            currentFragment = xhFragment;
        } else if (type == TYPE_WP) {
            if (wpFragment == null) {
                wpFragment = new PbWPTitleSettingFragment();
            }
            turnToFragment(currentFragment, wpFragment, R.id.flayout_content_main, null);
            currentFragment = wpFragment;
        } else if (type == TYPE_SELF) {
            if (selfFragment == null) {
                selfFragment = new PbSELFTitleSettingFragment();
            }
            turnToFragment(currentFragment, selfFragment, R.id.flayout_content_main, null);
            currentFragment = selfFragment;
        }
    }

    /**
     * At most one fragment is saved, because only the one equal to currentFragment qualifies. A
     * fragment whose isSaved is already true is not saved again. The null checks also cover a
     * fragment type that has never been shown.
     */
    private void saveCurrentFragmentEdit() {
        if (qhFragment != null && currentFragment == qhFragment && !qhFragment.isSaved) {
            qhFragment.saveEdit();
        }

        if (selfFragment != null && currentFragment == selfFragment && !selfFragment.isSaved) {
            selfFragment.saveEdit();
        }

        if (wpFragment != null && currentFragment == wpFragment && !wpFragment.isSaved) {
            wpFragment.saveEdit();
        }

        if (qqFragment != null && currentFragment == qqFragment && !qqFragment.isSaved) {
            qqFragment.saveEdit();
        }
        if (xhFragment != null && currentFragment == xhFragment && !xhFragment.isSaved) {
            xhFragment.saveEdit();
        }

        if (gpFragment != null && currentFragment == gpFragment && !gpFragment.isSaved) {
            gpFragment.saveEdit();
        }

        if (goldFragment != null && currentFragment == goldFragment && !goldFragment.isSaved) {
            goldFragment.saveEdit();
        }

        if (qhqqFragment != null && currentFragment == qhqqFragment && !qhqqFragment.isSaved) {
            qhqqFragment.saveEdit();
        }

        if (gzqqFragment != null && currentFragment == gzqqFragment && !gzqqFragment.isSaved) {
            gzqqFragment.saveEdit();
        }
    }

    /**
     * Returns when the message has no data bundle or when preHandleMessage rejects it; after that
     * it only reads the message code.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }

            if (!this.preHandleMessage(msg)) {
                return;
            }

            int what = msg.what;
        }
    };
}
