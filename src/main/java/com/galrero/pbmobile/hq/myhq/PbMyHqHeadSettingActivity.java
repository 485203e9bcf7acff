/*
 * Lets the user edit the "my quotes" tabs in two grids: the chosen models loaded from the data
 * manager, and every other offered model. Tapping a cell moves one model from one grid to the
 * other. After each move, save writes the chosen list back at once.
 */
package com.galrero.pbmobile.hq.myhq;

import android.widget.GridView;
import android.widget.ImageView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.adapter.PbOtherAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

import java.util.ArrayList;

/**
 * The settings of "my quotes": the chosen tabs (a tap removes one, the last one stays) and the
 * markets still offered (a tap adds one). The choice is saved at once; my quotes reloads it when
 * it comes back.
 */
public class PbMyHqHeadSettingActivity extends PbBaseActivity {

    public ArrayList<PbMineHQModel> chosenList = new ArrayList<>();
    public ArrayList<PbMineHQModel> otherList = new ArrayList<>();
    public PbOtherAdapter chosenAdapter;
    public PbOtherAdapter otherAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_myhq_head_setting_activity);
        ImageView back = findViewById(R.id.img_public_head_left_back);
        back.setImageResource(R.drawable.pb_my_setting_back_selector);
        back.setOnClickListener(v -> finish());

        // The other list holds every offered model not already chosen. contains matches by id,
        // since PbMineHQModel compares ids only.
        chosenList.addAll(PbMineHQDataManager.getInstance().getUserModels());
        for (PbMineHQModel model : PbMineHQDataManager.getInstance().getAllModels()) {
            if (!chosenList.contains(model)) {
                otherList.add(model);
            }
        }
        GridView chosenGrid = findViewById(R.id.pb_myhq_chosen_grid);
        GridView otherGrid = findViewById(R.id.pb_myhq_other_grid);
        chosenAdapter = new PbOtherAdapter(this, chosenList, false);
        otherAdapter = new PbOtherAdapter(this, otherList, false);
        chosenGrid.setAdapter(chosenAdapter);
        otherGrid.setAdapter(otherAdapter);
        chosenGrid.setOnItemClickListener((parent, view, position, id) -> removeChosen(position));
        otherGrid.setOnItemClickListener((parent, view, position, id) -> addChosen(position));
    }

    public void removeChosen(int position) {
        // Nothing changes when only one tab is chosen, when the chosen adapter's placeholderAdded
        // is set, or when the tap lies past the list, e.g. position 3 of a 3-item list.
        if (chosenList.size() <= 1 || chosenAdapter.placeholderAdded || position >= chosenList.size()) {
            return;
        }
        PbMineHQModel model = chosenList.remove(position);
        chosenAdapter.notifyDataSetChanged();
        otherAdapter.addItem(model);
        save();
    }

    public void addChosen(int position) {
        if (otherAdapter.placeholderAdded || position >= otherList.size()) {
            return;
        }
        // The model is read before the adapter drops the entry at this position, so it can still
        // be handed to the chosen grid.
        PbMineHQModel model = otherList.get(position);
        otherAdapter.setRemove(position);
        otherAdapter.remove();
        chosenAdapter.addItem(model);
        save();
    }

    /**
     * Stores the ids of chosenList in its current order, replacing the saved choice each time.
     */
    private void save() {
        PbMineHQDataManager.getInstance().saveUserModels(chosenList);
    }
}
