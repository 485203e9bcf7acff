/*
 * Shows an options account's positions under a header of funds, floating gain and total assets,
 * and keeps them current. When the fragment is visible it points PbJYDataManager and
 * OptionDataManager at its handler, asks for money and positions, and subscribes on workerThread
 * to quote pushes for the held contracts. A money reply fills the header. A position reply, a
 * module 90000 push or a quote push queues two jobs on positionAndFloatingGainQueue. The first
 * reloads positionData into the list, and the second computes the floating gain and total money
 * from it. The queue has one thread, so the gain job runs after the list job.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeChiCangFragment extends PbTradeBaseFragment<OptionPositionViewHolder>
        implements PbAutoRefreshHqWithNetworkInter, AdapterView.OnItemClickListener
{
  public OptionPostionHeaderAdapter headerAdapter;
  public OptionPositionAdapter positionAdapter;
  public boolean mIsWTBack = true;
  public Dialog mProgress;
  public Timer mWTtimer = null;
  /**
   * Written by the list job and read by the gain job, both on the same queue; null after a failed
   * refresh.
   */
  public JSONArray positionData;

  //持仓行情推送订阅
  public int subscribeMarket;
  /**
   * A single thread, so the two jobs never overlap and run in the order they are submitted.
   */
  public ExecutorService positionAndFloatingGainQueue = Executors.newSingleThreadExecutor();

  @Override
  public OptionPositionViewHolder getViewHolder()
  {
    return new OptionPositionViewHolder(getContext());
  }

  @Override
  public void initData()
  {
    super.initData();
    // OptionDataManager keeps the handler, owner and receiver for the requests it sends for this
    // page.
    OptionDataManager.getInstance().setHandler(mBaseHandler).setOwnerAndReceiver(mOwner, mReceiver);
    headerAdapter = new OptionPostionHeaderAdapter(getActivity(),
                                                   viewHolder.getHeaderGridView());
    // The same viewHolder gets two adapters: first the header grid's, then the position list's.
    viewHolder.setAdapter(headerAdapter);
    positionAdapter = new OptionPositionAdapter(getActivity());
    viewHolder.setAdapter(positionAdapter);
  }

  @Override
  public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo,
          int errorCode)
  {
    // requestMoney and requestPosition are read from OptionDataManager on each reply, so only its
    // latest request numbers match.
    if (requestNo == OptionDataManager.getInstance().requestMoney)
    {
      HashMap dataMap = PbJYDataManager.getInstance()
              .getCurrentTradeData().GetMoney();
      // When the map is missing or the data array is empty, the header is left as it was;
      // otherwise only the first entry is used.
      ArrayList resultList = dataMap == null ? null : (JSONArray) dataMap.get("data");
      if (resultList != null && resultList.size() > 0)
      {
        JSONObject result = (JSONObject) resultList.get(0);
        headerAdapter.setMoneyInfo(result);
      }
    }
    else if (requestNo == OptionDataManager.getInstance().requestPosition)
    {
      //持仓返回数据
      updateListAsync();
      //更新完之后进行浮盈和总资产计算
      updateFloatingGainAsync(() -> {
        // Runs on workerThread only after the gain job ends, so the subscription is requested
        // after the new positions were loaded.
        subscribeMarket = OptionDataManager.getInstance().requestPositionHQPushData();
      });
    }
  }

  private void updateFloatingGainAsync(Runnable task)
  {
    // Runs on the queue. Index 0 of the returned array goes to the header as floating gain and
    // index 1 as total money. observeOn with false does not hold back errors behind pending items.
    Observable.create((ObservableEmitter<String[]> result) -> {
      result.onNext(OptionDataManager.getInstance().calFloatingGain(positionData, true));
      result.onComplete();
    })
            .observeOn(AndroidSchedulers.mainThread(), false, 100)
            .subscribeOn(Schedulers.from(positionAndFloatingGainQueue))
            .subscribe((String[] floatingGainAndTotalMoney) -> {
                      headerAdapter.setFloatingGainAndTotalMoney(floatingGainAndTotalMoney[0], floatingGainAndTotalMoney[1]);
                    },
                    (throwable) -> {
                      PbLog.e("PbQQTradeChiCang", "" + throwable.getLocalizedMessage());
                      if (task != null)
                      {
                        workerThread.execute(task);
                      }
                    }, () -> {
                      // Completion runs only on success; a failed calculation is logged and the
                      // task still runs. Push paths pass null, so they do not re-subscribe.
                      if (task == null)
                      {
                        return;
                      }

                      workerThread.execute(task);
                    });
  }

  private void updateListAsync()
  {
    Observable.create((ObservableEmitter<JSONArray> result) -> {
      // refreshPositionData runs off the main thread. A null result becomes an error that is only
      // logged, and the list keeps its previous rows.
      positionData = OptionDataManager.getInstance().refreshPositionData();
      if (positionData == null)
      {
        result.onError(new Throwable("持仓数据获取失败"));
        // Returning here keeps onNext from being called on an emitter that has already failed.
        return;
      }

      result.onNext(positionData);
      result.onComplete();
    }).observeOn(AndroidSchedulers.mainThread(), false, 100)
            .subscribeOn(Schedulers.from(positionAndFloatingGainQueue))
            .subscribe((JSONArray positionData) -> positionAdapter.setResultData(positionData),
                    (Throwable throwable) -> {
                      PbLog.e("PbQQTradeChiCang", "" + throwable.getLocalizedMessage());
                    });
  }

  @Override
  public int getOwner()
  {
    return 902206;
  }

  @Override
  public int getPagerId()
  {
    return 902206;
  }

  @Override
  public int getReceiver()
  {
    return 902206;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (!isHidden())
    {
      // The row click listener is set only here, not in onHiddenChanged.
      viewHolder.setOnItemClickedListener(this);
      PbJYDataManager.getInstance().setHandler(mBaseHandler);
      OptionDataManager.getInstance().requestMoneyAndStock();
      // The request is sent from workerThread, and subscribeMarket keeps the number it returns.
      workerThread.execute(()->{
        subscribeMarket = OptionDataManager.getInstance().requestPositionHQPushData();
      });
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (!hidden)
    {
      PbJYDataManager.getInstance().setHandler(mBaseHandler);
      OptionDataManager.getInstance().requestMoneyAndStock();
      workerThread.execute(() -> {
        subscribeMarket = OptionDataManager.getInstance().requestPositionHQPushData();
      });
      // The quote listener is added only when the page is shown again here, and removed when it is
      // hidden; onResume does not add it.
      PbHQController.getInstance().addHQListener(this);
    }
    else
    {
      PbHQController.getInstance().removeHQListener(this);
    }
  }


  @Override
  public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode)
  {
    //持仓数据的推送，总资产和持仓的主推统一处理
    if (moduleId == 90000)
    {
      // The list job is queued before the gain job, so the gain is computed from the positions
      // this call reloads.
      updateListAsync();
      updateFloatingGainAsync(null);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // workerThread and the position/gain queue are shut down here.
    workerThread.shutdown();
    // shutdown lets queued jobs finish and accepts no new ones.
    positionAndFloatingGainQueue.shutdown();
  }

  public void selfUpdate()
  {
    // Only money and positions are requested here; the push subscription is renewed when the
    // position reply arrives.
    OptionDataManager.getInstance().requestMoneyAndStock();
  }

  @Override
  public void requestHqPush()
  {
    // Sent through workerThread, like the other subscription requests.
    workerThread.execute(()->{
      subscribeMarket = OptionDataManager.getInstance().requestPositionHQPushData();
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Runs on Schedulers.single(). An empty row completes without emitting, so the page does not
    // switch.
    Observable.create((ObservableEmitter<PbCodeInfo> emitter) -> {
      Object object = parent.getItemAtPosition(position);
      if (object == null)
      {
        emitter.onComplete();
        return;
      }

      JSONObject positionInfo = (JSONObject) object;
      String contractID = positionInfo.getAsString("63");
      String marketID = positionInfo.getAsString("54");
      // The trade market under "54" and the contract under "63" give a quote market id, which is
      // narrowed to short for PbCodeInfo.
      int hqMarketFromTradeMarket = PbTradeData.GetHQMarketFromTradeMarket(marketID, contractID);
      PbCodeInfo currentOption = new PbCodeInfo();
      currentOption.MarketID = (short) hqMarketFromTradeMarket;
      currentOption.ContractID = contractID;
      // Stored in PbGlobalData before the switch to order page 0, which happens on the main
      // thread.
      PbGlobalData.getInstance().setCurrentOption(currentOption);
      emitter.onNext(currentOption);
      emitter.onComplete();
    }).subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe((PbCodeInfo info) -> {

      ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
    });
  }

  public void showProgress()
  {
    dissmissProgress();
    mIsWTBack = false;

    if (mProgress == null)
    {
      mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(),
                             R.style.AlertDialogStyle);
      mProgress.setContentView(R.layout.pb_send_loading);
      mProgress.setCancelable(false);
    }
    mProgress.show();
    if (mWTtimer != null)
      mWTtimer.cancel();
    mWTtimer = null;
    mWTtimer = new Timer();

    // The delay is getWtTimeout() seconds times 1000: a value of 10 becomes 10 000 ms.
    mWTtimer.schedule(new TimerTask()
    {

      @Override
      public void run()
      {
        Runnable properties = () -> {
          if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
          {
            return;
          }

          dissmissProgress();
          if (!mIsWTBack)
          {
            ((PbHandler) mBaseHandler).dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
          }
        };
        // Posted to the UI thread with a 500 argument, because the timer thread cannot touch the
        // dialog or the handler's views.
        PbQQTradeChiCangFragment.this.runOnUiThread(properties, 500);
      }

    }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
  }

  public void dissmissProgress()
  {
    if (mWTtimer != null)
      mWTtimer.cancel();
    if (mProgress != null)
    {
      // A dialog that is not showing is kept, so showProgress reuses it.
      if (mProgress.isShowing())
      {
        mProgress.cancel();
        mProgress.dismiss();
        mProgress = null;
      }
    }
  }

  //////////////////////////////////行情功能////////////////////////////////////////////
  @Override
  public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo)
  {

  }

  /**
   * Trend, detail and K-line results are ignored; only quotation pushes refresh this page.
   */
  @Override
  public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo)
  {

  }

  @Override
  public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData)
  {
    // The two jobs start from a post to mBaseHandler rather than directly in the callback; nothing
    // happens while the handler is null.
    if(mBaseHandler != null){
      mBaseHandler.post(()->{
        updateListAsync();
        updateFloatingGainAsync(null);
      });
    }
  }

  @Override
  public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo)
  {

  }

}
