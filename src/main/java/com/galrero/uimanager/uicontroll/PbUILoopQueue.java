package com.galrero.uimanager.uicontroll;

/**
 * 界面命令队列。PbUILoopThread 直接在源页面的 UI 线程上执行命令，不经此队列排队。
 */
public class PbUILoopQueue {
	public PbUILoopQueue() {
	}
}
