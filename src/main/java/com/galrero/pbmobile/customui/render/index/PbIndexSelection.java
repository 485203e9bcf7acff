package com.galrero.pbmobile.customui.render.index;

import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;

import java.util.ArrayList;

/**
 * The indicators of a K-line chart's areas: entry 0 for the main area (one of the selected main
 * indicators, the one used last first), then one per sub area (the selected sub indicators in
 * order, each sub area starting at the indicator last used in it). Each entry can switch to another indicator of its kind.
 */
public class PbIndexSelection {

    public static final int MAX_SUB_AREAS = 3;

    /** the key each sub area keeps its last indicator under */
    public static final String[] SUB_AREA_KEYS = {PbIndexManager.KEY_PREVIOUS_KLINE_SUB_INDICATOR,
            PbIndexManager.KEY_PREVIOUS_KLINE_THIRD_INDICATOR, PbIndexManager.KEY_PREVIOUS_KLINE_FOURTH_INDICATOR};

    public ArrayList<IPAbsIndexData> indexDataImpls = new ArrayList<>();

    public PbIndexSelection() {
        loadAllSelectedIndexes();
    }

    public ArrayList<IPAbsIndexData> getIndexDataImpls() {
        return indexDataImpls;
    }

    public void loadAllSelectedIndexes() {
        PbIndexManager manager = PbIndexManager.getInstance();
        ArrayList<PbIndexBean> mains = manager.getSelectedMainIndex();
        ArrayList<PbIndexBean> subs = manager.getSelectedSubIndex();
        indexDataImpls = new ArrayList<>();
        indexDataImpls.add(new AreaIndex(mains, positionOf(mains, manager.getPreviousMainIndicatorId()), true));
        // each sub area shows the indicator used last in it, as the main area does
        for (int i = 0; i < Math.min(MAX_SUB_AREAS, subs.size()); i++) {
            String previous = manager.getPreviousIndicatorId(SUB_AREA_KEYS[i]);
            int found = positionOf(subs, previous);
            boolean known = !previous.isEmpty() && subs.get(found) != null && previous.equalsIgnoreCase(subs.get(found).IndexId);
            AreaIndex area = new AreaIndex(subs, known ? found : i, false);
            area.key = SUB_AREA_KEYS[i];
            indexDataImpls.add(area);
        }
    }

    public static int positionOf(ArrayList<PbIndexBean> beans, String indexId) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) != null && beans.get(i).IndexId != null && beans.get(i).IndexId.equalsIgnoreCase(indexId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * One area's indicator among the beans of its kind.
     */
    public static class AreaIndex implements IPAbsIndexData {

        public ArrayList<PbIndexBean> beans;
        public int position;
        public boolean main;
        public String key = PbIndexManager.KEY_PREVIOUS_KLINE_SUB_INDICATOR;
        public IndexDrawInterface impl;

        public AreaIndex(ArrayList<PbIndexBean> beans, int position, boolean main) {
            this.beans = beans;
            this.main = main;
            switchTo(position);
        }

        public void switchTo(int newPosition) {
            position = beans.isEmpty() ? 0 : Math.max(0, Math.min(newPosition, beans.size() - 1));
            impl = beans.isEmpty() || beans.get(position) == null ? null
                    : PbIndexManager.getInstance().createIndexImpl(beans.get(position));
        }

        @Override
        public IndexDrawInterface getIndexImpls() {
            return impl;
        }

        @Override
        public int getIndexPosition() {
            return position;
        }

        @Override
        public ArrayList<PbIndexBean> getIndexBeans() {
            return beans;
        }

        @Override
        public void setNext() {
            if (!beans.isEmpty()) {
                switchIndex((position + 1) % beans.size());
            }
        }

        @Override
        public void switchIndex(int newPosition) {
            switchTo(newPosition);
            if (!beans.isEmpty() && beans.get(position) != null) {
                if (main) {
                    PbIndexManager.getInstance().savePreviousMainIndicatorId(beans.get(position).IndexId);
                } else {
                    PbIndexManager.getInstance().savePreviousIndicatorId(key, beans.get(position).IndexId);
                }
            }
        }
    }
}
