/*
 * Callback that receives an integer file id.
 */
package com.galrero.pbmobile.customui;

public interface FileChooseCallBack
{
    void onCallBack(int fileId);
}
