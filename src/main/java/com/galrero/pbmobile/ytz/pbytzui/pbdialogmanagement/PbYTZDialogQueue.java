/*
 * Holds notification dialogs in arrival order up to a cap, guarding add and remove with
 * PbYTZUtils.dialogManagementLock. It is used either as one shared, lazily created instance or as
 * a fresh private one.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedList;
import java.util.List;

public class PbYTZDialogQueue {
    public static volatile PbYTZDialogQueue instance;
    public final LinkedList<PbNotificationDialog> queue = new LinkedList<>();

    /**
     * With share false, every call returns a new, unshared queue; with share true, double-checked
     * locking on the volatile instance creates one shared queue.
     */
    public static PbYTZDialogQueue getInstance(boolean share) {
        if (!share) {
            return new PbYTZDialogQueue();
        }
        PbYTZDialogQueue mgr = instance;
        if (mgr == null) {
            synchronized (PbYTZDialogQueue.class) {
                mgr = instance;
                if (mgr == null) {
                    mgr = new PbYTZDialogQueue();
                    instance = mgr;
                }
            }
        }
        return mgr;
    }

    public void add(PbNotificationDialog d) {
        synchronized (PbYTZUtils.dialogManagementLock) {
            // At the cap the size stays the same: the oldest dialog leaves and is dismissed, and d
            // joins the end.
            if (queue.size() < PbH5Const.PB_MAX_NOTIFICATION_POPUP_WINDOW) {
                queue.add(d);
            } else {
                // queue full: dismiss the oldest dialog before adding
                PbNotificationDialog removeDialog = queue.removeFirst();
                // A null head in the queue ends the call without adding d.
                if (removeDialog == null) {
                    return;
                }
                removeDialog.dismiss();
                queue.add(d);
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<PbNotificationDialog> getDialogQueue() {
        return queue;
    }

    /**
     * Removes only the first matching entry and does not dismiss it.
     */
    public void remove(PbNotificationDialog d) {
        synchronized (PbYTZUtils.dialogManagementLock) {
            queue.remove(d);
            queue.size();
        }
    }
}
