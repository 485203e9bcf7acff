/*
 * initView inflates the layout and sends five row clicks to onClick. initData binds three toggles
 * to boolean preferences and the order-style radios to an int, then shows the current price mode.
 * onResume refreshes the auto-cancel time, which is edited in another activity. Every value lives
 * in "MySettingConfig". The default price mode is split across two keys, which getOrderPriceMode
 * and saveOrderPriceMode combine and separate.
 */
package com.galrero.pbmobile.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 期货交易设置: order confirmations, trade report float, big-order split, order page style and
 * default order price, with links to default lots, bottom tabs, quick open-close cancel time and
 * the preset stop settings. Values go to MySettingConfig under the "_QH" keys the futures trade
 * pages read.
 */
public class PbQHTradeSettingFragment extends PbBaseFragment implements View.OnClickListener {

    /**
     * 快速开平自动撤单时间(秒), 0 为不撤单.
     */
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};

    /**
     * getOrderPriceMode returns 0 to 3 and is used as an index into this array, so the array needs
     * at least four names.
     */
    public static String[] OrderPriceModeNames = PbQQTradeSettingFragment.OrderPriceModeNames;

    public View rootView;
    public ToggleButton xdCdConfirmToggle, jyhbFdtsToggle, daDanChaiFenToggle;
    public RadioGroup orderStyleGroup;
    public TextView orderPriceModeText, kmkmCdTimeText;

    @Override
    public View initView() {
        // The layout is inflated without a parent.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qh_setting_fragment, null);
        xdCdConfirmToggle = rootView.findViewById(R.id.tb_qh_xdcd_confirm);
        jyhbFdtsToggle = rootView.findViewById(R.id.tb_qh_jyhb_fdts);
        daDanChaiFenToggle = rootView.findViewById(R.id.tb_qh_dadan_chaifen);
        orderStyleGroup = rootView.findViewById(R.id.rg_qh_order_style);
        orderPriceModeText = rootView.findViewById(R.id.tv_qh_order_price_mode);
        kmkmCdTimeText = rootView.findViewById(R.id.tv_qh_kmkm_cdtime);
        // All five rows share one listener, and onClick dispatches on the view id.
        int[] rows = new int[]{R.id.rl_qh_order_price_mode, R.id.rl_qh_default_count, R.id.rl_qh_bottom_tag,
                R.id.rl_qh_kmkm_cdtime, R.id.rl_qh_preset_zszy};
        for (int id : rows) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        // All three toggles default to on when nothing is saved.
        bindToggle(xdCdConfirmToggle, "Is_XDCDFS_Set_QH", true);
        bindToggle(jyhbFdtsToggle, "Is_JYHB_FDTS_Set_QH", true);
        bindToggle(daDanChaiFenToggle, "DaDanZidongChaiFen", true);

        // When no style is saved, the default comes from PbGlobalData.
        int style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
        // 0 传统, 1 三键, as the order page and its drawer read it
        orderStyleGroup.check(style == 1 ? R.id.rb_qh_order_style_advanced : R.id.rb_qh_order_style_normal);
        // The listener is attached after check, so loading the stored style does not write it
        // back.
        orderStyleGroup.setOnCheckedChangeListener((group, checkedId) ->
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle",
                        checkedId == R.id.rb_qh_order_style_advanced ? 1 : 0));
        updateOrderPriceMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (kmkmCdTimeText != null) {
            int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
            // Zero or a negative value shows "无"; 5 shows "5秒".
            kmkmCdTimeText.setText(time <= 0 ? "无" : time + "秒");
        }
    }

    private void bindToggle(ToggleButton toggle, String key, boolean defaultValue) {
        // The listener is attached after setChecked, so loading a value does not save it again.
        toggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", key, defaultValue));
        toggle.setOnCheckedChangeListener((buttonView, isChecked) ->
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", key, isChecked));
    }

    /**
     * 对手价超一 is kept as mode 0 with the CHAOYI flag set, as the order pages decode it.
     */
    public static int getOrderPriceMode() {
        // Traces: mode 0 with the flag set gives 3; mode 2 gives 2; mode 1 with the flag still set
        // gives 1; an out-of-range 7 gives 0.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        boolean chaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        if (mode == 0 && chaoyi) {
            return 3;
        }
        return mode >= 0 && mode <= 2 ? mode : 0;
    }

    public static void saveOrderPriceMode(int index) {
        // This is the inverse of getOrderPriceMode: index 3 saves mode 0 with the flag set, and
        // index 2 saves mode 2 and clears the flag. Only indexes 0 to 3 round-trip.
        boolean chaoyi = index == 3;
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QH", chaoyi ? 0 : index);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", chaoyi);
    }

    private void updateOrderPriceMode() {
        orderPriceModeText.setText(OrderPriceModeNames[getOrderPriceMode()]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_qh_order_price_mode) {
            new AlertDialog.Builder(mActivity)
                    .setSingleChoiceItems(OrderPriceModeNames, getOrderPriceMode(), (dialog, which) -> {
                        saveOrderPriceMode(which);
                        updateOrderPriceMode();
                        dialog.dismiss();
                    }).show();
        } else if (id == R.id.rl_qh_default_count) {
            // The other rows open separate pages. Of their values, only the cancel time is shown
            // here, and it is refreshed in onResume.
            startActivity(new Intent(mActivity, PbQHDefaultTradeCountActivity.class));
        } else if (id == R.id.rl_qh_bottom_tag) {
            startActivity(new Intent(mActivity, PbQHBottomTagSettingActivity.class));
        } else if (id == R.id.rl_qh_kmkm_cdtime) {
            startActivity(new Intent(mActivity, PbQHKMKMCDTimeSetting.class));
        } else if (id == R.id.rl_qh_preset_zszy) {
            startActivity(new Intent(mActivity, PbPresetZSZYSettingActivity.class));
        }
    }
}
