/*
 * Turns quote records into display text, numbers and colours, alongside general view helpers for
 * dp/px, text drawing, spans, input limits, dates and chart periods. A field number drives the
 * quote path: rawPrice maps price fields to integer prices, getStringByFieldID formats every
 * field, getPriceByFieldNo returns fields as numbers and getColorByFieldID colours them. Change is
 * measured against getCustomZDPrice, whose base depends on the market group's setting from
 * PbGlobalData. Option fields 300 to 320 are computed on each call from the option and its
 * underlying, with implied volatility found by bisection, and colours come from PbThemeManager.
 */
package com.galrero.uimanager.data.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 界面工具：尺寸换算、主题遍历、文字绘制，以及行情字段的取值、格式与涨跌颜色。
 * <p>
 * 行情价格为整数，实际价格 = 整数 / PriceRate / 10^PriceDecimal，显示 PriceDecimal 位小数。
 * 行情字段号：1 昨收、2 开盘、3 最高、4 最低、5/17 最新、6 成交量、7 换手率、8 现手、10 代码、18 均价、
 * 22 名称、23/24 涨跌幅、32 涨跌、31 结算价、34 参考价、60 买一量、61 卖一量、62 内盘、75 外盘、
 * 70 涨停、71 跌停(HQRecord.nUpPrice/nDownPrice)、72 买一价、73 卖一价、163/164 昨结、300 杠杆、301 真实杠杆、302 内在价值、
 * 303 时间价值、304 溢价率、305 持仓量、306 仓差、307 行权价(OptionRecord.StrikePrice，价格)、308 到期日、311 最低，
 * 期权另有 301 真实杠杆、314-318 Delta/Gamma/Theta/Rho/Vega、320 隐含波动率(由期权与标的的行情算出)。
 * 涨跌以自定义基准价(getCustomZDPrice：按市场组取 涨跌幅计算基准 所设的昨收、昨结或开盘)比较。
 * 图表周期：1000 分时，1001 盈亏图，1003 标的 K 线，0-15 为各周期 K 线(1/2/3/7/8/9/10/11/13 为分钟线)。
 */
public class PbViewTools {
	/**
	 * Shown wherever a value is missing or zero; DrawPrice_ZQ and getLimitPriceDialogContent test
	 * for this exact text.
	 */
	public static final String VIEW_DEFAULT_EMPTY_PRICE = "----";
	public static final int VIEW_TYPE_TREND = 1000;
	public static final int VIEW_TYPE_GAIN_LOSS = 1001;
	public static final int VIEW_TYPE_BIAODI = 1003;

	/** 当前选中的图表周期 */
	public static int CHECKED_VIEW_TYPE = VIEW_TYPE_TREND;

	/**
	 * Within 0 to 15, the remaining periods 0, 4, 5, 6, 12, 14 and 15 are K lines but not minute
	 * lines.
	 */
	private static final int[] MIN_KLINE_TYPES = {1, 2, 3, 7, 8, 9, 10, 11, 13};

	// ---------------- 尺寸 ----------------

	private static DisplayMetrics metrics(Context context) {
		// A null context falls back to the system metrics, so the overloads without a context work
		// with no Activity at hand.
		return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
		// → 27.5 + 0.5 → 28 px. Negative values are truncated toward zero instead.
		return (int) (dip * metrics(context).density + 0.5f);
	}

	public static int dip2px(float dip) {
		return dip2px(null, dip);
	}

	public static float dip2pxF(Context context, float dip) {
		return dip * metrics(context).density;
	}

	public static float dip2pxF(float dip) {
		return dip2pxF(null, dip);
	}

	public static int px2dip(Context context, int px) {
		// Same rounding as dip2px: 28 px at density 2.75 → 10.18 + 0.5 → 10 dp.
		return (int) (px / metrics(context).density + 0.5f);
	}

	public static DisplayMetrics getScreenSize(Context context) {
		if (context instanceof Activity) {
			// An Activity yields its window display's metrics; any other context returns resource
			// metrics.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm;
		}
		return metrics(context);
	}

	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height, rounded up to whole
		// pixels.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public static float getDistanceOf2p(PointF p1, PointF p2) {
		float dx = p1.x - p2.x;
		float dy = p1.y - p2.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** 对 view 下所有实现 PbOnThemeChangedListener 的控件调用 onThemeChanged */
	public static void traversalViewTheme(ViewGroup group) {
		if (group == null) {
			return;
		}
		// The walk is depth-first: a view group that is itself a listener is notified before its
		// children are visited.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof PbOnThemeChangedListener) {
				((PbOnThemeChangedListener) child).onThemeChanged();
			}
			if (child instanceof ViewGroup) {
				traversalViewTheme((ViewGroup) child);
			}
		}
	}

	// ---------------- 绘制与文字 ----------------

	/** 在 [left,right]×[top,bottom] 内画文字：横向按画笔对齐方式，纵向居中；bottom 为 0 时文字顶端在 top */
	public static void DrawText(Canvas canvas, String text, int left, int right, int top, int bottom, Paint paint) {
		if (canvas == null || text == null || paint == null) {
			return;
		}
		float x;
		// The anchor x follows the paint's alignment, because Canvas.drawText places text relative
		// to x that way.
		if (paint.getTextAlign() == Paint.Align.RIGHT) {
			x = right;
		} else if (paint.getTextAlign() == Paint.Align.CENTER) {
			x = (left + right) / 2f;
		} else {
			x = left;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		if (bottom == 0) {
			// With bottom 0 the box is exactly one font height tall, so the text's top edge lands
			// on top.
			bottom = top + (int) Math.ceil(fm.descent - fm.ascent);
		}
		// The baseline is placed so the glyph box is centred: top 0, bottom 40, ascent -30,
		// descent 8 → y = 20 + 11 = 31.
		float y = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, x, y, paint);
	}

	/** 画价格，文字左上角在 (x, y)（坐标轴价格标签：底部标签传 bottom - 字高）；price 为 0 且 drawEmpty 为 false 时不画 */
	public static void DrawPrice_ZQ(Canvas canvas, int x, int y, int price, int flag, int basePrice, int priceDecimal,
									int priceRate, Paint paint, boolean drawEmpty) {
		String text = getStringByPrice(price, flag, priceDecimal, priceRate);
		// Only the "----" returned for a zero price is suppressed; every other price is drawn.
		if (!drawEmpty && VIEW_DEFAULT_EMPTY_PRICE.equals(text)) {
			return;
		}
		// Subtracting the negative ascent moves the baseline down so the text's top sits at y.
		canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
	}

	public static void addColorSpan(SpannableString text, String target, String colorId) {
		// Only the first occurrence of target is coloured; null text or target, or a target that
		// is not found, leaves the text alone. The colour is fixed here, so a later theme switch
		// does not recolour it.
		int start = text == null || target == null ? -1 : text.toString().indexOf(target);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(colorId)), start,
					start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static SpannableString addColorSpan(String text, String target, String colorId) {
		// A null text becomes an empty span instead of throwing.
		SpannableString span = new SpannableString(text == null ? "" : text);
		addColorSpan(span, target, colorId);
		return span;
	}

	public static void addColorSpan(SpannableStringBuilder text, String target, String colorId) {
		int start = text == null || target == null ? -1 : text.toString().indexOf(target);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(colorId)), start,
					start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void addClickSpan(SpannableString text, String target, final View.OnClickListener listener) {
		int start = text == null || target == null ? -1 : text.toString().indexOf(target);
		if (start < 0) {
			return;
		}
		// The colour is looked up on every draw, so unlike addColorSpan the link follows theme
		// changes. The span only reacts to taps if the TextView uses LinkMovementMethod.
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onClick(widget);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(PbThemeManager.getInstance().getColorById("c_21_6"));
				ds.setUnderlineText(false);
			}
		}, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** 账号等脱敏：保留前 front 位与后 back 位，中间换成 '*'；mask 为空时用 "****" */
	public static String getStarString(String text, int front, int back, String mask) {
		if (text == null) {
			return "";
		}
		// Texts no longer than front + back are returned whole; otherwise the whole middle becomes
		// the mask regardless of its length: ("12345678901", 3, 4, null) → "123****8901".
		if (text.length() <= front + back) {
			return text;
		}
		String stars = mask == null ? "****" : mask;
		return text.substring(0, front) + stars + text.substring(text.length() - back);
	}

	// ---------------- 输入 ----------------

	/** 输入的数是否不在 [min, max] 内(空输入不算越界) */
	public static boolean isOutOfRange(float min, float max, Editable editable) {
		if (editable == null || editable.length() == 0) {
			return false;
		}
		// An empty field is never out of range, so clearing the input while typing is allowed.
		float value = PbSTD.StringToValue(editable.toString());
		return value < min || value > max;
	}

	/** 小数部分超过 dots 位时删掉多的，返回是否删过 */
	public static boolean reserveDots(Editable editable, int dots) {
		if (editable == null) {
			return false;
		}
		String s = editable.toString();
		int dot = s.indexOf('.');
		// Counts digits after the first '.': "1.2345" with dots 2 deletes from index 4, leaving
		// "1.23". A TextWatcher that calls this is re-triggered by the delete and then finds
		// nothing more to remove.
		if (dot >= 0 && s.length() - dot - 1 > dots) {
			editable.delete(dot + dots + 1, s.length());
			return true;
		}
		return false;
	}

	// ---------------- 日期 ----------------

	public static String getCurrentDateTime() {
		// A new formatter is built on each call and uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static Calendar parseDate(String yyyymmdd) {
		if (yyyymmdd == null || yyyymmdd.length() < 8) {
			return null;
		}
		try {
			Calendar c = Calendar.getInstance();
			// clear() drops the time of day so whole-day differences come out exact. The calendar
			// stays lenient, so an out-of-range month rolls over instead of failing.
			c.clear();
			c.set(Integer.parseInt(yyyymmdd.substring(0, 4)), Integer.parseInt(yyyymmdd.substring(4, 6)) - 1,
					Integer.parseInt(yyyymmdd.substring(6, 8)));
			return c;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** yyyyMMdd → yyyy年MM月dd日 */
	public static String getChineseDate(String yyyymmdd) {
		if (parseDate(yyyymmdd) == null) {
			// Input that cannot be parsed is returned unchanged; otherwise only the first eight
			// characters are used.
			return yyyymmdd == null ? "" : yyyymmdd;
		}
		return yyyymmdd.substring(0, 4) + "年" + yyyymmdd.substring(4, 6) + "月" + yyyymmdd.substring(6, 8) + "日";
	}

	public static String getWeek(String yyyymmdd) {
		Calendar c = parseDate(yyyymmdd);
		if (c == null) {
			return "";
		}
		String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 index.
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 日期(yyyyMMdd)one 是否晚于 two */
	public static boolean isDateOneBigger(String one, String two) {
		// Numeric comparison works because yyyyMMdd values grow with the date.
		return PbSTD.StringToInt(one) > PbSTD.StringToInt(two);
	}

	/** 从 fromDate 到 toDate(都为 yyyyMMdd)的天数 */
	public static int getDaysDruationFromToday(String fromDate, int toDate) {
		Calendar from = parseDate(fromDate);
		Calendar to = parseDate(String.valueOf(toDate));
		if (from == null || to == null) {
			return -1;
		}
		// Rounding absorbs the hour lost or gained across a daylight-saving change. Neither end is
		// today: both come from the arguments, and -1 is returned for input that cannot be parsed.
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24 * 3600 * 1000.0));
	}

	public static int getDaysDruationFromToday(int fromDate, int toDate) {
		return getDaysDruationFromToday(String.valueOf(fromDate), toDate);
	}

	public static int getDaysDruationFromToday2(int fromDate, int toDate) {
		// Same computation as the int overload above.
		return getDaysDruationFromToday(String.valueOf(fromDate), toDate);
	}

	// ---------------- 图表周期 ----------------

	public static boolean isTrendViewType(int viewType) {
		return viewType == VIEW_TYPE_TREND;
	}

	public static boolean isBiaodiViewType(int viewType) {
		return viewType == VIEW_TYPE_BIAODI;
	}

	public static boolean isNotBiaodiKLineViewType(int viewType) {
		// Every period 0 to 15 counts; 1003 is added by isKLineViewType, while 1000 and 1001 are
		// not K lines.
		return viewType >= 0 && viewType <= 15;
	}

	public static boolean isKLineViewType(int viewType) {
		return isNotBiaodiKLineViewType(viewType) || isBiaodiViewType(viewType);
	}

	public static boolean isMinKLineType(int viewType) {
		for (int t : MIN_KLINE_TYPES) {
			if (t == viewType) {
				return true;
			}
		}
		return false;
	}

	/** 两种周期是否同为分时或同为 K 线 */
	public static boolean isViewTypeSameKine(int type1, int type2) {
		// The profit-loss chart 1001 matches neither group, so it is not the same kind as
		// anything, itself included.
		return (isTrendViewType(type1) && isTrendViewType(type2)) || (isKLineViewType(type1) && isKLineViewType(type2));
	}

	// ---------------- 价格与数值格式 ----------------

	private static double priceScale(int priceDecimal, int priceRate) {
		// Scale = 10^PriceDecimal × PriceRate, with a non-positive rate counting as 1: decimal 2
		// and rate 1 → 100, so 356780 → 3567.80.
		return Math.pow(10, priceDecimal) * (priceRate <= 0 ? 1 : priceRate);
	}

	public static float getFloatPriceByInt(int price, int priceDecimal, int priceRate) {
		return (float) (price / priceScale(priceDecimal, priceRate));
	}

	private static String format(double value, int decimal) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 (stored just below) rounds
		// to 2.67 despite HALF_UP; a negative decimal count is treated as 0.
		return new BigDecimal(value).setScale(Math.max(decimal, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 整数价格转显示串；价格为 0 时为 "----"（flag 是调用方的参考价，指标标题传 0，不影响显示） */
	public static String getStringByPrice(int price, int flag, int priceDecimal, int priceRate) {
		// Zero is read as no data, so an actual zero price also shows "----".
		if (price == 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		return format(price / priceScale(priceDecimal, priceRate), priceDecimal);
	}

	public static String getStringByPrice(int price, int priceDecimal, int priceRate) {
		return getStringByPrice(price, 1, priceDecimal, priceRate);
	}

	/** 整数差值转串(0 也显示)，withSign 时正数带 "+" */
	public static String getStringByInt(int value, int priceDecimal, int priceRate, boolean withSign) {
		// Unlike getStringByPrice, zero is formatted, e.g. "0.00" at two decimals; negative values
		// keep their own "-".
		String s = format(value / priceScale(priceDecimal, priceRate), priceDecimal);
		return withSign && value > 0 ? "+" + s : s;
	}

	public static String getStringByFloatPrice(float price, int priceDecimal) {
		return format(price, priceDecimal);
	}

	public static String getStringByFloatPrice(float price, int minDecimal, int maxDecimal) {
		String s = format(price, maxDecimal);
		if (s.contains(".")) {
			int end = s.length();
			// Trailing zeros are cut while more than minDecimal decimals remain: (1.5, 1, 4) →
			// "1.5000" → "1.5"; (2.0, 1, 2) → "2.0"; (2.0, 0, 2) → "2" once the lone '.' is
			// removed below.
			while (end > 0 && s.charAt(end - 1) == '0' && s.indexOf('.') < end - 1 - minDecimal) {
				end--;
			}
			if (s.charAt(end - 1) == '.') {
				end--;
			}
			s = s.substring(0, end);
		}
		return s;
	}

	public static String getFormatDotlenPrice(float price, int priceDecimal) {
		return format(price, priceDecimal);
	}

	public static String getFormatDotlenPrice(String price, int priceDecimal) {
		return format(PbSTD.StringToDouble(price), priceDecimal);
	}

	/** 价格移动若干最小变动价位后的整数价格 */
	public static int formatPriceByPriceMovement(float priceMovement, int price, int priceRate) {
		if (priceMovement <= 0) {
			return price;
		}
		// Snaps to the nearest multiple of priceMovement in integer price units: 10007 with
		// movement 5 → round(2001.4) = 2001 → 10005. A non-positive movement leaves the price
		// unchanged.
		return (int) (Math.round(price / priceMovement) * priceMovement);
	}

	/** 价格 price 加(up)或减一个最小变动价位 step，按 decimal 位小数给出 */
	public static String getPriceByStep(String price, float step, boolean up, int decimal) {
		// Both numbers enter BigDecimal through short decimal strings, so no binary noise gets in:
		// "3.1" raised by 0.2 at one decimal → "3.3". Results below zero are clamped to 0.
		BigDecimal value = new BigDecimal(TextUtils_isEmpty(price) ? "0" : String.valueOf(PbSTD.StringToDouble(price)));
		BigDecimal delta = new BigDecimal(String.valueOf(step));
		value = up ? value.add(delta) : value.subtract(delta);
		if (value.signum() < 0) {
			value = BigDecimal.ZERO;
		}
		return value.setScale(Math.max(decimal, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static boolean TextUtils_isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** 涨跌幅：diff / base × 100，保留两位；withPercent 带 "%"；withSign 为 false 时取绝对值（振幅）。正数的 "+" 由调用方加 */
	public static String getZDF(int diff, int base, int rate, boolean withPercent, boolean withSign) {
		// A zero base would divide by zero, so it shows "----". Example: diff 150 and base 3000 →
		// "5.00%", and with withSign false, -150 also gives "5.00". rate is not read.
		if (base == 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		double v = diff * 100.0 / base;
		String s = format(withSign ? v : Math.abs(v), 2);
		return withPercent ? s + "%" : s;
	}

	public static String getPercent(float value) {
		// value is a fraction: 0.1234 → "12.34%".
		return format(value * 100, 2) + "%";
	}

	/** 换手率：成交量 / 流通股本 */
	public static String getHSL(double volume, double flowCapital, boolean withSign) {
		// Volume and capital must use the same unit; zero or negative capital shows "----", and
		// withSign has no effect.
		if (flowCapital <= 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		return format(volume * 100 / flowCapital, 2) + "%";
	}

	/** 位数达到 maxLen 的数以 "万" 为单位，亿以上以 "亿" 为单位，保留两位小数 */
	private static String withUnit(double value, int maxLen) {
		double abs = Math.abs(value);
		// From 1e8 on, the unit is always 亿; between 1e4 and 1e8, 万 applies only when the integer
		// part has at least maxLen digits. With maxLen 6: 123456 → "12.35万", 56789 → "56789",
		// 250000000 → "2.50亿".
		if (abs >= 1e8) {
			return format(value / 1e8, 2) + "亿";
		}
		if (abs >= 1e4 && String.valueOf((long) abs).length() >= maxLen) {
			return format(value / 1e4, 2) + "万";
		}
		return format(value, 0);
	}

	/** 成交量(手)：按 volUnit 折成手，大数用 万/亿 */
	public static String getStringByVolume(double volume, int market, int volUnit, int maxLen, boolean withSign, boolean zeroEmpty) {
		if (zeroEmpty && volume == 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		// A volUnit of 0 or less leaves the volume as it is: 12300 with volUnit 100 → 123. market
		// is not read.
		double hands = volUnit > 0 ? volume / volUnit : volume;
		String s = withUnit(hands, maxLen);
		return withSign && hands > 0 ? "+" + s : s;
	}

	public static String getStringByAmount(double amount, int market, int rate, int maxLen, boolean withSign, boolean zeroEmpty) {
		if (zeroEmpty && amount == 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		// market and rate are not read; amounts keep their own unit and are shortened with 万 and 亿
		// like volumes.
		String s = withUnit(amount, maxLen);
		return withSign && amount > 0 ? "+" + s : s;
	}

	/** 订阅的附加字段：字段号的 JSON 数组文本，如 ["5","17","23"] */
	public static String getHQSubscribeFieldNoArray(ArrayList<String> fields) {
		// Null and empty entries are dropped; duplicates and order are kept.
		JSONArray array = new JSONArray();
		if (fields != null) {
			for (String f : fields) {
				if (f != null && !f.isEmpty()) {
					array.add(f);
				}
			}
		}
		return array.toJSONString();
	}

	// ---------------- 颜色 ----------------

	public static int getColor(double diff) {
		// The sign alone picks the colour; NaN falls through to the equal colour.
		if (diff > 0) {
			return PbThemeManager.getInstance().getUpColor();
		} else if (diff < 0) {
			return PbThemeManager.getInstance().getDownColor();
		}
		return PbThemeManager.getInstance().getEqualColor();
	}

	/** 两数比较的颜色：value 大于 base 为涨色 */
	public static int getPopColor(int value, int base) {
		// For example, value 3010 against base 3000 gives the up colour.
		return getColor(value - base);
	}

	// ---------------- 委托状态 ----------------

	public static String getWtztName(String status) {
		if (status == null) {
			return "";
		}
		switch (status) {
			case "0":
				return "已报";
			case "1":
				return "部成";
			case "2":
				return "已成";
			case "3":
				return "已撤";
			case "4":
				return "部撤";
			case "5":
				return "废单";
			case "6":
				return "待撤";
			// Unknown codes come back unchanged, so a new state still shows something.
			default:
				return status;
		}
	}

	/** 资金内转状态 */
	public static String getNTZTName(String status) {
		if (status == null) {
			return "";
		}
		switch (status) {
			case "0":
				return "处理中";
			case "1":
				return "成功";
			case "2":
				return "失败";
			default:
				return status;
		}
	}

	// ---------------- 行情字段 ----------------

	private static boolean isFuturesType(PbStockRecord record) {
		// Stock options 1020/1021 are included, so they fall under "QQ" together with commodity
		// and index options.
		return PbDataTools.isStockQH(record.MarketID, record.GroupFlag) || PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag)
				|| PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag) || PbDataTools.isStockQiQuan(record.MarketID);
	}

	/** 涨跌基准价的类型：0 昨收、1 昨结、2 开盘，按合约所属市场组取 涨跌幅计算基准 的设置(PbGlobalData.getZDPriceType) */
	public static int getCustomZDComparePriceType(PbStockRecord record) {
		if (record == null) {
			return 0;
		}
		int market = record.MarketID;
		// The first matching branch decides: futures take "QH", gold 3000 and spot 4000 share
		// "XH", and others such as 4100 or 6000 use "OTHERS".
		String key = "OTHERS";
		if (PbDataTools.isStockQH(market, record.GroupFlag)) {
			key = "QH";
		} else if (isFuturesType(record)) {
			key = "QQ";
		} else if (PbDataTools.isStockZQ(market, record.GroupFlag)) {
			key = "ZQ";
		} else if (PbDataTools.isWPMarket(market)) {
			key = "WP";
		} else if (PbDataTools.isStockXH(market, record.GroupFlag) || PbDataTools.isStockGJSXH(market, record.GroupFlag)) {
			key = "XH";
		}
		return PbGlobalData.getInstance().getZDPriceType(key);
	}

	public static String getCustomZDComparePriceTypeString(PbStockRecord record) {
		int type = getCustomZDComparePriceType(record);
		// Any value other than 1 or 2 reads as 昨收, the same as the fallback in getCustomZDPrice.
		return type == 1 ? "昨结" : (type == 2 ? "开盘" : "昨收");
	}

	/** 涨跌基准价(整数价格) */
	public static int getCustomZDPrice(PbStockRecord record) {
		if (record == null || record.HQRecord == null) {
			return 0;
		}
		PbHQRecord hq = record.HQRecord;
		int type = getCustomZDComparePriceType(record);
		// A chosen base of 0, such as an open price not yet known, falls back to the previous
		// close, so the result is 0 only if that is 0 too.
		if (type == 1 && hq.nLastClear != 0) {
			return hq.nLastClear;
		}
		if (type == 2 && hq.nOpenPrice != 0) {
			return hq.nOpenPrice;
		}
		return hq.nLastClose;
	}

	/** K 线上的涨跌基准：前一根 K 线的收盘，没有时用当日基准价 */
	public static int getCustomZDComparePriceForKLine(PbStockRecord record, PbKLineRecord current, PbKLineRecord previous) {
		// A previous close of 0 counts as missing; current is not read.
		if (previous != null && previous.close != 0) {
			return previous.close;
		}
		return getCustomZDPrice(record);
	}

	private static int latestPrice(PbStockRecord record) {
		PbHQRecord hq = record.HQRecord;
		if (hq == null) {
			return 0;
		}
		return hq.nLastPrice;
	}

	/** 价格类字段的整数价格，非价格字段为 0 */
	private static int rawPrice(int fieldNo, PbStockRecord record) {
		if (record == null || record.HQRecord == null) {
			return 0;
		}
		PbHQRecord hq = record.HQRecord;
		// Fields 1 and 34 both return the custom base, so field 1 shows the settlement or the open
		// when the market's setting selects it.
		switch (fieldNo) {
			case 1:
				return getCustomZDPrice(record);
			case 2:
				return hq.nOpenPrice;
			case 3:
				return hq.nHighPrice;
			case 4:
			case 311:
				return hq.nLowPrice;
			case 5:
			case 17:
				return latestPrice(record);
			case 31:
				return hq.nClearPrice;
			case 34:
				return getCustomZDPrice(record);
			case 72:
				return hq.buyPrice[0];
			case 73:
				return hq.sellPrice[0];
			case 163:
			case 164:
				return hq.nLastClear;
			case 70:
				return hq.nUpPrice;
			case 71:
				return hq.nDownPrice;
			default:
				return 0;
		}
	}

	/**
	 * 字段的数值，即 getStringByFieldID 所显示的数(用于计算、比较与排序)：价格类为价格，
	 * 成交量、持仓量为其量，涨跌幅为百分数，涨跌为价格差；非数值字段为 0。
	 */
	public static float getPriceByFieldNo(int fieldNo, PbStockRecord record) {
		if (record == null || record.HQRecord == null) {
			return 0;
		}
		PbHQRecord hq = record.HQRecord;
		int last = latestPrice(record);
		int base = getCustomZDPrice(record);
		switch (fieldNo) {
			// Volume, open interest and inner/outer volume are returned as raw quantities without
			// VolUnit scaling.
			case 6:
				return (float) hq.volume;
			case 8:
				return (float) hq.currentCJ;
			case 18:
				// The average price is kept in scaled price units and divided like a price: 356780
				// at scale 100 → 3567.8.
				return (float) (hq.currentCJAveragePrice / priceScale(record.PriceDecimal, record.PriceRate));
			case 23:
			case 24:
				// The result is a percentage, not a fraction: last 3150 and base 3000 → 5.0.
				return last == 0 || base == 0 ? 0 : (last - base) * 100f / base;
			case 32:
				return last == 0 || base == 0 ? 0 : getFloatPriceByInt(last - base, record.PriceDecimal, record.PriceRate);
			case 60:
				return (float) hq.buyVolume[0];
			case 61:
				return (float) hq.sellVolume[0];
			case 305:
				return (float) hq.dOpenInterest;
			case 306:
				// Change in open interest, which may be negative.
				return (float) (hq.dOpenInterest - hq.dPreOpenInterest);
			case 62:
				return (float) hq.dInnerVolume;
			case 75:
				return (float) hq.dOuterVolume;
			case 307:
				// The strike is already a real price, so it is not scaled.
				return record.OptionRecord == null ? 0 : record.OptionRecord.StrikePrice;
			default:
				// Non-price fields get 0 from rawPrice and therefore 0 here.
				return getFloatPriceByInt(rawPrice(fieldNo, record), record.PriceDecimal, record.PriceRate);
		}
	}

	public static float getFloatPriceByFieldID(PbStockRecord record, int fieldNo) {
		if (record == null) {
			return 0;
		}
		return getFloatPriceByInt(rawPrice(fieldNo, record), record.PriceDecimal, record.PriceRate);
	}

	/** 最新价的显示串，没有最新价时用基准价 */
	public static String getStrNowPriceWithBasePrice(int fieldNo, PbStockRecord record) {
		if (record == null) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		int price = rawPrice(fieldNo, record);
		// A zero price for the field falls back to the base instead of "----"; the result is still
		// "----" if the base is also 0.
		if (price == 0) {
			price = getCustomZDPrice(record);
		}
		return getStringByPrice(price, 1, record.PriceDecimal, record.PriceRate);
	}

	public static String getStringByFieldID(PbStockRecord record, int fieldNo) {
		return getStringByFieldID(record, fieldNo, null, false);
	}

	public static String getStringByFieldID(PbStockRecord record, int fieldNo, PbStockRecord compareRecord) {
		return getStringByFieldID(record, fieldNo, compareRecord, false);
	}

	/**
	 * 字段的显示串。compareRecord 为期权的标的(计算杠杆、内在价值等用)，isGz 为股指期权(标的为指数)。
	 * 没有数据时为 "----"。
	 */
	public static String getStringByFieldID(PbStockRecord record, int fieldNo, PbStockRecord compareRecord, boolean isGz) {
		if (record == null) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		// Volume branches read a fresh PbHQRecord when the record has none, while price fields
		// still give "----" because rawPrice returns 0.
		PbHQRecord hq = record.HQRecord == null ? new PbHQRecord() : record.HQRecord;
		int dec = record.PriceDecimal;
		int rate = record.PriceRate;
		int last = latestPrice(record);
		int base = getCustomZDPrice(record);
		switch (fieldNo) {
			case 1: case 2: case 3: case 4: case 5: case 17: case 31: case 34: case 70: case 71: case 72: case 73: case 163: case 164: case 311:
				// Every price field goes through rawPrice and getStringByPrice, so a zero price
				// shows "----".
				return getStringByPrice(rawPrice(fieldNo, record), 1, dec, rate);
			case 62:
				return getStringByVolume(hq.dInnerVolume, record.MarketID, record.VolUnit, 6, false, false);
			case 75:
				return getStringByVolume(hq.dOuterVolume, record.MarketID, record.VolUnit, 6, false, false);
			case 306:
				// The open-interest change uses unit 1 and a sign, and is shown only once open
				// interest is non-zero: 10500 against 10000 → "+500".
				return hq.dOpenInterest == 0 ? VIEW_DEFAULT_EMPTY_PRICE
						: getStringByVolume(hq.dOpenInterest - hq.dPreOpenInterest, record.MarketID, 1, 6, true, false);
			case 307:
				return record.OptionRecord == null || record.OptionRecord.StrikePrice == 0 ? VIEW_DEFAULT_EMPTY_PRICE
						: format(record.OptionRecord.StrikePrice, dec);
			case 6:
				return getStringByVolume(hq.volume, record.MarketID, record.VolUnit, 6, false, false);
			case 8:
				return getStringByVolume(hq.currentCJ, record.MarketID, record.VolUnit, 6, false, false);
			case 10:
				return record.ContractID;
			case 18:
				return hq.currentCJAveragePrice == 0 ? VIEW_DEFAULT_EMPTY_PRICE
						: format(hq.currentCJAveragePrice / priceScale(dec, rate), dec);
			case 22:
				return record.ContractName;
			case 23:
			case 24:
				// getZDF adds no "+", so it is added here: last 3150 and base 3000 → "+5.00%"; a
				// fall keeps the "-" from format.
				return last == 0 || base == 0 ? VIEW_DEFAULT_EMPTY_PRICE : (last > base ? "+" : "") + getZDF(last - base, base, 1, true, true);
			case 32:
				// Change as a scaled difference: 3150 − 3000 = 150 at scale 100 → "+1.50".
				return last == 0 || base == 0 ? VIEW_DEFAULT_EMPTY_PRICE : getStringByInt(last - base, dec, rate, true);
			case 60:
				return getStringByVolume(hq.buyVolume[0], record.MarketID, record.VolUnit, 6, false, false);
			case 61:
				return getStringByVolume(hq.sellVolume[0], record.MarketID, record.VolUnit, 6, false, false);
			case 305:
				return getStringByVolume(hq.dOpenInterest, record.MarketID, 1, 6, false, false);
			case 308:
				// The expiry is shown as the raw yyyyMMdd number.
				return record.OptionRecord == null || record.OptionRecord.StrikeDate == 0 ? VIEW_DEFAULT_EMPTY_PRICE
						: String.valueOf(record.OptionRecord.StrikeDate);
			case 300:
			case 302:
			case 303:
			case 304:
				return getOptionValueString(record, fieldNo, compareRecord);
			case 301:
			case 314:
			case 315:
			case 316:
			case 317:
			case 318:
			case 320:
				return getOptionGreekString(record, fieldNo, compareRecord);
			default:
				// Unlisted fields show "----", including turnover 7 and 15, which need base info.
				return VIEW_DEFAULT_EMPTY_PRICE;
		}
	}

	/** 期权的杠杆(300)、内在价值(302)、时间价值(303)、溢价率(304)，由期权与标的的最新价算出 */
	private static String getOptionValueString(PbStockRecord option, int fieldNo, PbStockRecord underlying) {
		if (underlying == null || option.OptionRecord == null || option.OptionRecord.StrikePrice == 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		double p = getFloatPriceByInt(latestPrice(option), option.PriceDecimal, option.PriceRate);
		double s = getFloatPriceByInt(latestPrice(underlying), underlying.PriceDecimal, underlying.PriceRate);
		double k = option.OptionRecord.StrikePrice;
		if (p <= 0 || s <= 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		// OptionCP 0 is a call; any other value is handled as a put.
		boolean call = option.OptionRecord.OptionCP == 0;
		double intrinsic = Math.max(0, call ? s - k : k - s);
		switch (fieldNo) {
			case 300:
				// Leverage is S/P, e.g. underlying 3.0 and option 0.3 → "10.00".
				return format(s / p, 2);
			case 302:
				return format(intrinsic, option.PriceDecimal);
			case 303:
				return format(p - intrinsic, option.PriceDecimal);
			default:
				// Premium over the underlying, with the put form mirrored: a call with K 2.8, P
				// 0.3, S 3.0 gives (3.1 − 3.0)/3.0 → "3.33%", and a put with K 3.2, P 0.3, S 3.0
				// gives −(2.9 − 3.0)/3.0 → "3.33%".
				return format(((call ? k + p : k - p) - s) * 100 / s * (call ? 1 : -1), 2) + "%";
		}
	}

	/** 与 getStringByFieldID 相同，换手率(7、15)用基本信息里的流通股本 */
	public static String getStringByFieldID(PbStockRecord record, PbStockBaseInfoRecord baseInfo, int fieldNo) {
		// Applies only when both base info and quotes exist; otherwise the plain overload shows
		// "----" for 7 and 15.
		if ((fieldNo == 7 || fieldNo == 15) && record != null && baseInfo != null && record.HQRecord != null) {
			return getHSL(record.HQRecord.volume, baseInfo.FlowCapital, false);
		}
		return getStringByFieldID(record, fieldNo);
	}

	/**
	 * Polynomial approximation of the standard normal CDF: the density times a fifth-degree
	 * polynomial in k gives the upper tail, mirrored for negative x so that cdf(-x) = 1 − cdf(x);
	 * cdf(0) comes out at about 0.5.
	 */
	private static double normCdf(double x) {
		// Abramowitz-Stegun 26.2.17
		double k = 1 / (1 + 0.2316419 * Math.abs(x));
		double poly = k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))));
		double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
		return x >= 0 ? 1 - tail : tail;
	}

	private static double normPdf(double x) {
		return Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI);
	}

	/** Black-Scholes 价格(无风险利率取 0) */
	private static double bsPrice(boolean call, double s, double k, double t, double sigma) {
		// With a zero rate, d1 = (ln(S/K) + σ²t/2)/(σ√t); at the money, S = K gives d1 = σ√t/2.
		double d1 = (Math.log(s / k) + sigma * sigma * t / 2) / (sigma * Math.sqrt(t));
		double d2 = d1 - sigma * Math.sqrt(t);
		return call ? s * normCdf(d1) - k * normCdf(d2) : k * normCdf(-d2) - s * normCdf(-d1);
	}

	/**
	 * 期权的隐含波动率(320)、真实杠杆(301)与 Delta(314)、Gamma(315)、Theta(316，每日)、Rho(317)、Vega(318)：
	 * 由期权与标的的最新价、行权价与剩余天数按 Black-Scholes(无风险利率取 0)求出，隐含波动率用二分法。
	 */
	private static String getOptionGreekString(PbStockRecord option, int fieldNo, PbStockRecord underlying) {
		if (underlying == null || option.OptionRecord == null || option.OptionRecord.StrikePrice == 0 || option.HQRecord == null) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		double p = getFloatPriceByInt(latestPrice(option), option.PriceDecimal, option.PriceRate);
		double s = getFloatPriceByInt(latestPrice(underlying), underlying.PriceDecimal, underlying.PriceRate);
		double k = option.OptionRecord.StrikePrice;
		// Days from the quote's trade date to the strike date; -1 for a bad date and 0 on expiry
		// day are both rejected below.
		int days = getDaysDruationFromToday(option.HQRecord.nTradeDate, option.OptionRecord.StrikeDate);
		if (p <= 0 || s <= 0 || days <= 0) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		boolean call = option.OptionRecord.OptionCP == 0;
		// t counts calendar days over 365.
		double t = days / 365.0;
		double low = 0.0001;
		double high = 5;
		// The range σ = 0.0001 to 5 must contain the market price; a price below the
		// near-intrinsic low-σ value or above the σ = 5 value shows "----".
		if (bsPrice(call, s, k, t, low) > p || bsPrice(call, s, k, t, high) < p) {
			return VIEW_DEFAULT_EMPTY_PRICE;
		}
		// The model price rises with σ, so each step keeps the half that contains p; 100 halvings
		// shrink the starting width of 5 far below double precision.
		for (int i = 0; i < 100; i++) {
			double mid = (low + high) / 2;
			if (bsPrice(call, s, k, t, mid) < p) {
				low = mid;
			} else {
				high = mid;
			}
		}
		double sigma = (low + high) / 2;
		double d1 = (Math.log(s / k) + sigma * sigma * t / 2) / (sigma * Math.sqrt(t));
		double d2 = d1 - sigma * Math.sqrt(t);
		double delta = call ? normCdf(d1) : normCdf(d1) - 1;
		switch (fieldNo) {
			case 320:
				return format(sigma * 100, 2) + "%";
			case 301:
				// Real leverage is delta times the plain leverage S/P.
				return format(delta * s / p, 2);
			case 314:
				return format(delta, 4);
			case 315:
				return format(normPdf(d1) / (s * sigma * Math.sqrt(t)), 4);
			case 316:
				// Theta per calendar day: the zero-rate annual theta divided by 365, the same for
				// calls and puts.
				return format(-s * normPdf(d1) * sigma / (2 * Math.sqrt(t)) / 365, 4);
			case 317:
				// Rho per one percentage point of rate, hence the division by 100.
				return format((call ? k * t * normCdf(d2) : -k * t * normCdf(-d2)) / 100, 4);
			default:
				// Vega per one volatility point, also divided by 100.
				return format(s * normPdf(d1) * Math.sqrt(t) / 100, 4);
		}
	}

	/** 所有市场通用的字段串(标的、基本信息作补充)，与 getStringByFieldID 相同的字段号 */
	public static String getStringByFieldIDAllMarket(PbStockRecord record, int fieldNo, PbStockRecord underlying,
													  PbStockBaseInfoRecord baseInfo) {
		// Only field 7 uses base info here; field 15 goes to the plain path and shows "----".
		if (fieldNo == 7 && record != null && baseInfo != null && record.HQRecord != null) {
			return getHSL(record.HQRecord.volume, baseInfo.FlowCapital, false);
		}
		return getStringByFieldID(record, fieldNo, underlying, false);
	}

	/** 字段的涨跌颜色：价格类与基准价比，涨跌类看正负，其余为平色 */
	public static int getColorByFieldID(PbStockRecord record, int fieldNo) {
		if (record == null) {
			return PbThemeManager.getInstance().getEqualColor();
		}
		int base = getCustomZDPrice(record);
		switch (fieldNo) {
			// Fields 1 and 34 are absent, so the base itself is never coloured.
			case 2: case 3: case 4: case 5: case 17: case 18: case 31: case 72: case 73: case 311: {
				int price = rawPrice(fieldNo, record);
				if (fieldNo == 18 && record.HQRecord != null) {
					// The average price is used unscaled, in the same integer units as the base.
					price = (int) record.HQRecord.currentCJAveragePrice;
				}
				return price == 0 || base == 0 ? PbThemeManager.getInstance().getEqualColor() : getColor(price - base);
			}
			case 23: case 24: case 32: {
				int last = latestPrice(record);
				return last == 0 || base == 0 ? PbThemeManager.getInstance().getEqualColor() : getColor(last - base);
			}
			case 70:
				// Limit prices always take the up and down colours, whatever their values.
				return PbThemeManager.getInstance().getUpColor();
			case 71:
				return PbThemeManager.getInstance().getDownColor();
			case 306:
				return record.HQRecord == null ? PbThemeManager.getInstance().getEqualColor()
						: getColor(record.HQRecord.dOpenInterest - record.HQRecord.dPreOpenInterest);
			default:
				return PbThemeManager.getInstance().getEqualColor();
		}
	}

	public static int getPankouColor(PbStockRecord record, int fieldNo) {
		return getColorByFieldID(record, fieldNo);
	}

	public static int getHeadPankouColorByFieldID(PbStockRecord record, int fieldNo) {
		return getColorByFieldID(record, fieldNo);
	}

	/** 头部背景色：涨、跌、平色的浅底（头部文字用同一涨跌色，须看得清） */
	public static int getColorByFieldBcgMiddle(PbStockRecord record, int fieldNo) {
		// Keeps the RGB of the field colour and sets alpha 0x1A, about 10% of 255, for a faint
		// tint.
		return (getColorByFieldID(record, fieldNo) & 0x00FFFFFF) | 0x1A000000;
	}

	/** 委托价超出涨跌停时的提示，未超出为 "" */
	public static String getLimitPriceDialogContent(PbStockRecord record, String price, char mmlb) {
		// Limits are compared through their display strings, rounded to the contract's decimals,
		// and "----" skips that side. mmlb is not read, so buys and sells get the same check.
		String up = getStringByFieldID(record, 70);
		String down = getStringByFieldID(record, 71);
		float p = PbSTD.StringToValue(price);
		// For example, limit-up "3300.00" and price "3300.01" → 委托价格高于涨停价3300.00.
		if (!VIEW_DEFAULT_EMPTY_PRICE.equals(up) && p > PbSTD.StringToValue(up)) {
			return "委托价格高于涨停价" + up;
		}
		if (!VIEW_DEFAULT_EMPTY_PRICE.equals(down) && p < PbSTD.StringToValue(down)) {
			return "委托价格低于跌停价" + down;
		}
		return "";
	}
}
