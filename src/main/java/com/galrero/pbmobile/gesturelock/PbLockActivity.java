/*
 * Shows a gesture unlock screen that compares the drawn pattern with one stored in preferences and
 * reports the outcome to the caller as an activity result. onPreCreated loads the stored pattern
 * under the key gesture_lock, then wires the pattern view and the forget and other-login links.
 * Each of these exits sets a result code (RESULT_LOCK_RIGHT, RESULT_LOCK_FORGET or
 * RESULT_LOCK_OTHER) with ISLOCKEd false, and the back key is swallowed so it cannot close the
 * screen.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.List;

public class PbLockActivity extends PbBaseActivity implements PbLockPatternView.OnPatternListener{

    public static final String LOCK_KEY = "lock_key";

    public static final String LOCK = "lock";

    public static final String TAG2 = "LockActivity";

    // 手势解锁结果码
    public static final int RESULT_LOCK_RIGHT = 111;
    public static final int RESULT_LOCK_OTHER = 113;
    public static final int RESULT_LOCK_FORGET = 114;

    public PbLockPatternView lockPatternView;
    public List<PbLockPatternView.Cell> patternCells;

    @Override
    public void onPreCreated() {
        // A missing value finishes the activity before any layout is set and without setting one
        // of this screen's result codes.
        String lockkey = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock", null);

        if (lockkey == null) {
            finish();
            return;
        } else {
            // The stored string is parsed once into cells, and onPatternDetected compares every
            // finished drawing against this list.
            patternCells = PbLockPatternView.stringToPattern(lockkey);
        }
        setContentView(R.layout.pb_gesture_lock_activity);

        lockPatternView = (PbLockPatternView) findViewById(R.id.lock_pattern);

        TextView tvTitle = findViewById(R.id.tv_public_head_middle_name);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("手势登录");
        lockPatternView.setOnPatternListener(this);

        findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                PbLockActivity.this.setResult(RESULT_LOCK_FORGET, intent);
                PbLockActivity.this.finish();
            }
        });

        findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                PbLockActivity.this.setResult(RESULT_LOCK_OTHER, intent);
                PbLockActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the lock screen stays open until a pattern or one of the two links
        // closes it; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        PbLog.d(TAG2, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(TAG2, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG2, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG2, "onPatternDetected");
        // List.equals matches cell by cell in order, so the same cells drawn in another order, or
        // with one cell more or fewer, count as wrong.
        if (pattern.equals(patternCells)) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            PbLockActivity.this.setResult(RESULT_LOCK_RIGHT, intent);
            PbLockActivity.this.finish();
            finish();
        } else {
            // A wrong pattern leaves the activity open for another attempt, with no limit on tries
            // kept here.
            lockPatternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            Toast.makeText(this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
        }
    }
}
