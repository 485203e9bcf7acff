/*
 * Converts between the cloud trade server's JSON and PbConditionTradeModel objects, in both
 * directions. On the read side, parseConditions hands each list entry to parseTradeModels, which
 * unpacks the string-encoded conditionValue with parseEmbeddedJson, fills the model, and then
 * calls readConditionListJson or readAttachObjectJson according to tjdType "1" or "2";
 * addLocalCustomTags tags the batch at the end. On the write side, createConditionValueObject
 * builds the conditionValue text and delegates the condition section to writeConditionListJson or
 * writeAttachObjectJson by the same tjdType. ConditionList is positional: readers pick a slot by
 * index, so writer and reader must keep the same slot order. Account fields come from the
 * PbJYDataManager and PbGlobalData singletons.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * 云交易 报文解析/生成 工具类
 */
public class PbConditionTradeProtocol {
	/**
	 * 解析 信号
	 *
	 * @param infos
	 * @param dataList
	 */
	public static void parseUpdateInfos(JSONArray infos, List<Object> dataList) {
		// Each non-null entry becomes one PbUpdateInfo appended to dataList in input order; the
		// caller's list is only added to, never cleared, and null entries are skipped without a
		// placeholder.
		for (int i = 0; i < infos.size(); i++) {
			JSONObject info = (JSONObject) infos.get(i);
			if (info != null) {
				PbUpdateInfo updateInfo = new PbUpdateInfo();
				updateInfo.updateTime = (long) info.getAsNumber("updateTime");
				updateInfo.comment = info.getAsString("comment");
				updateInfo.orderId = info.getAsString("orderId");
				updateInfo.userId = info.getAsString("userId");
				updateInfo.id = info.getAsString("id");
				updateInfo.event = info.getAsString("event");

				// The param field holds JSON as a string, so it is parsed separately; a missing,
				// empty or unparseable value gives null and leaves every trigger field at its
				// default.
				JSONObject paramObject = parseEmbeddedJson(info, "param");

				if (paramObject != null) {
					updateInfo.TriggerPrice = paramObject.getAsString("TriggerPrice");
					updateInfo.TriggerTime = paramObject.getAsString("TriggerTime");
					updateInfo.OrderPrice = paramObject.getAsString("OrderPrice");
					updateInfo.OffsetFlag = paramObject.getAsString("OffsetFlag");
					updateInfo.Volume = paramObject.getAsString("Volume");
					updateInfo.Direction = paramObject.getAsString("Direction");
					updateInfo.ErrorMsg = paramObject.getAsString("ErrorMsg");
				}

				// Added even when param could not be read, so each non-null event yields exactly
				// one record.
				dataList.add(updateInfo);
			}
		}
	}

	/**
	 * 为云交易条件单添加自定义标签， 此标签用来以后做一些UI处理
	 *
	 * @param models
	 */
	public static void addLocalCustomTags(List<Object> models) {
		// Only PbConditionTradeModel items are tagged, and each is tagged at most once because a
		// positive CustomFlag is skipped. Example: a TJD order that is not a line trade, with
		// conditionChoiced 1, triggerType "涨跌幅" and isOpen() true, gets 103; the same order with
		// another triggerType gets 100, and with isOpen() false it gets 200.
		if (models != null && models.size() > 0) {
			for (Object t : models) {
				if (t instanceof PbConditionTradeModel) {
					PbConditionTradeModel tmp = (PbConditionTradeModel) t;
					// parseTradeModels reads CustomFlag from the payload before calling this, so a
					// positive value from the server wins over the local rules.
					if (tmp.CustomFlag > 0) {
						continue;
					}
					// isTJD is tested first, so a model matching several kinds takes the TJD
					// branch, and within it a line trade gets 901 whatever its conditionChoiced.
					if (tmp.isTJD()) {
						if (tmp.isLineTrade()) {
							tmp.CustomFlag = 901;
						} else {
							// Within the TJD branch, open orders take 1xx tags and all others take
							// 2xx tags.
							if (tmp.conditionChoiced == 1) {
								//开仓平仓用不同的标签
								if (!TextUtils.isEmpty(tmp.triggerType) && tmp.triggerType.equals("涨跌幅")) {
									if (tmp.isOpen()) {
										tmp.CustomFlag = 103;
									} else {
										tmp.CustomFlag = 203;
									}
								} else {
									if (tmp.isOpen()) {
										tmp.CustomFlag = 100;
									} else {
										tmp.CustomFlag = 200;
									}
								}
							} else if (tmp.conditionChoiced == 2 || tmp.conditionChoiced == 3 || tmp.conditionChoiced == 5) {
								// Choices 2, 3 and 5 share one tag pair; choice 4 and any unlisted
								// choice leave the flag unchanged.
								if (tmp.isOpen()) {
									tmp.CustomFlag = 101;
								} else {
									tmp.CustomFlag = 201;
								}
							} else if (tmp.conditionChoiced == 6) {
								// A nonzero lockSpread gives 204 regardless of direction.
								// Otherwise a nonzero fallback picks 102 or 202. With a null
								// retrace, or both values zero, no tag is set.
								if (tmp.retrace != null && tmp.retrace.lockSpread != 0) {
									tmp.CustomFlag = 204;
								} else {
									if (tmp.retrace != null && tmp.retrace.fallback != 0) {
										if (tmp.isOpen()) {
											tmp.CustomFlag = 102;
										} else {
											tmp.CustomFlag = 202;
										}
									}
								}
							}
						}

					} else if (tmp.isBBD()) {
						// The non-TJD kinds each get one fixed tag whatever the direction; a model
						// matching none of the four kinds keeps its flag.
						tmp.CustomFlag = 902;
					} else if (tmp.isZSKC()) {
						tmp.CustomFlag = 904;
					} else if (tmp.isZSZY()) {
						tmp.CustomFlag = 903;
					}
				}
			}
		}
	}


	/**
	 * 写入 附带订单 的json
	 *
	 * @param tradeJson
	 */
	public static void writeAttachObjectJson(JSONObject tradeJson, PbConditionTradeModel model) {
		// ConditionChoiced is written even when zero, unlike writeConditionListJson. The
		// ConditionList built here holds the position stop in slot 0 and, for choice 2 only, the
		// preset stop in slot 1, which is the layout readAttachObjectJson reads back.
		tradeJson.put("ConditionChoiced", model.conditionChoiced);
		JSONArray attachObjects = new JSONArray();
		HashMap<String, Object> attachObject = new JSONObject();
		//附带订单
		HashMap<String, Object> contract = new JSONObject();
		contract.put("ExchangeCode", model.exchangeCode);
		contract.put("ContractCode", model.contractCode);
		attachObject.put("Contract", contract);
		// Filled from the manager's current user rather than from any user passed to
		// createConditionValueObject; with no current user EAccountId is sent as an empty object.
		// The numeric keys match the ones createConditionValueObject writes.
		HashMap<String, Object> acount = new JSONObject();
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null) {
			String type = user.getAccountType();
			String value = user.getLoginType();
			String value2 = user.getAccount();
			String xwlb = user.getXwlb();

			acount.put("53", type);
			acount.put("67", value);
			acount.put("249", value2);
			acount.put("879", xwlb);
			acount.put("895", PbGlobalData.getInstance().getSimpleJGID());

			acount.put("Generator", "KeyElements");
			acount.put("Type", "EAccountID");
		}

		attachObject.put("EAccountId", acount);
		// HedgeFlag and TodayFlag are fixed strings, while OpenPrice and Direction come from model
		// getters and not from raw fields.
		attachObject.put("HedgeFlag", "1");
		attachObject.put("OpenPrice", model.getOpenPrice());
		attachObject.put("Direction", model.getChicangDirection());
		attachObject.put("Volume", model.volume);
		attachObject.put("TodayFlag", "0");
		attachObjects.add(attachObject);
		tradeJson.put("AttachObject", attachObjects);
		tradeJson.put("CancelFrozenEnable", false);
		JSONArray conditions = new JSONArray();
		tradeJson.put("ConditionList", conditions);

		// Slot 0 is always appended, empty when positionStop is null, so that the preset stop for
		// choice 2 still sits at index 1.
		HashMap<String, Object> conditionAPosition = new JSONObject();
		conditions.add(conditionAPosition);
		//仓位止损
		if (model.positionStop != null) {
			// Copies the order's OffsetFlag into the model's own positionStop before serializing,
			// which changes the model; readAttachObjectJson copies it the other way.
			model.positionStop.OffsetFlag = model.OffsetFlag;
			conditionAPosition.put("PositionStop", model.positionStop.getJsonObject());
		}

		// For choice 2 the second slot is always present, and stays an empty object when
		// presetStop is null.
		if (model.conditionChoiced == 2) {
			HashMap<String, Object> conditionAPresetStop = new JSONObject();
			if (model.presetStop != null) {
				conditionAPresetStop.put("PresetStopOrder", model.presetStop.getJsonObject());
			}
			conditions.add(conditionAPresetStop);
		}
	}

	/**
	 * 读取 条件列表 解析
	 *
	 * @param conditionValueJson
	 */
	public static void readConditionListJson(JSONObject conditionValueJson, PbConditionTradeModel model) {
		// Reads only the slot belonging to model.conditionChoiced, so that field must be set
		// before the call, as parseTradeModels does. The slot indexes are 1→0, 2→1, 3→2, 5→4 and
		// 6→5, the order writeConditionListJson uses; each index is guarded by a size check, and a
		// list that is too short leaves the fields untouched.
		JSONArray conditions = (JSONArray) conditionValueJson.get("ConditionList");
		if (conditions != null && conditions.size() > 0) {
			if (model.conditionChoiced == 1) {
				// Slot 0 carries the price trigger under a nested "Price" object.
				JSONObject conditionAPriceObject = (JSONObject) conditions.get(0);
				if (conditionAPriceObject != null) {
					JSONObject priceObject = (JSONObject) conditionAPriceObject.get("Price");
					if (priceObject != null) {
						model.triggerType = priceObject.getAsString("Type");
						model.operator = priceObject.getAsString("Operator");
						model.value = priceObject.getAsString("Value");
						// Numbers are read through their string form and converted by PbSTD, so a
						// payload with numeric or string values is read the same way.
						model.counter = PbSTD.StringToInt(priceObject.getAsString("Counter"));
						model.limitRange = PbSTD.StringToValue(priceObject.getAsString("LimitRange"));
						model.benchmark = priceObject.getAsString("Benchmark");

					}
				}
			} else if (model.conditionChoiced == 2) {
				// For choice 2 only the Time value of slot 1 is read, and only when the list has
				// at least two slots.
				if (conditions.size() > 1) {
					JSONObject conditionAPriceObject = (JSONObject) conditions.get(1);
					if (conditionAPriceObject != null) {
						model.time = conditionAPriceObject.getAsString("Time");
					}
				}

			} else if (model.conditionChoiced == 3) {
				if (conditions.size() > 2) {
					JSONObject conditionAPriceObject = (JSONObject) conditions.get(2);
					if (conditionAPriceObject != null) {
						// Example: a five-element list is needed before choice 5's slot at index 4
						// is reached, while choice 3 needs three elements for index 2.
						model.sectionType = PbSTD.StringToInt(conditionAPriceObject.getAsString("SectionType"));
					}
				}

			} else if (model.conditionChoiced == 4) {
				//级差条件不读取参数
			} else if (model.conditionChoiced == 5) {
				// Choice 5 keeps both its Time and its Price trigger in the same slot, index 4, as
				// the writer's fallback slot does.
				if (conditions.size() > 4) {
					JSONObject conditionAPriceObject = (JSONObject) conditions.get(4);
					if (conditionAPriceObject != null) {
						model.time = conditionAPriceObject.getAsString("Time");
					}
					JSONObject priceObject = (JSONObject) conditionAPriceObject.get("Price");
					if (priceObject != null) {
						model.triggerType = priceObject.getAsString("Type");
						model.operator = priceObject.getAsString("Operator");
						model.value = priceObject.getAsString("Value");
						model.counter = PbSTD.StringToInt(priceObject.getAsString("Counter"));
						model.limitRange = PbSTD.StringToValue(priceObject.getAsString("LimitRange"));
						model.benchmark = priceObject.getAsString("Benchmark");

					}
				}

			} else if (model.conditionChoiced == 6) {
				// Choice 6 replaces model.retrace with a new Retrace filled from slot 5; without
				// that slot the previous retrace is kept.
				if (conditions.size() > 5) {
					JSONObject conditionAPriceObject = (JSONObject) conditions.get(5);
					if (conditionAPriceObject != null) {
						JSONObject priceObject = (JSONObject) conditionAPriceObject.get("Retrace");
						if (priceObject != null) {
							model.retrace = new Retrace();
							model.retrace.getValueFromJson(priceObject);

						}
					}
				}
			}
		}
		// The position stop is replaced on every call, even when the payload has no preset stop,
		// so stale stop values never survive a re-read.
		PbPositionStop positionStop = model.positionStop = new PbPositionStop();
		//预置止损
		JSONObject presetStopJson = (JSONObject) conditionValueJson.get("PresetStopOrder");
		// The preset stop is read from the top-level PresetStopOrder, not from the condition list,
		// because writeConditionListJson writes it there.
		if (presetStopJson != null) {
			JSONObject positionStopJson = (JSONObject) presetStopJson.get("PositionStop");
			if (positionStopJson != null) {
				positionStop.getValueFromJson(positionStopJson);
				// initPresetStrategy runs only after the stored values are loaded, and only when a
				// PositionStop object was present.
				positionStop.initPresetStrategy();
			}

			// PresetBasePriceType is read whenever PresetStopOrder exists, even without a nested
			// PositionStop.
			model.presetBasePriceType = PbSTD.StringToInt(presetStopJson.getAsString("PresetBasePriceType"));
		}
		//方案下的预置止损单生效标示
		model.presetStopPosition = getBooleanValue(conditionValueJson, "PresetStopPosition");

	}

	/**
	 * 新增/修改条件单 的 json
	 *
	 * @param model
	 * @param tradeData
	 * @param user
	 * @return
	 */
	public static String createConditionValueObject(PbConditionTradeModel model, PbTradeData tradeData, PbUser user) {
		// Builds the top-level fields, the contract list, the condition section chosen by tjdType,
		// and the OrderAction/SmartOrder/Order block that parseTradeModels reads back. It can also
		// switch on order splitting in the model itself before returning the compact JSON text.
		JSONObject conditionValue = new JSONObject();
		JSONArray contracts = new JSONArray();
		conditionValue.put("Version", model.version);
		// Only flags from 1 to 899 are sent; zero and the local 9xx tags become "". Example: 901
		// gives "" and 203 gives "203".
		conditionValue.put("CustomFlag", customFlagToString(model.CustomFlag));
		conditionValue.put("CustomerId", model.customerId);
		conditionValue.put("Name", model.name);
		conditionValue.put("BindId", model.bindId);
		// putStringOrEmpty keeps each date key present, as "", when the model value is null or
		// empty.
		putStringOrEmpty(conditionValue, "CreateTime", model.createDate);
		putStringOrEmpty(conditionValue, "UpdateTime", model.updateDate);
		putStringOrEmpty(conditionValue, "ExpireDate", model.expireDate);
		putStringOrEmpty(conditionValue, "TradeDate", model.tradeDate);

		// With targets, each target with a non-empty ContractID and a nonzero MarketID becomes a
		// contract and TrackingTarget is true; if every target is skipped, Contracts is empty but
		// TrackingTarget is still true.
		if (model.targets != null && model.targets.size() > 0) {
			for (PbCodeInfo pb : model.targets) {
				if (TextUtils.isEmpty(pb.ContractID) || pb.MarketID == 0) {
					continue;
				}
				HashMap<String, Object> contract = new JSONObject();
				contract.put("MarketID", (int) pb.MarketID);
				contract.put("PBCode", String.valueOf(pb.ContractID));
				// The exchange code comes from the quote market and group flag; the contract code
				// is mapped through tradeData when available and otherwise falls back to the raw
				// quote code.
				String ExchangeCode = PbTradeData.GetTradeMarketFromHQMarket(pb.MarketID, pb.GroupFlag);
				String ContractCode = tradeData != null ? tradeData.GetTradeCodeFromHQCode(pb.ContractID, pb.MarketID) : pb.ContractID;
				contract.put("ExchangeCode", ExchangeCode);
				contract.put("ContractCode", ContractCode);
				if (!TextUtils.isEmpty(pb.ContractName)) {
					contract.put("ContractName", pb.ContractName);
				}
				contracts.add(contract);
			}
			conditionValue.put("TrackingTarget", true);
		} else {
			// Without targets, one contract is written from the model's trade codes. MarketID and
			// PBCode are added only when both quote values are set, which lets parseTradeModels
			// use them directly without a lookup.
			HashMap<String, Object> contract = new JSONObject();
			contract.put("ExchangeCode", model.exchangeCode);
			contract.put("ContractCode", model.contractCode);
			if (!TextUtils.isEmpty(model.hqCode) && model.hqMarket != 0) {
				contract.put("MarketID", model.hqMarket);
				contract.put("PBCode", model.hqCode);
			}
			contracts.add(contract);
			conditionValue.put("TrackingTarget", false);
		}
		conditionValue.put("Contracts", contracts);

		// TimeCondition is written only when positive; zero or a negative value leaves the key
		// out.
		if (model.timeCondition > 0) {
			conditionValue.put("TimeCondition", model.timeCondition);
		}

		//方式1 条件列表 json
		if (model.tjdType.equals("1")) {
			writeConditionListJson(conditionValue, model);
		} else if (model.tjdType.equals("2")) {
			//方式2 附带订单 json
			writeAttachObjectJson(conditionValue, model);
		}

		// The nesting OrderAction → SmartOrder → Order is the path parseTradeModels reads the
		// order back from.
		conditionValue.put("SuspendTimeToOpen", false);
		HashMap<String, Object> orderAction = new JSONObject();
		conditionValue.put("OrderAction", orderAction);
		orderAction.put("ActionType", 1);
		HashMap<String, Object> smartOrder = new JSONObject();
		orderAction.put("SmartOrder", smartOrder);

		HashMap<String, Object> order = new JSONObject();
		smartOrder.put("Order", order);
		//超过最大下单量时启用拆分单
		if (tradeData != null) {
			// Splitting is forced when the volume exceeds a positive maximum. Example: max 50 and
			// volume 120 set splitOrderEnable true and splitThreshold 50. A split already enabled
			// is never switched off here, and the change is written into the model.
			int max = tradeData.getMaxOrderNum(model.exchangeCode, model.contractCode, true);
			if (max > 0 && model.volume > max) {
				model.splitOrderEnable = true;
				model.splitThreshold = max;
			}
		}

		//是否拆分单
		smartOrder.put("SplitOrderEnable", model.splitOrderEnable);
		// SplitOrderEnable is always written, but the SplitOrder details go in only when splitting
		// is on and the threshold is positive.
		if (model.splitOrderEnable && model.splitThreshold > 0) {
			smartOrder.put("SplitOrder", model.getSplitOrderJson());
		}

		smartOrder.put("ReverseEnable", false);
		smartOrder.put("ReorderEnable", model.reorderEnable);
		smartOrder.put("CancelOrderEnable", model.cancelOrderEnable);
		// When the model has no cancel or reorder settings, freshly constructed defaults are
		// serialized, so both keys are always present.
		smartOrder.put("CancelOrder", model.cancelOrder != null ? model.cancelOrder.getJsonObject() : new PbCancelOrder().getJsonObject());
		smartOrder.put("Reorder", model.reorder != null ? model.reorder.getJsonObject() : new PbConReorder().getJsonObject());

		//订单信息
		HashMap<String, Object> entity = new JSONObject();
		order.put("EAccountId", entity);

		// Uses the user passed in, not the manager's current user; with a null user EAccountId is
		// sent as an empty object.
		if (user != null) {
			String type = user.getAccountType();
			String value = user.getLoginType();
			String value2 = user.getAccount();
			String xwlb = user.getXwlb();
			String JGID = PbGlobalData.getInstance().getSimpleJGID();

			entity.put("53", type);
			entity.put("67", value);
			entity.put("249", value2);
			entity.put("879", xwlb);
			entity.put("895", JGID);

			entity.put("Type", "EAccountID");
			entity.put("Generator", "KeyElements");
		}

		// UserAccountID is taken from the model, not from the user, and is written only when a
		// user was passed.
		if (user != null) {
			order.put("UserAccountID", model.userId);
		}

		HashMap<String, Object> contract = new JSONObject();
		order.put("Contract", contract);

		contract.put("ExchangeCode", model.exchangeCode);
		contract.put("ContractCode", model.contractCode);
		// PriceType is always "2"; limit-price details are added only when limitPriceType is
		// non-empty.
		order.put("PriceType", "2");
		order.put("Volume", model.volume);
		order.put("Direction", model.direction);
		order.put("OffsetFlag", model.OffsetFlag);
		if (!TextUtils.isEmpty(model.limitPriceType)) {
			order.put("LimitPriceType", model.limitPriceType);
			order.put("LimitPrice", model.limitPrice);
			order.put("LimitPriceOffset", model.limitPriceOffset);
		}

		order.put("MiniPriceTick", model.miniPriceTick);
		//扩展字段，键为交易协议字段编号
		HashMap<String, Object> exts = new JSONObject();
		order.put("ExtRawData", exts);
		// Without tradeData both market-specific values are sent as empty strings rather than
		// omitted.
		String gdzh = tradeData != null ? tradeData.GetGDZHFromMarket(model.exchangeCode, "") : "";
		String lbxwbh = tradeData != null ? tradeData.GetXWHFromMarket(model.exchangeCode) : "";
		// The two char constants go out as one-character strings; the remaining extension values
		// are fixed for every order.
		char ordType = PbJYDefine.POBO_TRADE_TC_GFD;
		char automaticOrdering = PbJYDefine.POBO_TRADE_VC_AV;
		exts.put("41", String.valueOf(ordType));
		exts.put("42", String.valueOf(automaticOrdering));
		exts.put("52", gdzh);
		exts.put("119", String.valueOf('1'));
		exts.put("125", "0");
		exts.put("127", "0");
		exts.put("161", lbxwbh);
		exts.put("164", "mobile_yun");
		exts.put("495", "1");
		exts.put("683", "0");

		// Serialized in compact form; this string is the whole conditionValue payload.
		return conditionValue.toJSONString();
	}


	/**
	 * 解析 附带订单 方式的条件单
	 */
	public static void readAttachObjectJson(JSONObject conditionValueJson, PbConditionTradeModel model) {

		// Only the first element of AttachObject is used. Its volume overwrites model.volume,
		// which parseTradeModels had already filled from the Order block, so for attached-order
		// entries the attached volume wins.
		JSONArray attachObjects = (JSONArray) conditionValueJson.get("AttachObject");
		if (attachObjects != null) {
			JSONObject attachObjectJson = (JSONObject) attachObjects.get(0);
			// An attachObject is created as soon as the array exists, even if its first element is
			// null, in which case it keeps default values.
			PbAttachObject attachObject = model.attachObject = new PbAttachObject();
			if (attachObjectJson != null) {
				attachObject.volume = PbSTD.StringToInt(attachObjectJson.getAsString("Volume"));
				attachObject.direction = attachObjectJson.getAsString("Direction");
				attachObject.OpenPrice = PbSTD.StringToValue(attachObjectJson.getAsString("OpenPrice"));

				JSONObject contract = (JSONObject) attachObjectJson.get("Contract");
				if (contract != null) {
					attachObject.exchangeCode = contract.getAsString("ExchangeCode");
					attachObject.contractCode = contract.getAsString("ContractCode");
				}
				model.volume = attachObject.volume;
			}
		}
		// Both stop objects are replaced on every call, so a missing condition list leaves fresh
		// empty instances rather than stale ones.
		model.positionStop = new PbPositionStop();
		model.presetStop = new PbPresetStop();

		JSONArray conditionList = (JSONArray) conditionValueJson.get("ConditionList");
		if (conditionList != null && conditionList.size() > 0) {
			JSONObject conditionAPositionStop = (JSONObject) conditionList.get(0);

			if (conditionAPositionStop != null) {
				JSONObject positionStop = (JSONObject) conditionAPositionStop.get("PositionStop");
				if (positionStop != null) {
					model.positionStop.getValueFromJson(positionStop);
					// The position stop's OffsetFlag overrides the one read from the Order block,
					// mirroring the copy made in writeAttachObjectJson.
					model.OffsetFlag = model.positionStop.OffsetFlag;
				}

			}

			// For choice 2 the preset stop comes from slot 1, the same place writeAttachObjectJson
			// puts it.
			if (model.conditionChoiced == 2) {
				if (conditionList.size() > 1) {
					JSONObject conditionAPresetStop = (JSONObject) conditionList.get(1);
					if (conditionAPresetStop != null) {
						JSONObject presetStop = (JSONObject) conditionAPresetStop.get("PresetStopOrder");
						if (presetStop != null) {
							model.presetStop.getValueFromJson(presetStop);
						}
					}
				}
			}
			// Choice 1 gets the normal strategy and every other choice gets the preset one; both
			// calls happen only when the condition list is non-empty, otherwise neither runs.
			if (model.conditionChoiced == 1) {
				model.positionStop.initNormalStrategy();
			} else {
				model.positionStop.initPresetStrategy();
			}
		}


	}


	/**
	 * 解析 条件单 所得json
	 */
	public static List<Object> parseConditions(JSONObject conditionJson, boolean isLineTrade) {
		// Expects the shape {"result": {"list": [...]}}; a missing result or an empty or missing
		// list gives an empty list, so callers never get null.
		List<Object> tmp = new ArrayList<>();
		JSONObject result = (JSONObject) conditionJson.get("result");
		if (result == null) {
			return tmp;
		}

		JSONArray conditions = (JSONArray) result.get("list");
		if (conditions != null && conditions.size() != 0) {
			parseTradeModels(conditions, tmp, isLineTrade);
		}
		return tmp;
	}

	/**
	 * 解析 各条件单的缓存信息（当前止损价等）
	 *
	 * @param infos
	 * @return
	 */
	public static List<Object> parseSimpleInfo(JSONArray infos) {
		// Returns a new list; null or empty input gives an empty list.
		List<Object> tmp = new ArrayList<>();
		if (infos != null && infos.size() > 0) {
			Iterator<Object> iterator = infos.iterator();
			while (iterator.hasNext()) {
				// Each element carries its cache as embedded JSON text, giving one info per
				// element whose cache parses.
				JSONObject cache = parseEmbeddedJson((JSONObject) iterator.next(), "cache");
				if (cache == null) {
					continue;
				}
				PbSimpleTempInfo info = new PbSimpleTempInfo();
				// Both prices go through PbSTD.StringToValue, so string and numeric forms in the
				// cache are read the same way.
				info.CurrStopLossPrice = PbSTD.StringToValue(cache.getAsString("CurrStopLossPrice"));
				info.StopLossBestPrice = PbSTD.StringToValue(cache.getAsString("StopLossBestPrice"));
				info.id = cache.getAsString("Id");
				tmp.add(info);
			}
		}
		return tmp;
	}

	/**
	 * 解析 信号列表 所得json
	 *
	 * @param conditionJson
	 * @return
	 */
	public static List<Object> parseUpdateRecord(JSONObject conditionJson) {
		// Records come from the top-level eventList; without it the result is an empty list.
		List<Object> tmp = new ArrayList<>();
		JSONArray conditions = (JSONArray) conditionJson.get("eventList");
		if (conditions == null) {
			return tmp;
		}
		parseUpdateInfos(conditions, tmp);
		return tmp;
	}


	/**
	 * 解析 行情指标条件单 所得json
	 *
	 * @param conditions
	 * @return
	 */
	@Deprecated
	public static List<Object> parseTradeLines(String contractID, JSONArray conditions) {
		// Each non-null entry becomes a PbLineTradeModel with only a subset of fields: name, first
		// contract, time condition, the slot-0 price Value and Operator, and the order fields. It
		// does not run the tjdType readers or addLocalCustomTags.
		List<Object> tmp = new ArrayList<>();
		if (conditions == null || conditions.size() == 0) {
			return tmp;
		}

		for (int i = 0; i < conditions.size(); i++) {
			JSONObject condition = (JSONObject) conditions.get(i);

			if (condition != null) {
				PbConditionTradeModel model = new PbLineTradeModel();
				//基础部分
				model.id = condition.getAsString("id");
				model.userId = condition.getAsString("userId");
				model.bindId = condition.getAsString("bindId");

				model.tjdType = condition.getAsString("type");
				model.subType = condition.getAsString("subType");
				model.status = condition.getAsString("status");
				model.source = condition.getAsString("source");
				model.createUser = condition.getAsString("createUser");

				// The contract name is read from the outer entry's lower-case "contractname" key,
				// not from the payload.
				model.contractName = condition.getAsString("contractname");

				//有效负载部分
				JSONObject conditionValue = parseEmbeddedJson(condition, "conditionValue");
				if (conditionValue != null) {

					model.name = conditionValue.getAsString("Name");
					//代码列表 仅第一个元素有用
					JSONArray contracts = (JSONArray) conditionValue.get("Contracts");
					if (contracts != null && contracts.size() > 0) {
						JSONObject contract = (JSONObject) contracts.get(0);
						if (contract != null) {
							model.exchangeCode = contract.getAsString("ExchangeCode");
							model.contractCode = contract.getAsString("ContractCode");
						}
					}

					model.timeCondition = PbSTD.StringToInt(conditionValue.getAsString("TimeCondition"));

					JSONArray conditionList = (JSONArray) conditionValue.get("ConditionList");
					if (conditionList != null && conditionList.size() > 0) {
						JSONObject conditionAPrice = (JSONObject) conditionList.get(0);
						if (conditionAPrice != null) {
							JSONObject priceObject = (JSONObject) conditionAPrice.get("Price");
							if (priceObject != null) {
								model.value = priceObject.getAsString("Value");
								model.operator = priceObject.getAsString("Operator");
							}
						}
					}
					JSONObject orderAction = (JSONObject) conditionValue.get("OrderAction");
					if (orderAction != null) {
						JSONObject smartOrder = (JSONObject) orderAction.get("SmartOrder");
						if (smartOrder != null) {
							JSONObject order = (JSONObject) smartOrder.get("Order");
							if (order != null) {
								model.volume = PbSTD.StringToInt(order.getAsString("Volume"));
								model.direction = order.getAsString("Direction");
								model.OffsetFlag = order.getAsString("OffsetFlag");
								model.limitPriceType = order.getAsString("LimitPriceType");
								model.limitPrice = order.getAsString("LimitPrice");
								model.limitPriceOffset = PbSTD.StringToInt(order.getAsString("LimitPriceOffset"));

								model.miniPriceTick = PbSTD.StringToValue(order.getAsString("MiniPriceTick"));
							}
						}
					}
				}

				// An empty contractID keeps every model; otherwise only models whose contractCode
				// matches it ignoring case are kept.
				if (TextUtils.isEmpty(contractID)) {
					tmp.add(model);
				} else {
					if (model.contractCode.equalsIgnoreCase(contractID)) {
						tmp.add(model);
					}
				}
			}
		}

		return tmp;
	}


	/**
	 * 解析 止损/止盈/开仓 条件单 所得json
	 *
	 * @param conditions
	 * @return
	 */
	@Deprecated
	public static List<Object> parseZSZYLines(JSONArray conditions) {
		// Splits each entry into up to two models: the stop-loss part uses the model itself and
		// the stop-profit part uses a clone taken before either part is filled. Example: both
		// flags true with positive prices adds two entries, loss first and then profit; neither
		// part valid adds nothing for that entry.
		List<Object> tmp = new ArrayList<>();
		if (conditions == null || conditions.size() == 0) {
			return tmp;
		}

		for (int i = 0; i < conditions.size(); i++) {
			JSONObject condition = (JSONObject) conditions.get(i);

			if (condition != null) {
				PbConditionTradeModel model = new PbConditionTradeModel();
				//基础部分
				model.id = condition.getAsString("id");
				model.userId = condition.getAsString("userId");
				model.bindId = condition.getAsString("bindId");

				model.tjdType = condition.getAsString("type");
				model.subType = condition.getAsString("subType");
				model.status = condition.getAsString("status");
				model.source = condition.getAsString("source");
				model.createUser = condition.getAsString("createUser");

				model.contractName = condition.getAsString("contractname");

				//有效负载部分
				JSONObject conditionValue = parseEmbeddedJson(condition, "conditionValue");
				if (conditionValue != null) {

					model.name = conditionValue.getAsString("Name");
					//代码列表 仅第一个元素有用
					JSONArray contracts = (JSONArray) conditionValue.get("Contracts");
					if (contracts != null && contracts.size() > 0) {
						JSONObject contract = (JSONObject) contracts.get(0);
						if (contract != null) {
							model.exchangeCode = contract.getAsString("ExchangeCode");
							model.contractCode = contract.getAsString("ContractCode");


						}
					}

					model.timeCondition = PbSTD.StringToInt(conditionValue.getAsString("TimeCondition"));

					JSONArray attachObjects = (JSONArray) conditionValue.get("AttachObject");
					if (attachObjects != null) {
						JSONObject attachObjectJson = (JSONObject) attachObjects.get(0);
						PbAttachObject attachObject = model.attachObject = new PbAttachObject();
						if (attachObjectJson != null) {
							attachObject.volume = PbSTD.StringToInt(attachObjectJson.getAsString("Volume"));
							attachObject.direction = attachObjectJson.getAsString("Direction");
							attachObject.OpenPrice = PbSTD.StringToValue(attachObjectJson.getAsString("OpenPrice"));

							JSONObject contract = (JSONObject) attachObjectJson.get("Contract");
							if (contract != null) {
								attachObject.exchangeCode = contract.getAsString("ExchangeCode");
								attachObject.contractCode = contract.getAsString("ContractCode");
							}
						}
					}

					JSONArray conditionList = (JSONArray) conditionValue.get("ConditionList");
					if (conditionList != null && conditionList.size() > 0) {
						// A position stop is created only when the condition list is non-empty;
						// slot 0's PositionStop object supplies both parts.
						model.positionStop = new PbPositionStop();
						JSONObject conditionAPositionStop = (JSONObject) conditionList.get(0);
						if (conditionAPositionStop != null) {
							JSONObject positionStop = (JSONObject) conditionAPositionStop.get("PositionStop");
							if (positionStop != null) {

								model.OffsetFlag = positionStop.getAsString("OffsetFlag");

								// The clone is taken after OffsetFlag is set, so both parts carry
								// the same offset flag.
								PbConditionTradeModel profit = (PbConditionTradeModel) model.clone();
								PbConditionTradeModel stop = model;

								//解析止损部分
								if (positionStop.get("AbsoluteStopLoss") != null) {
									boolean stopLost = (boolean) positionStop.get("AbsoluteStopLoss");
									float stopLostPrice = PbSTD.StringToValue(positionStop.getAsString("StopLossPrice"));
									// A part is kept only when its flag is true and its price is
									// positive. Example: AbsoluteStopLoss true with StopLossPrice
									// "0" adds no stop-loss model.
									if (stopLost && stopLostPrice > 0) {
										PbPositionStop ps = stop.positionStop;
										ps.AbsoluteStopLoss = true;
										ps.StopLossPrice = stopLostPrice;
										ps.StopLossSpread = PbSTD.StringToInt(positionStop.getAsString("StopLossSpread"));

										ps.FlowPrice = PbSTD.StringToValue(positionStop.getAsString("FlowPrice"));
										ps.StopLossCheckPriceType = positionStop.getAsString("StopLossCheckPriceType");
										ps.StopLossOrderPriceOffset = PbSTD.StringToInt(positionStop.getAsString("StopLossOrderPriceOffset"));
										ps.StopLossCheckPriceCount = PbSTD.StringToInt(positionStop.getAsString("StopLossCheckPriceCount"));

										tmp.add(stop);
									}
								}

								//解析止盈部分
								if (positionStop.get("AbsoluteStopProfit") != null) {
									boolean stopProfit = (boolean) positionStop.get("AbsoluteStopProfit");
									float stopProfitPrice = PbSTD.StringToValue(positionStop.getAsString("StopProfitPrice"));
									if (stopProfit && stopProfitPrice > 0) {
										PbPositionStop ps = profit.positionStop;
										ps.AbsoluteStopProfit = true;
										ps.StopProfitPrice = stopProfitPrice;
										ps.AbsoluteBreakEven = (boolean) positionStop.get("AbsoluteBreakEven");

										ps.StopProfitSpread = PbSTD.StringToInt(positionStop.getAsString("StopProfitSpread"));
										ps.StopProfitOrderPriceType = positionStop.getAsString("StopProfitOrderPriceType");
										ps.StopProfitOrderPriceOffset = PbSTD.StringToInt(positionStop.getAsString("StopProfitOrderPriceOffset"));
										tmp.add(profit);
									}
								}
							}
						}
					}
				}
			}
		}

		return tmp;
	}


	/**
	 * The main list parser. tradeData is fetched once and used to map trade codes to quote codes.
	 * Each non-null entry yields one model even when its payload is missing, and tmp may already
	 * hold the caller's items, which are tagged as well at the end.
	 */
	public static void parseTradeModels(JSONArray conditions, List<Object> tmp, boolean isLineTrade) {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

		for (int i = 0; i < conditions.size(); i++) {
			JSONObject condition = (JSONObject) conditions.get(i);

			if (condition != null) {
				PbConditionTradeModel model;
				// isLineTrade picks PbLineTradeModel for every entry of the call, so a call cannot
				// mix the two model types.
				if (isLineTrade) {
					model = new PbLineTradeModel();
				} else {
					model = new PbConditionTradeModel();
				}
				//基础部分
				model.id = condition.getAsString("id");
				model.userId = condition.getAsString("userId");
				model.bindId = condition.getAsString("bindId");

				model.tjdType = condition.getAsString("type");
				model.subType = condition.getAsString("subType");
				model.status = condition.getAsString("status");
				model.source = condition.getAsString("source");
				model.createTime = (long) condition.getAsNumber("createTime");
				model.updateTime = (long) condition.getAsNumber("updateTime");
				model.orderId = condition.getAsString("orderId");
				model.createUser = condition.getAsString("createUser");

				model.contractName = condition.getAsString("contractname");

				//有效负载部分
				JSONObject conditionValue = parseEmbeddedJson(condition, "conditionValue");
				if (conditionValue != null) {
					model.version = conditionValue.getAsString("Version");

					// A positive CustomFlag read here survives addLocalCustomTags, which tags only
					// models still without one.
					model.CustomFlag = PbSTD.StringToInt(conditionValue.getAsString("CustomFlag"));

					model.customerId = conditionValue.getAsString("CustomerId");
					model.name = conditionValue.getAsString("Name");

					//如果外部 bindId 为空，使用 conditionValue 中的 BindId
					if (TextUtils.isEmpty(model.bindId)) {
						model.bindId = conditionValue.getAsString("BindId");
					}
					model.createDate = conditionValue.getAsString("CreateTime");

					model.updateDate = conditionValue.getAsString("UpdateTime");
					model.expireDate = conditionValue.getAsString("ExpireDate");
					model.tradeDate = conditionValue.getAsString("TradeDate");

					// A missing or non-boolean TrackingTarget counts as false.
					boolean trackingTarget = getBooleanValue(conditionValue, "TrackingTarget");

					JSONArray contractsJson = (JSONArray) conditionValue.get("Contracts");

					// Each contract is resolved in turn. PBCode with a nonzero MarketID is used
					// directly; otherwise tradeData looks the codes up, and a null lookup result
					// drops that contract. With no tradeData, an empty PbCodeInfo is kept instead.
					ArrayList<PbCodeInfo> targetContracts = new ArrayList<>();
					if (contractsJson != null && contractsJson.size() > 0) {
						for (Object item : contractsJson) {
							JSONObject contract = (JSONObject) item;
							if (contract == null) {
								continue;
							}
							PbCodeInfo pbCodeInfo = new PbCodeInfo();
							String hqCode = contract.getAsString("PBCode");
							int hqMarket = PbSTD.StringToInt(contract.getAsString("MarketID"));
							String exCode = contract.getAsString("ExchangeCode");
							String CoCode = contract.getAsString("ContractCode");
							String CoName = contract.getAsString("ContractName");
							if (!TextUtils.isEmpty(hqCode) && hqMarket != 0) {
								pbCodeInfo.MarketID = (short) hqMarket;
								pbCodeInfo.ContractID = hqCode;
							} else {
								if (tradeData != null) {
									pbCodeInfo = tradeData.getHQCodeInfoFromTrade(exCode, CoCode);
								}
							}
							if (pbCodeInfo != null && !TextUtils.isEmpty(CoName)) {
								pbCodeInfo.ContractName = CoName;
							}
							if (pbCodeInfo != null) {
								targetContracts.add(pbCodeInfo);
							}
						}
					}

					// Contracts are appended to the model's existing lists, and only the first
					// contract becomes a target, and only when tracking is on.
					model.contracts.addAll(targetContracts);
					if (model.contracts.size() > 0 && trackingTarget) {
						model.targets.add(model.contracts.get(0));
					}

					model.timeCondition = PbSTD.StringToInt(conditionValue.getAsString("TimeCondition"));
					// conditionChoiced must be set here, before the tjdType readers below, because
					// they select slots by it.
					model.conditionChoiced = PbSTD.StringToInt(conditionValue.getAsString("ConditionChoiced"));

					JSONObject orderAction = (JSONObject) conditionValue.get("OrderAction");
					if (orderAction != null) {
						JSONObject smartOrder = (JSONObject) orderAction.get("SmartOrder");
						if (smartOrder != null) {
							JSONObject order = (JSONObject) smartOrder.get("Order");
							if (order != null) {
								model.volume = PbSTD.StringToInt(order.getAsString("Volume"));
								model.direction = order.getAsString("Direction");
								model.OffsetFlag = order.getAsString("OffsetFlag");
								model.limitPriceType = order.getAsString("LimitPriceType");
								model.limitPrice = order.getAsString("LimitPrice");
								model.limitPriceOffset = PbSTD.StringToInt(order.getAsString("LimitPriceOffset"));

								model.miniPriceTick = PbSTD.StringToValue(order.getAsString("MiniPriceTick"));
								// The order's trade codes set exchangeCode and contractCode, which
								// the quote-code lookup below depends on.
								JSONObject contract = (JSONObject) order.get("Contract");
								if (contract != null) {
									model.exchangeCode = contract.getAsString("ExchangeCode");
									model.contractCode = contract.getAsString("ContractCode");
								}
							}

							model.cancelOrderEnable = getBooleanValue(smartOrder, "CancelOrderEnable");
							JSONObject cancelOrder = (JSONObject) smartOrder.get("CancelOrder");
							if (cancelOrder != null) {
								// A new PbCancelOrder is created only when the model has none, so
								// an existing instance is filled in place.
								if (model.cancelOrder == null) {
									model.cancelOrder = new PbCancelOrder();
								}
								model.cancelOrder.getValueFromJson(cancelOrder);
							}

							model.reorderEnable = getBooleanValue(smartOrder, "ReorderEnable");
							JSONObject reorder = (JSONObject) smartOrder.get("Reorder");
							if (reorder != null) {
								if (model.reorder == null) {
									model.reorder = new PbConReorder();
								}
								model.reorder.getValueFromJson(reorder);
							}
						}
					}
					// The quote code comes from the trade-code lookup first; only when that fails
					// and tracking is off is the first contract used, and groupFlag is set only on
					// the lookup path.
					PbCodeInfo codeInfo = tradeData != null ? tradeData.getHQCodeInfoFromTrade(model.exchangeCode, model.contractCode) : null;
					if (codeInfo != null) {
						model.hqCode = codeInfo.ContractID;
						model.hqMarket = codeInfo.MarketID;
						model.groupFlag = String.valueOf(codeInfo.GroupFlag);
					} else {
						//交易数据中查不到时，使用非追踪合约列表的第一个
						if (model.contracts.size() > 0 && !trackingTarget) {
							PbCodeInfo contract = model.contracts.get(0);
							model.hqCode = contract.ContractID;
							model.hqMarket = contract.MarketID;
						}
					}

					// Runs last because readAttachObjectJson overwrites volume and OffsetFlag read
					// above.
					if (model.tjdType.equals("1")) {
						readConditionListJson(conditionValue, model);
					} else if (model.tjdType.equals("2")) {
						readAttachObjectJson(conditionValue, model);
					}
				}

				// Added even when conditionValue could not be parsed, keeping only the outer
				// fields.
				tmp.add(model);
			}
		}

		// Tags are computed once the whole batch is parsed, including any items the caller put
		// into tmp before.
		addLocalCustomTags(tmp);

	}

	/**
	 * 解析 内嵌的json部分（以字符串形式保存的json）
	 *
	 * @param object
	 * @param key
	 * @return
	 */
	public static JSONObject parseEmbeddedJson(JSONObject object, String key) {
		// The value is JSON stored as a string and is parsed in permissive mode; a missing or
		// empty value, or a ParseException (which is printed), gives null.
		String valueStr = object.getAsString(key);
		if (TextUtils.isEmpty(valueStr)) {
			return null;
		} else {
			try {
				JSONObject valueJson = (JSONObject) new JSONParser(JSONParser.MODE_PERMISSIVE).parse(valueStr);
				return valueJson;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 从 contracts 合约列表中 删除 removed 合约
	 *
	 * @param contracts
	 * @param removed
	 * @return
	 */
	public static ArrayList<PbCodeInfo> removeContract(ArrayList<PbCodeInfo> contracts, PbCodeInfo removed) {
		// Returns a new list and leaves the input untouched. An entry is dropped when its MarketID
		// is equal and its ContractID matches ignoring case, so every duplicate is removed.
		// Example: removing market 1, code "ab" drops both "AB" and "ab" in market 1 but keeps
		// "ab" in market 2.
		ArrayList<PbCodeInfo> r = new ArrayList<>();
		if (contracts != null && contracts.size() > 0) {
			for (PbCodeInfo codeInfo : contracts) {
				if (codeInfo.MarketID == removed.MarketID && codeInfo.ContractID.equalsIgnoreCase(removed.ContractID)) {
					continue;
				}
				r.add(codeInfo);
			}
		}
		return r;
	}

	/**
	 * CustomFlag 值 转换为 合法的json string
	 *
	 * @return
	 */
	public static String customFlagToString(int tag) {
		// Example: 0, negative values and anything from 900 up give "", matching the local-only
		// 9xx tags set by addLocalCustomTags.
		String result = "";
		if (tag < 900 && tag > 0) {
			result = String.valueOf(tag);
		}
		return result;
	}


	/**
	 * Always writes six slots in a fixed order (price, time, section, level, fallback, retrace)
	 * and fills only the one matching conditionChoiced, leaving the rest as empty objects. This
	 * keeps the indexes stable for readConditionListJson; ConditionChoiced itself is written only
	 * when positive.
	 */
	public static void writeConditionListJson(JSONObject tradeJson, PbConditionTradeModel model) {
		if (model.conditionChoiced > 0) {
			tradeJson.put("ConditionChoiced", model.conditionChoiced);
		}

		JSONArray conditions = new JSONArray();
		tradeJson.put("ConditionList", conditions);
		//价格部分
		HashMap<String, Object> conditionPrice = new JSONObject();
		conditions.add(conditionPrice);
		if (model.conditionChoiced == 1) {
			HashMap<String, Object> price = new JSONObject();
			conditionPrice.put("Price", price);
			price.put("Type", model.triggerType);
			price.put("Operator", model.operator);
			// Value is sent as a number converted from the model's string, while readers take it
			// back as a string via getAsString.
			price.put("Value", PbSTD.StringToValue(model.value));
			price.put("Counter", model.counter);
			if (model.limitRange != 0) {
				price.put("LimitRange", model.limitRange);
			}
			if (!TextUtils.isEmpty(model.benchmark)) {
				price.put("Benchmark", model.benchmark);
			}
			// Value2 and Operator2 are always sent as 0 and "" for choice 1.
			price.put("Value2", 0);
			price.put("Operator2", "");
		}

		//时间部分
		HashMap<String, Object> conditionTime = new JSONObject();
		conditions.add(conditionTime);
		if (model.conditionChoiced == 2) {
			conditionTime.put("Time", model.time);
			conditionTime.put("Effect", 0);
		}

		//周期部分
		HashMap<String, Object> conditionSlot = new JSONObject();
		conditions.add(conditionSlot);
		if (model.conditionChoiced == 3) {
			conditionSlot.put("SectionType", model.sectionType);
		}

		//组合表单 级差
		HashMap<String, Object> conditionLevel = new JSONObject();
		// The level slot is always empty, matching the reader, which reads nothing for choice 4.
		conditions.add(conditionLevel);

		//组合表单 回落
		HashMap<String, Object> conditionFallBack = new JSONObject();
		conditions.add(conditionFallBack);
		if (model.conditionChoiced == 5) {
			conditionFallBack.put("Time", model.time);
			conditionFallBack.put("Effect", 0);

			HashMap<String, Object> price = new JSONObject();
			conditionFallBack.put("Price", price);
			if (!TextUtils.isEmpty(model.triggerType)) {
				price.put("Type", model.triggerType);
			}
			price.put("Operator", model.operator);
			price.put("Value", PbSTD.StringToValue(model.value));
			// Choice 5 always sends Counter 1 rather than model.counter, and sends Type only when
			// it is non-empty.
			price.put("Counter", 1);

			if (model.limitRange != 0) {
				price.put("LimitRange", model.limitRange);
			}
			if (!TextUtils.isEmpty(model.benchmark)) {
				price.put("Benchmark", model.benchmark);
			}
		}

		//组合表单 B
		HashMap<String, Object> conditionB = new JSONObject();
		conditions.add(conditionB);
		if (model.conditionChoiced == 6) {
			if (model.retrace != null) {
				// With choice 6 but a null retrace, slot 5 stays an empty object.
				conditionB.put("Retrace", model.retrace.getJsonObject());
			}
		}


		// The preset stop block and the PresetStopPosition flag are both written at the top level,
		// and only when a position stop exists.
		if (model.positionStop != null) {
			HashMap<String, Object> presetStopOrder = new JSONObject();
			presetStopOrder.put("PositionStop", model.positionStop.getJsonObject());
			presetStopOrder.put("CancelFrozenEnable", false);
			presetStopOrder.put("PresetBasePriceType", model.presetBasePriceType);
			tradeJson.put("PresetStopPosition", model.presetStopPosition);
			tradeJson.put("PresetStopOrder", presetStopOrder);
		}
	}

	/**
	 * 写入 string 值，为空时写入空字符串
	 *
	 * @param tradeJson
	 * @param key
	 * @param value
	 */
	public static void putStringOrEmpty(JSONObject tradeJson, String key, String value) {
		// Null and empty values both become "", so the key is always present.
		if (TextUtils.isEmpty(value)) {
			tradeJson.put(key, "");
		} else {
			tradeJson.put(key, value);
		}
	}

	/**
	 * 通过 key 来获取对应的boolean值
	 *
	 * @param object
	 * @param key
	 * @return
	 */
	public static boolean getBooleanValue(JSONObject object, String key) {
		// A missing key gives false. A value that is not a Boolean fails the cast, which is caught
		// and printed, and also gives false. Example: the string "true" yields false.
		Object tmp = object.get(key);
		if (tmp != null) {
			try {
				boolean value = (boolean) tmp;
				return value;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
}
