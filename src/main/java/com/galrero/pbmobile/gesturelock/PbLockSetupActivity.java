/*
 * Has the user draw a gesture twice and stores it when both drawings match. The first
 * onPatternDetected keeps the drawing in firstPattern and clears the pad; the second compares
 * against it. A match saves the digit string from patternToString under "gesture_lock" in the app
 * preferences and finishes with RESULT_OK; a mismatch drops the first drawing and shows the pad in
 * Wrong mode.
 */
package com.galrero.pbmobile.gesturelock;

import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.List;

/**
 * 设置手势密码(800008)：两次绘制一致后存入应用配置的gesture_lock，手势登录(PbLockActivity)以它验证
 */
public class PbLockSetupActivity extends PbBaseActivity implements PbLockPatternView.OnPatternListener {

    public PbLockPatternView lockPatternView;
    public TextView tvHint;
    /**
     * Null while waiting for the first drawing; otherwise the copy handed over by the pattern
     * view.
     */
    public List<PbLockPatternView.Cell> firstPattern;

    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_gesture_lock_setup_activity);

        TextView tvTitle = findViewById(R.id.tv_public_head_middle_name);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("设置手势密码");
        tvHint = findViewById(R.id.tv_lock_hint);
        lockPatternView = (PbLockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
        if (firstPattern == null) {
            firstPattern = pattern;
            lockPatternView.clearPattern();
            tvHint.setText("请再次绘制手势密码");
        } else if (pattern.equals(firstPattern)) {
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock",
                    PbLockPatternView.patternToString(pattern));
            setResult(RESULT_OK);
            finish();
        } else {
            // After a mismatch the next drawing counts as a new first drawing; the red display
            // stays until the next touch-down clears it.
            firstPattern = null;
            lockPatternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            tvHint.setText("两次绘制不一致，请重新绘制");
        }
    }
}
