/*
 * Hosts three new-share tabs (subscription, bond and placement) as fragments in one container and
 * swaps between them as the radio group changes. onPreCreated sets the layout, wires the views and
 * shows the first tab, then tints the header. Each tab fragment is created the first time it is
 * picked and then kept in a field. Later switches hide the current fragment and add or show the
 * target. mCurrentFragment tracks the fragment on screen, so selectPage, showFragment and
 * switchFragment must all keep it up to date.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

// 新股申购与配售activity
public class PbTradeXgsgActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener
{
    public View headMiddleLayout ,backButton;
    @Override
    public void onPreCreated() {
        // initView must run after setContentView because it looks up views from the layout. It
        // also shows the first tab before initViewColors tints the header.
        super.onPreCreated();
        setContentView(R.layout.pb_jy_other_activity);
        initView();
        initViewColors();
    }
    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        headMiddleLayout = findViewById(R.id.layout_sgsg_head_middle);
        backButton.setVisibility(View.VISIBLE);
        headMiddleLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // The tab radio buttons must be found before the theme branch below, because that branch
        // sets their backgrounds and text colours.
        tabRadioGroup = findViewById(R.id.rg_gg_news);
        mXgsgSg = findViewById(R.id.rb_sg);
        mXgsgZq = findViewById(R.id.rb_zq);
        mXgsgPh = findViewById(R.id.rb_ph);

        // In the black theme all three labels get pb_color15 and keep it, because
        // updateTabTextColors returns early there. In other themes the first tab starts
        // highlighted with pb_color1.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected_black);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected_black);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);

            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);

            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        // The listener is attached before selectPage(1), but selectPage does not change which
        // button is checked, so this call does not fire onCheckedChanged.
        tabRadioGroup.setOnCheckedChangeListener(this);
        //初始化界面
        selectPage(1);
    }

    private void initViewColors() {

        mSystemBarEngine.setDefaultStatusBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_qq_trade_other_head,"c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.layout_sgsg_head_middle,"c_2_1");
    }

    /**
     * Index 1 to 3 picks the tab drawn in pb_color1 and the other two get pb_color15. For example,
     * index 2 highlights only the bond tab. Any other index leaves the colours as they are.
     */
    private void updateTabTextColors(int index) {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return;
        }
        switch (index) {
            case 1:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;
            case 2:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;
            case 3:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color1));
                break;

            default:
                break;
        }
    }

    /**
     * Fetched from getSupportFragmentManager the first time showFragment or switchFragment needs
     * it.
     */
    public FragmentManager fragmentManager4;
    public RadioGroup tabRadioGroup;
    public PbXgsgFragment sgFragment; // 新股申购
    public PbXgsgZqFragment zqFragment; // 债券新股
    public PbXgsgPhFragment phFragment; // 新股配(增)售
    public RadioButton mXgsgSg;
    public RadioButton mXgsgZq;
    public RadioButton mXgsgPh;

    /**
     * Index 1, 2 and 3 map to the subscription, bond and placement fragments, and any other value
     * does nothing. Each fragment instance is reused, so its state survives tab switches.
     */
    private void selectPage(int index) {
        switch (index) {
            case 1:
                if (sgFragment == null) {
                    sgFragment = new PbXgsgFragment();
                }
                // When mCurrentFragment is null nothing is on screen yet, so the fragment is added
                // directly. Otherwise switchFragment hides the visible one first.
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, sgFragment, null);
                } else {
                    this.showFragment(R.id.pb_framelayout_trade_other_activity, sgFragment);
                }
                break;
            case 2:
                if (zqFragment == null) {
                    zqFragment = new PbXgsgZqFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, zqFragment, null);
                } else {
                    this.showFragment(R.id.pb_framelayout_trade_other_activity, zqFragment);
                }
                break;
            case 3:
                if (phFragment == null) {
                    phFragment = new PbXgsgPhFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, phFragment, null);
                } else {
                    this.showFragment(R.id.pb_framelayout_trade_other_activity, phFragment);
                }
                break;

        }
    }

    /**
     * Adds f to the container with its class name as tag, or shows it if already added, and
     * records it as mCurrentFragment. It does not hide any other fragment, so it is only suited to
     * the case where nothing is visible yet.
     */
    private void showFragment(int container, Fragment f) {

        if(fragmentManager4 == null){
            fragmentManager4 = getSupportFragmentManager();
        }

        String tag = f.getClass().getName();

        FragmentTransaction mtransaction = fragmentManager4.beginTransaction();
        // Pending transactions are run first so that isAdded reflects earlier commits. Without
        // this, a quick second call could add the same fragment twice.
        fragmentManager4.executePendingTransactions();
        if(f.isAdded())
        {
            mtransaction.show(f);
        }else
        {
            mtransaction.add(container, f, tag);
        }
        mCurrentFragment = f;

        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of that change possibly not being restored.
        mtransaction.commitAllowingStateLoss();
    }

    /**
     * Hides from and adds or shows to, with fade animations for enter, exit and back-stack pops. A
     * null from falls back to showFragment.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle data)
    {
        if (from == null)
        {
            this.showFragment(R.id.pb_framelayout_trade_other_activity,to);
            mCurrentFragment = to;
            return;
        }

        if(fragmentManager4 == null){
            fragmentManager4 = getSupportFragmentManager();
        }

        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();

        // Fragments are matched by class name, so picking the tab that is already showing returns
        // here and commits nothing.
        if (fromTag.equalsIgnoreCase(toTag))
        {
            return;
        }
        // Every caller in this class passes null for data, so this merge does not run here.
        if(data != null && !data.isEmpty()) {
            to.getArguments().putAll(data);
        }
        FragmentTransaction mtransaction = fragmentManager4.beginTransaction();
        mtransaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentManager4.executePendingTransactions();
        if(!to.isAdded())
        {
            mtransaction.hide(from).add(R.id.pb_framelayout_trade_other_activity, to,toTag);
        }else
        {
            mtransaction.hide(from).show(to);
        }
        mCurrentFragment = to;

        mtransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_sg) {
            selectPage(1);
            updateTabTextColors(1);
        } else if (checkedId == R.id.rb_zq) {
            selectPage(2);
            updateTabTextColors(2);
        } else if (checkedId == R.id.rb_ph) {
            selectPage(3);
            updateTabTextColors(3);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener, and it closes the
        // activity.
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
