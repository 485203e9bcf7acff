/*
 * Popup that turns the shareholder account list into one text label per account. Each label is
 * shown as a simple list item, and clicks go straight to the caller's listener. The list keeps
 * gdzhList's order, so the position the listener receives indexes gdzhList directly.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 证券下单页选择股东账号的下拉框：每行"沪A-/深A-账号"，点一行交给 listener
 */
public class PbZqGdPopWindow extends PopupWindow {

    public ListView listView;

    public PbZqGdPopWindow(Activity activity, ArrayList<PbGdzhData> gdzhList, View anchor, AdapterView.OnItemClickListener listener) {
        super(activity);
        ArrayList<String> names = new ArrayList<>();
        if (gdzhList != null) {
            for (PbGdzhData gdzh : gdzhList) {
                // Only the exact market strings "SHSE-A" and "SZSE-A" get a prefix; any other
                // market shows the bare account.
                String prefix = "SHSE-A".equals(gdzh.mTradeMarket) ? "沪A-" : "SZSE-A".equals(gdzh.mTradeMarket) ? "深A-" : "";
                names.add(prefix + gdzh.mGdzh);
            }
        }
        listView = new ListView(activity);
        listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        // The popup matches the anchor's width once it has been measured; a null or not yet laid
        // out anchor gives wrap content.
        setWidth(anchor != null && anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside touch and a background drawable together let a tap outside or the
        // back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // ColorDrawable(0) is fully transparent, so the background only enables dismissal and adds
        // no visible color.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
