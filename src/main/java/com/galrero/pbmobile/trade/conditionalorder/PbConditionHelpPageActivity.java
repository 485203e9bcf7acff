/*
 * Shows help for condition orders. A bottom panel lists topics, and picking one loads its
 * descriptions into a vertical RecyclerView. The question id from the launching intent picks the
 * topic source: below 2000 it uses grid and linear lists from PbConHelpManager, from 2000 to 2999
 * only a linear list from PbZSZYSettingHelpManager, and from 3000 up no topics are loaded.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbZSZYSettingHelpManager;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbHelpBottomMenuPanel;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbHelpContentAdapter;

import java.util.ArrayList;

public class PbConditionHelpPageActivity extends PbBaseActivity {
    public final static String TAG16 = "PbConditionHelpPageActi";
    public PbHelpContentAdapter contentAdapter;
    public PbHelpBottomMenuPanel bottomMenuPanel;
    public final static String INTENT_KEY_QUESTION = "question";
    /**
     * Stays 0 when the intent lacks the extra, which falls into the first topic source.
     */
    public int questionId;

    private void initView() {
        processTitle(view -> PbConditionHelpPageActivity.this.finish(), getString(R.string.IDS_con_help_management));

        RecyclerView rvContent = findViewById(R.id.pb_help_content_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        rvContent.setLayoutManager(layoutManager);
        contentAdapter = new PbHelpContentAdapter(this);
        rvContent.setAdapter(contentAdapter);

        bottomMenuPanel = findViewById(R.id.pb_help_bottom_panel);
        // A topic with no description list leaves the content currently shown.
        bottomMenuPanel.setBottomCallback(conHelpEntity -> {
            if (conHelpEntity != null && conHelpEntity.helpDesList != null){
                contentAdapter.setData(conHelpEntity.helpDesList);
            }
        });
    }

    private void initData() {
        if (getIntent() != null){
            Intent intent = getIntent();
            if (intent.hasExtra(INTENT_KEY_QUESTION)){
                // Read only after hasExtra succeeds, so the default of 100 is not reached in
                // practice.
                questionId = intent.getIntExtra(INTENT_KEY_QUESTION,100);
                PbLog.d(TAG16,"initData: questionId="+questionId);
            }
            if (questionId < 2000){
                ArrayList<PbConHelpEntity> gridList = PbConHelpManager.getInstance().getGridList();
                ArrayList<PbConHelpEntity> linearList = PbConHelpManager.getInstance().getLinearList();
                bottomMenuPanel.setData(gridList,linearList,questionId);
            }else if (questionId < 3000){
                ArrayList<PbConHelpEntity> linearList = PbZSZYSettingHelpManager.getInstance().getLinearList();
                bottomMenuPanel.setData(null,linearList,questionId);
            }
        }
    }

    /** 启动当前Activity
     * @param context context
     * @param question 问题，根据problemId 得到不同的问题列表。
     */
    public static void startActivity(Context context,int question){
        Intent intent = new Intent(context,PbConditionHelpPageActivity.class);
        intent.putExtra(INTENT_KEY_QUESTION,question);
        context.startActivity(intent);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which fills bottomMenuPanel.
        setContentView(R.layout.pb_condition_help_activity);
        initView();
        initData();
    }
}
