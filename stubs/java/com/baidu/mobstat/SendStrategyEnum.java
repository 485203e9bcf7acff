package com.baidu.mobstat;

/**
 * Stand-in for the Baidu statistics SDK's log-sending strategies (see StatService).
 */
public enum SendStrategyEnum {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
