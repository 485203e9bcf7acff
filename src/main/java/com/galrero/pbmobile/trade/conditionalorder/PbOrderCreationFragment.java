/*
 * Builds a page that lists condition-order entry cards in three groups, each taken from the shared
 * PbConTypeManager instance. A tapped card is passed by id to the hosting
 * PbConditionalOrderActivity, which opens its edit screen. initView inflates the layout, sets the
 * page identifiers and a default UI handler, and then fills each group's LinearLayout. A help text
 * and icon open PbConditionHelpPageActivity with type 1007. Each time the fragment is shown again
 * or resumes, it registers its handler with PbJYDataManager again.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConEntryView;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.ArrayList;

public class PbOrderCreationFragment extends PbBaseThemeFragment {

    public static final String TAG = "PbOrderCreationFragment";

    public View contentView;

    @Override
    public View initView() {
        contentView = View.inflate(mActivity, R.layout.pb_con_order_creation_fragment, null);
        // This must run before the page is resumed, because onResume and onHiddenChanged register
        // the mBaseHandler it creates.
        initPageID();

        LinearLayout kaicang_lv = contentView.findViewById(R.id.kaicang_lv);
        LinearLayout pingcang_lv = contentView.findViewById(R.id.pingcang_lv);
        LinearLayout gaoji_lv = contentView.findViewById(R.id.gaoji_lv);

        PbConTypeManager mgr = PbConTypeManager.getInstance();
        // A null or empty list adds no cards, and that group's layout stays as inflated.
        addEntryViews(mgr.getKaicangList(), kaicang_lv);
        addEntryViews(mgr.getPingcangList(), pingcang_lv);
        addEntryViews(mgr.getGaojiList(), gaoji_lv);

        TextView tvOldConOrderEntry = contentView.findViewById(R.id.tv_old_con_order);

        View.OnClickListener onClickListener = new OneTimeClickListener(view ->
                PbConditionHelpPageActivity.startActivity(getContext(),
                        1007));
        View ivOldConOrder = contentView.findViewById(R.id.iv_old_con_order);
        // The icon and the text share one OneTimeClickListener instance, so any state it keeps is
        // shared between the two views.
        View.OnClickListener listener = onClickListener;
        ivOldConOrder.setOnClickListener(listener);
        tvOldConOrderEntry.setOnClickListener(listener);
        return contentView;
    }

    private void initPageID() {
        // This literal must stay equal to the one returned by getFragmentPagerId.
        mPagerId = 902304;
        mBaseHandler = new PbDefaultUIHandler();
        // The receiver and owner ids are both set to the page id by a chained assignment.
        mReceiver = mOwner = mPagerId;
    }

    public int getFragmentPagerId() {
        return 902304;
    }

    /**
     * Appends one PbConEntryView per entity, in list order, and gives each view a tap handler
     * bound to that entity's data.
     */
    private void addEntryViews(ArrayList<PbConEntryEntity> entityList, LinearLayout parent) {
        if (entityList != null && !entityList.isEmpty()) {
            for (PbConEntryEntity entity : entityList) {
                PbConEntryView entryView = new PbConEntryView(mActivity);
                entryView.setData(entity);
                parent.addView(entryView);
                entryView.setOnClickListener((view, data) -> {
                    // Taps on an entity whose id is 999 do nothing.
                    if (data.getId() == 999) {
                        return;
                    }
                    // The instanceof test is also false when the fragment is detached and
                    // getActivity() returns null, so the tap is dropped.
                    if (getActivity() instanceof PbConditionalOrderActivity) {
                        ((PbConditionalOrderActivity) getActivity()).gotoEditActivity(data.getId());
                    }
                });
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the page registers the handler again; hiding it leaves the registration as
        // it is.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onResume() {
        super.onResume();
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }
}
