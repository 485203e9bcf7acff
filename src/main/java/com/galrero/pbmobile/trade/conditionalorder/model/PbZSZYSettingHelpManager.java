/*
 * Loads help entries for a settings screen from a bundled JSON configuration file and keeps them
 * as a list. getInstance lazily creates one shared instance, and its constructor reads the file,
 * parses it, and turns the "ZSZYSettingHelp" array into entities. Each non-null object element
 * becomes one entity through its setData. If the file is empty or parsing gives no object,
 * linearList stays null until getLinearList replaces it with an empty list.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbZSZYSettingHelpManager {
    public static PbZSZYSettingHelpManager instance;
    public ArrayList<PbConHelpEntity> linearList;
    public String helpContent;
    public String instructionText;

    public PbZSZYSettingHelpManager() {
        loadSettings();
    }

    private void loadSettings() {
        String instruction = readInstructionFile();
        // An empty or unreadable file skips parsing entirely, leaving linearList unset.
        if (!TextUtils.isEmpty(instruction)) {
            JSONObject JSONInstruction = (JSONObject) JSONValue.parse(instruction);
            applyHelpJson(JSONInstruction);
        }
    }

    private void applyHelpJson(JSONObject json) {
        if (json != null) {
            // A missing key gives null, which parseEntities turns into an empty list, so
            // linearList is still created in that case.
            JSONArray jsonArray = (JSONArray) json.get("ZSZYSettingHelp");
            ArrayList<PbConHelpEntity> ZSZYSettingEntities = parseEntities(jsonArray);

            // A new list is made on each call, so entities are never appended twice.
            linearList = new ArrayList<>();
            linearList.addAll(ZSZYSettingEntities);
        }
    }

    private ArrayList<PbConHelpEntity> parseEntities(JSONArray ja) {
        ArrayList<PbConHelpEntity> result = new ArrayList<>();
        if (ja != null) {
            for (int i = 0, icSize = ja.size(); i < icSize; i++) {
                JSONObject data = (JSONObject) ja.get(i);
                // Null elements are skipped, so the result can be shorter than the JSON array.
                if (data != null) {
                    PbConHelpEntity entity = new PbConHelpEntity();
                    entity.setData(data);
                    result.add(entity);
                }
            }
        }
        return result;
    }

    private String readInstructionFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbZSZYSettingInstructions.json");
        return fileService.readFileWithPath(path);
    }

    public static PbZSZYSettingHelpManager getInstance() {
        // The first call reads and parses the file on the calling thread; later calls return the
        // same instance without reloading.
        if (instance == null) {
            instance = new PbZSZYSettingHelpManager();
        }
        return instance;
    }

    /**
     * Linear search over the list passed in, not over linearList; returns the first entity with a
     * matching id, or null if none matches.
     */
    public PbConHelpEntity getEntityById(List<PbConHelpEntity> list, int id) {
        for (PbConHelpEntity entity : list) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    public ArrayList<PbConHelpEntity> getLinearList() {
        if (linearList == null) {
            linearList = new ArrayList<>();
        }
        return linearList;
    }

}
