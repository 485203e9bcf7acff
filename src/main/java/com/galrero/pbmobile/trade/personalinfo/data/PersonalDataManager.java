/*
 * Holds the personal info page state in two public objects, an edit-state object and a user-info
 * object, both created together with the manager. setPersonalData copies one 6032 reply record
 * into the user-info fields, and the page reads and changes both objects directly.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import net.minidev.json.JSONObject;

/**
 * 个人信息页的数据:6032 查询到的用户信息和页面的编辑状态
 */
public class PersonalDataManager {

    /**
     * 编辑状态。canModified 为底部修改/保存按钮区是否显示。
     */
    public static class Editeable {
        public boolean isEditable;
        public boolean isModifyBtnClickable;
        /**
         * The three booleans start false and canModified starts true, so the button area is shown
         * until something turns it off.
         */
        public boolean isInEditingMode;
        public boolean canModified = true;
    }

    /**
     * 用户信息,字段号与 20009 修改请求所发的相同
     */
    public static class PersonalData {
        public String customerId;
        public String cellNumber;
        public String tel;
        public String postCode;
        public String address;
        public String email;
        public String idCardName;
        public String idCardNumber;
        public String idCardType;
    }

    public Editeable editeable = new Editeable();
    public PersonalData personalData = new PersonalData();

    /**
     * 6032 应答的一条记录:51 资金账号、74 客户名、281 手机、414 电话、930 邮编、929 地址、
     * 920 邮箱、407 证件类型、310 证件号码
     */
    public void setPersonalData(JSONObject data) {
        // Every field is overwritten, so a key missing from the record sets that field to null
        // instead of keeping the old value; a null data argument throws.
        personalData.customerId = data.getAsString("51");
        personalData.idCardName = data.getAsString("74");
        personalData.cellNumber = data.getAsString("281");
        personalData.tel = data.getAsString("414");
        personalData.postCode = data.getAsString("930");
        personalData.address = data.getAsString("929");
        personalData.email = data.getAsString("920");
        personalData.idCardType = data.getAsString("407");
        personalData.idCardNumber = data.getAsString("310");
    }
}
