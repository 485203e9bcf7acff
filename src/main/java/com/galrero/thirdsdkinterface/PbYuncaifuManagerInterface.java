/*
 * Contract for awarding points for a task given by its code and name.
 */
package com.galrero.thirdsdkinterface;

/**
 * 类描述：云财富积分的接口
 */

public interface PbYuncaifuManagerInterface {
    void addScore(String taskCode, String taskName);
}
