/*
 * A RecyclerView adapter that lists help entries, each made of a question title, an answer text,
 * an optional image and optional nested sub-entries. setData copies the given entries into the
 * adapter's own list and refreshes every row. Each row is inflated from pb_help_content_item and
 * filled by ViewHolder.bind, which hides empty parts and rebuilds image and child views on every
 * bind because rows are recycled. An image name containing ".png" loads a drawable looked up by
 * name. On sub-entries only, any other non-empty name is matched against fixed labels to add a
 * demo PbSlopePathView or PbSpreadPathView.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbFrameLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 文 件 名: PbHelpContentAdapter
 */
public class PbHelpContentAdapter extends RecyclerView.Adapter<PbHelpContentAdapter.ViewHolder> {
    public final static String TAG = "PbHelpGridAdapter";

    /**
     * Null until the first setData, during which getItemCount reports 0.
     */
    public List<PbConHelpEntity.HelpDesEntity> list;
    public Context mContext;
    public PbHelpContentAdapter.OnItemClickListener mOnItemClickListener = null;

    public PbHelpContentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The adapter keeps one list, created on the first call and cleared on later ones. Elements
     * are copied, so edits to the caller's list show up only after the next setData. entityList
     * must be non-null, since addAll throws on null.
     */
    public void setData(List<PbConHelpEntity.HelpDesEntity> entityList) {
        if (null == list) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        list.addAll(entityList);
        // Rebinds every visible row, which is what clears out images and child views left over
        // from the old data.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_help_content_item, parent, false);
        // The adapter's context, not the parent's, is handed to the holder for child inflation and
        // resource lookups.
        ViewHolder viewHolder = new ViewHolder(inflate, mContext);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Receives one inflated child view per sub-entry, rebuilt from scratch on each bind.
         */
        public final LinearLayout secondLayout;
        public PbFrameLayout imgLayout;
        public PbTextView titleTv;
        public PbTextView contentTv;
        public Context context;

        public ViewHolder(@NonNull @NotNull View itemView, Context context) {
            super(itemView);

            this.context = context;
            titleTv = (PbTextView) itemView.findViewById(R.id.pb_title_tv);
            contentTv = (PbTextView) itemView.findViewById(R.id.pb_content_tv);
            imgLayout = (PbFrameLayout) itemView.findViewById(R.id.pb_img_layout);
            secondLayout = (LinearLayout) itemView.findViewById(R.id.pb_second_layout);
        }

        /**
         * Labels containing 回撤 set fallback type true and labels containing 反弹 set false. The open
         * and close variants are configured alike, always in demo mode and without starting
         * monitoring. The two spread variants also get a base-price hint as their monitor price.
         * An unmatched label adds nothing, leaving the frame visible but empty.
         */
        private void addPathView(PbConHelpEntity.HelpDesEntity entry, FrameLayout frameLayout) {
            if (entry.image.equals("回撤平仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(true);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                frameLayout.addView(pathView);
            } else if (entry.image.equals("反弹平仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(false);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                frameLayout.addView(pathView);
            } else if (entry.image.equals("反弹开仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(false);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                frameLayout.addView(pathView);
            } else if (entry.image.equals("回撤开仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(true);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                frameLayout.addView(pathView);
            } else if (entry.image.equals("锁定价差回撤平仓")) {
                PbSpreadPathView pathView = new PbSpreadPathView(context);
                pathView.setDemoMode(true);
                pathView.setFallbackType(true);
                pathView.setMonitorPrice(context.getString(R.string.IDS_CON_HELP_BASE_PRICE_HINT));
                frameLayout.addView(pathView);
            } else if (entry.image.equals("锁定价差反弹平仓")) {
                PbSpreadPathView pathView = new PbSpreadPathView(context);
                pathView.setDemoMode(true);
                pathView.setFallbackType(false);
                pathView.setMonitorPrice(context.getString(R.string.IDS_CON_HELP_BASE_PRICE_HINT));
                frameLayout.addView(pathView);
            }
        }

        /**
         * The resource name is the image name with every ".png" removed, for example
         * "help_demo.png" becomes "help_demo", looked up among the drawables of this package.
         * getIdentifier returns 0 when no such drawable exists.
         */
        private void addDrawableImage(PbConHelpEntity.HelpDesEntity cource, FrameLayout frameLayout) {
            String blankData = cource.image.replace(".png", "");
            int dataInt = context.getResources().getIdentifier(blankData, "drawable", context.getPackageName());
            ImageView dataImage = new ImageView(context);
            dataImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dataImage.setImageResource(dataInt);
            dataImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            frameLayout.addView(dataImage);
        }

        /**
         * Uses contains rather than endsWith, so ".png" anywhere in the name counts. A null name
         * counts as no image.
         */
        private boolean hasPngImage(PbConHelpEntity.HelpDesEntity cource) {
            if (cource.image != null && cource.image.contains(".png")) {
                return true;
            }
            return false;
        }

        /**
         * A null entry changes nothing, so a recycled row would keep its earlier content.
         */
        public void bind(PbConHelpEntity.HelpDesEntity cource) {
            if (cource != null) {
                if (TextUtils.isEmpty(cource.question)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(cource.question);
                }
                if (TextUtils.isEmpty(cource.answer)) {
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(cource.answer);
                }
                // 复用的条目先清掉旧图片
                imgLayout.removeAllViews();
                // At the top level only png names produce an image. Any other name hides the
                // frame, and no path view is added here.
                if (hasPngImage(cource)) {
                    addDrawableImage(cource, imgLayout);
                    imgLayout.setVisibility(View.VISIBLE);
                } else {
                    imgLayout.setVisibility(View.GONE);
                }

                // A non-null but empty helpList2 still shows secondLayout, with no children.
                if (cource.helpList2 != null) {
                    secondLayout.removeAllViews();
                    secondLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < cource.helpList2.size(); i++) {
                        PbConHelpEntity.HelpDesEntity item = cource.helpList2.get(i);

                        // Inflated with no parent, so the XML root's layout attributes are dropped
                        // and the LinearLayout supplies its default params when the view is added.
                        View secondView = LayoutInflater.from(context).inflate(R.layout.pb_help_content_child_item, null);
                        secondLayout.addView(secondView);

                        // These locals shadow the holder's titleTv and contentTv fields, so they
                        // refer to the child view's own texts.
                        TextView titleTv = (TextView) secondView.findViewById(R.id.pb_title_tv);
                        TextView contentTv = (TextView) secondView.findViewById(R.id.pb_content_tv);
                        FrameLayout imgFl = (FrameLayout) secondView.findViewById(R.id.pb_explain_img_layout);
                        if (TextUtils.isEmpty(item.question)) {
                            titleTv.setVisibility(View.GONE);
                        } else {
                            titleTv.setVisibility(View.VISIBLE);
                            titleTv.setText(item.question);
                        }
                        if (TextUtils.isEmpty(item.answer)) {
                            contentTv.setVisibility(View.GONE);
                        } else {
                            contentTv.setVisibility(View.VISIBLE);
                            contentTv.setText(item.answer);
                        }
                        // The frame is cleared in both branches so a reused child frame never
                        // stacks images. A png name loads a drawable, and any other name goes to
                        // addPathView.
                        if (TextUtils.isEmpty(item.image)) {
                            imgFl.removeAllViews();
                            imgFl.setVisibility(View.GONE);
                        } else {
                            imgFl.removeAllViews();
                            imgFl.setVisibility(View.VISIBLE);

                            if (hasPngImage(item)) {
                                addDrawableImage(item, imgFl);
                            } else {
                                addPathView(item, imgFl);
                            }
                        }

                    }
                } else {
                    secondLayout.removeAllViews();
                    secondLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PbConHelpEntity entity);
    }
}
