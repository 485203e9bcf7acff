/*
 * Callbacks the controller delivers to registered listeners. The first two carry the raw answer or
 * push as JSON; the others report only which contracts changed and the request number, and the
 * listener then reads the new data from the engine, for example through PbHQDataManager.
 */
package com.galrero.pbkit.hq;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 行情数据的监听者，经 PbHQController.addHQListener 登记；回调在数据线程上执行。
 */
public interface PbHQListener {
	/**
	 * 行情应答，参数与 PbUICallbackInterface.DataAllReturn 相同。
	 */
	void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData);

	void onHQDataPush(int moduleId, int reservId, int functionNo, int size, JSONObject jData);

	/**
	 * 快照有更新的合约(查询应答或订阅推送)，最新数据用 PbHQDataManager.getHQData 读取。
	 */
	void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData);

	void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo);

	void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo);

	void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo);

	void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo);
}
