/*
 * Fills one entry's fields from a JSONObject in setData, accepting the id as either a number or
 * numeric text.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import net.minidev.json.JSONObject;

/**
 * One conditional-order type of conditionEntry.json: {"id", "title", "icon", "des"}.
 */
public class PbConEntryEntity {
    public int id;
    public String title;
    public String icon;
    public String des;

    public void setData(JSONObject json) {
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }
        Object idObj = json.get("id");
        // The id may be a JSON number or text: "12 " is trimmed and gives 12, text that does not
        // parse gives 0, and a missing id keeps the previous value.
        if (idObj instanceof Number) {
            id = ((Number) idObj).intValue();
        } else if (idObj != null) {
            try {
                id = Integer.parseInt(idObj.toString().trim());
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        // These are overwritten on every call, so a key absent from the JSON replaces the field
        // with whatever getAsString returns.
        title = json.getAsString("title");
        icon = json.getAsString("icon");
        des = json.getAsString("des");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
