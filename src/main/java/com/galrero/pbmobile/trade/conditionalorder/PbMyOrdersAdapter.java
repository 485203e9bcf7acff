/*
 * Backs a RecyclerView that lists conditional orders. It shows one row per PbOrdersEntity, then a
 * footer with the record count, or a single blank row when the list is null or empty. A full bind
 * fills a row from the order's model and picks its buttons from the order's state. Partial binds,
 * keyed by the payload strings, refresh only the price, the status or the expansion. At most one
 * row is expanded at a time, tracked through expandId, which both row taps and the expand/close
 * payloads rewrite. Button taps go to an OnOperateCallback along with the row's current adapter
 * position.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbRoundColorRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrdersEntity;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbMyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "PbMyOrdersAdapter 列表刷新";
    //尾部
    public final int TYPE_FOOT = 0;
    //内容
    public final int TYPE_CONTENT = 1;
    //空白
    public final int TYPE_EMPTY = 2;

    /**
     * 价格
     */
    public static final String payloads_price = "price";
    /**
     * 状态
     */
    public static final String payloads_status = "status";
    /**
     * 展开
     */
    public static final String payloads_expand = "expand";
    /**
     * 收起
     */
    public static final String payloads_close = "close";


    public int lastExpandPosition = -1;
    /**
     * Id of the expanded order, compared with equals against each model id in bindEntity.
     * Collapsing clears it to an empty string, and its starting null matches no id, so no row
     * starts expanded.
     */
    public String expandId;

    /**
     * Held by reference exactly as passed to setList, so removeItem also removes the order from
     * the caller's list object.
     */
    public ArrayList<PbOrdersEntity> list;
    public Context mContext;
    public OnOperateCallback mOperateCallback;
    /**
     * Extra row appended to a non-null list: with 3 orders getItemCount is 4 and position 3 is the
     * footer. With an empty list this same single row becomes the blank row, because
     * getItemViewType checks for zero content first.
     */
    public int foot_count = 1;
    /**
     * Row count used only while list is null, giving the single blank row.
     */
    public int empty_count = 1;

    public int getContentSize() {
        return list == null ? 0 : list.size();
    }

    public ArrayList<PbOrdersEntity> getData() {
        return list;
    }

    public PbMyOrdersAdapter(Context context) {
        mContext = context;
    }

    public PbMyOrdersAdapter(Context context, ArrayList<PbOrdersEntity> list) {
        mContext = context;
        setList(list);
    }

    @Override
    public int getItemCount() {
        return list == null ? empty_count : list.size() + foot_count;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes every position the blank type, whatever foot_count adds.
        if (getContentSize() == 0) {
            return TYPE_EMPTY;
        }
        // Only the position equal to the content size is the footer, e.g. position 3 for 3 orders.
        if (position < getContentSize()) {
            return TYPE_CONTENT;
        } else if (position >= getContentSize() && position < getContentSize() + 1) {
            return TYPE_FOOT;
        }
        return super.getItemViewType(position);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Content rows get the adapter's stored context for drawables and strings, while the blank
        // row gets the parent's context so its button can reach the hosting activity.
        if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_my_orders_item, parent, false);
            return new ContentViewHolder(view, mContext);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_my_orders_foot_item, parent, false);
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_order_blank_layout, parent, false);
            return new EmptyViewHolder(parent.getContext(), view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            PbOrdersEntity entity = list.get(position);
            ContentViewHolder vh = (ContentViewHolder) holder;
            // bindEntity compares this row's model id with expandId to decide whether the expanded
            // section shows.
            vh.bindEntity(entity, expandId);
            // A tap on the expanded row clears expandId, and a tap on any other row takes that
            // row's id. The full refresh then collapses whichever row was open before, so at most
            // one stays expanded.
            holder.itemView.setOnClickListener(v -> {
                if (entity.mConditionTradeModel.id.equals(expandId)) {
                    expandId = "";
                    notifyDataSetChanged();
                } else {
                    expandId = entity.mConditionTradeModel.id;
                    notifyDataSetChanged();
                }
            });
            // Listeners are set again on every bind so they capture the entity this recycled
            // holder now shows.
            vh.bindCallbacks(mOperateCallback, entity);
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder vh = (FootViewHolder) holder;
            vh.setCount(getContentSize());
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder vh = (EmptyViewHolder) holder;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List<Object> payloads) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder vh = (ContentViewHolder) holder;
            // No payload means a full rebind; the base adapter routes this to the two-argument
            // onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(vh, position, payloads);
            } else {
                if (list == null) {
                    return;
                }
                if (position < 0 || position > list.size()) {
                    return;
                }
                // Payloads are the string constants above sent through notifyItemChanged(position,
                // payload). RecyclerView may merge several into one list, each is applied in
                // order, and unrecognised ones are ignored.
                for (Object object : payloads) {
                    String payload = String.valueOf(object);
                    switch (payload) {
                        case payloads_price:
                            vh.bindPrice(list.get(position));
                            break;
                        case payloads_status:
                            vh.bindStatus(list.get(position));
                            break;
                        case payloads_expand:
                            PbLog.d(TAG, "onBindViewHolder: expand true " + position);
                            // Expand and close change only this row's views and then record the
                            // state in expandId so later full binds agree; no other row is rebound
                            // here.
                            vh.setExpanded(true);
                            expandId = list.get(position).mConditionTradeModel.id;
                            break;
                        case payloads_close:
                            PbLog.d(TAG, "onBindViewHolder: expand close " + position);
                            vh.setExpanded(false);
                            expandId ="";
                            break;
                    }
                }
            }
        } else {
            // Footer and blank rows have no partial update, so they always get a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && list != null && position < list.size()) {
            if (list.get(position).mConditionTradeModel.id.equals(expandId)) {
                expandId = "";
                lastExpandPosition = -1;
            }
            list.remove(position);
            // With 3 orders, removing position 1 leaves size 2, the later order shifts up and the
            // footer moves to position 2.
            notifyItemRemoved(position);
            // The row after the orders is rebound: the footer with the new count, or the blank row
            // once the last order is gone.
            notifyItemChanged(list.size());
        }
    }

    /**
     * Keeps the given list itself, null included, and redraws every row; a null list shows the
     * blank row.
     */
    public void setList(ArrayList<PbOrdersEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOperateCallback(OnOperateCallback callback) {
        mOperateCallback = callback;
    }

    /**
     * Holds one order row's views and the start/pause icons. bindEntity is the full fill, while
     * bindPrice, bindStatus and setExpanded also run on their own for partial updates.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public final TextView contractNameText;
        public final TextView curPriceText;
        public final TextView tagText;
        public final TextView typeText;
        public final TextView triggerText;
        public final LinearLayout entrustLayout;
        public final LinearLayout highLeverLayout;
        public final TextView entrustText;
        public final TextView highLeverText;
        public final View divider;
        public final TextView stopButton;
        public final TextView modifyButton;
        public final TextView clearPositionButton;
        public final TextView deleteButton;
        public final TextView detailButton;
        public final LinearLayout operateLayout;
        public final PbRoundColorRelativeLayout waitTriggerLayout;
        public final TextView pausedText;

        public PbOrdersEntity entity;
        public Context context;
        public Drawable pauseDrawable;
        public Drawable startDrawable;
        public ObjectAnimator blinkAnimator;

        public ContentViewHolder(@NonNull @NotNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Bounds are set once here because bindStatus uses setCompoundDrawables, which draws a
            // drawable only at bounds it already has.
            pauseDrawable = ContextCompat.getDrawable(context, R.drawable.pb_order_pause);
            startDrawable = ContextCompat.getDrawable(this.context, R.drawable.pb_order_start);
            pauseDrawable.setBounds(0, 0, pauseDrawable.getIntrinsicWidth(), pauseDrawable.getIntrinsicHeight());
            startDrawable.setBounds(0, 0, startDrawable.getIntrinsicWidth(), startDrawable.getIntrinsicHeight());

            contractNameText = itemView.findViewById(R.id.pb_order_contract_name);
            curPriceText = itemView.findViewById(R.id.pb_order_cur_price);
            tagText = itemView.findViewById(R.id.pb_order_fujiasunyin);
            typeText = itemView.findViewById(R.id.pb_order_type_content);
            triggerText = itemView.findViewById(R.id.pb_order_trigger_content);
            entrustLayout = itemView.findViewById(R.id.pb_order_entrust_setting);
            highLeverLayout = itemView.findViewById(R.id.pb_order_high_lever_setting);
            entrustText = itemView.findViewById(R.id.pb_order_entrust_content);
            highLeverText = itemView.findViewById(R.id.pb_order_high_lever_content);
            divider = itemView.findViewById(R.id.pb_order_divide);
            stopButton = itemView.findViewById(R.id.pb_order_stop);
            modifyButton = itemView.findViewById(R.id.pb_order_modify);
            deleteButton = itemView.findViewById(R.id.pb_order_delete);
            detailButton = itemView.findViewById(R.id.pb_order_detail);
            operateLayout = itemView.findViewById(R.id.pb_order_operate);
            expandIcon = itemView.findViewById(R.id.pb_order_expand);

            clearPositionButton = itemView.findViewById(R.id.pb_order_clear_position);
            pausedText = itemView.findViewById(R.id.tv_order_stop);
            // Both status markers start hidden until bindStatus shows them according to the
            // order's state.
            pausedText.setVisibility(View.GONE);
            waitTriggerLayout = itemView.findViewById(R.id.iv_order_wait_trigger);
            waitTriggerLayout.setVisibility(View.GONE);
        }

        /**
         * Creates the animator on first use and reuses it afterwards: the wait-trigger marker
         * fades out and back in over 3 seconds, restarting without end. Cancelling leaves alpha
         * wherever the fade had reached; bindStatus passes the same running flag it uses to hide
         * the marker.
         */
        private void setBlinking(boolean blinking) {
            if (blinkAnimator == null) {
                blinkAnimator = ObjectAnimator.ofFloat(waitTriggerLayout, "alpha",
                        1f, 0f, 1f);
                blinkAnimator.setDuration(3000);
                blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
            if (blinkAnimator != null) {
                if (blinking) {
                    blinkAnimator.start();
                } else {
                    blinkAnimator.cancel();
                }
            }
        }

        public ImageView expandIcon;

        /**
         * The advanced-settings line shows only when highLeverText is non-empty, so that text must
         * be set before this call, as bindEntity does. The arrow image is looked up by resource
         * name through the theme manager.
         */
        public void setExpanded(boolean expanded) {
            if (expanded) {
                entrustLayout.setVisibility(View.VISIBLE);
                highLeverLayout.setVisibility(TextUtils.isEmpty(highLeverText.getText()) ? View.GONE : View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.VISIBLE);
                PbThemeManager.getInstance().setImageResource(expandIcon, "pb_arrow_pointing_up");
            } else {
                entrustLayout.setVisibility(View.GONE);
                highLeverLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                PbThemeManager.getInstance().setImageResource(expandIcon, "pb_arrow_pointing_down");
            }
        }

        /**
         * Refreshes only the price line of a monitoring order by reading a fresh quote for its
         * first contract into a new record. With no contracts the line is shown with empty text
         * instead of being hidden, and non-monitoring orders hide it.
         */
        public void bindPrice(PbOrdersEntity entity) {
            PbConditionTradeModel model = entity.mConditionTradeModel;
            if (model.isMonitoring()) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                if (!model.contracts.isEmpty()) {
                    PbCodeInfo codeInfo = model.contracts.get(0);
                    PbStockRecord record = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID,
                            codeInfo.GroupFlag);
                    spannableString = PbConditionOrderUtils.getPriceOrZDF(model, record);
                }
                curPriceText.setText(spannableString);
                curPriceText.setVisibility(View.VISIBLE);
            } else {
                curPriceText.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the row's markers and buttons from the order's state. A paused order shows the text
         * tag; a running one shows the blinking wait marker and a Stop button with the pause icon.
         * A monitoring order that is not running gets Start with the start icon. Monitoring orders
         * offer stop, modify, delete and detail; completed and invalid ones offer clear-position,
         * delete and detail.
         */
        public void bindStatus(PbOrdersEntity entity) {
            PbConditionTradeModel model = entity.mConditionTradeModel;
            pausedText.setVisibility(model.isPaused() ? View.VISIBLE : View.GONE);
            waitTriggerLayout.setVisibility(model.isRunning() ? View.VISIBLE : View.GONE);
            setBlinking(model.isRunning());
            if (model.isMonitoring()) {
                clearPositionButton.setVisibility(View.GONE);
                if (model.isRunning()) {
                    stopButton.setCompoundDrawables(pauseDrawable, null, null, null);
                    stopButton.setText(context.getString(R.string.IDS_Stop));
                } else {
                    stopButton.setCompoundDrawables(startDrawable, null, null, null);
                    stopButton.setText(context.getString(R.string.IDS_Start));
                }
                stopButton.setVisibility(View.VISIBLE);
                modifyButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.VISIBLE);
            } else if (model.isCompleted()) {
                clearPositionButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                modifyButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.VISIBLE);
            } else if (model.isInvalid()) {
                clearPositionButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                modifyButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Positions are read with getAdapterPosition at tap time, not bind time, so they stay
         * right after earlier rows are removed. The callback is the one captured at bind, so
         * setOperateCallback reaches a row only once it is bound again.
         */
        public void bindCallbacks(OnOperateCallback callback, PbOrdersEntity entity) {
            contractNameText.setOnClickListener(new OneTimeClickListener(v -> {
                if (callback != null)
                    callback.onContractClick(entity, getAdapterPosition());
            }));
            stopButton.setOnClickListener((v) -> {
                if (callback != null)
                    callback.onToggleRunning(entity, getAdapterPosition());
            });
            modifyButton.setOnClickListener((v) -> {
                if (callback != null)
                    callback.onModify(entity, getAdapterPosition());
            });
            deleteButton.setOnClickListener((v) -> {
                if (callback != null)
                    callback.onDelete(entity, getAdapterPosition());
            });
            detailButton.setOnClickListener((v) -> {
                if (callback != null)
                    callback.onDetail(entity, getAdapterPosition());
            });
        }

        /**
         * Fills every field of the row. The record for the first contract, or null when there is
         * none, feeds both the price text and the trigger text. bindStatus and setExpanded run
         * last because setExpanded reads highLeverText, which is set just before.
         */
        public void bindEntity(PbOrdersEntity entity, String expandId) {
            this.entity = entity;
            PbConditionTradeModel model = entity.mConditionTradeModel;
            contractNameText.setText(model.contractName);
            String typeName = PbConTypeManager.getInstance().getPbConTypeNameByTypeId(model.CustomFlag);
            typeText.setText(typeName);
            String tag = PbConditionOrderUtils.getTagStr(model);
            tagText.setText(tag);
            tagText.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
            ArrayList<PbStockRecord> list = PbConditionOrderUtils.getStockRecordFromCodeInfo(model.contracts);
            PbStockRecord record = list.isEmpty() ? null : list.get(0);
            if (model.isMonitoring()) {
                SpannableStringBuilder spannableString = PbConditionOrderUtils.getPriceOrZDF(model, record);
                curPriceText.setText(spannableString);
                curPriceText.setVisibility(View.VISIBLE);
            } else {
                curPriceText.setVisibility(View.GONE);
            }
            triggerText.setText(PbConditionOrderUtils.getTriggerStr(model, record));
            entrustText.setText(PbConditionOrderUtils.getEntrustStr(model));
            boolean isExpand = entity.mConditionTradeModel.id.equals(expandId);

            String highLeverStr = PbConditionOrderUtils.getAdvanceStr(model);

            highLeverText.setText(highLeverStr);
            bindStatus(entity);
            setExpanded(isExpand);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public final PbTextView countText;

        public FootViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.pb_order_foot);
        }

        /**
         * Only a positive count writes text. getItemViewType gives a footer only when the list has
         * orders, so the count is always positive here.
         */
        public void setCount(int count) {
            if (count > 0) {
                countText.setText(String.format("共有 %d 条记录", count));
            }
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The blank row's button opens the creation screen only when the RecyclerView's context is
         * a PbConditionalOrderActivity; with any other context the tap does nothing.
         */
        public EmptyViewHolder(Context ctx, @NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.pb_blank_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ctx instanceof PbConditionalOrderActivity) {
                        ((PbConditionalOrderActivity) ctx).switchToCreationFragment();
                    }
                }
            });
        }
    }

    /**
     * Implemented by the list's host. position may be RecyclerView.NO_POSITION if the row was
     * tapped while it was being removed.
     */
    public interface OnOperateCallback {
        void onDelete(PbOrdersEntity entity, int position);

        void onContractClick(PbOrdersEntity entity, int position);

        void onToggleRunning(PbOrdersEntity entity, int position);

        void onModify(PbOrdersEntity entity, int position);

        void onDetail(PbOrdersEntity entity, int position);
    }
}
