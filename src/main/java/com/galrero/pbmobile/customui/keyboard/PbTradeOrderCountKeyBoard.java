package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * Quantity keyboard of the futures order page. Its four quick keys give either fixed counts (the
 * user's set_count1..4, 5/10/15/20 by default) or, in assets mode, the whole, a half, a third and
 * a quarter of the openable quantity.
 */
public class PbTradeOrderCountKeyBoard extends PbQHOrderCountKeyBoard {

    public static final int[] QUICK_IDS = {R.id.btn_count_first, R.id.btn_count_second, R.id.btn_count_third, R.id.btn_count_fourth};
    public static final int[] DEFAULT_COUNTS = {5, 10, 15, 20};
    public static final String[] ASSETS_LABELS = {"全部", "1/2", "1/3", "1/4"};

    public boolean mAssetsMode = false;

    public PbTradeOrderCountKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        super(context, listener, editText);
    }

    @Override
    public void addCountKeys() {
        addRow(R.id.btn_count_first, "", R.id.btn_count_second, "", R.id.btn_count_third, "", R.id.btn_count_fourth, "");
        super.addCountKeys();
        addRow(R.id.pb_next_setting, "设置");
        // the order page has no clear key: its quantity is cleared with 删除
        setKeyVisible(R.id.btn_count_clear, false);
        initFixCountKeys();
    }

    public int getFixCount(int index) {
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_count" + (index + 1), DEFAULT_COUNTS[index]);
    }

    /**
     * Labels of the quick keys for the current mode.
     */
    public void initFixCountKeys() {
        for (int i = 0; i < QUICK_IDS.length; i++) {
            TextView key = getKey(QUICK_IDS[i]);
            if (key != null) {
                key.setText(mAssetsMode ? ASSETS_LABELS[i] : getFixCount(i) + "手");
            }
        }
    }

    public void ResetKeyboard(EditText editText, boolean assetsMode) {
        ResetKeyboard(editText);
        mAssetsMode = assetsMode;
        initFixCountKeys();
    }

    /**
     * The quantity of quick key id; in assets mode a share of the largest openable quantity in
     * kmsl. 0 for any other key.
     */
    public int getKeyboardOrderCount(int id, int[] kmsl) {
        for (int i = 0; i < QUICK_IDS.length; i++) {
            if (QUICK_IDS[i] != id) {
                continue;
            }
            if (!mAssetsMode) {
                return getFixCount(i);
            }
            int max = 0;
            if (kmsl != null) {
                for (int k : kmsl) {
                    max = Math.max(max, k);
                }
            }
            return max / (i + 1);
        }
        return 0;
    }
}
