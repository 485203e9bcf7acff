/*
 * Shows a settings screen for per-variety zs and zy price spreads used by automatic stop-loss and
 * take-profit. initMarket filters the configured futures markets down to a fixed set of codes and
 * lists them, and picking a market rebuilds one row per variety with two input fields. Each field
 * loads its value from the PbPresetZSZYSpreadManager singleton and gets a debounced watcher that
 * checks each edit against the variety's minimum step and passes it to the manager. Back
 * navigation is blocked while the manager reports an invalid spread, and finish runs any pending
 * checks before the manager saves.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbAutoPresetSpreadSettingActivity extends PbBaseActivity {
    private ImageView backButton;
    private TextView rightText;
    private TextView titleText;
    private ListView marketListView;
    private ArrayList<PbCUserMarket> marketList;
    public PbMarketAdapter mMarketAdapter;
    /**
     * selectedMarketIndex is the highlighted market row, read by the adapter when it colours rows;
     * itemHeight is the variety row height, set to 50dp each time rows are built.
     */
    private int selectedMarketIndex,itemHeight;
    private LinearLayout varietyContainer;
    private View parentView;
    /**
     * Created on the first row build and reused afterwards, so every field shares one price
     * keyboard popup.
     */
    PbOrderEditPopWindowManager popWindowManager;
    /**
     * One handler is shared by all field watchers; each watcher posts its delayed check with
     * itself as the token so that it can cancel only its own check.
     */
    Handler handler;
    /**
     * Watchers whose delayed check has been posted but has not yet run; finish drains this list so
     * that no edit is lost when the screen closes.
     */
    private final ArrayList<InputCheckTextWatch> pendingWatches = new ArrayList<>();
    private static final String TAG6 = PbAutoPresetSpreadSettingActivity.class.getSimpleName();

    @Override
    public void onPreCreated() {
        // The layout must be set before initView, because initView looks up its views in it;
        // initPageParams must run before initData so that the shared handler exists before any
        // watcher is created.
        super.onPreCreated();
        setContentView(R.layout.pb_qh_auto_open_spread_setting);
        initPageParams();
        initView();
        initData();
    }

    private void initPageParams() {
        mPagerId = 802323;
        mOwner = 802323;
        mReceiver = 802323;
        PbLog.d(TAG6, "pageId:" + mPagerId);
        mBaseHandler = new PbDefaultUIHandler();
        handler = new Handler();
    }

    private void initView() {
        parentView = findViewById(R.id.rl_auto_open_spread_parent);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText("自动止损止盈价差参数");
        titleText.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rightText = findViewByIdAutoCast(R.id.tv_public_head_right_name);
        rightText.setText(" ");
        Drawable drawable = getDrawable(R.drawable.pb_help);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        rightText.setCompoundDrawables(null,null,drawable,null);
        rightText.setOnClickListener(v -> {
            PbConditionHelpPageActivity.startActivity(PbAutoPresetSpreadSettingActivity.this, 2003);
        });


        marketListView = (ListView) findViewById(R.id.lv_jy_qh_market);
        varietyContainer = (LinearLayout) findViewById(R.id.lv_jy_qh_variety_container);
    }

    private void initData() {
        initMarket();
    }

    public void initMarket() {
        // The list is created once and cleared on each call, so calling this again rebuilds the
        // market list from the current configuration rather than appending to it.
        if (marketList == null) {
            marketList = new ArrayList<>();
        }
        marketList.clear();
        ArrayList<PbCUserMarket> list = PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> presetBreedCodes = getPresetBreedCodes();
        if (list != null) {
            for (PbCUserMarket temp : list) {
                // A market is kept only if its mIds is one of the fixed codes, and kept markets
                // stay in the order of the settings list.
                if (presetBreedCodes.contains(temp.mIds)) {
                    marketList.add(temp);
                }
            }
        }
        mMarketAdapter = new PbMarketAdapter(this, marketList);
        // Selection resets to the first market on every rebuild; if no market passes the filter,
        // loadMarketBreeds finds index 0 out of range and builds no rows.
        selectedMarketIndex = 0;
        marketListView.setAdapter(mMarketAdapter);
        marketListView.setOnItemClickListener((adapterView, view, position, id) -> {
            selectedMarketIndex = position;
            loadMarketBreeds(position);
            // Refreshing the adapter makes getView recolour the rows so that only the new
            // selectedMarketIndex is highlighted.
            mMarketAdapter.notifyDataSetChanged();
        });
        loadMarketBreeds(selectedMarketIndex);
    }

    private ArrayList<String> getPresetBreedCodes() {
        ArrayList<String> breedCodes = new ArrayList<>();
        breedCodes.add(String.valueOf(805));
        breedCodes.add(String.valueOf(806));
        breedCodes.add(String.valueOf(807));
        breedCodes.add(String.valueOf(808));
        breedCodes.add(String.valueOf(820));
        breedCodes.add(String.valueOf(814));
        return breedCodes;
    }

    private void loadMarketBreeds(int i) {
        // The size check covers an empty list and an index left over from an older list; in either
        // case the variety container keeps whatever it showed before.
        if (marketList != null && i < marketList.size()) {
            PbCUserMarket market = marketList.get(i);
            if (market != null) {
                buildSpreadItems(market.getSplitBreeds());
            }
        }
    }

    private void saveZsSpreadLocal(String breedCode,String zs) {
        PbLog.d(TAG6, "set breedCode:" + breedCode + " zs to local:" + zs);
        PbPresetZSZYSpreadManager.getInstance().setZSSpread(breedCode, zs);
    }

    private void saveZySpreadLocal(String breedCode, String zy) {
        PbLog.d(TAG6, "set breedCode:" + breedCode + " zy to local:" + zy);
        PbPresetZSZYSpreadManager.getInstance().setZYSpread(breedCode,zy);
    }

    private String getZsSpreadLocal(String breedCode) {
        String spread = PbPresetZSZYSpreadManager.getInstance().getZSSpreadFromBreed(breedCode);
        PbLog.d(TAG6, "get breedCode:" + breedCode + " zs from local:" + spread);
        return spread;
    }

    private String getZySpreadLocal(String breedCode) {
        String spread = PbPresetZSZYSpreadManager.getInstance().getZYSpreadFromBreed(breedCode);
        PbLog.d(TAG6, "get breedCode:" + breedCode + " zy from local:" + spread);
        return spread;
    }

    private void buildSpreadItems(ArrayList<PbCUserMarketMenu> menuList) {
        // Old rows are removed first, so a null menu list leaves the container empty rather than
        // showing the previous market's varieties.
        varietyContainer.removeAllViews();
        if (menuList == null) {
            return;
        }
        itemHeight = PbViewTools.dip2px(this,50f);
        if (popWindowManager == null) {
            popWindowManager = new PbOrderEditPopWindowManager(this, parentView);
        }
        for (PbCUserMarketMenu menu : menuList) {
            View itemView = View.inflate(this,R.layout.pb_auto_spread_setting_item,null);
            TextView nameText = itemView.findViewById(R.id.tv_name);
            EditText zsEditText = itemView.findViewById(R.id.pb_spread_zs);
            EditText zyEditText = itemView.findViewById(R.id.pb_spread_zy);
            // Each row gets a fixed height in pixels, converted from 50dp for the current screen
            // density.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemHeight));
            applyEditTextStyle(this,zsEditText);
            applyEditTextStyle(this,zyEditText);
            nameText.setText(menu.mTitle);

            String breedCode = menu.mBreedCode;
            // The same breed code is bound to both fields; the boolean picks whether the field
            // reads and writes the zs or the zy spread in the manager.
            bindSpreadEditText(zsEditText,menu.mTitle,breedCode,true);
            bindSpreadEditText(zyEditText,menu.mTitle,breedCode,false);

            varietyContainer.addView(itemView);
        }
        // spacer so the last rows can scroll above the price keyboard
        View bottomView = new View(this);
        // The spacer is as tall as the price keyboard, so even the last row can be scrolled above
        // the popup.
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,popWindowManager.getPriceKeyBoardHeight()));
        varietyContainer.addView(bottomView);
    }

    private void applyEditTextStyle(Context context, EditText editText) {
        editText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context, 1.0F), "c_22_2", "c_22_15"));
        editText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }

    private void bindSpreadEditText(EditText editText,String varietyName,String breedCode,boolean isZs){
        // The breed code is kept as the view tag so that it can be read back from the field
        // itself.
        editText.setTag(breedCode);
        editText.clearFocus();
        String spread = isZs? getZsSpreadLocal(breedCode):getZySpreadLocal(breedCode);
        PbLog.d(TAG6, " breedCode:" + breedCode + " set value:" + spread);
        // The stored value is set before the watcher is added, so loading it triggers no check and
        // no write back to the manager.
        editText.setText(spread);
        // The minimum step is read once when the row is bound; both the check and the keyboard's
        // step size use this captured value.
        String minStep = PbPresetZSZYSpreadManager.getInstance().getMinStepFromBreed(breedCode);
        editText.addTextChangedListener(new InputCheckTextWatch(editText){
            @Override
            public void checkInput(Editable editable) {
                // The cursor is moved to the end of the text on each check.
                int length = editText.getText().length();
                editText.setSelection(length);

                // While the step parses to zero, the check only shows a toast and returns, so
                // nothing is saved until a later edit runs after the step becomes available.
                if (PbSTD.StringToValue(minStep) == 0){
                    PbSingleToast.makeText(PbAutoPresetSpreadSettingActivity.this,"暂时取不到最小变动价位，请稍后再试", Toast.LENGTH_LONG).showInCenter();
                    return;
                }

                if (PbViewTools.isOutOfRange(0,999999,editable)) {
                    // A value that PbViewTools reports as outside 0 to 999999 is replaced by "0"
                    // before the step check runs.
                    editText.setText("0");
                    PbSingleToast.makeText(PbAutoPresetSpreadSettingActivity.this,"超出填写范围(0~999999)，请重新输入!",Toast.LENGTH_LONG).showInCenter();
                }

                String priceText = editText.getText().toString();
                if (isZs) {
                    if (!validateZsInput(priceText, minStep)) {
                        // Any text that fails the check is replaced by "0"; this change fires the
                        // watcher again and posts a new delayed check of the "0".
                        editText.setText("0");
                        PbLog.d(TAG6, "check input error:" + priceText);
                    }
                } else {
                    if (!validateZyInput(priceText, minStep)) {
                        editText.setText("0");
                        PbLog.d(TAG6, "check input error:" + priceText);
                    }
                }
                String temp = editText.getText().toString();
                PbLog.d(TAG6, "set input name"+varietyName+ (isZs?"zs":" zy") + " breed code:"+breedCode + " value:"+spread);
                // A trailing decimal point is dropped before saving, so "12." is saved as "12"
                // while the field still shows "12.".
                if (temp.endsWith(".")) {
                    temp = temp.substring(0,temp.length() - 1);
                }
                // Empty text, or text that parses to zero such as "0.0", is always saved as "0".
                if (TextUtils.isEmpty(temp) || PbSTD.StringToValue(temp) == 0) {
                    temp = "0";
                }
                if (isZs) {
                    saveZsSpreadLocal(breedCode,temp);
                } else {
                    saveZySpreadLocal(breedCode,temp);
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL stops the system soft keyboard from opening, so the custom price
                    // keyboard is the only way to enter a value.
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.setHorizontallyScrolling(false);
                    editText.setMaxLines(1);
                    popWindowManager.hideSoftInputMethod(editText, PbAutoPresetSpreadSettingActivity.this);
                    popWindowManager.showPriceKeyboard(new PbConditionPriceKeyBoard.IPViewControl() {
                        @Override
                        public TextView getPriceEdit() {
                            return editText;
                        }

                        @Override
                        public boolean showSign() {
                            return false;
                        }
                    }, new IPStepMove() {
                        @Override
                        public float getMoveStep() {
                            // The keyboard's step buttons move the value by the minimum step
                            // captured at bind time, within the range 0 to 999999.
                            return PbSTD.StringToValue(minStep);
                        }

                        @Override
                        public float getMax() {
                            return 999999;
                        }

                        @Override
                        public float getMin() {
                            return 0;
                        }

                        @Override
                        public void onValueChanged(String value) {

                        }
                    });
                    // Scrolls the field up if the price keyboard would otherwise cover it.
                    scrollViewIntoWindow(editText,popWindowManager.getPriceKeyBoardHeight());
                }
                // Returning true consumes every touch event, so the field's own touch handling,
                // such as cursor placement, does not run; input comes only through the popup
                // keyboard.
                return true;
            }
        });
    }

    private void scrollViewIntoWindow(View view,int scrollY){
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        System.out.println("getLocationInWindow:"+position[0]+","+position[1]);
        int screenHeight = PbViewTools.getScreenSize(this).heightPixels;
        // bottomOffset is the gap between the view's bottom edge and the bottom of the screen; for
        // example, on a 1920px screen a 150px field at y=1500 leaves 270px, and with a 600px
        // keyboard the scroll view moves up by 330px.
        int bottomOffset = screenHeight - position[1] - view.getMeasuredHeight();
        if (bottomOffset < scrollY) {
            ((ScrollView)findViewById(R.id.variety_scroll_view)).smoothScrollBy(0,scrollY - bottomOffset);
        }
    }

    @Override
    public void onBackPressed() {
        // While any breed has an invalid spread, the dialog is shown and the screen stays open, so
        // the user must correct the value first.
        if (!checkAllSpreadsValid()) {
            return;
        }
        // RESULT_OK is set only when every spread is valid.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Spreads are written out on every finish, whatever path leads here. Edits made through
        // the setters are held in the manager until this call. Checks still waiting on their
        // delay are run first so that the latest input is included.
        for (InputCheckTextWatch watch : new ArrayList<>(pendingWatches)) {
            // The list is copied because runPendingCheck removes the watcher from pendingWatches
            // while the loop runs.
            watch.runPendingCheck();
        }
        // Saving comes after the pending checks so that their values have already reached the
        // manager.
        PbPresetZSZYSpreadManager.getInstance().savePresetSpreads();
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every callback on the shared handler; checks still pending at
            // this point are dropped, since finish has already run them.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 检查所有品种的止损止盈价差是否合法
     * @return false:存在不符合最小变动价位的止损止盈价差
     */
    private boolean checkAllSpreadsValid() {
        // A null result means the manager found no invalid spread; otherwise the returned spread's
        // breedCode is named in the dialog.
        PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = PbPresetZSZYSpreadManager.getInstance().getUnValidZSZYSpread();
        if (zszySpread == null) {
            return true;
        }
        new PbAlertDialog(this).builder().setTitle("提示").setMsg("品种"+zszySpread.breedCode + "输入的止损或止盈价差不符合最小变动价位，请重新输入!").setCancelable(false).setCanceledOnTouchOutside(false).
                setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
        return false;
    }

    /**
     * Returns false after showing a dialog, either because the input is empty or because the
     * manager finds it is not a whole multiple of the step; the caller then resets the field to
     * "0".
     */
    private boolean validateZsInput(String input,String miniStep) {
        if (TextUtils.isEmpty(input)) {
            new PbAlertDialog(this).builder().setTitle("提示").setMsg("请输入止损价差!").setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return false;
        }

        // The zs value goes in the first argument and the second is left empty; validateZyInput
        // uses the opposite order.
        if (!PbPresetZSZYSpreadManager.getInstance().isJCMatchMiniStep(input,"",miniStep)) {
            new PbAlertDialog(this).builder().setTitle("提示").setMsg("输入的价差不符合最小变动价位整数倍，请重新输入!").setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Mirrors validateZsInput for the zy field; only the empty-input prompt and the argument order
     * passed to isJCMatchMiniStep differ.
     */
    private boolean validateZyInput(String input,String miniStep) {
        if (TextUtils.isEmpty(input)) {
            new PbAlertDialog(this).builder().setTitle("提示").setMsg("请输入止盈价差!").setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return false;
        }

        if (!PbPresetZSZYSpreadManager.getInstance().isJCMatchMiniStep("",input,miniStep)) {
            new PbAlertDialog(this).builder().setTitle("提示").setMsg("输入的价差不符合最小变动价位整数倍，请重新输入!").setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Lists the filtered markets by name and colours the row at selectedMarketIndex differently
     * from the others.
     */
    public class PbMarketAdapter extends BaseAdapter {
        private ArrayList<PbCUserMarket> markets;
        private PbCUserMarket selectedMarket;
        private Activity activity;
        private int itemHeight;

        public PbMarketAdapter(Activity context, ArrayList<PbCUserMarket> list) {
            activity = context;
            markets = list;
            // Market rows are 60dp high, converted to pixels once when the adapter is created.
            itemHeight = PbViewTools.dip2px(context, 60);
        }

        @Override
        public int getCount() {
            return null == markets ? 0 : markets.size();
        }

        @Override
        public Object getItem(int position) {
            return null == markets ? null : markets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so inflating and view lookup
            // happen only for new rows.
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    view = View.inflate(activity, R.layout.pb_hq_trade_account_market_item, null);
                    holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                    view.setTag(holder);
                    view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            selectedMarket = markets.get(position);
            holder.nameText.setText(selectedMarket.mName);
            // The colour is set in both branches because a recycled row may still carry the
            // highlight colour from the row it showed before.
            if (position == selectedMarketIndex) {
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));

            } else {
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            }
            return view;
        }

        public class ViewHolder {
            public TextView nameText;
        }
    }

    /**
     * Debounces a field's edits: each change cancels this watcher's earlier pending check and
     * posts a new one delayMillis later, so only the last edit in a burst is checked; subclasses
     * put the check in checkInput.
     */
    public class InputCheckTextWatch implements TextWatcher {
        protected EditText editText;
        /**
         * Delay between the last edit and the check, 1000ms unless the second constructor sets it.
         */
        protected int delayMillis = 1000;
        long lastInputTime;

        public InputCheckTextWatch(EditText editText) {
            this.editText = editText;
        }

        public InputCheckTextWatch(EditText editText,int delayMillis) {
            this.editText = editText;
            this.delayMillis = delayMillis;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            PbLog.d("InputCheckTextWatch", "beforeTextChanged s:" + charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            PbLog.d("InputCheckTextWatch", "onTextChanged s:" + charSequence + " start:" + start + " before:" + before + " count:" + count);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            PbLog.d("InputCheckTextWatch", "afterTextChanged s:" + editable);
            // Normalises leading characters: "05" becomes "5" and ".5" becomes "0.5", while "0."
            // and "0.5" are left alone; editing the Editable here fires afterTextChanged again,
            // and that call does the posting.
            if (editable.length() > 1) {
                char first = editable.charAt(0);
                char second = editable.charAt(1);
                if (first == '0' && second != '.') {
                    editable.delete(0,1);
                } else if (first == '.') {
                    editable.insert(0,"0");
                }
            }
            // One handler serves every field's watcher; each watcher clears only its own pending
            // check, so editing another field within the delay keeps the earlier field's check.
            handler.removeCallbacksAndMessages(this);
            // Each watcher is listed once, however many edits it has seen.
            if (!pendingWatches.contains(this)) {
                pendingWatches.add(this);
            }
            // postAtTime with this watcher as the token is what allows the
            // removeCallbacksAndMessages(this) call above to cancel this watcher's callbacks only.
            handler.postAtTime(() ->{
                pendingWatches.remove(this);
                PbLog.d(TAG6, "check input. editable:" + editable.toString());
                checkInput(editable);
            }, this, android.os.SystemClock.uptimeMillis() + delayMillis);
        }

        /**
         * Runs the check right away instead of waiting for the delay, and cancels the posted
         * callback so that the same edit is not checked twice.
         */
        private void runPendingCheck() {
            handler.removeCallbacksAndMessages(this);
            pendingWatches.remove(this);
            checkInput(editText.getText());
        }
        /**
         * Does nothing by default; bindSpreadEditText overrides it with the range check, step
         * check and save.
         */
        public void checkInput(Editable editable) {

        }
    }
}
