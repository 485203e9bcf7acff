/*
 * Binds entrust-order rows held as JSONObject items onto EntrustListItem holders, each built with
 * the adapter's handler. Each bind sets the row height, the display fields and the state area,
 * then passes mCurrentCheckedIndex to changeDropMenuState. Tapping a row toggles that index and
 * refreshes the list, so at most one row's drop menu is open.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.EntrustListItem;

import net.minidev.json.JSONObject;

/**
 * 委托列表Adapter
 */

public class EntrustListAdapter extends BaseTradeAdapter<Object, EntrustListItem, FragmentActivity> {

    public Handler handler;
    /**
     * -1 when no row is expanded.
     */
    public int mCurrentCheckedIndex = -1;
    public boolean mbShowGaiJia = true;

    public EntrustListAdapter(FragmentActivity context, Handler handler, boolean showGaiJia) {
        super(context);
        this.handler = handler;
        this.mbShowGaiJia = showGaiJia;
    }

    @Override
    public EntrustListItem getItemViewHolder(FragmentActivity fragmentActivity) {
        return new EntrustListItem(fragmentActivity, handler);
    }

    @Override
    public void onGetViewFinishedConvertingView(EntrustListItem holder, @NonNull Object o, int position, View convertView, ViewGroup parent) {
        // A fresh listener on each bind ties the toggle to the position this recycled view now
        // shows.
        holder.llEntrustItemContainer.setOnClickListener(new onItemClickedListener(position));

        JSONObject jsonObject = (JSONObject) o;
        ViewGroup.LayoutParams itemContainerLayoutParam = holder.llEntrustItemContainer.getLayoutParams();
        // Without layout params the row is left as it was.
        if (itemContainerLayoutParam == null) {
            return;
        }

        // Same height rule as DealListAdapter: a non-negative listHeight is a dimension resource
        // ID converted to pixels, and a negative one is used directly.
        int itemContainerHeight = jsonObject.getAsNumber("listHeight").intValue();
        if (itemContainerHeight >= 0) {
            itemContainerHeight = context.getResources().getDimensionPixelSize(itemContainerHeight);
        }
        itemContainerLayoutParam.height = itemContainerHeight;

        holder.setContainerLayoutParam(itemContainerLayoutParam);

        String entrustName = jsonObject.getAsString("entrustName");
        String direction = jsonObject.getAsString("tradeDirection");
        String price = jsonObject.getAsString("price");
        String dealQuantity = jsonObject.getAsString("dealQuantity");
        String entrustQuantity = jsonObject.getAsString("entrustQuantity");
        String entrustDate = jsonObject.getAsString("entrustTime");
        String orderDescription = jsonObject.getAsString("extra");
        String entrustStatus = jsonObject.getAsString("entrustState");
        // Both flags are true only for the exact, case-sensitive string "true".
        boolean isCancelable = jsonObject.getAsString("cancellable").equals("true");
        boolean isCancelStatusEnable = jsonObject.getAsString("isCancelStatusEnable").equals("true");


        holder.setEntrustName(entrustName);
        int tradeDirectionColor = jsonObject.getAsNumber("tradeDirectionColor").intValue();
        holder.setDirection(direction, tradeDirectionColor);
        holder.setPrice(price);
        holder.setQuantity(dealQuantity, entrustQuantity);
        holder.setEntrustTime(entrustDate);
        holder.setExtraInfo(orderDescription);
        // The state area receives the position, both flags, the full JSON, the parent's context
        // and mbShowGaiJia.
        holder.setEntrustStateName(entrustStatus, position, isCancelable, isCancelStatusEnable, jsonObject, parent.getContext(), mbShowGaiJia);
        holder.changeDropMenuState(mCurrentCheckedIndex, position);
        holder.initViewColors();
    }

    public class onItemClickedListener implements View.OnClickListener {
        public int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // 这两句话的作用是，当在一个打开一个抽屉的情况下点击其他抽屉关闭这个打开的抽屉
            if(mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position) {
                mCurrentCheckedIndex = -1;
            } else {
                mCurrentCheckedIndex = position;
            }

            // Rebinding all visible rows applies the new index through changeDropMenuState.
            notifyDataSetChanged();
        }
    }
}
