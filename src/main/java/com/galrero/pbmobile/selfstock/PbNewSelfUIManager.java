/*
 * A lazily created singleton that puts dialogs over PbNewSelfDataManager for watchlist edits.
 * Adding and editing change the data directly when there is only one group, and otherwise open a
 * multi-choice chooser. The chooser compares each group's ticked state with its state when the
 * dialog opened and applies only the differences. Creating and renaming a group share one name
 * prompt that trims and bounds the name before passing it on. Outcomes reach the user as toasts
 * and the caller through PbOnSelfChangeListener, which may be null.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;

import java.util.ArrayList;

/**
 * The dialogs of the watchlist: choose the groups of contracts, create and rename a group. The
 * data lives in PbNewSelfDataManager; the listener hears of each change made.
 */
public class PbNewSelfUIManager {

    // addToSelfWithGroupChoose: the chooser is shown, the result comes through the listener
    public static final int RESULT_CHOOSING = -3;
    /**
     * Upper bound, in chars, on a trimmed group name; askGroupName enforces it and shows it in the
     * hint.
     */
    public static final int MAX_GROUP_NAME_LENGTH = 10;

    private static PbNewSelfUIManager instance;

    public static synchronized PbNewSelfUIManager getInstance() {
        if (instance == null) {
            instance = new PbNewSelfUIManager();
        }
        return instance;
    }

    private PbNewSelfDataManager data() {
        return PbNewSelfDataManager.getInstance();
    }

    /**
     * Adds the contracts to the watchlist: straight into groupName when there is only one group,
     * else after the user picks the groups (returns RESULT_CHOOSING then).
     */
    public int addToSelfWithGroupChoose(Activity activity, PbOnSelfChangeListener listener, String groupName, ArrayList<PbCodeInfo> codes) {
        ArrayList<PbSelfGroup> groups = data().getAllSelfGroupData();
        // A null activity also takes the direct path, since no chooser can be shown without one; a
        // null or single-entry group list leaves nothing to choose.
        if (groups == null || groups.size() <= 1 || activity == null) {
            int ret = data().addToSelf(-1, -1, groupName, codes);
            // The listener hears only of a successful add, while a negative result is still
            // returned to the caller.
            if (ret >= 0 && listener != null) {
                listener.onSelfContractChange();
            }
            return ret;
        }
        showGroupChooser(activity, listener, codes, groups);
        return RESULT_CHOOSING;
    }

    public void editSelfGroup(Activity activity, PbOnSelfChangeListener listener, PbCodeInfo info, int plateId) {
        ArrayList<PbCodeInfo> codes = new ArrayList<>(1);
        codes.add(info);
        editSelfGroup(activity, listener, codes, plateId);
    }

    /**
     * Picks the groups the contracts belong to. With one group only, a contract outside the
     * watchlist is added and one inside it removed, without asking.
     */
    public void editSelfGroup(Activity activity, PbOnSelfChangeListener listener, ArrayList<PbCodeInfo> codes, int plateId) {
        if (codes == null || codes.isEmpty()) {
            return;
        }
        ArrayList<PbSelfGroup> groups = data().getAllSelfGroupData();
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // With one group the call toggles: if every contract is already in it, all are removed;
        // otherwise the whole list is passed to addToSelf, including contracts already there.
        if (groups.size() == 1) {
            int onlyPlate = groups.get(0).mPlateId;
            if (allInGroup(codes, onlyPlate)) {
                data().removeContractInGroup(codes, onlyPlate);
                toast(activity, "已删除自选");
            } else {
                // A failed add returns before the listener, so no change is reported.
                if (data().addToSelf(-1, -1, String.valueOf(onlyPlate), codes) < 0) {
                    toast(activity, "添加自选失败");
                    return;
                }
                toast(activity, "已添加自选");
            }
            if (listener != null) {
                listener.onSelfContractChange();
            }
            return;
        }
        showGroupChooser(activity, listener, codes, groups);
    }

    /**
     * True only when each contract is in the plate, and true for an empty list; example: two codes
     * with one in the group give false, so the chooser shows that group unticked.
     */
    private boolean allInGroup(ArrayList<PbCodeInfo> codes, int plateId) {
        for (PbCodeInfo code : codes) {
            if (!data().isExistInSelfGroup(code, plateId)) {
                return false;
            }
        }
        return true;
    }

    private void showGroupChooser(Activity activity, final PbOnSelfChangeListener listener, final ArrayList<PbCodeInfo> codes, final ArrayList<PbSelfGroup> groups) {
        final String[] names = new String[groups.size()];
        // before keeps the state when the dialog opens, while checked is updated in place by the
        // list callback and compared with before on confirm.
        final boolean[] before = new boolean[groups.size()];
        final boolean[] checked = new boolean[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            names[i] = groups.get(i).mPlateName;
            before[i] = allInGroup(codes, groups.get(i).mPlateId);
            checked[i] = before[i];
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择分组")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    boolean changed = false;
                    for (int i = 0; i < groups.size(); i++) {
                        int plate = groups.get(i).mPlateId;
                        // Example: a group ticked that did not hold all contracts gets addToSelf,
                        // and one unticked that held them all gets removeContractInGroup. A partly
                        // filled group left unticked is skipped and keeps its contracts.
                        if (checked[i] && !before[i]) {
                            data().addToSelf(-1, -1, String.valueOf(plate), codes);
                            changed = true;
                        } else if (!checked[i] && before[i]) {
                            data().removeContractInGroup(codes, plate);
                            changed = true;
                        }
                    }
                    // The listener is called at most once per confirm, however many groups were
                    // changed.
                    if (changed && listener != null) {
                        listener.onSelfContractChange();
                    }
                })
                .show();
    }

    public void addSelfGroup(Activity activity, final PbOnSelfChangeListener listener) {
        askGroupName(activity, "新建分组", "", name -> {
            if (data().addSelfGroup(name) < 0) {
                toast(activity, "分组已存在或数量已满");
                return;
            }
            if (listener != null) {
                listener.onSelfGroupChange();
            }
        });
    }

    public void renameSelfGroup(Activity activity, final PbSelfGroup group, final PbOnSelfChangeListener listener) {
        if (group == null) {
            return;
        }
        askGroupName(activity, "重命名分组", group.mPlateName, name -> {
            if (data().renameSelfGroup(group.mPlateId, name) < 0) {
                toast(activity, "分组名已存在");
                return;
            }
            if (listener != null) {
                listener.onSelfGroupChange();
            }
        });
    }

    private interface NameCallback {
        void onName(String name);
    }

    /**
     * The callback runs only for a trimmed name that is non-empty and at most
     * MAX_GROUP_NAME_LENGTH chars long; otherwise a toast is shown, and the positive button closes
     * the dialog without a callback.
     */
    private void askGroupName(final Activity activity, String title, String oldName, final NameCallback callback) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(oldName);
        input.setHint("最多" + MAX_GROUP_NAME_LENGTH + "个字");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Trimming comes before both checks, so a name of spaces counts as empty and
                    // surrounding spaces don't count toward the limit.
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        toast(activity, "分组名不能为空");
                    } else if (name.length() > MAX_GROUP_NAME_LENGTH) {
                        toast(activity, "分组名最多" + MAX_GROUP_NAME_LENGTH + "个字");
                    } else {
                        callback.onName(name);
                    }
                })
                .show();
    }

    private static void toast(Activity activity, String text) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
