/*
 * Builds a bar of period buttons: a RadioGroup filled with generated radio buttons for common
 * chart period types, plus an optional last "more" button whose type either rotates through a
 * second list or is picked from a popup list. Data comes in through setData or setDataByType as a
 * PbHqIndicatorData, whose four init methods fill parallel type and name lists;
 * rebuildRadioButtons then creates the buttons or relabels the existing ones. Checks on common
 * buttons go through onCommonTypeChecked, and more-button taps and popup picks go through
 * applyMoreSelection; both hand the resolved type to the OnCheckedChangeListener. These paths
 * share mCurViewType, lastCheckedIndex, moreSelectedIndex and moreButtonId, and the lists stay
 * null until setData supplies data.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHqDetailMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.pbmobile.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

//行情周期选择栏，内含一个 RadioGroup。
//它负责根据可见类型数量动态创建按钮，并把顶部时间周期状态收敛到这里。
public class PbHqIndicatorLayout extends RelativeLayout implements PbOnThemeChangedListener {


    public static final String TAG = "PbHqDetailRGLayout";
    /**
     * Index i names the button whose tag is commonTypes.get(i); the two lists are read by the same
     * index.
     */
    public ArrayList<String> commonTypeNames;
    public ArrayList<Integer> commonTypes; //公用的viewType

    public ArrayList<String> moreTypeNames;

    /**
     * Parallel to moreTypeNames, and moreSelectedIndex indexes both lists; loaded only when
     * mHasMoreBtn is set.
     */
    public ArrayList<Integer> moreTypes;//更多的viewType
    public RadioGroup radioGroup;
    public PbThemeImageView moreImageView;

    public boolean isPortrait;
    public String lastRadioText;
    /**
     * Read only when the popup is first built in createMorePopWindow, so changing it afterwards
     * does not reach an existing popup.
     */
    public boolean isMorePopShowTop = false;

    /**
     * Set to the last child of the group when mHasMoreBtn is set; it stays null until
     * createRadioButtons runs.
     */
    public RadioButton moreRadioButton; //最后的按钮
    public View rootView;

    /**
     * Comes from the lastRadioHasMore attribute and decides four things: the extra last button,
     * whether the more lists are loaded, whether the more icon is visible, and whether theme
     * changes resize the tab.
     */
    public boolean mHasMoreBtn = false;
    public boolean isShowPopSetting;
    /**
     * Equals min(commonTypes size, commonTypeNames size), plus one for the more button; for
     * example, 5 types, 4 names and a more button give 5.
     */
    public int radioCount;//根据tab个数动态显示
    //当前的周期类型
    public int mCurViewType;


    /**
     * Created together with the popup on the first showMorePopWindow call, so it is null until
     * then; refreshMoreAdapter and notifyDataChange check for that.
     */
    public PbQhKLinePopWindowAdapter popWindowAdapter;
    public PbHqDetailMoreKLinePopWindow morePopWindow;
    public Activity activity;
    public String backGroudColorID;
    public OnCheckedChangeListener checkedChangeListener;

    public OnItemClickListener itemClickListener;
    public OnSettingClickListener settingClickListener;

    public PbHqIndicatorData indicatorData;
    public Context context;

    /**
     * Stays at -1 until the more button exists; generated view ids are positive, so -1 matches no
     * created button.
     */
    public int moreButtonId = -1;

    /**
     * Position of the last checked button; it equals radioCount - 1 while the more button holds
     * the check, and the more button's click handler relies on that.
     */
    public int lastCheckedIndex = 0;

    /**
     * -1 means no more type has been chosen yet; otherwise it is an index into moreTypes and
     * moreTypeNames.
     */
    public int moreSelectedIndex = -1;

    public PbHqIndicatorLayout(Context context) {
        this(context, null);
    }

    public PbHqIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHqIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Must finish before any data call, because setData, rebuildRadioButtons and the other methods
     * use radioGroup, which is only found here.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbHqIndicatorLayout);


        isMorePopShowTop = typedArray.getBoolean(R.styleable.PbHqIndicatorLayout_morePopShowTop, false);
        mHasMoreBtn = typedArray.getBoolean(R.styleable.PbHqIndicatorLayout_lastRadioHasMore, false);
        lastRadioText = typedArray.getString(R.styleable.PbHqIndicatorLayout_lastRadioText);
        isPortrait = typedArray.getBoolean(R.styleable.PbHqIndicatorLayout_isPortrait, true);
        boolean hasLine = typedArray.getBoolean(R.styleable.PbHqIndicatorLayout_hasLine, true);
        // Every value is read before recycling, since a TypedArray must not be used after recycle.
        typedArray.recycle();


        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // rootView is this layout and both lookup styles below find the same children.
        if (isPortrait){
            //for 竖屏
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_portrait, this);
        }  else {
            //for 横屏
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_landscape, this);
        }


        if(hasLine){
            findViewById(R.id.line_tab_top).setVisibility(VISIBLE);
            rootView.findViewById(R.id.line_tab_bottom).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.line_tab_top).setVisibility(INVISIBLE);
            rootView.findViewById(R.id.line_tab_bottom).setVisibility(INVISIBLE);
        }


        radioGroup = rootView.findViewById(R.id.rg_trend_kline);
        moreImageView = rootView.findViewById(R.id.iv_more);


        // Every change of the checked id ends here, including the programmatic setChecked calls
        // made by setCheckedByIndex, setCheckedByViewType and applyMoreSelection.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            onCommonTypeChecked(checkedId);

        });

        // Without a more button the icon is hidden, and since its click is the only caller of
        // showMorePopWindow, the popup is never built.
        if (mHasMoreBtn) {
            moreImageView.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
            moreImageView.setOnClickListener(v -> showMorePopWindow());
            moreImageView.setVisibility(VISIBLE);
        } else {
            moreImageView.setVisibility(GONE);
        }
    }


    /**
     * Builds the popup once, anchored to the more button and the icon, with moreTypeNames as its
     * list and the current moreSelectedIndex highlighted; notifyDataChange later swaps the list
     * data rather than rebuilding the popup.
     */
    private void createMorePopWindow() {
        morePopWindow = new PbHqDetailMoreKLinePopWindow(context, moreRadioButton, moreImageView, isMorePopShowTop, true);
        morePopWindow.setShowPopSetting(isShowPopSetting);
        morePopWindow.setListSize(moreTypeNames.size());

        ArrayList<String> moreContents = moreTypeNames;
        popWindowAdapter = new PbQhKLinePopWindowAdapter(context, moreContents);
        popWindowAdapter.setSelectedIndex(moreSelectedIndex);
        morePopWindow.setContent(popWindowAdapter);
        // A pick stores the index, moves the highlight, and then reports the type and checks the
        // more button through applyMoreSelection.
        morePopWindow.setPopWindowCallback(checkIndex -> {
            moreSelectedIndex = checkIndex;
            refreshMoreAdapter();

            applyMoreSelection();
        });
        // While the popup is open the activity window is dimmed and the icon shows its open state;
        // the dismiss listener undoes both.
        morePopWindow.setOnShowListener(() -> {
            setBackgroundAlpha(0.7f);
            moreImageView.setImageResource(R.drawable.pb_hq_detail_kline_time_open);
        });


        morePopWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1);
            moreImageView.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
        });
        morePopWindow.setOnSettingClickListener(() -> {
            if (settingClickListener != null) {
                settingClickListener.onSettingClick();
            }
        });
    }

    /**
     * Does nothing before the popup exists; moreSelectedIndex is still kept and becomes the
     * initial highlight when the popup is created.
     */
    private void refreshMoreAdapter() {
        if (popWindowAdapter != null) {
            popWindowAdapter.setSelectedIndex(moreSelectedIndex);
            popWindowAdapter.notifyDataSetChanged();
        }
    }

    private void onCommonTypeChecked(int checkedId) {
        if (radioGroup == null) return;

        // Checking the more button is skipped here because applyMoreSelection already notified the
        // listener before calling setChecked, so it is not reported twice; when there is no more
        // button, moreButtonId stays -1, which no created button carries, since ids are positive.
        if (checkedId != moreButtonId){
            // A common button now holds the check, so the popup drops its highlight;
            // moreSelectedIndex itself is left unchanged.
            if (popWindowAdapter != null) {
                popWindowAdapter.setSelectedIndex(-1);
                popWindowAdapter.notifyDataSetChanged();
            }

            int type = resolveCommonType(checkedId);
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(type);
            }
        }


    }

    /**
     * Finds the checked button's position by a linear search of the group's children, then maps
     * that position through commonTypes. For example, the third child gives index 2, so
     * commonTypes.get(2) is returned; an index beyond commonTypes gives -1.
     */
    private int resolveCommonType(int checkedId) {
        if (radioGroup == null) {
            return mCurViewType;
        }
        if (checkedId == moreButtonId) {
            return mCurViewType;
        }
        int childCount = radioGroup.getChildCount();
        // An id that matches no child leaves the index at 0, so the first common type is reported.
        int checkedIndex = 0;
        for (int i = 0; i < childCount; i++) {
            if (checkedId == radioGroup.getChildAt(i).getId()) {
                checkedIndex = i;
                break;
            }
        }

        mCurViewType = getCommonTypeByIndex(checkedIndex);
        lastCheckedIndex = checkedIndex;
        return mCurViewType;
    }

    /**
     * Requires moreRadioButton to exist. The listener is notified before setChecked, because the
     * group callback skips the more id; an index of -1 yields an empty label and type -1.
     */
    private void applyMoreSelection() {
        moreRadioButton.setText(getMoreTypeNameByIndex(moreSelectedIndex));
        int viewType = getMoreTypeByIndex(moreSelectedIndex);
        if (checkedChangeListener != null)
            checkedChangeListener.onCheckedChanged(viewType);
        moreRadioButton.setChecked(true);
        lastCheckedIndex = radioCount - 1;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int id);
    }

    /**
     * Portrait mode divides the screen width evenly, after subtracting the more icon's width; for
     * example, 1080 px minus 120 px across 5 buttons gives 192 px each. Landscape buttons wrap
     * their text and get 20 px margins, with only a left margin on the more button.
     */
    private void createRadioButtons() {
        int commonCount = radioCount;
        if (commonCount == 0) return;
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams layoutParams_More_Title;

        if (isPortrait) {
            //减去右侧更多图标的宽度
            int moreBtnWidth = mHasMoreBtn ? (int) getResources().getDimension(R.dimen.pb_indicator_more_btn_width) : 0;
            int screenWidth = PbViewTools.getScreenSize(context).widthPixels;
            int realWidth = screenWidth - moreBtnWidth;
            int childWidth = realWidth / commonCount;
            layoutParams = new LinearLayout.LayoutParams(childWidth, LayoutParams.MATCH_PARENT);
            // In portrait every button, the more button included, shares this one params object.
            layoutParams_More_Title = layoutParams;
            //竖屏控制width 竖屏radios平分整块空间
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams_More_Title = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(20, 0, 20, 0);
            layoutParams_More_Title.setMargins(20, 0, 0, 0);
        }

        int bkColor = ContextCompat.getColor(context, R.color.transparent);
        for (int i = 0; i < commonCount; i++) {
            RadioButton button = new RadioButton(context);
            button.setLayoutParams(layoutParams);
            Drawable drawable_selected = ContextCompat.getDrawable(context, R.drawable.pb_hq_detail_radio_selector);
            // setCompoundDrawables draws a drawable with the bounds it already has, so the bounds
            // are set to its minimum size first.
            drawable_selected.setBounds(0, 0, drawable_selected.getMinimumWidth(), drawable_selected.getMinimumHeight());
            button.setCompoundDrawables(null, null, null, drawable_selected);
            // Removes the radio circle; the bottom selector drawable marks the checked button
            // instead.
            button.setButtonDrawable(null);
            button.setMaxLines(1);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(colorStateList);
            // Ids are new on each rebuild: the group still holds the checked id of the removed
            // buttons and would uncheck a new button carrying it. resolveCommonType finds the
            // position by id.
            button.setId(View.generateViewId());
            // Fires on a tap, in addition to the group's check callback; the more button's
            // listener is replaced further down, so itemClickListener never hears about that
            // button.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v);
                    }
                }
            });
            button.setBackgroundColor(bkColor);
            radioGroup.addView(button);
            if (!isPortrait) {
                button.setPadding(10, 0, 10, 0);
                if (i == 0) {
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    layoutParams1.setMargins(0, 0, 20, 0);
                }
            }


            // The last position becomes the more button; it gets no tag, so
            // setChildVisibilityByCommonType never matches it.
            if (i == commonCount - 1 && mHasMoreBtn) {
                button.setText(getFirstMoreTypeName());
                button.setLayoutParams(layoutParams_More_Title);
                moreRadioButton = button;
                moreButtonId = moreRadioButton.getId();

                moreRadioButton.setOnClickListener(v -> {

                    if (moreTypes == null || moreTypes.size() == 0) return;

                    //再次点击更多按钮时轮换到下一个更多周期
                    if (lastCheckedIndex == radioCount-1 ||
                            moreSelectedIndex == -1) {
                        moreSelectedIndex++;
                    }
                    // Taking the modulo also covers an index left larger than a list that has
                    // since shrunk.
                    if (moreSelectedIndex > moreTypes.size() - 1)
                        moreSelectedIndex = moreSelectedIndex % moreTypes.size();

                    refreshMoreAdapter();
                    applyMoreSelection();

                });
            } else {
                button.setText(getCommonTypeNameByIndex(i));
                button.setTag(Integer.valueOf(getCommonTypeByIndex(i)));
            }
        }

    }

    /**
     * Out-of-range or null lists give an empty name, in the same way the type getters give -1.
     */
    private String getMoreTypeNameByIndex(int index) {
        if (index < 0 || moreTypeNames == null || index >= moreTypeNames.size()) {
            return "";
        }
        return moreTypeNames.get(index);
    }

    private int getMoreTypeByIndex(int index) {
        if (index < 0 || moreTypes == null || index >= moreTypes.size()) {
            return -1;
        }
        return moreTypes.get(index);
    }

    private String getFirstMoreTypeName() {
        if (moreTypeNames != null && moreTypeNames.size() > 0) {
            return moreTypeNames.get(0);
        }
        return "";
    }

    /**
     * A measure spec of 0 has mode UNSPECIFIED, so this returns the layout's natural height
     * whatever its parent allows.
     */
    public int getAllMeasureHeight() {
        measure(0, 0);
        return getMeasuredHeight();
    }

    /**
     * 根据索引获取公用周期类型
     */
    public int getCommonTypeByIndex(int index) {
        if (index < 0 || commonTypes == null || index >= commonTypes.size()) {
            return -1;
        }
        return commonTypes.get(index);
    }

    public String getCommonTypeNameByIndex(int index) {
        if (index < 0 || commonTypeNames == null || index >= commonTypeNames.size()) {
            return "";
        }
        return commonTypeNames.get(index);
    }

    public ArrayList<String> getCommonTypeNames() {
        return commonTypeNames;
    }

    public ArrayList<Integer> getCommonTypes() {
        return commonTypes;
    }

    public PbThemeImageView getIvMore() {
        return moreImageView;
    }

    public RadioButton getMoreRadioButton() {
        return moreRadioButton;
    }

    public ArrayList<String> getMoreTypeNames() {
        return moreTypeNames;
    }

    public ArrayList<Integer> getMoreTypes() {
        return moreTypes;
    }

    public boolean isMorePopShowTop() {
        return isMorePopShowTop;
    }

    public boolean isShowPopSetting() {
        return isShowPopSetting;
    }

    /**
     * Reloads the lists from the same indicatorData, rebuilds the buttons, and clears the popup
     * selection. An open popup is dismissed and shown again so that the new list size takes
     * effect.
     */
    public void notifyDataChange() {
        loadIndicatorData();
        rebuildRadioButtons();

        if (popWindowAdapter != null) {
            popWindowAdapter.setDatas(moreTypeNames);
            moreSelectedIndex = -1;

            popWindowAdapter.setSelectedIndex(moreSelectedIndex);
            popWindowAdapter.notifyDataSetChanged();
        }

        if (morePopWindow != null) {
            morePopWindow.setListSize(moreTypeNames.size());
            if (morePopWindow.isShowing()) {
                morePopWindow.dismiss();
                morePopWindow.show();
            }
        }
    }

    /**
     * Recolors the text and background, themes the popup, and then resizes the tab for the current
     * style.
     */
    @Override
    public void onThemeChanged() {
        updateViewColor();
        if (morePopWindow != null)
            morePopWindow.onThemeChanged();

        updateTabHeightByTheme();
    }

    /**
     * 设置背景颜色
     */
    public void setBackGroudColorID(String id) {
        backGroudColorID = id;
        updateViewColor();
    }

    /**
     * Checking a common button reports its type through the group callback, while checking the
     * more button here only moves the check.
     */
    public void setCheckedByIndex(int index) {
        if (index >= 0 && index < radioGroup.getChildCount()) {
            RadioButton checkButton = (RadioButton) radioGroup.getChildAt(index);
            checkButton.setChecked(true);
        }
    }

    /**
     * Tries the common types, then the more types, and finally falls back to the first common
     * button. Each setChecked passes through onCommonTypeChecked, so the listener is notified. For
     * example, a type found at index 2 of moreTypes sets moreSelectedIndex to 2 and applies it.
     */
    public int setCheckedByViewType(int viewType) {
        if (commonTypes == null || commonTypes.isEmpty()) return mCurViewType;


        boolean isNotFound = true;
        for (int i = 0; i < commonTypes.size(); i++) {

            //根据周期类型设置选中
            if (viewType == commonTypes.get(i)) {
                // Child i carries commonTypes.get(i), because buttons are named and tagged by that
                // same index.
                RadioButton checkButton = (RadioButton) radioGroup.getChildAt(i);
                checkButton.setChecked(true);
                mCurViewType = viewType;
                isNotFound = false;
                break;
            }
        }

        // Without a more button, an unmatched type leaves both the check and mCurViewType
        // unchanged.
        if (!mHasMoreBtn || moreTypes == null) return mCurViewType;

        if (isNotFound) {
            boolean isMoreFound = false;
            for (int i = 0; i < moreTypes.size(); i++) {
                if (viewType == moreTypes.get(i)) {
                    moreRadioButton.setText(PbCycleBean.typeMap.get(viewType));
                    moreRadioButton.setChecked(true);
                    mCurViewType = viewType;

                    //同步更多周期的选中项
                    moreSelectedIndex = i;
                    applyMoreSelection();

                    isMoreFound = true;
                    break;
                }
            }

            //没有找到该周期类型，则默认为第一个
            if (!isMoreFound) {
                RadioButton checkButton = (RadioButton) radioGroup.getChildAt(0);
                checkButton.setChecked(true);
                mCurViewType = commonTypes.get(0);
            }

        }
        PbLog.d("PbHqDetailRGLayout", "setCheckedByViewType mCurViewType=" + mCurViewType);
        return mCurViewType;
    }

    /**
     * The int type is autoboxed, so equals compares it with each button's Integer tag.
     */
    public void setChildVisibilityByCommonType(int type, int visibility) {
        if (radioGroup == null) return;

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getTag() != null && radioGroup.getChildAt(i).getTag().equals(type)) {
                radioGroup.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * The activity is stored even when the data is null; it is needed later to dim the window
     * while the popup is open.
     */
    public void setData(Activity activity, PbHqIndicatorData indicatorData) {
        this.activity = activity;
        if (indicatorData == null) return;

        this.indicatorData = indicatorData;

        loadIndicatorData();
        rebuildRadioButtons();
    }

    public void setData(PbHqIndicatorData indicatorData) {
        setData(null, indicatorData);
    }

    /**
     * Without a more button, the more lists are not loaded and keep whatever they held before,
     * which is null on first use.
     */
    private void loadIndicatorData() {
        if (indicatorData == null) return;

        commonTypes = indicatorData.initCommonTypes();
        commonTypeNames = indicatorData.initCommonTypeNames();

        if (mHasMoreBtn) {
            moreTypes = indicatorData.initMoreTypes();
            moreTypeNames = indicatorData.initMoreTypeNames();
        }
    }

    /**
     * Assumes both common lists are non-null, which loadIndicatorData provides after setData
     * receives data.
     */
    private void rebuildRadioButtons() {
        int minCount = commonTypes.size();
        if (minCount > commonTypeNames.size()) {
            minCount = commonTypeNames.size();
        }

        if (mHasMoreBtn) {
            radioCount = minCount + 1;
        } else {
            radioCount = minCount;
        }

        int childCount = radioGroup.getChildCount();
        // If the count is unchanged, the existing buttons are kept and only relabelled and
        // retagged, so their listeners and checked state survive; a different count rebuilds them
        // all.
        if (childCount == 0) {
            createRadioButtons();
        } else if (childCount == radioCount) {

            // The more button is excluded from relabelling and reset to the first more name, while
            // the common buttons get new names and tags.
            int updateCount = childCount;
            if (mHasMoreBtn && moreRadioButton != null) {
                updateCount = childCount - 1;
                moreRadioButton.setText(getFirstMoreTypeName());
            }

            for (int i = 0; i < updateCount; i++) {
                RadioButton checkButton = (RadioButton) radioGroup.getChildAt(i);
                checkButton.setText(getCommonTypeNameByIndex(i));
                checkButton.setTag(Integer.valueOf(getCommonTypeByIndex(i)));
            }
        } else {
            radioGroup.removeAllViews();
            createRadioButtons();
        }
    }

    /**
     * Wraps a PbCycleManager built from the given text in an anonymous PbHqIndicatorData and
     * reuses the last activity passed to setData.
     */
    public void setDataByType(String firstRadioText) {

        final PbCycleManager cycleManager = new PbCycleManager(firstRadioText);
        PbHqIndicatorData hqIndicatorData = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings();
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes();
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings();
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes();
            }

        };

        setData(activity, hqIndicatorData);
    }

    /**
     * Same as the single-argument version, except that viewTypePyq is passed to every list getter
     * of the cycle manager.
     */
    public void setDataByType(String firstRadioText, int viewTypePyq) {
        final PbCycleManager cycleManager = new PbCycleManager(firstRadioText);
        PbHqIndicatorData hqIndicatorData = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings(viewTypePyq);
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes(viewTypePyq);
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings(viewTypePyq);
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes(viewTypePyq);
            }

        };

        setData(activity, hqIndicatorData);
    }

    /**
     * Only sets the fallback type; no button is checked and no listener is called.
     */
    public void setDefaultViewType(int pbKLineType) {
        mCurViewType = pbKLineType;
    }

    public void setMorePopShowTop(boolean isShowTop) {
        isMorePopShowTop = isShowTop;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSettingClickListener(final OnSettingClickListener onSettingClickListener) {
        this.settingClickListener = onSettingClickListener;
    }

    /**
     * An index outside the children hides every button.
     */
    public void setOnlyChildVisible(int index) {
        if (radioGroup == null) return;

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    public void setRadioTextByIndex(int index, String text) {
        if (index >= 0 && index < radioGroup.getChildCount()) {
            RadioButton checkButton = (RadioButton) radioGroup.getChildAt(index);
            checkButton.setText(text);
        }
    }

    /**
     * The flag takes effect only when the popup is first created, where it is passed to
     * setShowPopSetting.
     */
    public void setShowPopSetting(boolean showPopSetting, OnSettingClickListener onSettingClickListener) {
        isShowPopSetting = showPopSetting;
        this.settingClickListener = onSettingClickListener;
    }

    /**
     * Text colors are rebuilt from the current theme; an empty background key falls back to
     * c_24_5.
     */
    public void updateViewColor() {
        if (radioGroup != null) {
            ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton checkButton = (RadioButton) radioGroup.getChildAt(i);
                checkButton.setTextColor(colorStateList);
            }
            if (!TextUtils.isEmpty(backGroudColorID)) {
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, backGroudColorID);
            } else {
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, "c_24_5");
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnSettingClickListener {
        void onSettingClick();
    }

    /**
     * Skipped when a more button is present. The elder style uses the larger height and font
     * dimensions, set in pixels, which replace the 15dp text size given at creation.
     */
    private void updateTabHeightByTheme() {
        if (mHasMoreBtn) return;

        if (PbThemeManager.getInstance().isElderStyle()) {
            rootView.findViewById(R.id.rl_tab_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_hq_list_first_title_elder_height);
            //tab 字体变大
            if (radioGroup != null) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton checkButton = (RadioButton) radioGroup.getChildAt(i);
                    checkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_hq_list_first_title_elder_font));
                }

            }
        } else {
            rootView.findViewById(R.id.rl_tab_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_hq_list_first_title_normal_height);
            if (radioGroup != null) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton checkButton = (RadioButton) radioGroup.getChildAt(i);
                    checkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_hq_list_first_title_normal_font));
                }

            }

        }
    }

    /**
     * Dims the whole activity window through its alpha attribute; without an activity nothing
     * changes.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        if(activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns early until a more button and the more names exist, and builds the popup only on
     * first use.
     */
    private void showMorePopWindow() {
        if (!mHasMoreBtn || moreRadioButton == null || moreTypeNames == null) return;
        if (morePopWindow == null) {
            createMorePopWindow();
        }
        morePopWindow.show();
    }
}
