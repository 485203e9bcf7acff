/*
 * Loads PbPublicConfig.json through the base JSON class as a lazily created shared instance. It
 * answers whether a contract ID is an arbitrage contract by matching the ID against prefixes read
 * from the future/wtTlhy array.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 辅助Json处理，为了便于扩展专门设立的类
 */
public class PbPublicConfigJson extends PbConfigBaseJson {

    public static PbPublicConfigJson instance;

    /**
     * Filled lazily on first use, with each entry being a configured prefix plus one appended
     * space; reloadConfig does not reset it.
     */
    public ArrayList<String> arbitrageContractPrefixes;

    public PbPublicConfigJson(Context context, String jsonfilename) {
        super(context, jsonfilename);
    }

    public static PbPublicConfigJson getInstance() {

        if (instance == null) {
            instance = new PbPublicConfigJson(PbGlobalData.getInstance().getContext(),"PbPublicConfig.json");
        }
        return instance;
    }

    public void reloadConfig() {
        super.reloadConfig("PbPublicConfig.json");
    }

    private ArrayList<String> getArbitrageContractPrefixes() {
        if (arbitrageContractPrefixes == null) {
            loadArbitrageContractPrefixes();
        }
        return arbitrageContractPrefixes;
    }

    /**
     * Empty entries are skipped. If the array is missing or empty, the field stays null and the
     * read is tried again on the next call.
     */
    private void loadArbitrageContractPrefixes() {
        String mainPath = "future";
        String subPath = "wtTlhy";
        ArrayList mTitleEntries = readFieldJSONArray(mainPath,subPath);

        if (mTitleEntries != null && !mTitleEntries.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            arbitrageContractPrefixes = new ArrayList<>();

            for (int i = 0; i < mTitleEntries.size(); i++) {
                String item = (String) mTitleEntries.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                sb.append(item);
                sb.append(" ");
                arbitrageContractPrefixes.add(sb.toString());
                sb.delete(0,sb.length());
            }
        }
    }

    public boolean isArbitrageContract(String contractID) {

        ArrayList<String> contractPrefixes = getArbitrageContractPrefixes();

        // Example: a configured entry SP becomes SP followed by a space, so an ID starting with SP
        // and a space matches while SPX does not.
        if (contractPrefixes == null || contractPrefixes.isEmpty() || TextUtils.isEmpty(contractID)) {
            return false;
        }

        for (String prefix : contractPrefixes) {
            if (contractID.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
