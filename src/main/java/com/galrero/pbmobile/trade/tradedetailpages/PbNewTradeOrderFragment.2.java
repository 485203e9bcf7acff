package com.galrero.pbmobile.trade.tradedetailpages;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

/**
 * Order-entry fragment. Its handler turns taps on the price and amount keyboards into edits of the
 * price and amount fields, and keeps the price-mode flags in TradeOrderManager in step with the
 * field.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener,
        IExpandingListLayout {
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    public PbTradeOrderCountKeyBoard mAmountKeyboad;
    public TradeOrderManager mTradeOrderMgr;
    /**
     * One listener serves both keyboards and the +/- buttons. It branches on the view id. Every
     * branch that edits the price by hand ends with mSellWTPriceMode = -1, which marks the price
     * as typed by hand rather than a quick-price choice.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String str = "";
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                str = ((TextView) v).getText().toString();
                // A digit replaces the field instead of appending when the field is empty or when
                // a quick-price mode or the chao-yi flag is on. In those modes the field shows a
                // preset price, not typed digits.
                if (viewHolder.getTradePrice().getText().length() == 0
                        || mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText(str);
                } else if (null != str) {
                    String zz = viewHolder.getTradePrice().getText().toString();
                    zz += str;
                    viewHolder.getTradePrice().setText(zz);
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                if (mPriceKeyboad != null) {
                    mPriceKeyboad.setFOKFAKEnabled(true);
                    mPriceKeyboad.setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                String key = ((TextView) v).getText().toString();
                String amount = viewHolder.getTradeAmount().getText().toString();
                // Typing starts over when the amount is flagged as initial or parses to 0. For
                // example, "0" followed by 5 gives "5", not "05".
                if (mTradeOrderMgr.mbInitInputAmount || PbSTD.StringToInt(amount) == 0) {
                    mTradeOrderMgr.mbInitInputAmount = false;
                } else {
                    str = amount;
                }
                str += key;
                viewHolder.getTradeAmount().setText(str);
            } else if (id == R.id.btn_price_point) {
                str = ((TextView) v).getText().toString();
                if (viewHolder.getTradePrice().getText().length() == 0
                        || mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText(str);
                } else if (null != str) {
                    String zz = viewHolder.getTradePrice().getText().toString();
                    zz += str;
                    viewHolder.getTradePrice().setText(zz);
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_del) {
                // In a quick-price mode, delete clears the whole preset price. Otherwise it
                // removes only the last character.
                if (mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText("");
                } else {
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String price = viewHolder.getTradePrice().getText().toString();
                        price = price.substring(0, price.length() - 1);
                        viewHolder.getTradePrice().setText(price);
                    }
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_del) {
                mTradeOrderMgr.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String buyCount = viewHolder.getTradeAmount().getText().toString();
                    buyCount = buyCount.substring(0, buyCount.length() - 1);
                    viewHolder.getTradeAmount().setText(buyCount);
                }
            } else if (id == R.id.btn_price_wc) {
                mPriceKeyboad.dismiss();
            } else if (id == R.id.btn_count_wc) {
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second
                    || id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                mTradeOrderMgr.mbInitInputAmount = false;
                int num = mAmountKeyboad.getKeyboardOrderCount(id, mTradeOrderMgr.mKMSL);
                str = String.valueOf(num);
                viewHolder.getTradeAmount().setText(str);
            } else if (id == R.id.btn_price_duishoujia) {
                setChaoYiBtn(0);
                // The index passed to setChaoYiBtn matches the sKjbjTypesSH entry applied here (0,
                // 1 and 2 in these three branches).
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_zuixinjia) {
                setChaoYiBtn(1);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_guadanjia) {
                setChaoYiBtn(2);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_chaojia) {
                if (mPriceKeyboad.getChaoYiEnable()) {
                    if (!mTradeOrderMgr.mbIsChaoYiUse) {
                        mTradeOrderMgr.mbIsChaoYiUse = true;
                    }

                    // mSellWTPriceMode is used as the array index here. A quick-price mode in the
                    // array's range must already be set, because -1 would be out of bounds.
                    String curOPen = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
                    mTradeOrderMgr.setPriceEditContent(curOPen,viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK, FAK and GIS are exclusive. Turning one on clears the other two, while
                // turning it off leaves the other two untouched.
                if (mTradeOrderMgr.mbFok) {
                    mTradeOrderMgr.mbFok = false;
                } else {
                    mTradeOrderMgr.mbFok = true;
                    mTradeOrderMgr.mbFak = false;
                    mTradeOrderMgr.mbGis = false;
                    viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
                    viewHolder.showGIS(mTradeOrderMgr.mbGis,mPriceKeyboad);
                }
                viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
            } else if (id == R.id.pb_key_fak) {
                if (mTradeOrderMgr.mbFak) {
                    mTradeOrderMgr.mbFak = false;
                } else {
                    mTradeOrderMgr.mbFak = true;
                    mTradeOrderMgr.mbFok = false;
                    mTradeOrderMgr.mbGis = false;
                    viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
                    viewHolder.showGIS(mTradeOrderMgr.mbGis,mPriceKeyboad);
                }
                viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
            } else if (id == R.id.pb_key_gis) {
                if (mTradeOrderMgr.mbGis) {
                    mTradeOrderMgr.mbGis = false;
                } else {
                    mTradeOrderMgr.mbGis = true;
                    mTradeOrderMgr.mbFak = false;
                    mTradeOrderMgr.mbFok = false;
                    viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
                    viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
                }
                viewHolder.showGIS(mTradeOrderMgr.mbGis,mPriceKeyboad);
            } else if (id == R.id.pb_price_next_setting) {
                mPriceKeyboad.dismiss();
            } else if (id == R.id.pb_next_setting) {
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (id == R.id.btn_count_jia) {
                // The initial-amount flag is cleared even when no contract is selected and the
                // button does nothing else.
                mTradeOrderMgr.mbInitInputAmount = false;
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }

                String szContent = viewHolder.getTradeAmount().getText().toString();
                if (szContent.length() > 0) {
                    int number;
                    try {
                        // A decimal amount is truncated, so "12.7" becomes 12. If the text is not
                        // a number at all, Double.parseDouble throws NumberFormatException.
                        number = Integer.parseInt(szContent);
                    } catch (Exception e) {
                        number = (int) Double.parseDouble(szContent);
                    }
                    number += mTradeOrderMgr.mAmountChangeNum;
                    szContent = String.valueOf(number);
                    viewHolder.getTradeAmount().setText(szContent);
                }
            } else if (id == R.id.btn_price_jia) {
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }
                String szPrice;
                // In manual mode the typed text is the base for the step. In a quick-price mode
                // the base comes from getPriceEditContent. If that returns empty, the user sees a
                // toast and the field is left unchanged.
                if (mTradeOrderMgr.mSellWTPriceMode == -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
                    szPrice = viewHolder.getTradePrice().getText().toString();
                } else {
                    szPrice = viewHolder.getPriceEditContent('1', true);
                    if (szPrice.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String newPrice = PbViewTools.getPriceByStep(szPrice,mTradeOrderMgr.mMinPriceStep,true,mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(newPrice);

                //对数据操作后，都需要对数据标志进行设置
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }
                String szPrice;
                if (mTradeOrderMgr.mSellWTPriceMode == -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
                    szPrice = viewHolder.getTradePrice().getText().toString();
                } else {
                    szPrice = viewHolder.getPriceEditContent('0', false);
                    if (szPrice.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String newPrice = PbViewTools.getPriceByStep(szPrice,mTradeOrderMgr.mMinPriceStep,false,mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(newPrice);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                mTradeOrderMgr.mbInitInputAmount = false;
                // 未选合约的时候，不好使
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }

                String szContent = viewHolder.getTradeAmount().getText().toString();
                if (szContent.length() > 0) {
                    int number;
                    try {
                        number = Integer.parseInt(szContent);
                    } catch (Exception e) {
                        number = (int) Double.parseDouble(szContent);
                    }
                    // A negative amount is reset to "0" without stepping. After subtracting, the
                    // result is floored at 0, so 3 with a step of 5 gives 0.
                    if (number < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        return;
                    }
                    number -= mTradeOrderMgr.mAmountChangeNum;
                    if (number < 0) {
                        number = 0;
                    }
                    szContent = String.valueOf(number);
                    viewHolder.getTradeAmount().setText(szContent);
                }
            } else if (id == R.id.pb_key_sj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), false);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), true);
                mPriceKeyboad.setCurrentPriceType(111);
                mPriceKeyboad.upateKeyboardView();

                ArrayList<String> tempList = mPriceKeyboad.getSjDataList();
                // The price is applied and the keyboard closed only when the list holds exactly
                // one entry. Otherwise the keyboard stays open so the user can pick from the list.
                if (tempList==null||tempList.size()!=1) {
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                } else {
                    String priceValue = mTradeOrderMgr.getMCurrentKJBJContent(0);
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                    // With no current value, this falls back to the saved defaults. The mode
                    // defaults to 0 and chao-yi to false. The saved mode is also used as an array
                    // index, so it has to lie within sKjbjTypesSH.
                    if (priceValue.isEmpty()) {
                        mTradeOrderMgr.mSellWTPriceMode = (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0));
                        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                                viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                    } else {
                        mTradeOrderMgr.setPriceEditContent(priceValue, viewHolder.getTradePrice(), mPriceKeyboad,viewHolder);
                        // mSJPrice is kept only when a concrete value was applied, not on the
                        // fallback path.
                        mTradeOrderMgr.mSJPrice = priceValue;
                    }

                    viewHolder.updateOrderPriceBtn(false);
                    mPriceKeyboad.dismiss();
                }
            } else if (id == R.id.pb_key_xj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), true);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), false);
                mPriceKeyboad.setCurrentPriceType(110);
                mPriceKeyboad.upateKeyboardView();
            } else if (id == R.id.btn_price_zhengfu) {
                if (null == mTradeOrderMgr.mOptionData) {
                    return;
                }

                // 非当前报单价
                if (mTradeOrderMgr.mSellWTPriceMode != -1) {
                    return;
                }

                String price = viewHolder.getTradePrice().getText().toString();
                if (TextUtils.isEmpty(price)) {
                    viewHolder.getTradePrice().setText("-");
                } else {
                    // 获取分隔符的位置
                    int pos = price.indexOf("-");
                    // 获取字符串长度
                    int length = price.length();
                    // Examples: "-12" becomes "12", a lone "-" becomes "", "12" becomes "-12", and
                    // an empty field becomes "-". pos is the index of the first "-", which is 0
                    // whenever the text starts with "-", so substring(pos) drops exactly that
                    // sign.
                    if (price.startsWith("-")) {
                        if (length > 1) {
                            // 去掉开头的负号
                            if (pos >= 0 && ++pos < length) {
                                price = price.substring(pos);
                            }
                        } else {
                            price = "";
                        }
                    } else {
                        price = "-" + price;
                    }
                    viewHolder.getTradePrice().setText(price);
                }
                viewHolder.updateOrderPriceBtn(false);

            }
        }
    };
}
