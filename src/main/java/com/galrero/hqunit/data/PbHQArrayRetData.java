/*
 * Gathers records passed to addData into a list created on the first call. m_result starts at -1,
 * so a result that is never set reads as non-zero.
 */
package com.galrero.hqunit.data;

import java.util.ArrayList;

/**
 * 引擎取数的结果：记录按引擎给出的顺序放入 getDatas()，m_result 为取数接口的返回值(0 成功)。
 */
public class PbHQArrayRetData<T> implements PbIHQDataResult {
	public int m_result = -1;
	private ArrayList<T> m_datas;

	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object record) {
		if (m_datas == null) {
			m_datas = new ArrayList<T>();
		}
		// The cast is unchecked, so a record of the wrong type is only caught when a caller reads
		// it as T.
		m_datas.add((T) record);
	}

	/**
	 * 没有任何记录时返回 null。
	 */
	public ArrayList<T> getDatas() {
		return m_datas;
	}
}
