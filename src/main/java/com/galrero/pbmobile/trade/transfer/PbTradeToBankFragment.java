/*
 * Page for moving money from the trading account to the bank. It reuses PbBankToTradeFragment's
 * layout and fields and changes only the labels and the confirm action. initBankView relabels the
 * amount, hint, available-funds and confirm texts, hides the balance-query entry, wires confirm to
 * processTransfer(false), and shows a transfer time when one is configured. updateBankView fills
 * the bank name, the masked account number and the currency, then shows the password rows chosen
 * by mPwdFlagTransferQZY.
 */
package com.galrero.pbmobile.trade.transfer;

import android.text.TextUtils;
import android.view.View;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbDataTools;

public class PbTradeToBankFragment extends PbBankToTradeFragment
{

    public PbTradeToBankFragment()
    {
    }

    @Override
    public int getPageId()
    {
        return 802020;
    }

    @Override
    public void initBankView()
    {
        mPbTv_ZZTitle.setText(R.string.IDS_ZhuanChuJinE);
        mPbEdit_ZhuanRuJinE.setHint(R.string.IDS_ZhuanChuJinE_Hint);
        mPbTv_KZZJTitle.setText(R.string.IDS_KeZhuanChuZiJin);
        mPbTv_ChaXunYE.setVisibility(View.GONE);
        mPbBtn_Confirm.setText(R.string.IDS_QueRenZhuanChu);
        //点击确定按钮
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                processTransfer(false);
            }
        });

        // The time row is made visible only when the config returns non-empty text; otherwise it
        // keeps the visibility it had from the layout.
        String transferTime = PbTradeConfigJson.getInstance().getTransferTime();
        if (!TextUtils.isEmpty(transferTime)) {
            mPbTv_transferTime.setVisibility(View.VISIBLE);
            mPbTv_transferTime.setText(transferTime);
        }

    }

    /**
     * Dereferences mCurrentBankItem without a null check, so it must be set before this runs.
     */
    @Override
    public void updateBankView()
    {
        /*银行卡名称*/
        if (TextUtils.isEmpty(mCurrentBankItem.mYHMC))
        {
            mPbTv_BankName.setText("无");
            mPbTv_BankAccount.setText("");
        }
        else
        {
            mPbTv_BankName.setText(mCurrentBankItem.mYHMC);
        }

        /*银行账号显示后四位*/
        if (TextUtils.isEmpty(mCurrentBankItem.mYHZH))
        {
            mPbTv_BankAccount.setText("");
        }
        else
        {
            // Masks the account the same way as the query window. For example, a 16-digit number
            // keeps only its last four digits, as "(尾号7890)".
            int length = mCurrentBankItem.mYHZH.length();
            String text;
            if (length > 4)
            {
                text = "(尾号" + mCurrentBankItem.mYHZH.substring(length - 4) + ")";
            }
            else
            {
                text = "(" + mCurrentBankItem.mYHZH + ")";
            }
            mPbTv_BankAccount.setText(text);
        }

        if (TextUtils.isEmpty(mCurrentBankItem.mHBDM))
        {
            mPbTv_BiZhong.setText("无");
        }
        else
        {
            // Turns the currency code into a display name, passing "" as the second argument.
            mPbTv_BiZhong.setText(PbDataTools.getHBNameFromHBDM(mCurrentBankItem.mHBDM, ""));
        }

        // Uses the same visibility mapping as the query popup (0/7 none, 1/6 both, 4 fund, 5
        // bank), but reads the flag from mPwdFlagTransferQZY instead of the bank item.
        switch (mPwdFlagTransferQZY)
        {
            case 0:
            case 7:
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                break;
            case 1:
            case 6:
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                break;
            case 4:
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                break;
            case 5:
                mPbRl_zjmm.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
