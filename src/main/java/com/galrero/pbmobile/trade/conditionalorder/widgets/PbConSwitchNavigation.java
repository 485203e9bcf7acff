/*
 * Title bar for the conditional order screen. Its title shows the current order type from
 * PbOrderActivityViewModel, and tapping the title opens a PbConEntryDialog to switch it.
 * setViewModel, setShowContract and a pick in the dialog all end in updateData, which redraws the
 * title, the optional contract line and the help button from the view model. A pick stores the new
 * entity in the view model before onSwitchClick is sent, so the callback already sees the new
 * type. Back and help taps go to OnEventCallBack when one is set.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConOrderConstant;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * @Des 条件单的切换Navigation导航
 */
public class PbConSwitchNavigation extends RelativeLayout {

    public final static String TAG = "PbConNavigation";

    public Context context;
    public View backView, contentView;
    public PbTextView titleView;
    public PbTextView contractInfoView;
    public ImageView helpView;

    /**
     * When true, updateData shows the contract line if the view model has a contract with a
     * non-empty ContractID.
     */
    public boolean showContract;
    public PbOrderActivityViewModel viewModel;

    public interface OnEventCallBack{

        void onBackClick();

        void onSwitchClick();

        void onHelpClick();
    }
    public OnEventCallBack mEventCallBack;

    /**
     * Created on the first title tap and reused after that.
     */
    public PbConEntryDialog entryDialog = null;

    public PbConSwitchNavigation(Context context) {
        this(context, null);
    }

    public PbConSwitchNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    private void initLayout(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view with attachToRoot set to true, so findViewById on this view or
        // on contentView finds the same children.
        contentView = inflater.inflate(R.layout.pb_con_switch_navigation, this, true);

        initBackButton();
        initViews();
    }

    private void initViews(){
        helpView = findViewById(R.id.pb_con_help);
        titleView = contentView.findViewById(R.id.pb_title_choose);
        contractInfoView = contentView.findViewById(R.id.pb_contract_info);

        helpView.setOnClickListener(view -> {
            if(mEventCallBack != null){
                mEventCallBack.onHelpClick();
            }
        });

        // Title taps open the type sheet; setSwitchEnable(false) clears clickable to stop them.
        titleView.setOnClickListener(view -> showEntryDialog());
    }

    private void initBackButton(){
        backView = findViewById(R.id.pb_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEventCallBack != null){
                    mEventCallBack.onBackClick();
                }
            }
        });
    }

    private void showEntryDialog(){
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity activity = ((FragmentActivity)context);

        if(entryDialog == null){
            entryDialog = new PbConEntryDialog(activity, PbConOrderConstant.TYPE_ALL);
            entryDialog.setOnItemClickListener(new PbConEntryDialog.OnItemClickListener() {
                @Override
                public void onItemClick(PbConEntryEntity entity) {
                    // viewModel must be set before a pick, since it is used here without a null
                    // check.
                    viewModel.setConEntryEntity(entity);
                    if(mEventCallBack != null){
                        mEventCallBack.onSwitchClick();
                    }
                    updateData();
                }
            });
        }else{
            // The type is always TYPE_ALL here, so this call returns at once and keeps the rows
            // built when the dialog was created.
            entryDialog.refreshDialogByType(PbConOrderConstant.TYPE_ALL);
        }

        entryDialog.showDialog();
    }

    private void showContractInfo(PbStockRecord contract, PbFutureOption position){
        contractInfoView.setVisibility(VISIBLE);

        StringBuilder stringBuilder = new StringBuilder();
        // Field 22 gives the leading name. The parts are joined with three spaces in this order:
        // name, cost text, then latest-price text. The cost part is left out when there is no
        // position.
        String name = PbViewTools.getStringByFieldID(contract, 22);
        stringBuilder.append(name);

        if(position != null){
            //成本价
            String cbj = String.format(context.getString(R.string.IDS_CON_CBJ), position.getAveragePrice());
            stringBuilder.append("   ").append(cbj);
        }

        //最新价
        String lastPrice = PbViewTools.getStringByFieldID(contract, 5, null);
        String strLastPrice = String.format("最新价：%s", lastPrice);
        stringBuilder.append("   ").append(strLastPrice);

        contractInfoView.setText(stringBuilder);
        // A visible contract line shrinks the title to 12dp; hideContractInfo restores it to 18dp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
    }

    private void hideContractInfo(){
        contractInfoView.setVisibility(View.GONE);
        contractInfoView.setText("");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
    }

    public void setViewModel(PbOrderActivityViewModel viewModel){
        this.viewModel = viewModel;
        updateData();
    }

    public void setShowContract(boolean show){
        this.showContract = show;
        updateData();
    }

    public void updateData(){
        if(viewModel == null){
            return;
        }

        // The view model must return a non-null entity here, since its title and id are read
        // directly.
        PbConEntryEntity entryEntity = viewModel.getConEntryEntity();
        titleView.setText(entryEntity.title);
        if(!showContract){
            hideContractInfo();
        }else{

            //合约信息
            PbStockRecord contract = viewModel.getOptionStock();
            if(contract != null && !TextUtils.isEmpty(contract.ContractID)){
                showContractInfo(contract, viewModel.getFutureOption());
            }else{
                hideContractInfo();
            }
        }

        if(helpView != null){
            // Only the entry with id 903 hides the help button; every other entry shows it.
            if(entryEntity.id == 903){
                helpView.setVisibility(View.GONE);
            }else{
                helpView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setEventCallBack(OnEventCallBack callBack){
        this.mEventCallBack = callBack;
    }

    /**
     * Clickable and the arrow drawable change together: enabled shows the more arrow, and disabled
     * passes an empty name instead.
     */
    public void setSwitchEnable(boolean enable){
        titleView.setClickable(enable);
        if(enable){
            titleView.setDrawableRightResource("pb_detail_pankou_more_close", 0.0f);
        }else{
            titleView.setDrawableRightResource("", 0.0f);
        }
    }
}
