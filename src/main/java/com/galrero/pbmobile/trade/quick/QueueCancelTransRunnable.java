/*
 * Queued task that, when run, hands one entrust record and its request code to
 * PbAutoCancelTransactionManager's queued cancel handling.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.stockdetail.PbEntrustNum;

/*
描述:撤单业务队列任务类
 */
public class QueueCancelTransRunnable implements Runnable
{
	public final PbEntrustNum entrustNum;
	public final int requestCode;


	public QueueCancelTransRunnable(PbEntrustNum entrustNum, int requestCode)
	{
		this.entrustNum = entrustNum;
		this.requestCode = requestCode;
	}

	@Override
	public void run()
	{
		PbAutoCancelTransactionManager.getInstance().handleQueuedCancelTrans(entrustNum, requestCode);
	}
}
