package com.galrero.pbmobile.customui.render.index.indexgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * An indicator the user selected, with the parameters the user gave it.
 */
public class PbUserIndicator {

    public String indicatorId;
    public List<String> userParams = new ArrayList<String>();
}
