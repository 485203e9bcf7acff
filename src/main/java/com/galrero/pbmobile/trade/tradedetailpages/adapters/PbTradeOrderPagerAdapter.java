/*
 * Feeds a ViewPager from mViewList, whose entries may be Views, Fragments or placeholder objects.
 * Fragments are added to the owning fragment's child fragment manager on the pager container,
 * Views are added directly, and placeholders produce no page content. getItemPosition reports
 * POSITION_NONE for any object no longer in the list, so after setViewList swaps out a placeholder
 * the pager rebuilds that page. mTagList only supplies titles, read by position.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 下单页底部页签的ViewPager适配器，页面可以是View也可以是Fragment；
 * 尚未创建的页面用占位对象，创建后由下单页替换
 */
public class PbTradeOrderPagerAdapter extends PagerAdapter {

    public Fragment mFragment;
    public LinkedList<Object> mViewList = new LinkedList<>();
    public ArrayList<PbTradeBottomTagUtils.BottomTag> mTagList = new ArrayList<>();

    public PbTradeOrderPagerAdapter(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setViewList(LinkedList<Object> viewList) {
        this.mViewList = viewList;
        notifyDataSetChanged();
    }

    public void setTagList(ArrayList<PbTradeBottomTagUtils.BottomTag> tagList) {
        // Unlike setViewList, this does not notify the pager, so new titles show after the next
        // data change.
        this.mTagList = tagList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if (object instanceof Fragment) {
            return ((Fragment) object).getView() == view;
        }
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = mViewList.get(position);
        if (item instanceof Fragment) {
            Fragment fragment = (Fragment) item;
            FragmentManager fm = mFragment.getChildFragmentManager();
            if (!fragment.isAdded()) {
                // commitNow adds the fragment at once, so its view already exists when the pager
                // next calls isViewFromObject.
                fm.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
            }
            return fragment;
        }
        if (item instanceof View) {
            View view = (View) item;
            // A View still attached to an earlier parent is detached first, because addView
            // rejects a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }
        // 占位页面：页面尚未创建
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only Views are removed; fragments stay in the child fragment manager and are returned
        // again by the next instantiateItem.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mViewList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the tag list get an empty title.
        if (mTagList != null && position < mTagList.size()) {
            return mTagList.get(position).name;
        }
        return "";
    }
}
