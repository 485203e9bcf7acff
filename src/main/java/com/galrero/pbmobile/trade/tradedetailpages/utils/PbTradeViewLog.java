/*
 * Assembles the Chinese-language operation log strings for the trade detail pages: order sends,
 * cancellations, price changes, pop-up prompts, button clicks, and position-page reversals and
 * close-alls. Most order text goes through buildOrderDetail, either directly or via
 * buildOrderDescription. It renders price, side, open/close flag, an optional arbitrage or hedge
 * tag and the volume in lots. Stop-loss and take-profit spreads are added by appendStopDiffs or
 * buildStopOrderDetail. A send log can be stored per request id with saveWTLogInfo on the current
 * trade data and read back by createWTReturnMsg, which strips the send prefix and reuses the rest
 * in the result text.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

/**
 * 交易详情页日志
 */
public class PbTradeViewLog {

	/**
	 * createWTReturnMsg finds these prefixes by text and strips them, so editing their wording
	 * changes what that method recognizes and removes.
	 */
	public static final String GJ_WT_FC = "改价委托发出";
	public static final String CD_WT_FC = "撤单委托发出";
	public static final String WT_FC = "委托发出";

    /**
     * Its text ends with CD_WT_FC, so createWTReturnMsg must test for the automatic case before
     * the plain cancel case, or a leading 自动 would survive the replace.
     */
    public static final String AUTO_CD_WT_FC = "自动撤单" + WT_FC;

    /**
     * Net-position variant: the shared builder opens with the "弹框提示(净仓)：" header instead of the
     * plain one.
     */
    public static String createPopWindowLogAuto(String stockName, String[] stopPriceDiff,
            PbTradeLocalRecord... wtParams) {
		boolean isAuto = true;
		return createPopWindowLog(isAuto, stockName, stopPriceDiff, wtParams);
	}

    /**
     * 在日志后追加开仓止损止盈价差
     */
    public static String appendZSZYDialogText(String autoCDLog, PbTradeLocalRecord record) {
        // isOpen is true only for mKPBZ '0'; every other flag value is treated as a close when the
        // configured spreads are looked up.
        char kpbz = record.mKPBZ;
        boolean isOpen = false;
        if (kpbz == '0') {
            isOpen = true;
        }
        // 买卖标志 0:买入；1：卖出
        // 此时初始化止损止盈数据需要的【是否买】与表现上相反
        boolean isBuy = true;
        if (record.mMMLB == '0') {
            isBuy = false;
        }
        // Records whose mTBBZ is "1" get no spreads and the input log is returned as is; mTBBZ
        // must be non-null, because equals is called on it.
        if (!record.mTBBZ.equals(String.valueOf('1'))) {
            // When there is no current trade data or no quote code for the record's market and
            // stock code, the log is returned unchanged.
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(record.mMarketCode, record.mStockCode);
                if (codeInfo != null) {
                	PbStockRecord stockRecord = new PbStockRecord();
                	// A fresh PbStockRecord is passed to getHQData with the contract's market id,
                	// contract id and group flag, and then used to look up the configured open
                	// stop spreads.
                	PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID , codeInfo.GroupFlag);
                    PbPresetZSZYSpreadManager.ZSZYSpread settingOpenZSZY = PbOpenZSHelper.getInstance().getSettingOpenZSZY(isOpen,
                            stockRecord, record.mStockCode, null);
                    // 当前止损止盈的价差
                    String[] zszyDialogStringArr = PbOpenZSHelper.getInstance().getZSZYDialogString(settingOpenZSZY,
                            isBuy);
                    // appendStopDiffs reads element 0 as the stop-loss spread and element 1 as the
                    // take-profit spread, and skips blank or zero values.
                    StringBuilder stringBuilder = new StringBuilder(autoCDLog);
                    appendStopDiffs(stringBuilder, zszyDialogStringArr);
                    autoCDLog = stringBuilder.toString();
                }
            }
        }
        return autoCDLog;
    }

	/**
	 * Output is header, optional "name, " and then each non-null record's description joined by ",
	 * ", followed by any spreads; e.g. name "X" and two records give "弹框提示：X, <desc1>, <desc2>".
	 */
	public static String createPopWindowLog(boolean isAuto, String stockName, String[] stopPriceDiff,
			PbTradeLocalRecord... wtParams) {
		StringBuilder builder = new StringBuilder();
		if (isAuto) {
            builder.append("弹框提示(净仓)：");
        } else {
            builder.append("弹框提示：");
        }

		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
			builder.append(", ");
		}
		// A null varargs array is allowed and yields only the header and name.
		if (wtParams != null) {
			for (int i = 0; i < wtParams.length; i++) {
				PbTradeLocalRecord wtRecord = wtParams[i];
				if (wtRecord != null) {
					builder.append(buildOrderDescription(wtRecord));

					if (i != wtParams.length - 1) {
						builder.append(", ");
					}
				}
			}
		}

		// Spreads go after the last record, and only through appendStopDiffs' non-zero filter.
		return appendStopDiffs(builder, stopPriceDiff).toString();
	}

	/**
	 * 创建带止损止盈价差的弹框提示日志
	 */
	public static String createPopWindowLog(String stockName, String[] stopPriceDiff, String sbjg, String tbbz,
			char mmlb, char kpbz, String sl) {
		// Uses createWTLog, so the TAS price prefix and the order-type tag apply here too.
		return appendStopDiffs(new StringBuilder().append("弹框提示：")
				.append(createWTLog(stockName, sbjg, tbbz, mmlb, kpbz, sl)), stopPriceDiff).toString();
	}

    /**
     * Needs an array of at least two elements, otherwise nothing is added. Each spread is appended
     * only when it is non-empty and parses to a non-zero value; e.g. {"0","5"} adds just ",
     * 止盈价差：5". The same builder is returned so callers can chain on it.
     */
    public static StringBuilder appendStopDiffs(StringBuilder builder, String[] stopPriceDiff) {
        if (stopPriceDiff != null && stopPriceDiff.length >= 2) {
            if (!TextUtils.isEmpty(stopPriceDiff[0]) && PbSTD.StringToValue(stopPriceDiff[0]) != 0) {
                builder.append(", ");
                builder.append("止损价差：");
                builder.append(stopPriceDiff[0]);
            }
            if (!TextUtils.isEmpty(stopPriceDiff[1]) && PbSTD.StringToValue(stopPriceDiff[1]) != 0) {
                builder.append(", ");
                builder.append("止盈价差：");
                builder.append(stopPriceDiff[1]);
            }
        }
        return builder;
    }

    /**
     * The header depends on isAuto, and text is appended after it verbatim.
     */
    public static String createQCPopWindowLog(boolean isAuto, String text, ArrayList<PbTradeLocalRecord> records) {
        StringBuilder builder = new StringBuilder();
        if (isAuto) {
            builder.append("闪电下单撤单提示：");
        } else {
            builder.append("撤单弹框提示：");
        }
        builder.append(text);

        return builder.toString();
    }

	/**
	 * 创建下单页面顶部委托列表中改单日志
	 */
	public static String createGJWTSendLog(PbTradeLocalRecord wtRecord, String stockName) {
		// The name falls back from stockName to mStockMC to mStockCode, so wtRecord must be
		// non-null whenever stockName is empty. Result shape: "改价委托发出(name, <order description>)".
		StringBuilder builder = new StringBuilder();
		builder.append(GJ_WT_FC);
		builder.append("(");
		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
			builder.append(", ");
		} else if (!TextUtils.isEmpty(wtRecord.mStockMC)) {
			builder.append(wtRecord.mStockMC);
			builder.append(", ");
		} else {
			builder.append(wtRecord.mStockCode);
			builder.append(", ");
		}

		builder.append(buildOrderDescription(wtRecord));
		builder.append(")");

		return builder.toString();
	}

	public static String createBatchGJWTSendLog(PbTradeLocalRecord wtRecord, String stockName, String strSBJG) {
		// Same layout as the batch send log, but with the price-change prefix so that
		// createWTReturnMsg later reports it as 改价.
		return createBatchWTSendLog(GJ_WT_FC, wtRecord, stockName, strSBJG);
	}

	/**
	 * 创建下单页面顶部委托列表中撤单日志
	 */
	public static String createCDWTSendLog(String stockName, String wtNo) {
		// Manual cancel; the automatic prefix is chosen only through the boolean overload.
		return createCDWTSendLog(false, stockName, wtNo);
	}

    public static String createCDWTSendLog(boolean isAuto, String stockName, String wtNo) {
        StringBuilder builder = new StringBuilder();

        // The automatic prefix contains the plain cancel text, and createWTReturnMsg relies on
        // that to tell the two apart.
        if (isAuto) {
            builder.append(AUTO_CD_WT_FC);
            builder.append("(");
        } else {
            builder.append(CD_WT_FC);
            builder.append("(");
        }

        if (!TextUtils.isEmpty(stockName)) {
            builder.append(stockName);
            builder.append(", ");
        }
        // The order number is optional; without it and without a name, the result is just the
        // prefix and "()".
        if (!TextUtils.isEmpty(wtNo)) {
            builder.append("委托编号：");
            builder.append(wtNo);
        }
        builder.append(")");

        return builder.toString();
    }

	/**
	 * 创建点击「撤单」的日志
	 */
	public static String createCheDanLog(String listName, String stockName, String cancelVolume, String wtNo) {
		// listName is written first with no check, so a null becomes "null". Volume and order
		// number are added only when wtNo is non-empty; cancelVolume is never checked on its own.
		StringBuilder builder = new StringBuilder();
		builder.append(listName);
		builder.append("撤单：点击「撤单」");
		builder.append(", ");
		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
		}
		if (!TextUtils.isEmpty(wtNo)) {
			builder.append(", ");
			builder.append("撤单数量：" + cancelVolume);
			builder.append(", ");
			builder.append("委托编号：" + wtNo);
		}
		return builder.toString();
	}

	/**
	 * 创建点击「改价」的日志
	 */
	public static String createGaidanLog(boolean isWTList, String stockName, String wtNo, PbTradeLocalRecord wtRecord) {
		StringBuilder builder = new StringBuilder();
		// isWTList picks the order-list label; otherwise the cancellable-list label is used.
		if (isWTList) {
			builder.append("委托列表改价：点击「改价」");
			builder.append(", ");
		} else {
			builder.append("可撤列表改价：点击「改价」");
			builder.append(", ");
		}
		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
		}
		if (!TextUtils.isEmpty(wtNo)) {
			builder.append(", ");
			builder.append("委托编号:");
			builder.append(wtNo);
		}
		// The full order description is added only when a record is given, after the name and
		// number.
		if (wtRecord != null) {
			builder.append(", ");
			builder.append(buildOrderDescription(wtRecord));
		}
		return builder.toString();
	}

	/**
	 * 创建可撤列表全撤日志
	 */
	public static String createQuanCheLog(ArrayList<PbTradeLocalRecord> topList) {
		StringBuilder builder = new StringBuilder();
		builder.append("可撤列表");
		builder.append("全撤：点击「全撤」");

		return builder.toString();
	}

	/**
	 * 创建委托发送结果的日志
	 */
	public static String createWTReturnMsg(boolean isSuccess, String reason, int res, String wtNo) {
		// Example: saved info "撤单委托发出(X, 委托编号：12)" matches 撤单 and loses that prefix to become "(X,
		// 委托编号：12)". The builder gets "撤单". "12" is already present, so the success result is
		// "撤单委托发送成功(X, 委托编号：12)".
		StringBuilder builder = new StringBuilder();

		String logInfo = getSavedWTLogInfo(res);
		// With no saved entry, the message reduces to the outcome words plus the optional ",
		// 委托编号：" suffix.
		if (TextUtils.isEmpty(logInfo)) {
			logInfo = "";
		}

        boolean isNeedAutoCD = logInfo.contains("自动撤单");
		boolean isNeedCD = logInfo.contains("撤单");
		boolean isNeedGJ = logInfo.contains("改价");

        // The order of tests matters: automatic cancel before cancel before price change, because
        // the automatic text also contains 撤单.
        if (isNeedAutoCD) {
            logInfo = logInfo.replace(AUTO_CD_WT_FC, "");
        } else if (isNeedCD) {
			logInfo = logInfo.replace(CD_WT_FC, "");
		} else if (isNeedGJ) {
			logInfo = logInfo.replace(GJ_WT_FC, "");
		}
		// This always runs, so plain sends lose their WT_FC prefix as well, and any leftover 委托发出
		// after the earlier replace is removed.
		logInfo = logInfo.replace(WT_FC, "");

        if (isNeedAutoCD) {
            builder.append("自动撤单");
        } else if (isNeedCD) {
			builder.append("撤单");
		} else if (isNeedGJ) {
			builder.append("改价");
		}

		if (!TextUtils.isEmpty(wtNo)) {
			// The number is added only when the saved text does not already contain it, which
			// avoids repeating it.
			if (!logInfo.contains(wtNo)) {
				logInfo += ", 委托编号：" + wtNo;
			}
		}

		if (isSuccess) {
			builder.append("委托发送成功");
			builder.append(logInfo);
		} else {
			builder.append("委托发送失败");
			builder.append(logInfo);
			// A reason is shown only on failure, and only when it is non-empty.
			if (!TextUtils.isEmpty(reason)) {
				builder.append(", ");
				builder.append("原因：");
				builder.append(reason);
			}
		}

		return builder.toString();
	}

	/**
	 * 创建批量委托发送日志
	 */
	public static String createBatchWTSendLog(PbTradeLocalRecord record, String stockName, String strSBJG) {
		// Uses the plain send prefix; the text after the prefix matches createBatchGJWTSendLog.
		return createBatchWTSendLog(WT_FC, record, stockName, strSBJG);
	}

	/**
	 * 创建下单页面顶部委托列表中委托发送日志
	 */
	public static String createWTSendLog(PbTradeLocalRecord record, String stockName) {
		// Same name fallback as the price-change log, so record must be non-null whenever
		// stockName is empty.
		StringBuilder builder = new StringBuilder();
		builder.append(WT_FC);
		builder.append("(");
		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
			builder.append(", ");
		} else if (!TextUtils.isEmpty(record.mStockMC)) {
			builder.append(record.mStockMC);
			builder.append(", ");
		} else {
			builder.append(record.mStockCode);
			builder.append(", ");
		}

		builder.append(buildOrderDescription(record));
		builder.append(")");

		return builder.toString();
	}

	/**
	 * 创建带前缀的批量委托发送日志
	 */
	public static String createBatchWTSendLog(String prefix, PbTradeLocalRecord record, String stockName,
			String strSBJG) {
		// Unlike buildOrderDetail, side and flag are two-way here: any mMMLB other than '0' prints
		// 卖出 and any mKPBZ other than '0' prints 平仓. There is no TAS prefix or type tag, and the
		// lot count comes from strSBJG rather than mWTSL.
		StringBuilder builder = new StringBuilder();
		builder.append(prefix);
		builder.append("(");
		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
			builder.append(", ");
		} else if (!TextUtils.isEmpty(record.mStockMC)) {
			builder.append(record.mStockMC);
			builder.append(", ");
		} else {
			builder.append(record.mStockCode);
			builder.append(", ");
		}

		builder.append(record.mWTPrice);
		builder.append(", ");
		builder.append(record.mMMLB == '0' ? "买入" : "卖出");
		builder.append(record.mKPBZ == '0' ? "开仓" : "平仓");
		builder.append(", ");
		builder.append(strSBJG);
		builder.append("手");
		builder.append(")");

		return builder.toString();
	}

	public static String getSavedWTLogInfo(int res) {
		// Saved entries live on the current trade data; with none, an empty string is returned.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			return tradeData.getSavedWTLogInfo(res);
		}

		return "";
	}

	public static void saveWTLogInfo(int res, String logInfo) {
		// Without current trade data, the entry is dropped without notice, and a later
		// createWTReturnMsg falls back to the bare outcome text.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			tradeData.saveWTLogInfo(res, logInfo);
		}
	}

	/**
	 * 创建下单页面弹框中撤单的日志
	 */
	public static String createCDPopWindowLog(String weituoMsg, String cancelPrice, String cancelVolume,
			String cancelWTNo) {
		// Price, volume and number are always appended through string concatenation, so a null
		// argument appears as "null" in the log.
		StringBuilder builder = new StringBuilder();
		builder.append("弹框提示：");
		if (!TextUtils.isEmpty(weituoMsg)) {
			builder.append(weituoMsg);
			builder.append(", ");
		}
		builder.append("委托价格：" + cancelPrice);
		builder.append(", ");
		builder.append("撤单数量：" + cancelVolume);
		builder.append(", ");
		builder.append("委托编号：" + cancelWTNo);

		return builder.toString();
	}

	/**
	 * 创建止损开仓弹框提示日志
	 */
	public static String createZSKCPopWindowLog(String title, String price, String zDiff, String zyDiff, char MMLB,
			char KPBZ, String sl) {
		StringBuilder builder = new StringBuilder();
		builder.append("弹框提示：");
		builder.append(createZSKCWtLog(title, price, zDiff, zyDiff, MMLB, KPBZ, sl));

		return builder.toString();
	}

	/**
	 * The title is optional. buildStopOrderDetail passes an empty tbbz, so this log never carries
	 * an arbitrage or hedge tag.
	 */
	public static String createZSKCWtLog(String title, String price, String zDiff, String zyDiff, char MMLB, char KPBZ,
			String sl) {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			builder.append(title);
			builder.append(", ");
		}
		builder.append(buildStopOrderDetail(price, zDiff, zyDiff, MMLB, KPBZ, sl));
		return builder.toString();
	}

	/**
	 * 创建止损开仓买入和卖出按钮的日志
	 */
	public static String createZSKCButtonLog(String stockStringName, boolean isBuy, String stockStringPrice,
			String stockStringAmount) {
		StringBuilder builder = new StringBuilder();
		// isBuy selects the buy-open or sell-open button label; price and amount are appended
		// without checks.
		if (isBuy) {
			builder.append("止损开仓：点击「下单(买开仓)」");
			builder.append(", ");
		} else {
			builder.append("止损开仓：点击「下单(卖开仓)」");
			builder.append(", ");
		}

		if (!TextUtils.isEmpty(stockStringName)) {
			builder.append(stockStringName);
			builder.append(", ");
		}
		builder.append(stockStringPrice);
		builder.append(", ");
		builder.append(stockStringAmount);
		builder.append("手");

		return builder.toString();
	}

	/**
	 * 创建两键、三键、套利四键下单按钮的日志
	 */
	public static String createWTOperationLog(int index, boolean isNetPosition, String price1, String price2,
			String price3) {
		StringBuilder builder = new StringBuilder();
		// Cases 100 and 101 pick price1 or price2 for two-key orders and may add the (净仓) marker.
		// Cases 102–104 pick price1–price3 for three-key orders. Cases 105 and 106 use fixed
		// labels. Any other index gives an empty string. Every non-empty result ends with ", " for
		// the caller to continue.
		switch (index) {
		case 100:// 两键
			builder.append("下单页面两键下单");
			if (isNetPosition) {
                builder.append("(净仓)");
            }
			builder.append("：");
			builder.append("点击");
			builder.append("「" + price1 + "」");
			builder.append(", ");
			break;
		case 101:
			builder.append("下单页面两键下单");
			if (isNetPosition) {
                builder.append("(净仓)");
            }
			builder.append("：");
			builder.append("点击");
			builder.append("「" + price2 + "」");
			builder.append(", ");
			break;
		case 102:// 三键
			builder.append("下单页面三键下单：");
			builder.append("点击");
			builder.append("「" + price1 + "」");
			builder.append(", ");
			break;
		case 103:
			builder.append("下单页面三键下单：");
			builder.append("点击");
			builder.append("「" + price2 + "」");
			builder.append(", ");
			break;
		case 104:
			builder.append("下单页面三键下单：");
			builder.append("点击");
			builder.append("「" + price3 + "」");
			builder.append(", ");
			break;
		case 105:// 四键
			builder.append("下单页面套利四键下单：");
			builder.append("点击");
			builder.append("「平多」");
			builder.append(", ");
			break;
		case 106:
			builder.append("下单页面套利四键下单：");
			builder.append("点击");
			builder.append("「平空」");
			builder.append(", ");
			break;
		default:
			break;
		}
		return builder.toString();
	}

	/**
	 * 创建弹框中点击确认或取消的日志，可标注净仓
	 */
	public static String createPopWindowClickLog(boolean confirm, boolean isNetPosition) {
		StringBuilder builder = new StringBuilder();
		// The net-position marker goes into the header, before the clicked button.
		if (isNetPosition) {
            builder.append("弹框操作(净仓)：点击");
        } else {
            builder.append("弹框操作：点击");
        }
		if (confirm) {
			builder.append("「确认」");
        } else {
			builder.append("「取消」");
        }
		return builder.toString();
	}

	/**
	 * 创建下单页面弹框中点击确认或取消的日志
	 */
	public static String createPopWindowClickLog(boolean confirm) {
		// Plain confirm/cancel log without the net-position marker.
		return createPopWindowClickLog(confirm, false);
	}

	/**
	 * 创建下单页面弹框中点击按钮的日志
	 */
	public static String createPopWindowClickLog(String clickText) {
		StringBuilder builder = new StringBuilder();
		builder.append("弹框操作：点击");
		// An empty clickText leaves only "弹框操作：点击" with no brackets.
		if (!TextUtils.isEmpty(clickText)) {
			builder.append("「");
			builder.append(clickText);
			builder.append("」");
		}
		return builder.toString();
	}

	/**
	 * 创建下单页面弹框提示日志
	 */
	public static String createPopWindowLog(String stockName, PbTradeLocalRecord... wtParams) {
		boolean isAuto = false;
		// Non-net header and no spreads, because the array passed is null.
		return createPopWindowLog(isAuto, stockName, null, wtParams);
	}

	/**
	 * 创建下单页面改价弹框提示日志
	 */
	public static String createRevisePricePopWindowLog(String stockName, PbTradeLocalRecord wtRecord) {
		StringBuilder builder = new StringBuilder();
		builder.append("改价弹框提示：");
		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
			builder.append(", ");
		}
		builder.append("挂单价改为：");
		// wtRecord must be non-null; only its price is logged.
		builder.append(wtRecord.mWTPrice);
		return builder.toString();
	}

	/**
	 * 创建委托描述日志
	 */
	public static String createWTLog(String stockName, String sbjg, String tbbz, char mmlb, char kpbz, String sl) {
		StringBuilder builder = new StringBuilder();

		if (!TextUtils.isEmpty(stockName)) {
			builder.append(stockName);
			builder.append(", ");
		}

		// For a name ending in "TAS", the price gets a "TAS" prefix unless it already contains it;
		// e.g. name "XTAS" and sbjg "3500" give "TAS3500". A null sbjg is left alone.
		boolean containsTAS = stockName != null && stockName.endsWith("TAS");
		if (containsTAS) {
			if (sbjg != null && !sbjg.contains("TAS")) {
				sbjg = "TAS" + sbjg;
			}
		}
		builder.append(buildOrderDetail(sbjg, tbbz, mmlb, kpbz, sl));

		return builder.toString();
	}

	public static String createWTLog(String stockName, String sbjg, char mmlb, char kpbz, String sl) {
		// An empty tbbz means getOrderTypeTag adds no tag.
		return createWTLog(stockName, sbjg, "", mmlb, kpbz, sl);
	}

	/**
	 * 构建单个合约下单日志
	 */
	public static String buildOrderDescription(PbTradeLocalRecord wtRecord) {
		// A null record gives an empty description, which lets the varargs builders call this
		// without their own checks on every path.
		if (wtRecord == null) {
			return "";
		}

		String sbjg = wtRecord.mWTPrice;
		// Here the TAS test uses the stock code, not the display name as createWTLog does.
		boolean containsTAS = wtRecord.mStockCode != null && wtRecord.mStockCode.endsWith("TAS");
		if (containsTAS) {
			if (sbjg != null && !sbjg.contains("TAS")) {
				sbjg = "TAS" + sbjg;
			}
		}

		return buildOrderDetail(sbjg, wtRecord.mTBBZ, wtRecord.mMMLB, wtRecord.mKPBZ, wtRecord.mWTSL);
	}

	/**
	 * 创建普通委托的日志
	 */
	public static String buildOrderDetail(String sbjg, String tbbz, char mmlb, char kpbz, String sl) {
		// Example: sbjg "3500", mmlb '0', kpbz '2', tbbz "2", sl "3" give "3500, 买入平今 [套利], 3手".
		// Unknown mmlb or kpbz values add no word, and a null sbjg or sl prints "null".
		StringBuilder builder = new StringBuilder();
		builder.append(sbjg);
		builder.append(", ");

		if (mmlb == '0') {
			builder.append("买入");
		} else if (mmlb == '1') {
			builder.append("卖出");
		}

		if (kpbz == '0') {
			builder.append("开仓");
		} else if (kpbz == '1') {
			builder.append("平仓");
		} else if (kpbz == '2') {
			builder.append("平今");
		} else if (kpbz == '6') {
			builder.append("平今优先");
		}

		String tag = getOrderTypeTag(tbbz);
        if (!TextUtils.isEmpty(tag)) {
            builder.append(getOrderTypeTag(tbbz));
        }
		builder.append(", ");
		builder.append(sl);
		builder.append("手");

		return builder.toString();
	}

	public static String getOrderTypeTag(String tbbz) {
		// Only "2" and "3" map to a tag, each with a leading space; every other value, including
		// "1", maps to an empty string.
		if (TextUtils.isEmpty(tbbz)) {
			return "";
		}
		if (tbbz.equals(String.valueOf('2'))) {
			return " [套利]";
		} else if (tbbz.equals(String.valueOf('3'))) {
			return " [保值]";
		}
		return "";
	}

	/**
	 * 创建包含止损止盈的委托下单日志
	 */
	public static String buildStopOrderDetail(String sbjg, String zDiff, String zyDiff, char mmlb, char kpbz,
			String sl) {
		StringBuilder builder = new StringBuilder();
		// Uses an empty tbbz, then applies the same non-empty, non-zero rule as appendStopDiffs to
		// each spread.
		builder.append(buildOrderDetail(sbjg, "", mmlb, kpbz, sl));

		if (!TextUtils.isEmpty(zDiff) && PbSTD.StringToValue(zDiff) != 0) {
			builder.append(", ");
			builder.append("止损价差：");
			builder.append(zDiff);
		}

		if (!TextUtils.isEmpty(zyDiff) && PbSTD.StringToValue(zyDiff) != 0) {
			builder.append(", ");
			builder.append("止盈价差：");
			builder.append(zyDiff);
		}

		return builder.toString();
	}

	/**
	 * 创建自动净仓拆单日志
	 */
	public static String createAutoChaiDan(String title, PbTradeLocalRecord... wtParams) {
		StringBuilder builder = new StringBuilder();
		builder.append("自动净仓拆单：");
		if (!TextUtils.isEmpty(title)) {
			builder.append(title);
			builder.append(", ");
		}
		if (wtParams != null) {
			for (int i = 0; i < wtParams.length; i++) {
				PbTradeLocalRecord wtRecord = wtParams[i];
				if (wtRecord != null) {
					// The parsed volume is cast to int, and records that come out at zero or below
					// are left out entirely.
					int wtsl = (int) PbSTD.StringToValue(wtRecord.mWTSL);
					if (wtsl > 0) {
						builder.append(buildOrderDescription(wtRecord));

						// The separator test compares against the array length, not against the
						// last record that was printed.
						if (i != wtParams.length - 1) {
							builder.append(", ");
						}
					}
				}
			}
		}

		return builder.toString();
	}

	public static void addPriceStatics(Context context, String saveLogJYPriceType) {
		// Nothing is reported without a context; saveLogJYPriceType must be non-null. Six price
		// types must match exactly, while any text containing 市价 counts as a market price. Every
		// match goes under the same event id with its own label, and unmatched types report
		// nothing.
		if (context == null)
			return;

		if (saveLogJYPriceType.equals("对手价")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_dsj);
		} else if (saveLogJYPriceType.equals("最新价")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_zxj);
		} else if (saveLogJYPriceType.equals("挂单价")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_gdj);
		} else if (saveLogJYPriceType.equals("对手超一")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_dsj_cy);
		} else if (saveLogJYPriceType.equals("最新超一")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_zxj_cy);
		} else if (saveLogJYPriceType.equals("挂单超一")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_gdj_cy);
		} else if (saveLogJYPriceType.contains("市价")) {
			PbBaiduMonitor.onEvent(context, R.string.statis_id_order_price, R.string.statis_label_OrderPrice_sj);
		}
	}

	/*********************** 持仓页面埋点 **************************/
	/**
	 * 创建快速下单反手日志
	 */
	public static String createQuickFanshouLog(String hyName, String status, boolean isSH, PbTradeLocalRecord tdRecord,
			PbTradeLocalRecord todayRecord) {
		// Shorthand for the quick-order variant; the position-list label is chosen only through
		// createPositionFanshouLog with false.
		return createPositionFanshouLog(true, hyName, status, isSH, tdRecord, todayRecord);
	}

	/**
	 * 创建持仓列表或闪电下单反手日志
	 */
	public static String createPositionFanshouLog(boolean bQuickFilling, String hyName, String status,
			boolean isSH, PbTradeLocalRecord tdRecord, PbTradeLocalRecord todayRecord) {
		StringBuilder builder = new StringBuilder();
		// bQuickFilling selects the quick-order label or the position-list label; the rest of the
		// text is shared.
		if (bQuickFilling) {
			builder.append("闪电下单反手");
			builder.append("：");
			builder.append("点击「反手」");
			builder.append(", ");
		} else {
			builder.append("持仓列表反手");
			builder.append("：");
			builder.append("点击「反手」");
			builder.append(", ");
		}

		if (!TextUtils.isEmpty(hyName)) {
			builder.append(hyName);
			builder.append(", ");
		}

		if (tdRecord != null) {
			// mMMLB '0' prints a short (空) side and any other value a long (多) side; isSH switches
			// to the today-only wording. The available lots come from mWTSL. todayRecord does not
			// affect the output.
			if (tdRecord.mMMLB == '0') {
				if (isSH) {
					builder.append("空今");
				} else {
					builder.append("空仓");
				}
				builder.append(", ");
			} else {
				if (isSH) {
					builder.append("多今");
				} else {
					builder.append("多仓");
				}
				builder.append(", ");
			}
			builder.append("可用");
			builder.append(tdRecord.mWTSL);
			builder.append("手");
		}

		if (!TextUtils.isEmpty(status)) {
			builder.append(", ");
			builder.append(status);
		}
		return builder.toString();
	}

	/**
	 * 创建持仓列表全平日志
	 */
	public static String createPositionListQuanPingLog(String hyName, String status, PbTradeLocalRecord record) {
		StringBuilder builder = new StringBuilder();
		builder.append("持仓列表全平");
		builder.append("：");
		builder.append("点击「全平」");
		builder.append(", ");

		if (!TextUtils.isEmpty(hyName)) {
			builder.append(hyName);
			builder.append(", ");
		}

		if (record != null) {
			// Same side mapping as the reversal log, but without the today-only wording.
			if (record.mMMLB == '0') {
				builder.append("空仓");
				builder.append(", ");
			} else {
				builder.append("多仓");
				builder.append(", ");
			}
			builder.append("可用");
			builder.append(record.mWTSL);
			builder.append("手");
			builder.append(", ");
		}

		// status is appended without a check, so null becomes "null", and it follows a trailing ",
		// " when a record is given.
		builder.append(status);
		return builder.toString();
	}

    public static String createQuickCheDanLog(String clickText, String clickName, ArrayList<PbTradeLocalRecord> records) {
        StringBuilder builder = new StringBuilder();

        // Only clickText reaches the output; a null clickText prints as "「null」".
        builder.append("闪电下单撤单：点击");
        builder.append("「" + clickText + "」");

        return builder.toString();
    }
}
