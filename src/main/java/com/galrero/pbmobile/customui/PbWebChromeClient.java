/*
 * Turns a WebView page's JavaScript alert and confirm calls into in-app PbAlertDialog prompts, and
 * forwards load progress to PbXingYeManager. Both handlers build the dialog, show it and return
 * true, so the page's JsResult is settled only from the button listeners set here.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrero.uimanager.data.PbXingYeManager;

public class PbWebChromeClient extends WebChromeClient {

    /**
     * Context handed to every PbAlertDialog built by this client.
     */
    public Context context;

    public PbWebChromeClient(Context context){
        this.context = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                });
        alertDialog.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // confirm() makes the page's confirm() call return true; cancel() below
                        // makes it return false.
                        result.confirm();

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        result.cancel();

                    }
                });
        alertDialog.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Called on each progress update (0 to 100) after the default handling; the view and value
        // are forwarded unchanged.
        PbXingYeManager.getInstance().initJSMonitor(view, newProgress);
    }
}
