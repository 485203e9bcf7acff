/*
 * Builds an intro ViewPager inside the given container from the drawable names in the app info,
 * resolving each name to a resource id and dropping names that have no drawable. If none resolve,
 * or there is no container, it calls enterListener at once and builds nothing. Otherwise it shows
 * the container with the pager; when the adapter reports a button click, it removes the pager,
 * hides the container and calls one of the two listeners.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galrero.pbmobile.startup.PbIntroAdapter;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 新人引导页：[appinfo] appLoadArr列出的图片逐页显示，最后一页的登录按钮走enterListener，
 * 随便看看按钮走skipListener
 */
public class NewFutresManager {
    public Activity activity;
    public ViewGroup container;
    public ViewPager viewPager;

    public NewFutresManager(Activity activity, ViewGroup container, View.OnClickListener enterListener,
                            View.OnClickListener skipListener) {
        this.activity = activity;
        this.container = container;
        String[] names = PbGlobalData.getInstance().mAppInfo.appLoadArr;
        ArrayList<Integer> ids = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                // Names are trimmed before lookup; getIdentifier returns 0 for a name without a
                // drawable, and such names are skipped, so the pages keep the listed order minus
                // the misses.
                int id = activity.getResources().getIdentifier(name.trim(), "drawable", activity.getPackageName());
                if (id > 0) {
                    ids.add(id);
                }
            }
        }
        // With no pages to show, the constructor goes straight on as if entering, and viewPager
        // stays null.
        if (ids.isEmpty() || container == null) {
            enterListener.onClick(container);
            return;
        }
        int[] pageIds = new int[ids.size()];
        for (int i = 0; i < pageIds.length; i++) {
            pageIds[i] = ids.get(i);
        }
        PbIntroAdapter adapter = new PbIntroAdapter(activity, pageIds);
        adapter.setOnBtnClickedListener(funcId -> {
            container.removeView(viewPager);
            container.setVisibility(View.GONE);
            // Only the visitor function goes to skipListener; any other id from the adapter counts
            // as entering.
            if (funcId == PbIntroAdapter.OnIntroBtnClickedListener.FUNC_VISITOR) {
                skipListener.onClick(container);
            } else {
                enterListener.onClick(container);
            }
        });
        viewPager = new ViewPager(activity);
        viewPager.setAdapter(adapter);
        container.setVisibility(View.VISIBLE);
        container.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
