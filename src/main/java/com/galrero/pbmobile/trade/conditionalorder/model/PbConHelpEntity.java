/*
 * Maps condition-order help JSON into entities: a PbConHelpEntity holds, besides the fields it
 * inherits, a list of question-and-answer items read from its "helpDes" array. Each item can hold
 * its own nested "helpDes" array, which is parsed recursively to any depth. The toString methods
 * walk the same tree and join each item's text with newline separators. A second setData copies
 * the header fields and the list from another entity.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbConHelpEntity extends PbConEntryEntity {
    /**
     * Stays null when the source JSON has no "helpDes" array, so readers must check for null or
     * use convertHelpListTOString, which turns null into "".
     */
    public ArrayList<HelpDesEntity> helpDesList;


    /**
     * One help item; its children in helpList2 use the same class, so the depth of the tree
     * follows the JSON.
     */
    public static class HelpDesEntity {

        public String question;
        public String answer;
        public String image;
        public ArrayList<HelpDesEntity> helpList2;

        public void setData(JSONObject json) {
            question = json.getAsString("question");
            answer = json.getAsString("answer");
            image = json.getAsString("image");
            // The cast throws ClassCastException if "helpDes" holds anything other than an array;
            // a missing key leaves helpList2 null rather than empty.
            JSONArray list = (JSONArray) json.get("helpDes");
            if (list != null) {
                helpList2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject json2 = (JSONObject) list.get(i);
                    // Null array elements are skipped, so helpList2 can be shorter than the JSON
                    // array: [{...}, null, {...}] gives two children.
                    if (json2 != null) {
                        HelpDesEntity helpDesEntity = new HelpDesEntity();
                        helpDesEntity.setData(json2);
                        helpList2.add(helpDesEntity);
                    }

                }
            }
        }

        /**
         * Each child's toString calls this method on its own children, so the output recurses
         * through the whole subtree; every child ends with "\n", so two leaf children give two
         * lines.
         */
        public String convertHelpList2TOString() {
            if (helpList2 == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (HelpDesEntity helpDesEntity : helpList2) {
                sb.append(helpDesEntity.toString());
                sb.append("\n");
            }
            return sb.toString();
        }


        @Override
        public String toString() {
            return "HelpDesEntity{" +
                    "question='" + question + '\'' +
                    ", answer='" + answer + '\'' +
                    ", image='" + image + '\'' +
                    ", helpList2=" + convertHelpList2TOString() +
                    '}';
        }
    }

    @Override
    public void setData(JSONObject json) {
        // The superclass fills the base fields first, then this class reads its own "helpDes"
        // array the same way HelpDesEntity does.
        super.setData(json);
        JSONArray list = (JSONArray) json.get("helpDes");
        if (list != null) {
            helpDesList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject json2 = (JSONObject) list.get(i);
                if (json2!=null) {
                    HelpDesEntity helpDesEntity = new HelpDesEntity();
                    helpDesEntity.setData(json2);
                    helpDesList.add(helpDesEntity);
                }

            }
        }
    }

    public void setHelpDesList(ArrayList<HelpDesEntity> helpDesList) {
        this.helpDesList = helpDesList;
    }

    public String convertHelpListTOString() {
        if (helpDesList == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (HelpDesEntity helpDesEntity : helpDesList) {
            sb.append(helpDesEntity.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "PbConHelpEntity{" +
                ", helpDesList2=" + convertHelpListTOString() +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", des='" + des + '\'' +
                '}';
    }

    /**
     * Assigns the list reference, so both entities share one list and a change made through either
     * one shows in the other.
     */
    public void setData(PbConHelpEntity entryEntity) {
        id = entryEntity.id;
        title = entryEntity.title;
        icon = entryEntity.icon;
        helpDesList = entryEntity.helpDesList;
    }
}
