/*
 * Launches PbStockSearchActivity in return mode while it is being created, then waits for the
 * search to return. The chosen PbStockSearchDataItem becomes a PbCodeInfo that is stored as
 * PbGlobalData's current option, and the activity finishes. A cancel, another result code or a
 * missing or mistyped extra leaves the current option as it was, and the activity still closes.
 */
package com.galrero.pbmobile.search;

import android.content.Intent;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;

/**
 * Contract search of the option auto-hedge settings: opens the search page in return mode and
 * makes the chosen contract PbGlobalData's current option, which the settings page reads when it
 * resumes.
 */
public class PbZdcQuickSearchActivity extends PbBaseActivity {

    public static final int REQUEST_SEARCH = 1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        Intent intent = new Intent(this, PbStockSearchActivity.class);
        intent.putExtra(PbStockSearchActivity.IS_SEARCH_FOR_RETURN, true);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            Object item = data.getSerializableExtra(PbStockSearchActivity.SEARCH_RESULT_ITEM);
            if (item instanceof PbStockSearchDataItem) {
                PbStockSearchDataItem searchItem = (PbStockSearchDataItem) item;
                PbCodeInfo codeInfo = new PbCodeInfo(searchItem.market, searchItem.code,
                        searchItem.groupFlag, searchItem.name);
                // The group offset is set on its own because it is not among the arguments passed
                // to the constructor here.
                codeInfo.GroupOffset = searchItem.groupOffset;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
            }
        }
        finish();
    }
}
