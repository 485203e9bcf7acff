package com.galrero.pbmobile.hq.myhq.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.uimanager.data.PbCUserMarket;

import java.util.ArrayList;

/**
 * The tabs of "my quotes". Every market of each quote type's config is a model (id = type * 1000
 * + its index in the config, so a market page finds it again by index); the user's choice is a
 * list of ids kept in the preferences, by default the first market of each type. The list handed
 * to the page ends in the footer tab that opens the settings.
 */
public class PbMineHQDataManager {

    public static final String PREF_FILE = "pb_mine_hq";
    public static final String PREF_KEY = "pb_mine_hq_user_ids";
    public static final int ID_STEP = 1000;
    public static final int FOOTER_ID = -1;

    private static PbMineHQDataManager instance;

    public static synchronized PbMineHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbMineHQDataManager();
        }
        return instance;
    }

    private ArrayList<PbMineHQModel> fromConfig(int hqType, PbBaseMarketConfigBean bean) {
        ArrayList<PbMineHQModel> models = new ArrayList<>();
        ArrayList<PbCUserMarket> markets = bean == null ? null : bean.getSettingList();
        if (markets != null) {
            for (int i = 0; i < markets.size(); i++) {
                models.add(new PbMineHQModel(hqType * ID_STEP + i, hqType, markets.get(i).mName));
            }
        }
        return models;
    }

    public ArrayList<PbMineHQModel> getDefaultMarketGP() {
        return fromConfig(0, PbStockConfigBean.getInstance());
    }

    public ArrayList<PbMineHQModel> getDefaultMarketQH() {
        return fromConfig(1, PbFuturesConfigBean.getInstance());
    }

    public ArrayList<PbMineHQModel> getDefaultMarketWP() {
        return fromConfig(3, PbOutsideConfigBean.getInstance());
    }

    public ArrayList<PbMineHQModel> getDefaultMarketWPDelay() {
        return fromConfig(14, PbOutsideDelayConfigBean.getInstance());
    }

    public ArrayList<PbMineHQModel> getDefaultMarketXH() {
        return fromConfig(4, PbSpotConfigBean.getInstance());
    }

    public ArrayList<PbMineHQModel> getDefaultMarketGJS() {
        return fromConfig(5, PbGoldConfigBean.getInstance());
    }

    public ArrayList<PbMineHQModel> getDefaultMarketBank() {
        return fromConfig(11, PbBankConfigBean.getInstance());
    }

    /**
     * Every model the settings page offers, by quote type (the option board as one tab).
     */
    public ArrayList<PbMineHQModel> getAllModels() {
        ArrayList<PbMineHQModel> all = new ArrayList<>();
        all.addAll(getDefaultMarketGP());
        all.addAll(getDefaultMarketQH());
        all.add(new PbMineHQModel(2 * ID_STEP, 2, "期权"));
        all.addAll(getDefaultMarketXH());
        all.addAll(getDefaultMarketGJS());
        all.addAll(getDefaultMarketWP());
        all.addAll(getDefaultMarketWPDelay());
        // all quotes (全部行情) lists markets of the types above again under their names: each is offered once
        for (PbMineHQModel bank : getDefaultMarketBank()) {
            boolean offered = false;
            for (PbMineHQModel model : all) {
                offered |= model.shortName.equals(bank.shortName);
            }
            if (!offered) {
                all.add(bank);
            }
        }
        return all;
    }

    /**
     * The chosen tabs without the footer: the saved ids still offered, else the first market of
     * each quote type.
     */
    public ArrayList<PbMineHQModel> getUserModels() {
        ArrayList<PbMineHQModel> all = getAllModels();
        ArrayList<PbMineHQModel> chosen = new ArrayList<>();
        String saved = PbPreferenceEngine.getInstance().getString(PREF_FILE, PREF_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String idText : saved.split(",")) {
                int id = PbSTD.StringToInt(idText);
                for (PbMineHQModel model : all) {
                    if (model.id == id && !chosen.contains(model)) {
                        chosen.add(model);
                    }
                }
            }
        }
        if (chosen.isEmpty()) {
            ArrayList<Integer> types = new ArrayList<>();
            for (PbMineHQModel model : all) {
                if (!types.contains(model.hqType)) {
                    types.add(model.hqType);
                    chosen.add(model);
                }
            }
        }
        return chosen;
    }

    public void saveUserModels(ArrayList<PbMineHQModel> models) {
        StringBuilder sb = new StringBuilder();
        for (PbMineHQModel model : models) {
            if (model == null || model.footer || TextUtils.isEmpty(model.shortName)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(model.id);
        }
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, PREF_KEY, sb.toString());
    }

    public ArrayList<PbMineHQModel> getMineHQUserSettingInfos() {
        ArrayList<PbMineHQModel> models = getUserModels();
        PbMineHQModel footer = new PbMineHQModel(FOOTER_ID, -1, "+");
        footer.footer = true;
        models.add(footer);
        return models;
    }
}
