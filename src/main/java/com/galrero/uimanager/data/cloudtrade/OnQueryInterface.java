/*
 * Results arrive as untyped objects, and failures arrive as a Throwable.
 */
package com.galrero.uimanager.data.cloudtrade;

import java.util.List;

/**
 * 云端查询(条件单、绑定账户等)的结果回调。
 */
public interface OnQueryInterface {
	void onQueryOver(List<Object> list);

	void onQueryError(Throwable error);
}
