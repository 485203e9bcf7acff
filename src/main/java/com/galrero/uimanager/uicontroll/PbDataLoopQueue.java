/*
 * Wraps an unbounded blocking queue so that producers hand data commands to a consumer thread in
 * arrival order.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 数据命令队列，先进先出。getCommand 在队列为空时阻塞等待，等待被中断时返回 null(中断标志不保留，
 * 数据线程的下一次 getCommand 照常等待)。
 */
public class PbDataLoopQueue {
	private final LinkedBlockingQueue<PbDataCommand> mQueue = new LinkedBlockingQueue<PbDataCommand>();

	public void enqueue(PbDataCommand cmd) {
		// Null commands are dropped here because the queue rejects null elements.
		if (cmd != null) {
			mQueue.offer(cmd);
		}
	}

	public PbDataCommand getCommand() {
		try {
			return mQueue.take();
		} catch (InterruptedException e) {
			return null;
		}
	}
}
