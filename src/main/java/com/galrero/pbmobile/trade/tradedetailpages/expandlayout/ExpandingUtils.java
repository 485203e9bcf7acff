/*
 * Finds the expanding-layout controller for a context and gates list refreshes on it.
 * getParentDelegate resolves either the context itself or a visible fragment implementing
 * IExpandingListLayout; isParentExpanding and notifyDataChangedIfNotExpanding consult that
 * controller's animation flag, and queue hands work to a shared executor.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ExpandingUtils
{

    /**
     * Checks the context first, then only the fragments held by the activity's support
     * FragmentManager, returning the first visible one that implements the interface; returns null
     * for any other context or when none matches.
     */
    public static IExpandingListLayout getParentDelegate(Context context)
    {
        if (context instanceof IExpandingListLayout)
        {
            return (IExpandingListLayout) context;
        }
        if (context instanceof FragmentActivity)
        {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (null != fragments && fragments.size() != 0)
            {
                // 取第一个可见且实现了 IExpandingListLayout 的 Fragment
                for (Fragment fragment : fragments)
                {
                    if (null != fragment && fragment.isVisible())
                    {
                        if (fragment instanceof IExpandingListLayout)
                        {
                            return (IExpandingListLayout) fragment;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断是否正在执行内容伸缩的动画
     *
     * @param context 上下文
     * @return true: 正在动画, false: 未动画
     */
    public static boolean isParentExpanding(Context context)
    {
        IExpandingListLayout parent = getParentDelegate(context);
        return null != parent && parent.isContentExpanding();
    }

    /**
     * Shared pool from PbPublicExecutorServices; queue submits to it, so the work runs off the
     * caller's thread.
     */
    public static ExecutorService executor = PbPublicExecutorServices.getPubService();


    /**
     * 不在伸缩动画中时，在主线程回调刷新列表数据
     *
     * @param context 上下文
     * @param callback 刷新回调
     */
    public static void notifyDataChangedIfNotExpanding(Context context, OnRefreshListData callback)
    {
        if (null == context)
        {
            return;
        }
        IExpandingListLayout parent = getParentDelegate(context);
        // 伸缩动画进行中时不刷新数据
        if (null != parent && parent.isContentExpanding())
        {
            return;
        }
        if (callback == null) return;

        // Posting to the main looper runs the callback on the UI thread later, even when this is
        // already called from the UI thread; the expanding check is not made again at that time.
        Handler handler = new Handler(Looper.getMainLooper());
        // 在主线程执行刷新
        handler.post(() -> callback.onRefreshListData());
    }

    public static void queue(Runnable runnable)
    {
        executor.execute(runnable);
    }


    public interface OnRefreshListData
    {
        void onRefreshListData();
    }

}
