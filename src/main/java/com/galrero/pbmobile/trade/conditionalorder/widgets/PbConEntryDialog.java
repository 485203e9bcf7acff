/*
 * Bottom sheet that lists conditional order types for the user to pick from. The constructor
 * builds the window and views, then fills the list for the given type from PbConTypeManager: the
 * Kaicang list, the Pingcang list, or both in that order for TYPE_ALL. Tapping an entry marks it
 * checked, reports it through OnItemClickListener and closes the sheet. The All button shows only
 * for the two single-list types and reports through OnAllClickListener. Callers set the listeners
 * and then call showDialog; refreshDialogByType rebuilds the list when the type changes.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.PbConOrderConstant;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * @Des 条件单分类菜单弹窗
 */
public class PbConEntryDialog {

    public Activity activity;
    public Dialog dialog;
    /**
     * Holds the current list type; refreshDialogByType compares against it and skips the rebuild
     * when the type is unchanged.
     */
    public int mType = PbConOrderConstant.TYPE_ALL;
    public TextView titleView, allButton;
    public LinearLayout entryLayout;

    public OnItemClickListener itemClickListener;
    public interface OnItemClickListener{
        void onItemClick(PbConEntryEntity entity);
    }

    public OnAllClickListener allClickListener;
    public interface OnAllClickListener{
        void onAllClick();
    }

    /**
     * initDialog must run first, because refreshEntries writes to the title, the All button and
     * the entry container that initDialog looks up; this means activity must be non-null.
     */
    public PbConEntryDialog(Activity activity, int type){
        this.activity = activity;
        this.mType = type;
        initDialog();
        refreshEntries();
    }

    private void initDialog(){
        if(activity == null){
            return;
        }

        if(dialog == null){
            dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View contentView = View.inflate(activity, R.layout.pb_con_order_creation_dialog, null);
        window.setContentView(contentView);
        // Width is the full screen width in pixels, and height starts as wrap content until
        // updateWindowLayout applies the height for the current type.
        window.setLayout(PbViewTools.getScreenSize(activity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = contentView.findViewById(R.id.dialog_title);
        entryLayout = contentView.findViewById(R.id.entry_layout);
        allButton = contentView.findViewById(R.id.dialog_all);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(allClickListener != null){
                    allClickListener.onAllClick();
                }
                // Closes with dismiss rather than cancel, so on this path only the dismiss
                // listener runs, not the cancel listener.
                dialog.dismiss();
            }
        });

        View closeBtn = contentView.findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(view -> dismiss());

        // Height is reapplied on every show because the dismiss listener below shrinks the window
        // to zero height.
        dialog.setOnShowListener(dialog -> {
            updateWindowLayout();
        });
        // Collapses the window height to zero on each dismissal; the show listener restores it
        // before the sheet is next displayed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                window.setLayout(PbViewTools.getScreenSize(activity).widthPixels, 0);
            }
        });
        dialog.setOnCancelListener(dialog -> dismiss());
        updateWindowLayout();
    }

    private void updateWindowLayout(){
        // TYPE_ALL holds both lists, so its height is fixed at the smaller of dip2px(410) and the
        // screen height. For example, if dip2px returns 1230 and the screen is 2400 pixels tall,
        // the sheet is 1230 pixels high. Other types wrap their content.
        if(mType == PbConOrderConstant.TYPE_ALL){
            int maxHeight = PbViewTools.dip2px(410f);
            int height = Math.min(maxHeight, PbViewTools.getScreenSize(activity).heightPixels);
            dialog.getWindow().setLayout(PbViewTools.getScreenSize(activity).widthPixels, height);
        }else{
            dialog.getWindow().setLayout(PbViewTools.getScreenSize(activity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void refreshDialogByType(int type){
        // Returns early for an unchanged type, so the entries already built are kept and the type
        // manager is not read again.
        if(type == mType){
            return;
        }
        mType = type;
        refreshEntries();
        updateWindowLayout();
    }

    /**
     * Uses cancel rather than dismiss, so the dialog's cancel listener runs as well as its dismiss
     * listener.
     */
    private void dismiss(){
        if(dialog != null){
            dialog.cancel();
        }
    }

    private void refreshEntries(){

        // Only the two single-list types show the choose title and the All button; TYPE_ALL and
        // any other value show the switch title with the button hidden.
        if(PbConOrderConstant.TYPE_KAICANG == mType || PbConOrderConstant.TYPE_PINGCANG == mType){
            titleView.setText(activity.getString(R.string.pb_choose_con_order));
            allButton.setVisibility(View.VISIBLE);
        }else{
            titleView.setText(activity.getString(R.string.pb_switch_con_order));
            allButton.setVisibility(View.GONE);
        }

        PbConTypeManager typeManager = PbConTypeManager.getInstance();

        // A type that matches none of the three branches leaves this list empty, so the sheet
        // shows no entries.
        ArrayList<PbConEntryEntity> entities = new ArrayList<>();
        if(mType == PbConOrderConstant.TYPE_KAICANG){
            ArrayList<PbConEntryEntity> kaiEntities = typeManager.getKaicangList();
            if(kaiEntities != null){
                entities.addAll(kaiEntities);
            }
        }else if(mType == PbConOrderConstant.TYPE_PINGCANG){
            ArrayList<PbConEntryEntity> pingEntities = typeManager.getPingcangList();
            if(pingEntities != null){
                entities.addAll(pingEntities);
            }
        }else if(mType == PbConOrderConstant.TYPE_ALL){
            ArrayList<PbConEntryEntity> kaiEntities = typeManager.getKaicangList();
            if(kaiEntities != null){
                entities.addAll(kaiEntities);
            }
            ArrayList<PbConEntryEntity> pingEntities = typeManager.getPingcangList();
            if(pingEntities != null){
                entities.addAll(pingEntities);
            }
        }

        // Old rows are removed first so that a rebuild does not stack a second copy of the
        // entries.
        entryLayout.removeAllViews();
        addEntries(entities, entryLayout);
    }

    private void addEntries(ArrayList<PbConEntryEntity> entities, LinearLayout layout){
        if(entities == null || entities.isEmpty()){
            return;
        }

        for(PbConEntryEntity entity : entities){
            PbConEntryView entryView = new PbConEntryView(activity);
            entryView.setData(entity);
            layout.addView(entryView);

            entryView.setOnClickListener(new PbConEntryView.OnClickListener() {
                @Override
                public void onClick(View view, PbConEntryEntity entity) {
                    // Every child is cast to PbConEntryView, so the container must hold only rows
                    // added here. Rows are matched by id, so the tapped row is the only one
                    // checked unless other rows share its id.
                    for(int i = 0; i < layout.getChildCount(); i++){
                        PbConEntryView entryView = (PbConEntryView) layout.getChildAt(i);
                        if(entity.id == entryView.getData().id){
                            entryView.setChecked(true);
                        }else{
                            entryView.setChecked(false);
                        }
                    }

                    if(itemClickListener != null){
                        itemClickListener.onItemClick(entity);
                    }
                    // The item listener is called before the sheet is cancelled.
                    dismiss();
                }
            });
        }
    }

    public void showDialog(){
        if(dialog != null){
            dialog.show();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnAllClickListener(OnAllClickListener listener){
        this.allClickListener = listener;
    }
}
