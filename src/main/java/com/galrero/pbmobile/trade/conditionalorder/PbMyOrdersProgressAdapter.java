/*
 * Renders the update records of one conditional order as a vertical timeline. Each row shows a
 * formatted time, the record comment as its title, and a detail line that depends on the record's
 * event. `setData` copies the records into the adapter's own `CopyOnWriteArrayList` and redraws
 * every row. The dash line of each row is styled by whether the row is first or last, and it is
 * stretched to the row's height after each layout. `createUser` is static, so the value set
 * through any adapter instance is the one every row sees.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbProgressLineView;
import com.galrero.uimanager.data.cloudtrade.model.PbUpdateInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class PbMyOrdersProgressAdapter extends RecyclerView.Adapter<PbMyOrdersProgressAdapter.ViewHolder> {
    public static final String TAG = "PbMyOrdersProgressAdapter";

    public Context mContext;
    /**
     * Null until the first `setList`, which makes `getItemCount` return 0.
     */
    public CopyOnWriteArrayList<PbUpdateInfo> list;
    /**
     * Static and shared by every instance, so the last `setUserCreate` call wins. `bindItem` reads
     * it even though `ViewHolder` is a static class.
     */
    public static String createUser;

    public PbMyOrdersProgressAdapter(Context context) {
        mContext = context;

    }

    public PbMyOrdersProgressAdapter(Context context, List<PbUpdateInfo> updateInfo) {
        mContext = context;
        setList(updateInfo);
    }

    /**
     * Copies the caller's records, so later changes to the caller's list show only after another
     * `setData`.
     */
    private void setList(List<PbUpdateInfo> updateInfo) {
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        } else {
            list.clear();
        }
        list.addAll(updateInfo);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<PbUpdateInfo> updateInfo) {
        setList(updateInfo);
        notifyDataSetChanged();
    }

    public void setUserCreate(String user) {
        createUser = user;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        PbUpdateInfo item = list.get(position);
        // A single record is both first and last; with three records, row 0 is first, row 2 is
        // last, and row 1 is neither.
        holder.bindItem(position == 0 , position == list.size() - 1 , item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_my_orders_progress_item,
                parent, false);
        return new ViewHolder(view, mContext);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;
        public final TextView descText;
        public final TextView titleText;
        public final PbProgressLineView dashLine;

        public ViewHolder(@NonNull @NotNull View itemView, Context context) {
            super(itemView);
            dateText = itemView.findViewById(R.id.pb_order_progress_date);
            descText = itemView.findViewById(R.id.pb_order_progress_des);
            titleText = itemView.findViewById(R.id.pb_order_progress_title);
            dashLine = itemView.findViewById(R.id.pb_order_progress_dash_line);
            // After each layout the dash line is resized to the row's height, so it spans rows of
            // differing height. Added once per row view, not on every bind.
            itemView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                ViewGroup.LayoutParams params = dashLine.getLayoutParams();
                int lineHeight = bottom - top;
                params.height = lineHeight;
                dashLine.setLayoutParams(params);
            });
        }

        public void bindItem(boolean isFirst, boolean isLast, PbUpdateInfo updateInfo) {
            // Styled before the null check, so the line still matches its position when the record
            // is null.
            dashLine.setStyle(isFirst, isLast);

            if (updateInfo == null) {
                return;
            }

            // `SimpleDateFormat` treats the numeric value as milliseconds since the epoch, and
            // formats it in the device's default time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(Long.valueOf(updateInfo.updateTime));
            dateText.setText(date);

            StringBuilder title = new StringBuilder();
            StringBuilder desc = new StringBuilder();
            title.append(updateInfo.comment).append(" ");
            // A "create" record gets the preset label only on the first row, and only when
            // `createUser` is "system". A "create" record on any other row falls through to the
            // final branch, which shows just `ErrorMsg`.
            if (isFirst && "create".equals(updateInfo.event)) {
                if ("system".equals(createUser)) {
                    desc.append("(预设单生成)");
                }
            } else if ("trigger".equals(updateInfo.event)) {
                // A trigger record shows its trigger price only when that price is non-empty.
                if (!TextUtils.isEmpty(updateInfo.TriggerPrice)) {
                    desc.append("触发价：");
                    desc.append(updateInfo.TriggerPrice).append(" ");
                }
            } else if ("order".equals(updateInfo.event)
                    || "reorder".equals(updateInfo.event)
                    || "finish".equals(updateInfo.event)) {
                // Order events list the order price, the volume, buy or sell, and open or close,
                // followed by any error message.
                desc.append("委托价：");
                desc.append(updateInfo.OrderPrice).append(" ");
                desc.append(updateInfo.Volume).append(" 手").append(" ");
                desc.append(updateInfo.isBuy() ? "买入" : "卖出");
                desc.append(updateInfo.isOpen() ? "开仓" : "平仓").append(" ");
                if (!TextUtils.isEmpty(updateInfo.ErrorMsg)) {
                    desc.append(updateInfo.ErrorMsg);
                }
            } else {
                if (!TextUtils.isEmpty(updateInfo.ErrorMsg)) {
                    desc.append(updateInfo.ErrorMsg);
                }
            }

            titleText.setText(title);
            descText.setText(desc);
        }
    }
}
