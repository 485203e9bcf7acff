/*
 * A screen that lists the entries from PbJgManager and downloads the configuration for the one the
 * user picks. onPreCreated calls initView, initData and bindLists in that order: views and the
 * saved id first, then the sorted entities and index letters, then adapters and listeners that
 * need both. A tap in the main list or the search results fills selectedJgId and selectedJgName
 * and goes through showConfirmDialog to downloadConfig. downloadConfig races a config-center
 * callback against a 30-second timeout on the shared handler. On success the choice is saved, and
 * the screen either finishes with RESULT_OK on a first choice or asks for an app restart.
 */
package com.galrero.pbmobile.jgchoose;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbkit.pbjg.PbJgBean;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAppTools;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PbJgChooseActivity extends PbBaseActivity {
    public ArrayList<PbJgChooseEntity> entities;
    public PbJgChooseAdapter adapter;
    public PbJgNameSearchAdapter searchAdapter;
    public List<String> letterList;
    public ListView listView;
    public TextView centerLetterView;
    public LetterIndexView letterIndexView;

    /**
     * The id already saved in PbJgManager when the screen opened. It is empty if nothing was
     * chosen yet.
     */
    public String chosenJgId;
    /**
     * The candidate from the latest tap. resetChoice puts it back to chosenJgId after a cancel.
     */
    public String selectedJgId;
    public String selectedJgName;
    /**
     * True when no id was saved. It hides the back button, makes the success path finish instead
     * of restarting, and is passed to saveChosenJGID.
     */
    public boolean noneChosen = true;

    public EditText searchEditText;
    public View clearButton;
    public View cancelButton;
    public RelativeLayout searchResultWrapper;
    public ListView searchResultListView;
    public ImageView emptyImage;
    public TextView emptyText;
    public View searchInputWrapper;

    /**
     * The search box is shown only when there are more than this many entries, so 11 entries show
     * it and 10 hide it.
     */
    public static final int SEARCH_THRESHOLD = 10;
    /**
     * Wait in milliseconds after a successful download before the choice is saved and the screen
     * moves on.
     */
    public static final long DELAY_MS = 500L;

    /**
     * Time of the last back press that showed the exit hint. onKeyDown uses it for the two-second
     * double press.
     */
    public long lastBackTime;
    /**
     * Created in initData and set to null in onDestroy. The download callbacks check for null so
     * they do nothing once the screen is gone.
     */
    public Handler handler;
    public static final String TAG5 = "PbJgChooseActivity";

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_jg_choose);
        initView();
        initData();
        bindLists();
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {

    }

    private void bindLists() {
        adapter = new PbJgChooseAdapter(this,entities);
        listView.setAdapter(adapter);
        letterIndexView.setTextViewDialog(centerLetterView);
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String selected) {
                // Scrolls the list to the first row the adapter reports for the touched letter's
                // char code.
                int position = adapter.getPositionForSection(selected.charAt(0));
                listView.setSelection(position);
            }
        });
        letterIndexView.setLetters(letterList.toArray(new String[letterList.size()]));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the section of the top visible row back to the index bar, so its
                // selection follows scrolling.
                int sectionForPosition = adapter.getSectionForPosition(firstVisibleItem);
                letterIndexView.updateLetterIndexView(sectionForPosition);
            }
        });
        adapter.setOnItemClickListener((position, entity) -> {
            selectedJgId = entity.getJgid();
            selectedJgName = entity.getName();
            showConfirmDialog();
        });


        // searchAdapter stays null when the list is short. The text watcher then skips filtering
        // entirely.
        if (entities != null && entities.size() > SEARCH_THRESHOLD) {
            searchInputWrapper.setVisibility(View.VISIBLE);

            searchAdapter = new PbJgNameSearchAdapter(this, entities);
            searchResultListView.setAdapter(searchAdapter);
        } else {
            searchInputWrapper.setVisibility(View.GONE);
        }

    }

    /**
     * 从PbJgManager中获取List数据，包括列表项展示的数据和右侧索引栏的数据
     */
    private void initData() {
        entities = new ArrayList<>();
        letterList = new ArrayList<>();

        handler = new Handler();
        // Every bean is read, but only those whose jgSupport is exactly "1" become list entries.
        List<PbJgBean> jgList = PbJgManager.getInstance().getJGList();

        for (PbJgBean bean : jgList) {
            if ("1".equals(bean.jgSupport)){
                PbJgChooseEntity entity = new PbJgChooseEntity();
                entity.setName(bean.jgName);
                entity.setJgid(bean.jgID);

                //取中文拼音
                String pinYin = PbChineseToPinyinHelper.getInstance().getPinyin(bean.jgName);
                // Upper-casing lets the first character be checked against [A-Z]. Example: a name
                // whose pinyin starts with "zh" files under "Z".
                pinYin = pinYin.toUpperCase();
                entity.setPinyin(pinYin);
                //pinYin首字母，判断A~Z
                String firstLetter = pinYin.substring(0, 1);
                if (firstLetter.matches("[A-Z]")) {
                    entity.setFirstLetter(firstLetter);
                    // letterList keeps each index letter once. Names whose pinyin does not start
                    // with a letter share the single "#" bucket.
                    if (!letterList.contains(firstLetter)) {
                        letterList.add(firstLetter);
                    }
                } else {
                    entity.setFirstLetter("#");
                    if (!letterList.contains("#")) {
                        letterList.add("#");
                    }
                }

                entity.setPingyinList(PbChineseToPinyinHelper.getInstance().getPinYinList(bean.jgName));

                entities.add(entity);
            }
        }
        //list排序
        Collections.sort(entities, new Comparator<PbJgChooseEntity>() {
            @Override
            public int compare(PbJgChooseEntity o1, PbJgChooseEntity o2) {

                if (o1.getFirstLetter().contains("#") && !o2.getFirstLetter().contains("#")) {
                    return 1;
                } else if (o2.getFirstLetter().contains("#") && !o1.getFirstLetter().contains("#")) {
                    return -1;
                }
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        });

        //list排序
        Collections.sort(letterList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.contains("#")) {
                    return 1;
                } else if (o2.contains("#")) {
                    return -1;
                }
                return o1.compareTo(o2);
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_jg_choose);
        centerLetterView = (TextView) findViewById(R.id.show_letter_in_center);
        letterIndexView = (LetterIndexView) findViewById(R.id.letter_index_view);
        TextView titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(getResources().getText(R.string.IDS_choose_jg));
        titleTextView.setVisibility(View.VISIBLE);

        View backImageView = findViewById(R.id.img_public_head_left_back);

        TextView rightTextView = (TextView) findViewById(R.id.tv_public_head_right_name);
        rightTextView.setVisibility(View.GONE);

        chosenJgId = PbJgManager.getInstance().getChosenJGID();
        // resetChoice must run after chosenJgId is read, so that selectedJgId starts as the saved
        // id.
        resetChoice();
        if (TextUtils.isEmpty(chosenJgId)) {
            noneChosen = true;
        } else {
            noneChosen = false;
        }

        if (noneChosen) {
            // With no saved choice, the only way off this screen is to pick an entry, or to exit
            // through the back key.
            backImageView.setVisibility(View.GONE);
        } else {
            backImageView.setVisibility(View.VISIBLE);
        }

        backImageView.setOnClickListener(v -> finish());

        searchEditText = (EditText) findViewById(R.id.et_search_name);
        searchEditText.addTextChangedListener(new SearchTextWatcher(searchEditText));
        searchEditText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        searchEditText.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        searchEditText.clearFocus();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering already runs as the text changes, so the search key only dismisses the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInput();
                    return true;
                }
                return false;
            }
        });

        searchInputWrapper = findViewById(R.id.ll_search_input_wrapper);
        clearButton = findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchText();
            }
        });

        searchResultWrapper = (RelativeLayout) findViewById(R.id.rl_search_result_wrapper);
        searchResultListView = (ListView) findViewById(R.id.lv_search_result_list);
        searchResultListView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the adapter's filtered list and checks position against its size before use.
            ArrayList<PbJgChooseEntity> resultList = searchAdapter.getResultList();
            if (resultList != null && resultList.size() > position) {
                PbJgChooseEntity entity = resultList.get(position);
                selectedJgId = entity.getJgid();
                selectedJgName = entity.getName();
                showConfirmDialog();
            }
        });

        cancelButton = findViewById(R.id.tv_search_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchPanel();
            }
        });

        // The cancel button's visibility also tells onKeyDown whether the search panel is active.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        });

        emptyImage = (ImageView) findViewById(R.id.iv_search_result_empty);
        emptyText = (TextView) findViewById(R.id.tv_search_result_empty);
    }

    public class SearchTextWatcher implements TextWatcher {
        public EditText editText;
        /**
         * Text before the current edit. afterTextChanged compares against it to skip filtering
         * when the content did not change.
         */
        public String lastText;

        public SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Filters only when the text differs from lastText, or when either side is null.
            if (lastText == null || editText.getText() == null || !lastText.equals(editText.getText().toString())) {
                if (searchAdapter != null) {
                    searchAdapter.getFilter().filter(editText.getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // An empty query hides the whole results area. A non-empty query with
                            // zero matches shows the empty image and text instead.
                            if (TextUtils.isEmpty(editText.getText())) {
                                searchResultWrapper.setVisibility(View.GONE);
                            } else {
                                searchResultWrapper.setVisibility(View.VISIBLE);
                                if (count > 0) {
                                    emptyText.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.GONE);
                                } else {
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    searchAdapter.notifyDataSetChanged();
                }
            }

            //设置特定位置，用于放置光标
            if (editText.getText() != null) {
                // After every change the cursor is placed at the end of the text.
                int position = editText.getText().length();
                editText.setSelection(position);//将光标移至特定位置
            }
        }
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, and then there is nothing to
        // hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void hideSearchPanel() {
        // Clearing the text fires the watcher, and the results area is also hidden directly here.
        clearSearchText();
        searchResultWrapper.setVisibility(View.GONE);
        searchEditText.clearFocus();
        hideInput();
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    private void showConfirmDialog() {
        // The dialog appears when nothing is saved, or when the tap differs from the saved id.
        // Tapping the saved entry only shows a toast. Cancelling reverts selectedJgId through
        // resetChoice.
        if (noneChosen || (!TextUtils.isEmpty(chosenJgId) && !chosenJgId.equals(selectedJgId))) {
            new PbAlertDialog(this).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setTitle("提示")
                    .setPositiveButton("确定", (View.OnClickListener) view -> {
                        downloadConfig();
                    })
                    .setNegativeButton("取消", (View.OnClickListener) view -> {
                        resetChoice();
                    })
                    .setMsg(String.format("您已选择%s，是否确认下载对应配置文件？", selectedJgName)).show();
        } else {
            if (!noneChosen && !TextUtils.isEmpty(chosenJgId) && chosenJgId.equals(selectedJgId)) {
                Toast.makeText(PbJgChooseActivity.this, String.format("当前应用已经是%s", selectedJgName), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    private void downloadConfig() {
        showProgressDialog(String.format("正在下载%s配置文件", selectedJgName));

        // Fires only if no callback removes it first. It offers a retry through downloadConfig or
        // a fresh choice through resetChoice.
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                new PbAlertDialog(PbJgChooseActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false).setTitle("提示")
                        .setPositiveButton("重新下载", (View.OnClickListener) view -> {
                            downloadConfig();
                        })
                        .setNegativeButton("重选期货公司", (View.OnClickListener) view -> {
                            resetChoice();
                        })
                        .setMsg("配置文件下载超时").show();
            }
        };

        PbConfigCenterUtils.OnConfigCenterUpdateCallback callback = new PbConfigCenterUtils.OnConfigCenterUpdateCallback() {
            @Override
            public void onConfigUpdateFail() {
                // A null handler means onDestroy has run, so no dialog is shown on a finished
                // screen.
                if (handler == null) {
                    return;
                }
                // Removing the timeout stops a second dialog from appearing after this one.
                handler.removeCallbacks(timeoutTask);

                closeProgressDialog();
                new PbAlertDialog(PbJgChooseActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false).setTitle("提示")
                        .setPositiveButton("重新下载", (View.OnClickListener) view -> {
                            downloadConfig();
                        })
                        .setNegativeButton("重选期货公司", (View.OnClickListener) view -> {
                            resetChoice();
                        })
                        .setMsg("配置文件下载失败").show();
            }

            @Override
            public void onConfigUpdateSuccess() {
                if (handler == null) {
                    return;
                }
                handler.removeCallbacks(timeoutTask);

                // The save and navigation wait DELAY_MS (500 ms). onDestroy clears this delayed
                // task along with the timeout.
                handler.postDelayed(() -> {
                    PbJgManager.getInstance().saveChosenJGID(selectedJgId,noneChosen);
                    closeProgressDialog();
                    // A first choice returns RESULT_OK to the caller. Changing an existing choice
                    // needs a restart to take effect.
                    if (noneChosen) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        new PbAlertDialog(PbJgChooseActivity.this).builder().setCancelable(false)
                                .setCanceledOnTouchOutside(false).setTitle("提示")
                                .setPositiveButton("确定", (View.OnClickListener) view -> {
                                    restartAppFromDialog();
                                })
                                .setMsg("配置文件下载完毕，重启app后生效。").show();
                    }
                }, DELAY_MS);
            }
        };
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).requestConfigCenter(callback, selectedJgId);
        // The 30 000 ms timeout is posted after the request starts. Either callback removes it
        // when it arrives.
        handler.postDelayed(timeoutTask, 30*1000);
    }


    private void resetChoice() {
        // Reverts the candidate to the saved id and clears the name shown in dialogs.
        selectedJgId = chosenJgId;
        selectedJgName = "";
    }

    private void restartAppFromDialog() {
        // Schedules a restart 500 ms out before exiting every activity on the stack.
        PbAppTools.setRestartAppAlarm(PbJgChooseActivity.this, 500);
        PbActivityStack.getInstance().AppExit(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending timeout and the delayed save. Nulling the handler makes late
            // download callbacks return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an active search panel and consumes the key.
            if (cancelButton.getVisibility() == View.VISIBLE) {
                hideSearchPanel();
                return true;
            }

            // With no saved choice, back never simply closes the screen. The first press shows a
            // hint; a second press within 2000 ms exits the app. Example: a press at t=0 shows the
            // hint, and a press at t=1.5s exits.
            if (TextUtils.isEmpty(PbJgManager.getInstance().getChosenJGID())) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastBackTime) > 2000L) {
                    lastBackTime = currentTime;
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
