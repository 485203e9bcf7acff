/*
 * Shows a position-picking screen: a header with a back button and title, plus one position
 * fragment in the frame layout. setResult(PbFutureOption) sends the chosen position back under
 * RETURN_FUTURE with RESULT_OK and closes. The back button closes with RESULT_CANCELED and no
 * data.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionchicangActivity extends PbBaseActivity implements View.OnClickListener {

    public static final int CHOOSE_CHI_CHANG = 1522;
    public static final String RETURN_FUTURE = "RETURN_CHOOSEN";

    public ImageView backView;
    public TextView titleView;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_con_order_chicang_activity);
        initData();
        initView();
        loadFragment();
    }


    private void initData(){
    }

    private void initView(){
        backView = findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText("持仓");
        titleView.setVisibility(View.VISIBLE);
        View head = findViewById(R.id.ind_condition_chicang_head);
        PbThemeManager.getInstance().setBackgroundColor(head,"c_2_1");
    }

    /**
     * Builds a new fragment on each call and passes no arguments.
     */
    public void  loadFragment(){

        PbConditionChicangFragment conditionChiCangFragment = new PbConditionChicangFragment();
        Bundle bundle = null;
        turnToFragment(mCurrentFragment, conditionChiCangFragment, R.id.framelayout, bundle);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so this id check is the single
        // branch.
        if(v.getId() == backView.getId()){
            //返回一个空的持仓
           setResult(RESULT_CANCELED,null);
           finish();
        }
    }
    /**
     * Overloads the platform setResult. The position goes under RETURN_FUTURE and the screen
     * finishes at once, so a second call after finishing has no screen to return to.
     */
    public  void setResult(PbFutureOption futureOption){
        Intent data = new Intent();
        data.putExtra(RETURN_FUTURE, futureOption);
        setResult(RESULT_OK, data);
        finish();
    }
}
