/*
 * Plain holder with two public fields, both null until set.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

/**
 * 修改个人信息前用户输入的姓名和身份证号
 */
public class VerifyBean {
    public String idCardName;
    public String idCardNum;
}
