package chart.data.strategy.signal;

import com.galrero.pbmobile.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategySign;

import java.util.ArrayList;

/**
 * The signals of one contract and period, handed to the K-line view.
 */
public class StrategySignalList implements PbGDSignalInterface {
    private final ArrayList<PbGDStrategySign> signs;

    public StrategySignalList(ArrayList<PbGDStrategySign> signs) {
        this.signs = signs;
    }

    @Override
    public ArrayList<PbGDStrategySign> getSigns() {
        return signs;
    }
}
