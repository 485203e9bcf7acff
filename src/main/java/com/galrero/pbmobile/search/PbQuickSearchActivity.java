package com.galrero.pbmobile.search;

import android.content.Intent;

import com.galrero.pbmobile.PbBaseActivity;

/**
 * Quick contract search for trade (page 802313): opens the search page in trade mode and hands
 * the chosen contract (PbStockSearchActivity.SEARCH_RESULT_ITEM) back to the page that asked.
 */
public class PbQuickSearchActivity extends PbBaseActivity {

    public static final int REQUEST_SEARCH = 1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        Intent intent = new Intent(this, PbStockSearchActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra(PbStockSearchActivity.IS_SEARCH_FROM_TRADE, true);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            setResult(resultCode, data);
        }
        finish();
    }
}
