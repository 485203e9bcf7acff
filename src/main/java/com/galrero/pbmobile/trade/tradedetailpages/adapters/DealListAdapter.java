/*
 * Binds deal records held as JSONObject items onto DealingsListItem rows. The items carry prepared
 * display values: contract name, direction, price, quantity, time, color and row height. Tapping a
 * row sends code 100021 to mHandler with the position in arg1 and the row JSON as the message
 * object.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.DealingsListItem;

import net.minidev.json.JSONObject;

public class DealListAdapter extends BaseTradeAdapter<Object, DealingsListItem, Activity> {
    public Handler mHandler;

    public DealListAdapter(Activity context, Handler handler) {
        super(context);
        mHandler = handler;
    }

    @Override
    public DealingsListItem getItemViewHolder(Activity activity) {
        return new DealingsListItem(activity);
    }

    @Override
    public void onGetViewFinishedConvertingView(DealingsListItem holder, @NonNull Object o, int position, View convertView, ViewGroup parent) {
        // A new listener on each bind keeps the position and data in step with the item the
        // recycled view now shows.
        onItemClickedListener itemClickedListener = new onItemClickedListener(o);
        itemClickedListener.position = position;
        holder.container.setOnClickListener(itemClickedListener);
        JSONObject jsonObject = (JSONObject) o;
        ViewGroup.LayoutParams itemContainerLayoutParam = holder.container.getLayoutParams();
        // Without layout params the method returns before any field is set.
        if (itemContainerLayoutParam == null) {
            return;
        }
        // listHeight is either a dimension resource ID, resolved here to pixels, or a negative
        // value used as is, such as -2, which equals ViewGroup.LayoutParams.WRAP_CONTENT.
        int itemContainerHeight = jsonObject.getAsNumber("listHeight").intValue();
        if (itemContainerHeight >= 0) {
            itemContainerHeight = context.getResources().getDimensionPixelSize(itemContainerHeight);
        }
        itemContainerLayoutParam.height = itemContainerHeight;

        holder.setContainerLayoutParam(itemContainerLayoutParam);

        String dealingsName = jsonObject.getAsString("contractName");
        holder.setDealName(dealingsName);
        String tradeDirection = jsonObject.getAsString("tradeDirection");
        holder.setTradeDirection(tradeDirection);
        String price = jsonObject.getAsString("price");
        holder.setPrice(price);
        String dealQuantity = jsonObject.getAsString("dealQuantity");
        holder.setDealQuantity(dealQuantity);
        String dealDate = jsonObject.getAsString("dealTime");
        holder.setDealTime(dealDate);
        int color = jsonObject.getAsNumber("tradeColor").intValue();
        holder.setTradeDirectionColor(color);

        holder.initViewColors();
    }

    public class onItemClickedListener implements View.OnClickListener {
        /**
         * Captured from the bound item so the click reports the JSON of the row that was tapped.
         */
        public JSONObject data;
        public int position;

        public onItemClickedListener(Object data) {
            this.data = (JSONObject) data;
        }

        @Override
        public void onClick(View view) {
            // With no handler the tap is ignored.
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.what = 100021;
                message.arg1 = position;
                message.obj = data;
                mHandler.sendMessage(message);
            }
        }
    }
}
