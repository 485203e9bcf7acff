/*
 * A watchlist group: numeric id, name and a mutable contract list in insertion order, edited in
 * place and persisted by PbNewSelfDataManager.
 */
package com.galrero.pbkit.selfstock;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 一个自选分组：编号、名称与其中的合约(按添加顺序)。编号 PLATE_ID_DEFAULT_SELF 为默认的"全部自选"分组，
 * H5 与 SDK 加自选时传的分组 "3" 即是它。
 */
public class PbSelfGroup {
	public static final int PLATE_ID_DEFAULT_SELF = 3;

	public int mPlateId;
	public String mPlateName;
	public ArrayList<PbCodeInfo> mContractList = new ArrayList<>();

	public PbSelfGroup(int plateId, String plateName) {
		mPlateId = plateId;
		mPlateName = plateName;
	}
}
