/*
 * One page that works in two modes inside listLayout. In list mode, paramAdapter is null and the
 * page shows every main indicator followed by every sub indicator. In param mode, it shows one
 * indicator's parameters through PbIndicatorParamAdapter. saveParams and onBackPressed both check
 * paramAdapter to tell the modes apart: a successful save or a back press in param mode returns to
 * the list instead of closing the page.
 */
package com.galrero.pbmobile.settings;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.adapter.PbIndicatorParamAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标参数设置: the list of main and sub indicators; a tap shows the indicator's params for
 * editing, "保存" checks and keeps them (PbIndicatorParamAdapter.updateIndicatorParam).
 */
public class PbIndicatorSettingActivity extends PbBaseActivity {

    public LinearLayout listLayout;
    public PbIndicatorParamAdapter paramAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_setting_list_activity);
        processTitle(v -> finish(), "指标设置");
        processRightText(v -> saveParams(), "保存");
        listLayout = findViewById(R.id.ll_setting_list);
        showIndicators();
    }

    public void showIndicators() {
        // Clearing the adapter marks list mode, so 保存 then does nothing and back closes the page.
        paramAdapter = null;
        listLayout.removeAllViews();
        ArrayList<PbIndexBean> all = new ArrayList<>();
        all.addAll(PbIndexManager.getInstance().mainIndex.getAllList());
        all.addAll(PbIndexManager.getInstance().subIndex.getAllList());
        for (PbIndexBean bean : all) {
            TextView row = new TextView(this);
            row.setText(bean.IndexName);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(v -> showParams(bean));
            listLayout.addView(row);
        }
    }

    public void showParams(PbIndexBean bean) {
        // The user's parameters are used when they are non-empty; otherwise the defaults are used.
        // If both are null, only the title is shown.
        List<String> values = bean.UserParams != null && !bean.UserParams.isEmpty() ? bean.UserParams : bean.DefaultParams;
        ArrayList<PbIndicatorParam> params = new ArrayList<>();
        for (int i = 0; values != null && i < values.size(); i++) {
            PbIndicatorParam param = new PbIndicatorParam();
            param.indicatorId = bean.IndexId;
            param.userParam = values.get(i);
            // The hint lists may be shorter than the values; a missing hint becomes "".
            param.prevHint = bean.PrevHint != null && i < bean.PrevHint.size() ? bean.PrevHint.get(i) : "";
            param.nextHint = bean.NextHint != null && i < bean.NextHint.size() ? bean.NextHint.get(i) : "";
            params.add(param);
        }
        listLayout.removeAllViews();
        TextView title = new TextView(this);
        title.setText(bean.IndexName);
        title.setPadding(32, 24, 32, 8);
        listLayout.addView(title);
        paramAdapter = new PbIndicatorParamAdapter(this, params, bean.IndexId);
        for (int i = 0; i < params.size(); i++) {
            // Each row is built once with a null convertView and added in parameter order below
            // the title.
            listLayout.addView(paramAdapter.getView(i, null, listLayout));
        }
    }

    public void saveParams() {
        if (paramAdapter == null) {
            return;
        }
        // The adapter decides whether the input is valid. On failure the page stays in param mode
        // with the input kept.
        if (paramAdapter.updateIndicatorParam()) {
            PbToastUtils.showToast("保存成功");
            // RESULT_OK is set only after a successful save.
            setResult(RESULT_OK);
            showIndicators();
        } else {
            PbToastUtils.showToast("参数输入有误");
        }
    }

    @Override
    public void onBackPressed() {
        // In param mode, back returns to the indicator list instead of leaving the page.
        if (paramAdapter != null) {
            showIndicators();
            return;
        }
        super.onBackPressed();
    }
}
