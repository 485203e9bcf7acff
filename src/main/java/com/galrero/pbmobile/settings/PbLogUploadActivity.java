/*
 * Collects the crash-log folders once, at page creation, and orders them with PbLogComparator. The
 * page lists their numeric ids, and upload sends logs.get(0), the first entry after sorting,
 * through PbCrashHandler. Logs written after the page opened do not appear until it is opened
 * again. Both upload callbacks post their text through runOnUiThread, so the view is updated on
 * the UI thread whichever thread calls them.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 日志上传 (905012): the saved crash logs (PbCrashHandler.CRASH_LOG_DIR, one numeric folder each,
 * newest first); "上传" sends the newest to the crash-log server and shows its answer.
 */
public class PbLogUploadActivity extends PbBaseActivity {

    public TextView infoView;
    public ArrayList<PbCrashLogBean> logs = new ArrayList<>();

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_LOG_UPLOAD;
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(v -> finish(), "日志上传");
        infoView = (TextView) findViewById(R.id.tv_trade_form_info);
        infoView.setVisibility(View.VISIBLE);
        // listFiles returns null when the directory is missing or unreadable; the loop treats that
        // case as an empty folder.
        File[] files = new File(PbCrashHandler.CRASH_LOG_DIR).listFiles();
        StringBuilder text = new StringBuilder("日志");
        for (File file : files == null ? new File[0] : files) {
            // Plain files are skipped; each subdirectory counts as one log.
            if (file.isDirectory()) {
                PbCrashLogBean log = new PbCrashLogBean();
                log.id = PbSTD.StringToInt(file.getName());
                log.dateDirPath = file.getAbsolutePath();
                logs.add(log);
            }
        }
        // Sorting decides which entry sits at index 0, and that entry is the one upload sends.
        Collections.sort(logs, new PbLogComparator());
        for (PbCrashLogBean log : logs) {
            text.append('\n').append(log.id);
        }
        // When no folder is found, "暂无日志" replaces the "日志" heading and the list.
        infoView.setText(logs.isEmpty() ? "暂无日志" : text);
        Button upload = (Button) findViewById(R.id.btn_trade_form_ok);
        upload.setText("上传");
        upload.setOnClickListener(v -> upload());
    }

    private void upload() {
        if (logs.isEmpty()) {
            infoView.setText("暂无日志");
            return;
        }
        String phone = PbGlobalData.getInstance().getPhoneNum();
        // An empty or null phone number is sent as "-1".
        PbCrashHandler.getInstance().uploadRequest(logs.get(0), TextUtils.isEmpty(phone) ? "-1" : phone,
                new PbCrashHandler.OnCrashLogUploadCallback() {
                    @Override
                    public void onSuccess() {
                        // logs is not changed after onPreCreated, so get(0) here names the same
                        // entry that was uploaded.
                        runOnUiThread(() -> infoView.setText("日志 " + logs.get(0).id + " 已上传"));
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(() -> infoView.setText("日志上传失败"));
                    }
                });
    }
}
