/*
 * Reuses the parent's subscription list unchanged, sending type code "1".
 */
package com.galrero.pbmobile.trade;

/**
 * 新股申购的债券页签：可申购的新债。
 */
public class PbXgsgZqFragment extends PbXgsgFragment {

    @Override
    public String getXgsgType() {
        return "1";
    }
}
