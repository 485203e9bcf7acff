/*
 * Lists moving-average lines, each row with a name, an editable day count and a remark, and copies
 * edits back into the PbJXParam items. Each row's EditText carries its current position as a tag.
 * A watcher attached once at inflation reads that tag and calls updateItem, and a touch listener
 * records the tapped row in selectedPosition. On rebind, the row whose position equals
 * selectedPosition gets focus back with the cursor at the end, so focus survives the list being
 * redrawn.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbJXParam;

import java.util.List;

/**
 * @Description: 均线设置页面adapter
 */
public class PbJXParamAdapter extends BaseAdapter
{
    public LayoutInflater inflater;

    public Context context;

    public List<PbJXParam> items;

    /**
     * -1 means no day field has been touched yet.
     */
    public Integer selectedPosition = -1;

    public PbJXParamAdapter(Context context, List<PbJXParam> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;


        if(convertView == null)
        {
            synchronized(this){
                holder = new ViewHolder();
                convertView =  inflater.inflate(R.layout.pb_jx_param_listview_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_average_line_name);
                holder.dayEdit = (EditText) convertView.findViewById(R.id.et_average_line_days);
                holder.remarkText = (TextView) convertView.findViewById(R.id.tv_average_line_ri);
                // The tag is set here for new rows and again in the else branch for recycled ones,
                // so it always matches the position being bound.
                holder.dayEdit.setTag(position);
                // Records the position only on ACTION_UP and returns false, so the EditText still
                // handles the touch and takes focus as usual.
                holder.dayEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                            selectedPosition = (Integer) view.getTag();
                        }
                        return false;
                    }
                });

                // Attached once per inflated row and kept when the row is reused. It reads the tag
                // at change time, so it writes to whichever position the row currently shows.
                class EditChangedListener implements TextWatcher {
                    ViewHolder holder;
                    public EditChangedListener(ViewHolder holder){
                        this.holder = holder;
                    }
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        int position = (int) holder.dayEdit.getTag();
                        updateItem(position, editable.toString().trim());
                    }
                }
                holder.dayEdit.addTextChangedListener(new EditChangedListener(holder));
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag() ;
            // The tag must be updated before setText below: setText fires the watcher, and a stale
            // tag would write this item's days into another item.
            holder.dayEdit.setTag(position);
        }
        final PbJXParam item = items.get(position);

        holder.nameText.setText(item.getJXName());
        // This setText triggers the watcher, which passes the same value back through updateItem.
        holder.dayEdit.setText(item.getJXEditDay());
        // 移除上一个选中位置输入框的焦点
        holder.dayEdit.clearFocus();
        // Only the last touched row gets focus back, with the cursor placed after its text.
        if ((selectedPosition != -1)&&(selectedPosition == position)){
            holder.dayEdit.requestFocus();
            holder.dayEdit.setSelection(item.getJXEditDay().length());
        }
        holder.remarkText.setText(item.getJXR());

        return convertView;
    }

    /**
     * 更新选中的均线
     * @param index
     */
     public void updateItem(int index, String status){
        // An empty string is stored as "0", so clearing the field saves "0". Any other text is
        // stored as given, with no number check.
        String userDay = status;
         if("".equalsIgnoreCase(userDay)){
             userDay = "0";
         }
         PbJXParam item = items.get(index);
         item.setJXEditDay(userDay);
     }

     public class ViewHolder{
         public TextView nameText;
         public EditText dayEdit;
         public TextView remarkText;
     }
}
