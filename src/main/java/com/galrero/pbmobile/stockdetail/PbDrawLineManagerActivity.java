/*
 * Lists the user's saved drawn-line digests, one row per contract and cycle, and lets the user
 * check rows and delete them. onPreCreated starts a worker thread that reads the digests from the
 * local line folder. The worker also deletes entries whose contract is not in the name table, then
 * posts the list to the handler, which hands it to the adapter. Deleting works the same way: the
 * checked digests go to a worker that removes their stored lines, and the handler then drops those
 * rows. editMode, selectedCount and each digest's isChecked flag are shared between the activity
 * and the adapter, which reads them while binding rows.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.line.PbLineDataManager;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.lines.PbLineDigest;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.util.ArrayList;

public class PbDrawLineManagerActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Message codes passed from the worker threads to the handler, with the digest list in
     * msg.obj.
     */
    public static final int GET_LINE_DIGEST_FROM_FILE = 123;
    public static final int DELETE_LINE_DIGEST_FROM_FILE = 124;

    public ViewGroup bottomBar;
    public CheckBox selectAllCheckBox;
    public TextView selectAllText;
    public TextView deleteButton;
    public LinesAdapter linesAdapter;
    public ListView linesListView;
    public boolean editMode;
    public TextView editButton;
    public int selectedCount;

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null result leaves the current list unchanged.
                case GET_LINE_DIGEST_FROM_FILE:
                    if (msg.obj != null) {
                        ArrayList<PbLineDigest> result = (ArrayList<PbLineDigest>) msg.obj;
                        getAdapter().setList(result);
                    }
                    break;
                case DELETE_LINE_DIGEST_FROM_FILE:
                    // The rows the worker deleted are taken out of the list, without reading the
                    // files again. Deleted rows therefore disappear even though the worker only
                    // removed their stored lines.
                    ArrayList<PbLineDigest> result = new ArrayList<>(getAdapter().digests);
                    result.removeAll((ArrayList<PbLineDigest>) msg.obj);
                    getAdapter().setList(result);
                    // The remaining rows are unchecked, and the count and the Delete label are
                    // reset to zero.
                    setAllChecked(0, false);
                    break;
                default:
                    preHandleMessage(msg);
            }

        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private LinesAdapter getAdapter() {
        return linesAdapter;
    }

    /**
     * Sets every row's flag to checked, resets the select-all label, stores selectCount and
     * rewrites the Delete label; for example 5 rows selected give "<Delete>(5)". It does not
     * redraw the list, so callers that need a redraw notify the adapter themselves.
     */
    private void setAllChecked(int selectCount, boolean checked) {
        int count = linesAdapter.getCount();
        for (int i = 0; i < count; i++) {
            linesAdapter.setChecked(i, checked);
        }
        selectAllText.setText(R.string.IDS_QuanXuan);
        selectedCount = selectCount;
        String del = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), selectedCount);
        deleteButton.setText(del);
    }

    /**
     * This listener is registered only on the Delete button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pb_drawline_edit_delete) {
            confirmDelete();
        }
    }

    /**
     * Asks for confirmation only when select-all is checked; otherwise it deletes at once. With no
     * rows checked, the worker gets an empty list and the handler only resets the counts.
     */
    private void confirmDelete() {
        if (selectAllCheckBox.isChecked()) {
            new PbAlertDialog(this).builder()
                    .setMsg("是否删除所有合约的画线？").setCancelable(false)
                    .setPositiveButtonColor(PbThemeManager.getInstance().getColorById("c_22_22"))
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCheckedLines();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            deleteCheckedLines();
        }
    }

    private void deleteCheckedLines() {
        // The checked list is collected on the main thread, so the worker never reads the adapter.
        final ArrayList<PbLineDigest> dels = getCheckedLines();
        PbPublicExecutorServices.getPubService().submit(() -> {
            for (PbLineDigest digest : dels) {
                PbLineDataManager.getInstance().deleteLines(digest);
            }

            Message msg = handler.obtainMessage();
            msg.what = DELETE_LINE_DIGEST_FROM_FILE;
            // The same list object is sent back, so the handler removes exactly the rows that were
            // passed to deleteLines.
            msg.obj = dels;
            handler.sendMessage(msg);
        });
    }

    /**
     * Checked state lives on the digest objects rather than on row views, so it survives view
     * recycling.
     */
    private ArrayList<PbLineDigest> getCheckedLines() {
        ArrayList<PbLineDigest> dels = new ArrayList<>();
        for (int i = 0; i < linesAdapter.getCount(); i++) {
            PbLineDigest digest = linesAdapter.getItem(i);
            if (digest.isChecked) {
                dels.add(digest);
            }
        }
        return dels;
    }

    private ArrayList<PbLineDigest> getUncheckedLines() {
        ArrayList<PbLineDigest> dels = new ArrayList<>();
        for (int i = 0; i < linesAdapter.getCount(); i++) {
            PbLineDigest digest = linesAdapter.getItem(i);
            if (!digest.isChecked) {
                dels.add(digest);
            }
        }
        return dels;
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_drawline_edit_activity);

        // The load is started before initView assigns linesAdapter; the handler case that receives
        // the result uses getAdapter().
        loadDigestsFromFile();
        initView();

    }

    private void loadDigestsFromFile() {
        // Makes this handler the base activity's handler under page id 806001 before the worker is
        // started.
        mPagerId = 806001;
        mBaseHandler = handler;
        PbPublicExecutorServices.getPubService().submit(() -> {
            Message msg = handler.obtainMessage();
            msg.what = GET_LINE_DIGEST_FROM_FILE;
            ArrayList<PbLineDigest> result = loadLineDigestsFromLocal();
            msg.obj = result;
            handler.sendMessage(msg);
        });
    }

    private void initView() {
        processTitle(view -> onback(), getString(R.string.IDS_AllLines_Title));

        editButton = findViewById(R.id.tv_public_head_right_name);
        editButton.setText(R.string.IDS_BianJi);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(v -> {
            TextView tv = (TextView) v;
            // The button's current text decides which way to switch, so it toggles between
            // entering and leaving edit mode.
            if (tv.getText().equals(getString(R.string.IDS_BianJi))) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        });

        bottomBar = findViewById(R.id.rl_drawline_edit_bottom);
        deleteButton = findViewById(R.id.btn_pb_drawline_edit_delete);
        selectAllCheckBox = findViewById(R.id.check_drawline_edit_checkbox_all);
        deleteButton.setOnClickListener(this);

        selectAllText = findViewById(R.id.tv_pb_drawline_edit_checkbox_all);
        selectAllCheckBox.setOnClickListener(this::onSelectAllClicked);

        linesListView = findViewById(R.id.pb_drawline_edit_dslvlist);
        linesAdapter = new LinesAdapter(this);
        linesListView.setAdapter(linesAdapter);
    }

    private void onSelectAllClicked(View view) {
        CheckBox checkbox = ((CheckBox)view);
        // The click has already toggled the box, so a checked box means select all, with the count
        // equal to the number of rows.
        boolean curChecked = checkbox.isChecked();
        if (curChecked) {
            setAllChecked(linesAdapter.getCount(), true);
        } else {
            setAllChecked(0, false);
        }
        // Needed because setAllChecked changes only the flags, not the visible checkboxes.
        linesAdapter.notifyDataSetChanged();
    }

    /**
     * In edit mode, back only leaves edit mode; a second back closes the screen.
     */
    private void onback() {
        if (editMode) {
            exitEditMode();
            return;
        }
        finish();

    }

    private void enterEditMode() {
        // Edit mode is refused when there is no row to select.
        if(linesAdapter == null || linesAdapter.getCount() == 0){
            PbToastUtils.showToast("没有可选画线！");
            return;
        }
        editButton.setText(getString(R.string.IDS_Lines_Finish));
        editMode = true;
        linesAdapter.notifyDataSetChanged();
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        setAllChecked(0, false);
        selectAllCheckBox.setChecked(false);
        editButton.setText(getString(R.string.IDS_BianJi));
        editMode = false;
        linesAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds digests to rows and reads the outer activity's editMode, selectedCount and views while
     * binding and on clicks.
     */
    public class LinesAdapter extends BaseAdapter {
        public ArrayList<PbLineDigest> digests;
        public Context context;
        /**
         * The icon tint is read once, when the adapter is created.
         */
        public int iconColor = PbThemeManager.getInstance().getColorById("c_21_1");
        public final int itemWidth = PbViewTools.dip2px(44);
        public final int itemHeight = PbViewTools.dip2px(36);
        public class ViewHolder {
            public PbAutoScaleTextView nameText;
            public TextView cycleText;
            public LinearLayout shapeLayout;
            public LinearLayout contractLayout;
            public CheckBox checkBox;
        }

        /**
         * Carries the row position it was bound with. Checkbox clicks update the selection count;
         * clicks on other parts of the row open that contract.
         */
        public class ClickListener implements View.OnClickListener {
            public int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (digests == null) return;
                if (v instanceof CheckBox) {
                    // Guards against a position bound before the list was replaced with a shorter
                    // one.
                    if (position < digests.size()) {
                        if (((CheckBox) v).isChecked()) {
                            selectedCount++;
                            setChecked(position, true);
                        } else {
                            selectedCount--;

                            setChecked(position, false);
                        }
                    }

                    // For example, with 3 rows, checking the third makes selectedCount 3, which
                    // equals the size, so select-all is ticked; any other count unticks it.
                    if (selectedCount == digests.size()) { // 全选
                        selectAllCheckBox.setChecked(true);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    } else {
                        selectAllCheckBox.setChecked(false);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    }

                    String del = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), selectedCount);
                    deleteButton.setText(del);


                } else {
                    if (position < digests.size()) {
                        openLineDigest(digests.get(position));
                    }
                }
            }

        }

        public LinesAdapter(Context c) {
            context = c;
            digests = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return digests == null ? 0 : digests.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the views it found earlier, stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_all_drawline_listview_item, null);
                holder.checkBox = convertView.findViewById(R.id.check_pb_drawline_edit_checkbox);
                holder.nameText = convertView.findViewById(R.id.pb_drawline_contract_name);
                holder.cycleText = convertView.findViewById(R.id.pb_drawline_cycle);
                holder.shapeLayout = convertView.findViewById(R.id.pb_drawline_shape_ll);
                holder.contractLayout = convertView.findViewById(R.id.contract_draw_line_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PbLineDigest digest = digests.get(position);
            holder.nameText.setText(digest.name);
            holder.cycleText.setText(PbCycleBean.getCycleName(digest.cycle));

            // A recycled row may still hold the previous row's icons, so they are cleared before
            // the new ones are added.
            holder.shapeLayout.removeAllViews();
            for(int line: digest.lineTypes){
                holder.shapeLayout.addView(createLineTypeIcon(line));
            }

            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);

            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // New listeners are attached on every bind so that each carries the position now shown
            // in this row.
            holder.shapeLayout.setOnClickListener(new ClickListener(position));//画线类型
            holder.contractLayout.setOnClickListener(new ClickListener(position));//画线合约名
            // Restores the checkbox from the digest's flag, since the view may have shown another
            // row before.
            holder.checkBox.setChecked(digest.isChecked);
            holder.checkBox.setOnClickListener(new ClickListener(position));

            return convertView;
        }

        /**
         * Returns an icon view of fixed size for a line type. When the image name or drawable is
         * missing, the view stays empty but keeps the same size, so icons in the row stay aligned.
         */
        private View createLineTypeIcon(int lineType) {
            String imgStr = PbLineType.imageNameArray.get(lineType);
            PbImageView iconView = new PbImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.gravity = Gravity.CENTER;
            iconView.setLayoutParams(layoutParams);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            if (imgStr != null) {
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(imgStr);
                if (drawable != null) {
                    // mutate() gives this icon its own drawable state, so the tint does not spread
                    // to other users of the same resource.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    iconView.setImageDrawable(drawable);
                    iconView.setBackground(null);
                }
            }
            return iconView;
        }

        /**
         * Opens the contract's detail page only when its market and contract ids are found in the
         * name table. The digest's cycle is passed as def_view_type, and the current stock array
         * is cleared first.
         */
        private void openLineDigest(PbLineDigest digest) {
            if (digest == null) {
                return;
            }
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short)digest.marketId, digest.contractId);
            if (item == null) {
                return;
            }
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            Intent intent = new Intent();
            intent.putExtra("market", item.MarketID);
            intent.putExtra("code", item.ContractID);
            intent.putExtra("groupflag", item.GroupFlag);
            intent.putExtra("def_view_type", digest.cycle);

            PbUICommand command = new PbUICommand(801001, PbDrawLineManagerActivity.this, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }

        @Override
        public PbLineDigest getItem(int position) {
            return digests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void insert(PbLineDigest digest, int position) {
            digests.add(position, digest);
            notifyDataSetChanged();
        }

        public void remove(int position) {
            digests.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Only the flag is changed; the row is not redrawn.
         */
        public void setChecked(int position, boolean checked) {
            PbLineDigest item = getItem(position);
            if (item != null) {
                item.isChecked = checked;
            }
        }

        /**
         * The adapter keeps the caller's list itself, not a copy of it.
         */
        public void setList(ArrayList<PbLineDigest> result) {
            digests = result;
            notifyDataSetChanged();
        }
    }

    /**
     * Runs on the worker thread. Only plain files directly in the folder are read. A digest whose
     * market and contract are not in the name table has its stored lines deleted and is dropped.
     */
    private ArrayList<PbLineDigest> loadLineDigestsFromLocal() {
        ArrayList<PbLineDigest> digests = new ArrayList<>();
        String path = PbLineDataManager.getInstance().getLocalFolderPath();
        File localFile = new File(path);
        // A missing folder yields an empty list.
        if (localFile.exists()) {
            File[] files = localFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    ArrayList<PbLineDigest> result = PbLineDataManager.getInstance().getLineDigestFromLocal(files[i].getName());
                    // Files that give no digests add nothing.
                    if (result != null && result.size() > 0) {
                        digests.addAll(result);
                    }
                }

                files[i].isDirectory();
            }
        }

        ArrayList<PbLineDigest> kept = new ArrayList<>();
        for (PbLineDigest digest : digests) {
            boolean isExist = PbHQDataManager.getInstance().isInNameTable((short)digest.marketId, digest.contractId);
            if (!isExist) {
                // Loading also deletes stored lines, as a side effect, for contracts that have
                // left the name table.
                PbLineDataManager.getInstance().deleteLines(digest);
            } else {
                kept.add(digest);
            }
        }
        return kept;
    }

}
