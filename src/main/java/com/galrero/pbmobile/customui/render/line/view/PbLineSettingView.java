/*
 * Builds the settings panel for one selected drawn line. The panel has a grid of ratio rows, each
 * a checkbox title and a numeric edit box, and a row of tag-position buttons. setSelected clones
 * the line's setting, and rebuildViews clears the container and rebuilds both parts from that
 * copy. Visibility toggles and tag clicks are reported to the selection listener at once. Typed
 * ratio values only raise settingChanged, which showWindow reports when the window hides.
 * initWindow must run before any setSelected call, because it creates the container and the shared
 * backgrounds that the rebuild uses.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.render.PbLineWidget;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class 画线选项设置显示的列表，包括 线的设定，价格数据的修改，显示与否的控制
 */

public class PbLineSettingView extends PbLineWidget {

    public static final String TAG = "PbLineSettingView";
    /**
     * These static paddings are computed once, when the class loads, and are shared by every
     * instance and by the nested holder class.
     */
    public static int horizontalPadding = PbViewTools.dip2px(15);
    public static int smallPadding = PbViewTools.dip2px(5);
    public static int verticalPadding = PbViewTools.dip2px(10);
    public LinearLayout container;

    public ArrayList<PbLinePriceHolder> priceHolders;
    /**
     * These static accessors let the anonymous listener and the static nested holder reach
     * instance state; getSelectionListener and getDrawSelectionListener return the same field.
     */
    public static AtomicBoolean getSettingChanged(PbLineSettingView lineSettingView) {
        return lineSettingView.settingChanged;
    }
    public static DrawSelectionListener getSelectionListener(PbLineSettingView lineSettingView) {
        return lineSettingView.mSelectionListener;
    }
    public static Setting getSetting(PbLineSettingView lineSettingView) {
        return lineSettingView.setting;
    }
    public static DrawSelectionListener getDrawSelectionListener(PbLineSettingView view) {
        return view.mSelectionListener;
    }
    public static int getSmallPadding() {
        return smallPadding;
    }
    public static int getHorizontalPadding() {
        return horizontalPadding;
    }

    /**
     * Stays -1 until setSelected copies the type from the chosen line.
     */
    public int lineType = -1;

    /**
     * 线的属性设置
     */
    public Setting setting;
    /**
     * addRatioHolders replaces this with a fresh false flag on every rebuild that has ratios. It
     * stays null if no rebuild has had ratios, which is why showWindow checks it for null.
     */
    public AtomicBoolean settingChanged;
    public LinearLayout tagContainer;

    public String normalTextColor = "c_21_1";
    public String selectedTextColor = "c_21_9";

    public ArrayList<View> tagViews;

    /**
     * Static, so every instance shares one drawable; each createBackgrounds call replaces it for
     * all of them.
     */
    public static ShapeDrawable sectionBackground;
    public ShapeDrawable firstItemBackground;
    public ShapeDrawable middleItemBackground;
    public ShapeDrawable lastItemBackground;

    public PbLineSettingView(Context context) {
        super(context);
    }

    public PbLineSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false and builds nothing when there are no ratios, so rebuildViews skips the
     * separator. Full rows take num holders each, and the remainder goes into one trailing row.
     * The list index pos is both the ratio index and the holder's title number minus one.
     */
    private boolean addRatioHolders() {
        if (setting == null || setting.ratio == null) return false;
        priceHolders = new ArrayList<>();
        ArrayList<Setting.Ratio> ratios = setting.ratio;
        settingChanged = new AtomicBoolean(false);
        PbLinePriceHolder.RatioChangeListener ratioChangeListener = new PbLinePriceHolder.RatioChangeListener() {
            @Override
            public void onDivLineValueChange(Setting.Ratio ratio) {
                // A value change only raises the flag; the edited setting is sent later, from
                // showWindow, when the window hides.
                getSettingChanged(PbLineSettingView.this).set(true);
            }

            @Override
            public void onDivLineVisibilityChange(Setting.Ratio ratio) {
                // Visibility changes are pushed at once with the whole cloned setting, not only
                // the changed ratio.
                if (getSelectionListener(PbLineSettingView.this) != null) {
                    getDrawSelectionListener(PbLineSettingView.this).onSettingChanged(getSetting(PbLineSettingView.this));
                }
            }
        };
        //竖屏单列， 横屏双列
        int num = 2;
        if (isPortrait) {
            num = 1;
        }
        // Worked example in landscape with 5 ratios: num is 2 and rowNum is 5/2 = 2, so two full
        // rows hold ratios 0 to 3, and ratio 4 goes into the trailing row.
        int rowNum = ratios.size() / num;
        int pos = 0;
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < rowNum; i++) {
            LinearLayout section = new LinearLayout(mContext);
            section.setLayoutParams(rlp);
            for (int j = 0; j < num; j++) {
                PbLinePriceHolder priceHolder = createPriceHolder(pos);

                // bindRatio runs before setChangeListener. The text it sets therefore fires the
                // watcher with no listener attached, so the initial value does not mark the
                // setting as changed.
                priceHolder.bindRatio(ratios.get(pos));
                priceHolders.add(priceHolder);

                section.addView(priceHolder.rootView);
                priceHolder.setChangeListener(ratioChangeListener);
                pos++;
            }
            container.addView(section);
        }
        //单独处理没有丢到一行的数据
        LinearLayout left = new LinearLayout(mContext);
        left.setLayoutParams(rlp);
        // Holds the remainder, ratios.size() - rowNum * num. In portrait num is 1, so this is
        // always 0.
        for (int i = 0; i < ratios.size() - rowNum * num; i++) {
            PbLinePriceHolder priceHolder = createPriceHolder(pos);
            priceHolder.bindRatio(ratios.get(pos));
            priceHolders.add(priceHolder);

            left.addView(priceHolder.rootView);
            priceHolder.setChangeListener(ratioChangeListener);
            pos++;
        }
        int count = left.getChildCount();
        if (count > 0) {
            View view = new View(mContext);
            // The spacer's weight is the number of missing columns. With 1 leftover holder in
            // landscape it gets weight 2 - 1 = 1, so the lone holder (weight 1) keeps half the
            // width, like the holders above it.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 1, Math.max(0, num - count)));
            left.addView(view);
        }
        // The trailing row is added even when it is empty, which in portrait it always is.
        container.addView(left);
        return true;
    }

    private void addSeparator() {
        //分隔线
        PbThemeView separator = new PbThemeView(mContext);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        slp.setMargins(0, PbViewTools.dip2px(5), 0, 0);
        separator.setLayoutParams(slp);
        separator.setBgColor("c_22_15");
        container.addView(separator);
    }

    /**
     * Does nothing when the setting has no tag locations. The row splits its width evenly: the
     * title takes the left half and the segmented tag strip the right half.
     */
    private void addTagRow() {
        if (setting == null || setting.tagLocations == null) {
            return;
        }
        int[] tagLocations = setting.tagLocations;

        //标题
        LinearLayout section = new LinearLayout(mContext);
        section.setOrientation(LinearLayout.HORIZONTAL);
        section.setGravity(Gravity.CENTER_VERTICAL);
        section.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(55)));
        section.setPadding(smallPadding, verticalPadding, horizontalPadding, verticalPadding);

        PbTextView tv = new PbTextView(mContext);
        tv.setPbTextColor("c_21_1");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setText(setting.tagTitle);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        tv.setPadding(PbViewTools.dip2px(10), 0, 0, 0);
        section.addView(tv);

        tagContainer = new LinearLayout(mContext);
        tagContainer.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setBackground(sectionBackground);

        View.OnClickListener locateClickListener = view -> {
            // Each item's tag is its location value (set further down), not its index, so the
            // selection is matched by value.
            int tag = (int) view.getTag();
            if (tagViews == null) {
                return;
            }
            // tagViews holds only the items and not the separators between them, so i is the
            // item's position in the strip, as getItemBackground needs.
            for (int i = 0; i < tagViews.size(); i++) {
                PbTextView tagItem = (PbTextView) tagViews.get(i);
                int tvTag = (int) tagItem.getTag();
                if (tvTag == tag) {
                    tagItem.setBackground(getItemBackground(i, tagViews.size()));
                    tagItem.setPbTextColor(selectedTextColor);
                } else {
                    tagItem.setPbTextColor(normalTextColor);
                    tagItem.setBackground(null);
                }
            }
            // The chosen location goes into the cloned setting and is reported straight away,
            // unlike ratio values.
            setting.tagShow = tag;
            if (mSelectionListener != null) {
                mSelectionListener.onSettingChanged(setting);
            }
        };
        tagViews = new ArrayList<>();
        for (int i = 0; i < tagLocations.length; i++) {
            PbTextView tagItem = new PbTextView(mContext);
            // The id is the loop index, while the tag below carries the location value.
            tagItem.setId(i);
            tagItem.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1));

            // The label is looked up by location value in PbLineConstants.tagLocateName.
            tagItem.setText(PbLineConstants.tagLocateName.get(tagLocations[i]));
            tagItem.setGravity(Gravity.CENTER);
            tagItem.setPbTextColor(normalTextColor);
            // Only the item whose location equals setting.tagShow starts highlighted; if none
            // match, no item is highlighted.
            if (setting.tagShow == tagLocations[i]) {
                tagItem.setBackground(getItemBackground(i, tagLocations.length));
                tagItem.setPbTextColor(selectedTextColor);
            } else {
                tagItem.setBackground(null);
                tagItem.setPbTextColor(normalTextColor);
            }
            tagItem.setTag(tagLocations[i]);
            tagItem.setOnClickListener(locateClickListener);
            tagContainer.addView(tagItem);
            tagViews.add(tagItem);

            // A one-dp separator goes between neighbours only, so n items get n - 1 separators.
            if (i != tagLocations.length - 1) {
                PbThemeView separator = new PbThemeView(mContext);

                LinearLayout.LayoutParams verticalLp = new LinearLayout.LayoutParams(PbViewTools.dip2px(1), RelativeLayout.LayoutParams.MATCH_PARENT);
                separator.setLayoutParams(verticalLp);
                separator.setBgColor("c_22_15");

                tagContainer.addView(separator);
            }
        }
        section.addView(tagContainer);
        container.addView(section);
    }

    /**
     * Picks the shape by position. With 3 items, 0 gives first, 2 gives last and 1 gives middle. A
     * single item gets the first shape, because position 0 is checked first.
     */
    private Drawable getItemBackground(int position, int itemCount) {
        if (position == 0) {
            return firstItemBackground;
        } else if (position == itemCount - 1) {
            return lastItemBackground;
        } else {
            return middleItemBackground;
        }
    }

    /**
     * idx only numbers the title text; which ratio the holder shows is set later by bindRatio.
     */
    private PbLinePriceHolder createPriceHolder(int idx) {
        return new PbLinePriceHolder(mContext, idx);
    }

    /**
     * Recreated on each theme change so the shapes pick up the current theme colours. The first
     * and last shapes differ only in which corner entries carry the radius, and the middle shape
     * has none.
     */
    private void createBackgrounds() {
        int strokeWidth = PbViewTools.dip2px(1);
        float radius = PbViewTools.dip2px(3);

        sectionBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(radius, strokeWidth, "", "c_22_15");

        firstItemBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, strokeWidth, "c_22_21", "c_22_21");

        middleItemBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, strokeWidth, "c_22_21", "c_22_21");

        lastItemBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, strokeWidth, "c_22_21", "c_22_21");
    }

    /**
     * The backgrounds are built here, before any rebuild, because addTagRow applies
     * sectionBackground and the item shapes.
     */
    private View createRootView() {
        container = new LinearLayout(mContext);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(clp);
        container.setPadding(0, PbViewTools.dip2px(8), 0, 0);
        container.setOrientation(LinearLayout.VERTICAL);

        createBackgrounds();

        return container;
    }

    /**
     * Clearing first keeps repeated setSelected calls from stacking old rows. The separator is
     * added only when ratio rows were built.
     */
    private void rebuildViews() {
        container.removeAllViews();

        if (addRatioHolders()) {
            addSeparator();
        }

        addTagRow();
    }

    /**
     * Creates the container that rebuildViews fills; setSelected before this would fail on a null
     * container.
     */
    @Override
    public void initWindow() {
        super.initWindow();
        mView = createRootView();
        addView(mView);
    }

    @Override
    public void onThemeChanged() {
        // The tag row and its highlighted item are restyled even without ratio holders. Each edit
        // box switches from its own drawable to the shared section drawable.
        createBackgrounds();
        if (priceHolders != null) {
            for (PbLinePriceHolder priceHolder : priceHolders) {
                priceHolder.valueEdit.setPbTextColor("c_21_1");
                priceHolder.titleView.setPbTextColor("c_21_1");
                priceHolder.valueEdit.setBackground(sectionBackground);
            }
        }
        if (tagContainer != null) {
            tagContainer.setBackground(sectionBackground);
        }
        // Only the highlighted item gets a new shape, because the other items hold a null
        // background.
        if (tagViews != null && setting != null) {
            for (int i = 0; i < tagViews.size(); i++) {
                View tagView = tagViews.get(i);
                if ((int) tagView.getTag() == setting.tagShow) {
                    tagView.setBackground(getItemBackground(i, tagViews.size()));
                }
            }
        }
    }

    @Override
    public void setSelected(PbLineItem line) {
        super.setSelected(line);

        // The setting is cloned, so edits change only this panel's copy until it is sent through
        // onSettingChanged. A null line or line.setting throws a NullPointerException here.
        this.setting = line.setting.clone();
        this.lineType = line.lineType;

        rebuildViews();
    }

    @Override
    public void setViewData() {
        super.setViewData();
        // Assumes the parent is a PbDrawLineWindow; any other parent throws ClassCastException.
        // The panel is rebuilt from that window's current line.
        PbDrawLineWindow window = (PbDrawLineWindow) getParentView();
        setSelected(window.getCurrentLineItem());
    }

    @Override
    public void showWindow(boolean isShow) {
        super.showWindow(isShow);
        // Pending value edits are sent once, on hide. The flag is cleared only when a listener
        // exists, so without one the change stays pending for the next hide.
        if (!isShow && settingChanged != null && settingChanged.get()) {
            if (mSelectionListener != null) {
                mSelectionListener.onSettingChanged(setting);
                settingChanged.set(false);
            }
        }
    }

    /**
     * One ratio row: a title that toggles the ratio's visibility, and an edit box that writes the
     * typed number back into the bound ratio.
     */
    public static class PbLinePriceHolder {

        public View rootView;
        public PbTextView titleView;
        public PbEditText valueEdit;
        public Setting.Ratio ratio;
        public PbInputDotLimitFilter dotLimitFilter = new PbInputDotLimitFilter(15, 3);
        public Context context;
        public RatioChangeListener changeListener;

        public PbLinePriceHolder(Context context, int pos) {
            this.context = context;
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, PbViewTools.dip2px(44), 1);
            rootView.setPadding(PbLineSettingView.getSmallPadding(), 0, PbLineSettingView.getHorizontalPadding(), 0);
            rootView.setLayoutParams(llp);
            rootView.setFocusable(true);
            rootView.requestFocus();

            titleView = new PbTextView(context);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1));
            titleView.setPbTextColor("c_21_1");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setText("分线比例" + (pos + 1));

            final Drawable checkedDrawable = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_checked);
            checkedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(), checkedDrawable.getIntrinsicHeight());
            final Drawable uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_unchecked);
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getIntrinsicWidth(), uncheckedDrawable.getIntrinsicHeight());

            titleView.setCompoundDrawables(checkedDrawable, null, null, null);
            // The title's tag holds the current visibility as a Boolean. It defaults to true
            // (checked) until bindRatio sets it from the ratio.
            titleView.setTag(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbTextView tv = (PbTextView) v;
                    boolean visibility = !(boolean) tv.getTag();
                    tv.setTag(visibility);

                    tv.setCompoundDrawables(visibility ? checkedDrawable : uncheckedDrawable, null, null, null);
                    // When no ratio is bound the icon still flips, and the listener is still
                    // called, with null.
                    if (ratio != null) {
                        ratio.show = visibility;
                    }
                    if (changeListener != null) {
                        changeListener.onDivLineVisibilityChange(ratio);
                    }

                }
            });

            valueEdit = new PbEditText(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, PbViewTools.dip2px(36), 1);
            valueEdit.setPadding(PbViewTools.dip2px(5), 0, PbViewTools.dip2px(5), 0);

            valueEdit.setLayoutParams(lp);
            valueEdit.setPbTextColor("c_21_1");
            valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            valueEdit.setGravity(Gravity.CENTER);
            valueEdit.setSingleLine();
            valueEdit.setCursorVisible(true);

            ShapeDrawable drawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(PbViewTools.dip2px(3), PbViewTools.dip2px(1), "", "c_22_15");
            valueEdit.setBackground(drawable);

            valueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Accepts digits and a decimal point only, with no sign.
            valueEdit.setKeyListener(DigitsKeyListener.getInstance(false, true));
            valueEdit.setFilters(new PbInputDotLimitFilter[]{dotLimitFilter});
            valueEdit.setLongClickable(false);
            valueEdit.setTextIsSelectable(false);
            valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores 0. Text that is not a float, such as a lone ".", is logged
                    // and also stores 0; either way the listener is notified.
                    if (ratio != null) {
                        if (TextUtils.isEmpty(s)) {
                            ratio.value = 0;
                        } else {
                            try {
                                ratio.value = Float.parseFloat(s.toString());
                            } catch (Exception e) {
                                PbLog.e(TAG, e.toString());
                                ratio.value = 0;
                            }
                        }
                    }
                    if (changeListener != null) {
                        changeListener.onDivLineValueChange(ratio);
                    }
                }
            });

            rootView.addView(titleView);
            rootView.addView(valueEdit);

            this.rootView = rootView;
        }

        public void setChangeListener(RatioChangeListener listener) {
            changeListener = listener;
        }

        public void bindRatio(Setting.Ratio r) {
            // ratio is assigned before setText, so the watcher fired by setText overwrites
            // ratio.value with the parsed form of the displayed text.
            ratio = r;
            final Drawable checkedDrawable = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_checked);
            checkedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(), checkedDrawable.getIntrinsicHeight());
            final Drawable uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_unchecked);
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getIntrinsicWidth(), uncheckedDrawable.getIntrinsicHeight());

            // The tag is kept in step with the icon so the next click flips from the bound state.
            titleView.setCompoundDrawables(r.show ? checkedDrawable : uncheckedDrawable, null, null, null);
            titleView.setTag(r.show);

            try {
                // US symbols keep '.' as the separator, matching the key listener. The value is
                // shown with exactly three decimals, so 0.5 becomes "0.500" and 1.618 stays
                // "1.618".
                DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                valueEdit.setText(df.format(r.value));
            } catch (Exception e) {
                valueEdit.setText("0.000");
            }
        }

        public interface RatioChangeListener {
            void onDivLineVisibilityChange(Setting.Ratio ratio);

            void onDivLineValueChange(Setting.Ratio ratio);
        }
    }
}
