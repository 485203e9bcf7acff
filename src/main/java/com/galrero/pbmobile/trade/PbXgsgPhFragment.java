/*
 * Reuses the parent's subscription list unchanged, sending type code "2".
 */
package com.galrero.pbmobile.trade;

/**
 * 新股申购的配(增)售页签：可参与的配售与增发。
 */
public class PbXgsgPhFragment extends PbXgsgFragment {

    @Override
    public String getXgsgType() {
        return "2";
    }
}
