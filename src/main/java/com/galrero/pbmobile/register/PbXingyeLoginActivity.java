/*
 * Shows web page 800020 for authorization login with a native back arrow and no close button; the
 * arrow and the hardware back key share handleBack, which steps back in web history or, at the
 * login entry page or with no history, starts visitor login or closes.
 */
package com.galrero.pbmobile.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;

public class PbXingyeLoginActivity extends PbWebViewWithNativeTitleActivity
{
    public boolean haveVisitorBtn;

    @Override
    public void initViewCtrl()
    {
        super.initViewCtrl();
        mPagerId = 800020;
        this.mIvBack.setVisibility(View.VISIBLE);
        this.mIvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleBack();
            }
        });
        this.mIvClose.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // Absent extra defaults to true, so the visitor route is taken.
        haveVisitorBtn = bundle.getBoolean("bHaveVistorBtn", true);
    }

    private void handleBack()
    {
        String url = mPbWebView.getUrl();
        // A URL ending in login/index counts as the entry page even with history, so back leaves
        // the flow instead of stepping further back.
        if (canGoBack() && !url.endsWith("login/index"))
        {
            goBack();
        }
        else
        {
            if (haveVisitorBtn)
            {
                gotoVisitorLogin("1");
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handleBack();
            // Consuming the key keeps the default back handling from running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
