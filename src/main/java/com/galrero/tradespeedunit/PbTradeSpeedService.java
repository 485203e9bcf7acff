/*
 * Declares the native calls behind the trade speed service; TSP_SetCurrentNode picks a node for a
 * login type.
 */
package com.galrero.tradespeedunit;

/**
 * 交易测速服务("PbModuleTradeSpeed")：交易站点列表与当前选用的站点。本地方法由引擎实现。
 */
public class PbTradeSpeedService {
	/**
	 * 把站点配置文本写入 buffer(以 0 结尾)，返回所需长度；-1 文件读取失败，-3 解析失败。
	 */
	public native int TSP_GetServerFromFile(int bufferLen, byte[] buffer);

	public native int TSP_SetCurrentNode(String loginType, int node);

	/**
	 * Same as the two-argument form, with a save flag.
	 */
	public native int TSP_SetCurrentNode(String loginType, int node, boolean save);
}
