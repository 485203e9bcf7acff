/*
 * Converts a list of (market, code) string pairs into (market number, code) pairs by splitting the
 * list into up to six chunks and running each chunk on its own pool thread. startUp sizes the
 * split with getLatchSize and cuts the list with getSplitData. It wraps each chunk in a
 * ProcService, and all of them share one CountDownLatch. It then blocks on the latch and joins
 * each service's results in chunk order, so the output order matches the input order. The latch
 * field is replaced on every startUp call.
 */
package com.galrero.uimanager.data.tools;

import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PbProcTradeData<T> {
    public CountDownLatch latch;

    public ArrayList<T> datas;

    public PbProcTradeData(ArrayList<T> datas) {
        this.datas = datas;
    }

    /**
     * One chunk per full 800 items, clamped to 1..6: 500 items give 1, 2500 give 3 and 10000 give
     * 6. A null list gives 0.
     */
    private int getLatchSize() {
        if (datas == null) return 0;
        int _maxThread = 6;
        int countSize = datas.size()/800;
        int latchSize = Math.min(_maxThread, Math.max(1, countSize));
        PbLog.d("FUNC_HYLB", " data size:"+datas.size()+" split in "+latchSize);
        return latchSize;
    }

    /**
     * Chunks are contiguous. Each gets size/latchNum items, except the last, which also takes the
     * remainder: 2500 items in 3 chunks gives 833, 833 and 834. latchNum must be at least 1
     * because it is a divisor.
     */
    private ArrayList<ArrayList<T>> getSplitData(int latchNum) {
        if (datas == null || datas.size() == 0) return null;

        ArrayList<ArrayList<T>> splitDatas = new ArrayList<>();
        int step = datas.size()/latchNum;
        for (int i = 0; i<latchNum; i++) {
            ArrayList<T> temps = new ArrayList<>();
            int start = i*step;
            int end = (i+1)*step;
            if (i == latchNum - 1) {
                end = datas.size();
            }
            for (int j = start; j<end; j++) {
                T _temp = datas.get(j);
                temps.add(_temp);
            }
            PbLog.d("FUNC_HYLB", " fragment size:"+temps.size());
            splitDatas.add(temps);
        }
        return splitDatas;
    }

    public ArrayList<Pair<Integer, String>> startUp() throws Exception{
        // Returning here also keeps getLatchSize from being 0, which would make a zero-count latch
        // and make Executors.newFixedThreadPool throw IllegalArgumentException.
        if (datas == null || datas.size() == 0) return null;

        //并发数
        int latchSize = getLatchSize();
        //线程计数
        latch = new CountDownLatch(latchSize);

        //每个线程处理一部分数据
        List<ProcService> procList = new ArrayList<ProcService>();
        //数据分割
        ArrayList<ArrayList<T>> splitData = getSplitData(latchSize);

        for (int i = 0; i < latchSize; i++) {
            procList.add(new ProcService(latch, splitData.get(i)));

        }
        ExecutorService executor = Executors.newFixedThreadPool(procList.size());
        for (ProcService service : procList) {
            executor.execute(service);
        }
        // shutdown only stops new submissions and lets the queued chunks finish. The pool has one
        // thread per chunk, so all chunks run at once.
        executor.shutdown();

        //线程同步
        latch.await();
        System.out.println("all service is start up");
        ArrayList<Pair<Integer, String>> results = new ArrayList<>();
        for (ProcService procService : procList) {
            results.addAll(procService.getResults());
        }
        return results;
    }

    /**
     * Inner class whose own type parameter shadows the outer T. results is set only once run has
     * executed, so getResults returns null before that.
     */
    public class ProcService<T> implements Runnable {

        public CountDownLatch latch;

        public ArrayList<T> input;

        public ArrayList<Pair<Integer, String>> results;

        public ProcService(CountDownLatch latch, ArrayList<T> input) {
            this.latch = latch;
            this.input = input;
        }

        public void execute() {
            results = new ArrayList<>();
            for (int i = 0; i<input.size(); i++) {
                // Each item must be a Pair<String, String> with the market first and the code
                // second. Any other element type throws ClassCastException here.
                Pair<String, String> temps = (Pair<String, String>) input.get(i);
                String market = temps.first;
                String code = temps.second;
                StringBuffer newCode = new StringBuffer();
                // The call fills newCode with the converted code and returns the market number.
                // Both go into one result pair at the same index as the input.
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(code, market, newCode, null);
                String newCodeStr = newCode.toString();
                results.add(new Pair<>(hqMarket, newCodeStr));
            }
        }

        public ArrayList<Pair<Integer, String>> getResults() {
            return results;
        }

        @Override
        public void run() {
            try {
                execute();
            } finally {
                if (latch != null) {
                    //latch数减一
                    latch.countDown();
                }

            }
        }

    }

}
