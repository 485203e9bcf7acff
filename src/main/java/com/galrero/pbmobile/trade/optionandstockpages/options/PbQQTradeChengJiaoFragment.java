/*
 * Shows the day's fills (DRCJ) for an options account. Each time the fragment becomes visible,
 * through onResume or onHiddenChanged, it routes PbJYDataManager replies to its own handler and
 * sends a DRCJ request, keeping the request number. onDataAllReturn handles only the reply with
 * that number and loads the "data" array of the current trade data into the adapter. showProgress
 * opens a non-cancelable loading dialog and arms a timer. If mIsWTBack is still false when the
 * timer fires, the timer dispatches a -2000 net message through the handler.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsViewholder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeChengJiaoFragment extends PbTradeBaseFragment<OptionDealingsViewholder>
{

  public OptionDealingsAdapter mAdapter;

  /**
   * Number of the latest DRCJ request, so only the reply to the newest request is handled.
   */
  public int requestDrcj;

  /**
   * Cleared by showProgress; the timeout dispatches -2000 only while this is still false.
   */
  public boolean mIsWTBack = true;
  public Dialog mProgress;
  public Timer mWTtimer = null;

  @Override
  public OptionDealingsViewholder getViewHolder()
  {
    return new OptionDealingsViewholder(getActivity());
  }

  @Override
  public void initData()
  {
    // viewHolder must already exist here, because the adapter is attached to it right away.
    super.initData();
    mAdapter = new OptionDealingsAdapter(getContext());
    viewHolder.setAdapter(mAdapter);
  }

  @Override
  public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode)
  {
    // A reply with any other number is ignored. A matching reply closes the dialog and reads the
    // fills from the current trade data, not from json.
    if (requestNo == requestDrcj)
    {
      //成交返回数据
      dissmissProgress();
      HashMap resultMap = PbJYDataManager.getInstance()
              .getCurrentTradeData().GetDRCJ();
      // When GetDRCJ returns null the adapter keeps its previous rows.
      if (resultMap != null)
      {
        JSONArray data = (JSONArray) resultMap.get("data");
        mAdapter.setResultData(data);
      }
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (!hidden)
    {
      // The handler is set before the request is sent, so the reply reaches this fragment and not
      // the page shown before.
      PbJYDataManager.getInstance().setHandler(mBaseHandler);
      requestDrcj = requestDRCJ();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (!isHidden())
    {
      PbJYDataManager.getInstance().setHandler(mBaseHandler);
      requestDrcj = requestDRCJ();
    }
  }

  public PbTradeData getCurrentTradeData()
  {
    return PbJYDataManager.getInstance().getCurrentTradeData();
  }

  public int requestDRCJ()
  {
    return PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
  }

  public void selfUpdate()
  {
    requestDrcj = requestDRCJ();
  }


  public void showProgress()
  {
    // Closing the dialog first also cancels any old timer, so only one timeout is pending.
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
    mWTtimer = null;
    mWTtimer = new Timer();

    // The config value is read as seconds: a value of 10 becomes a 10 000 ms delay.
    mWTtimer.schedule(new TimerTask()
    {

      @Override
      public void run()
      {
        // The timer runs on its own thread, so the work is posted to the UI thread with a 500
        // argument. It stops early if the activity is gone or finishing.
        runOnUiThread(() -> {
          if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
          {
            return;
          }
          dissmissProgress();
          if (!mIsWTBack)
          {
            ((PbHandler) mBaseHandler).dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
          }
        }, 500);
      }

    }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
  }

  public void dissmissProgress()
  {
    if (mWTtimer != null)
      mWTtimer.cancel();
    if (mProgress != null)
    {
      if (mProgress.isShowing())
      {
        // The field is set to null only when the dialog was showing; a hidden dialog is kept for
        // showProgress to reuse.
        mProgress.cancel();
        mProgress.dismiss();
        mProgress = null;
      }
    }
  }

  @Override
  public int getOwner()
  {
    // Owner, receiver and pager id all return the same value.
    return 902202;
  }

  @Override
  public int getReceiver()
  {
    return 902202;
  }

  @Override
  public int getPagerId()
  {
    return 902202;
  }
}
