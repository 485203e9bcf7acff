/*
 * GridView adapter for the "extra info" cells of one list row. The constructor takes the extraInfo
 * array of the config entry flagged isExtra and makes it the adapter's data set. Each cell shows
 * "name:value", reading the value from the current item by the entry's field key. The text is
 * built on the inherited processingPool and set on the main thread. setResultData swaps in another
 * row's item and redraws.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseExtraInfosAdapter extends BaseTradeAdapter<Object,PublicExtraInfoViewHolder,Context> {

    public final GridView parent;
    public JSONObject item;
    public JSONArray extraInfos;


    public BaseExtraInfosAdapter(Context context,GridView parent, JSONObject object) {
        super(context);
        this.parent = parent;
        item = object;
        JSONArray array = getConfigJson();
        // getConfigJson must return a non-empty array, because its last element is read first. If
        // that element is not the extra one, the loop scans all entries and the last flagged one
        // wins. If none is flagged, extraInfos and dataSets stay null.
        JSONObject jsonObject = (JSONObject)array.get(array.size()-1);
        if ( "true".equalsIgnoreCase( jsonObject.getAsString("isExtra")) ) {
            extraInfos = (JSONArray)jsonObject.get("extraInfo");
        }
        else {
            for ( JSONObject jsObject: (Iterable<JSONObject>) (Iterable) array) {
                if ( !"true".equalsIgnoreCase( jsObject.getAsString("isExtra") ) ) {
                    continue;
                }
                extraInfos = (JSONArray)jsObject.get("extraInfo");
            }
        }
        dataSets = extraInfos;
    }

    public abstract JSONArray getConfigJson();

    //获得数据，查询item中数据
    private String readValueFromField(String strKey){
        // Only called when item is non-null.
        return item.getAsString(strKey);
    }
    @Override
    public PublicExtraInfoViewHolder getItemViewHolder(Context context) {
        return new PublicExtraInfoViewHolder(context);
    }

    public void setResultData(JSONObject item) {
        this.item = item;
        notifyDataSetChanged();
    }

    @Override
    public void onGetViewFinishedConvertingView(PublicExtraInfoViewHolder holder, @NonNull Object data, int position, View convertView, ViewGroup parent){
        final PublicExtraInfoViewHolder holder1 = holder;
        final JSONObject jsonObject = (JSONObject) data;
        // Example: for the entry {"name":"A","field":"f"}, an item without f gives "A:----", while
        // a null item gives "A:" because the placeholder is applied only when an item exists.
        Observable.create((ObservableOnSubscribe<StringBuilder>) emitter -> {
            StringBuilder builder = new StringBuilder();
            builder.append(jsonObject.getAsString("name")).append(":");
            String key = jsonObject.getAsString("field");
            String result = "";
            if ( item != null) {
                result = readValueFromField(key);
                if ( TextUtils.isEmpty(result)) {
                    result = "----";
                }
            }
            emitter.onNext(builder.append(result));
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribeOn(Schedulers.from(processingPool))
                .subscribe(builder -> {
                    holder1.setText(builder.toString());
                });
    }
}
