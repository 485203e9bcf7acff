/*
 * Gives gold quick reverse its own singleton, so its stored orders and running flag stay apart
 * from the options manager's while every step is inherited.
 */
package com.galrero.pbmobile.trade;

/*
功能：黄金快捷反手，做法与期权的 PbKJFSManager 相同(先全部平仓，平完再反手开仓，超时撤单)。
 */
public class PbGjsKJFSManager extends PbKJFSManager {

    private static PbGjsKJFSManager instance;

    public static synchronized PbGjsKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbGjsKJFSManager();
        }
        return instance;
    }
}
