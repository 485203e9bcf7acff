/*
 * Plain holder for one list entry. Its pinyin and first-letter getters substitute defaults, so the
 * adapters reading them need no null checks.
 */
package com.galrero.pbmobile.jgchoose;

import java.util.List;

/**
 * 期货公司列表中的一项：名称、机构号、拼音(排序与检索用)和首字母(分组用)
 */
public class PbJgChooseEntity {
    private String name;
    private String jgid;
    private String pinyin;
    private String firstLetter;
    private List<String> pingyinList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public String getPinyin() {
        // A null pinyin reads as empty, which no non-empty search key can prefix.
        return pinyin == null ? "" : pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        // A null first letter reads as "#", so all such entries share one section.
        return firstLetter == null ? "#" : firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public List<String> getPingyinList() {
        return pingyinList;
    }

    public void setPingyinList(List<String> pingyinList) {
        this.pingyinList = pingyinList;
    }
}
