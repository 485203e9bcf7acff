/*
 * Shows one editable row per indicator parameter, with hint text before and after the input field,
 * and writes each edit straight back into the matching PbIndicatorParam. A row's position is
 * stored as its EditText's tag. A per-row TextWatcher reads that tag in afterTextChanged,
 * normalizes the text, saves it through setUserParam and records the position in selectedIndex.
 * updateIndicatorParam is the commit step: it checks the parameters in order and, only if all
 * pass, hands their values to the indicator with id indicatorId in PbIndexManager and writes user
 * indicators to local storage.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.PbIndicatorParam;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 指标参数调整adapter
 */
public class PbIndicatorParamAdapter extends BaseAdapter
{
    public LayoutInflater inflater;

    public Context context;

    public List<PbIndicatorParam> params;

    public String indicatorId;

    /**
     * Position of the row whose text changed last, or -1 before any change.
     */
    public Integer selectedIndex = -1;

    public PbIndicatorParamAdapter(Context context, List<PbIndicatorParam> params, String indicatorId) {
        this.indicatorId = indicatorId;
        this.context = context;
        this.params = params;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public PbIndicatorParam getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PbIndicatorParam param = params.get(position);
        ViewHolder holder = null;
        if(convertView == null)
        {
            synchronized(this){
                holder = new ViewHolder();
                convertView =  inflater.inflate(R.layout.pb_indicator_param_item, null);
                holder.prevHintView = (TextView) convertView.findViewById(R.id.tv_hint_prev);
                holder.paramEdit = (EditText) convertView.findViewById(R.id.et_indicator_param);
                holder.nextHintView = (TextView) convertView.findViewById(R.id.tv_hint_next);
                holder.lineUp = convertView.findViewById(R.id.line_up);
                holder.lineDown = convertView.findViewById(R.id.line_down);

                // BOLL parameters accept decimals and all others accept signed integers. The type
                // is chosen when the row is inflated, not on each rebind.
                if(isBollIndicator(param)){
                    holder.paramEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    holder.paramEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
                }

                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag() ;
        }

        // 用于保存当前输入框在ListView中的位置
        holder.paramEdit.setTag(position);
        // 移除上一个选中位置输入框的焦点
        holder.paramEdit.clearFocus();

        // A local class, so it can call the adapter's private helpers and write selectedIndex. It
        // reads the position from the EditText tag when the text changes instead of capturing it,
        // so it follows the row when the view is reused.
        class ViewHolderTextWatcher implements TextWatcher {
            ViewHolder holder;

            public ViewHolderTextWatcher(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end, so typing continues after text that was set in
                // code.
                int inputCount = holder.paramEdit.getText().length();
                holder.paramEdit.setSelection(inputCount);

                int position = (int) holder.paramEdit.getTag();
                // For example, "+12" is stored as "12", "-3.5" unchanged, and "12a" as "".
                setUserParam(position, normalizeValue(editable.toString().trim()));
                selectedIndex = position;
            }
        }
        // 为输入框添加输入监听事件
        if(holder.textWatcher != null){
            // Removing the previous binding's watcher keeps exactly one watcher on each EditText,
            // so each edit is saved once.
            holder.paramEdit.removeTextChangedListener(holder.textWatcher);
        }
        // The watcher is attached before the initial setText, so showing param.userParam also runs
        // afterTextChanged. That normalizes the stored value and sets selectedIndex to this
        // position.
        holder.textWatcher = new ViewHolderTextWatcher(holder);
        holder.paramEdit.addTextChangedListener(holder.textWatcher);
        // 设置输入框初始化显示文字
        holder.paramEdit.setText(param.userParam);
        holder.prevHintView.setText(param.prevHint);
        holder.nextHintView.setText(param.nextHint);

        // Background, both divider lines and all three texts take theme colors on each bind.
        int color;
        color = PbThemeManager.getInstance().getColorById("c_4_1");
        convertView.setBackgroundColor(color);
        color = PbThemeManager.getInstance().getColorById("c_4_12");
        holder.lineUp.setBackgroundColor(color);
        color = PbThemeManager.getInstance().getColorById("c_4_12");
        holder.lineDown.setBackgroundColor(color);
        color = PbThemeManager.getInstance().getColorById("c_1_6");
        holder.prevHintView.setTextColor(color);
        holder.nextHintView.setTextColor(color);
        holder.paramEdit.setTextColor(color);
        return convertView;
    }

    /**
     * Returns "" for null, empty or any text Double.parseDouble rejects; otherwise it returns the
     * text with one leading "+" removed. For example, "+7" gives "7", "1e3" stays "1e3" because
     * parseDouble accepts it, and a lone "-" or "." gives "" while the user is still typing.
     */
    private String normalizeValue(String value){
        String finalValue = value;
        if(finalValue == null || finalValue.isEmpty()){
            return "";
        }
        try{
            Double.parseDouble(finalValue);
        }catch (NumberFormatException nfe){
            finalValue = "";
        }
        if(finalValue.startsWith("+"))
            finalValue = finalValue.substring(1);
        return finalValue;
    }

    /**
     * 保存指标用户参数(用户输入)
     *
     * @param index
     */
    private void setUserParam(int index, String paramUser){
        // Overwrites userParam in place on the shared list element. The index comes from the
        // EditText tag and must be a valid position.
        PbIndicatorParam param = params.get(index);
        param.userParam = paramUser;
    }

    /**
     * The loop stops at the first parameter whose checkUserParamValid returns false; then nothing
     * is written and false is returned. An empty list returns true and stores an empty value list.
     * The values keep the order of params.
     */
    public boolean updateIndicatorParam(){
        boolean indicatorValid = true;
        List<String> userParams = new ArrayList<>();
        for(int i=0;i<params.size() && indicatorValid;i++){
            PbIndicatorParam param = params.get(i);
            indicatorValid = param.checkUserParamValid();
            userParams.add(param.userParam);
        }
        if(indicatorValid){
            //开始更新指标参数
            PbIndexManager.getInstance().getIndexByID(indicatorId).setUserParams(userParams);
            PbIndexManager.getInstance().writeUserIndicatorsToLocal(context.getApplicationContext());
        }
        return indicatorValid;
    }

    private boolean isBollIndicator(PbIndicatorParam param){
        // The id is compared ignoring case, and a null param gives false.
        if(null != param && "BOLL".equalsIgnoreCase(param.indicatorId))
            return true;
        return false;
    }

    /**
     * textWatcher holds the watcher currently attached to paramEdit, so the next bind can remove
     * it.
     */
    public class ViewHolder{
        public TextView prevHintView;
        public EditText paramEdit;
        public TextView nextHintView;
        public View lineUp;
        public View lineDown;
        public TextWatcher textWatcher;
    }
}
