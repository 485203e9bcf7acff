package com.galrero.pbmobile.stockdetail.strategy;

import java.util.ArrayList;

/**
 * The strategy signals a K-line view draws.
 */
public interface PbGDSignalInterface {
    ArrayList<PbGDStrategySign> getSigns();
}
