/*
 * One callback that receives the fragment's new resumed state as a boolean.
 */
package com.galrero.pbmobile.utils;

/**
 * Fragment可见状态(resume/pause)变化的监听
 */
public interface PbInterfaceFragmentLifeChanged {
    void onFragmentResumeChanged(boolean isResumed);
}
