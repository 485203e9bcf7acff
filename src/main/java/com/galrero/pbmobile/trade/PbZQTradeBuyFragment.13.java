package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

// Trade buy fragment. The swipe gesture listener moves between the trade tabs and the text
// watchers react to the price, amount and option inputs.
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener,
		PbAutoRefreshHqWithNetworkInter {

	public TextView closeLabel;
	public TextView statusLabel;
	public RelativeLayout rootLayout;
	public PbAlertDialog alertDialog;
	public TextView titleLabel;
	public char buyOrSellCode;
	public PbZqGdPopWindow gdPopWindow;
	public int currentTabType;
	public String pendingText;
	public LinearLayout containerLayout;
	public float currentPrice;
	public LinearLayout detailLayout;
	public double amountValue;
	public RelativeLayout bottomLayout;
	public ImageView iconView;
	public TextView hintLabel;
	public boolean isMarketPriceOrder = false;


	public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
			// Scrolls are consumed so only the fling decides a tab change.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float dX = e1.getX() - e2.getX();
			float dY = e1.getY() - e2.getY();
			int dx = PbViewTools.px2dip(getDialogActivity(PbZQTradeBuyFragment.this), Math.abs(dX));
			// A mostly horizontal swipe of more than 100dp switches to the neighbouring tab
			if (Math.abs(dY) < Math.abs(dX) && dx > 100) {
				PbLog.d("FILL:" , velocityY + ":" + velocityX);
				// A positive dX means the finger moved left; this branch steps to the previous
				// tab, and page 0 wraps round to the fifth radio.
				if (dX > 0){
					if(getPageIndex(PbZQTradeBuyFragment.this) == 0){
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(true);
						// onCheckedChanged is called directly with a null group, so it must not
						// depend on that argument, only on the checked id.
						onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 1 ||
							getPageIndex(PbZQTradeBuyFragment.this) == 5 || getPageIndex(PbZQTradeBuyFragment.this) == 6){
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 2){
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 3){
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 4){
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}
				} else{
					if(getPageIndex(PbZQTradeBuyFragment.this) == 0){
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 1 ||
							getPageIndex(PbZQTradeBuyFragment.this) == 5 || getPageIndex(PbZQTradeBuyFragment.this) == 6){
						getRadioSecond(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 2){
						getRadioThird(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 3){
						getRadioFourth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}else if(getPageIndex(PbZQTradeBuyFragment.this) == 4){
						getRadioFifth(PbZQTradeBuyFragment.this).setChecked(false);
						getRadioFirst(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}
				}

			}
			// The fling is reported as handled even when it was too short or too vertical to
			// switch tabs.
			return true;
		}

	}


	public class OptionTextWatcher implements TextWatcher {
		public EditText optionInput;
		public TextView optionLabel;
		public String previousCode;

		public OptionTextWatcher(EditText edit, TextView label) {
			optionInput = edit;
			optionLabel = label;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The text from before the edit is kept so afterTextChanged can compare it with the
			// filled-in contract name.
			previousCode = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The icon is shown only while the option input holds text.
			if (s.length() > 0) {
				getIconView(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
			} else {
				getIconView(PbZQTradeBuyFragment.this).setVisibility(View.GONE);
			}
			showToast(PbZQTradeBuyFragment.this, optionInput.getText().toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			int index = optionInput.getText().length();
			// Moving the caret to the end changes no text, so this does not trigger the watcher
			// again.
			optionInput.setSelection(index);

			// Clear the selected contract once the input no longer matches its name
			if (previousCode == null || previousCode.isEmpty()) {
			} else if (previousCode.length() == optionInput.getText().length()) {
			} else if (getCurrentOption(PbZQTradeBuyFragment.this) == null) {
			} else if (getStockRecord(PbZQTradeBuyFragment.this) == null) {
			} else if (getStockRecord(PbZQTradeBuyFragment.this).ContractName.equals(previousCode)) {
				// The record is cleared only when the length changed, an option and a record
				// exist, and the pre-edit text was the record's contract name.
				setCodeInfo(PbZQTradeBuyFragment.this, null);
				setStockRecord(PbZQTradeBuyFragment.this, null);
				// The global current option is set again from this fragment's option after the
				// code info and record are cleared.
				PbGlobalData.getInstance().setCurrentOption(getCurrentOption(PbZQTradeBuyFragment.this));
			}
		}
	}

	public class TradeTextWatcher implements TextWatcher {
		public EditText editText;
		public TextView empty;

		public TradeTextWatcher(EditText edittext, TextView emptyEdit) {
			editText = edittext;
			empty = emptyEdit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int index = editText.getText().length();
			editText.setSelection(index);
			// Emptying the input also blanks the paired label; the label may be null.
			if (index == 0) {
				if (null != empty) {
					empty.setText("");
				}
			}
		}
	}


	public class ZQPriceTextWatcher implements TextWatcher {

		public EditText priceEdit;
		public EditText amoutEdit;
		public String lastText;

		public ZQPriceTextWatcher(EditText edit1, EditText edit2) {
			priceEdit = edit1;
			amoutEdit = edit2;
		}

		// android.text.TextWatcher
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// android.text.TextWatcher
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastText = String.valueOf(s);
		}

		// android.text.TextWatcher
		public void afterTextChanged(Editable s) {
			int editEnd = priceEdit.getText().length();
			priceEdit.setSelection(editEnd);
			if (editEnd > 0) {
				if (null != getStockRecord(PbZQTradeBuyFragment.this)) {
					// The count is recomputed only when the price really changed, ignoring case,
					// and only once a stock record is set.
					if (!priceEdit.getText().toString().trim().equalsIgnoreCase(lastText)) {
						int count;
						count = PbSTD.StringToInt(amoutEdit.getText().toString().trim());
						// The amount field's value is passed along so the count update uses the
						// current quantity.
						updateTradeCount(PbZQTradeBuyFragment.this, count);
					}
				}

			}
		}
	}

	public class ZQAmountTextWatcher implements TextWatcher {

		public EditText amoutEdit;
		public String lastText;

		public ZQAmountTextWatcher(EditText edit2) {
			amoutEdit = edit2;
		}

		// android.text.TextWatcher
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// android.text.TextWatcher
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastText = String.valueOf(s);
		}

		// android.text.TextWatcher
		public void afterTextChanged(Editable s) {
			int editEnd = amoutEdit.getText().length();
			amoutEdit.setSelection(editEnd);
			if (editEnd > 0) {
				// Unlike the price watcher, every non-empty change recomputes the count, with no
				// comparison to the previous text.
				if (null != getStockRecord(PbZQTradeBuyFragment.this)) {
					int sss = PbSTD.StringToInt(amoutEdit.getText().toString().trim());
					updateTradeCount(PbZQTradeBuyFragment.this, sss);
				}
			}
		}
	}
}
