package cn.jpush.android.api;

import android.os.Bundle;

/*
 * Stand-in for the JPush SDK's command result, which no registry here serves: only the members the app calls.
 */
public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg = "";
    public Bundle extra;
}
