/*
 * Keeps a queue of pending order status changes (user id, order id, status), saved as a serialized
 * list in the disk cache under "tuan", and sends them from a background thread. The single
 * instance loads the saved list and starts the sender thread in its constructor. addTuanOrder puts
 * a new entry at the head and wakes the thread, which sends the head entry whenever the network is
 * up. An accepted entry is removed and a refused one is moved to the tail. exitQueue saves the
 * list and interrupts the thread. Every access to the list locks on the list object itself.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.content.Context;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.CacheOrder;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.utils.FileUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.NetworkUtil;
import com.alreno.comm.utils.SDCardUtil;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

public class TuanOrderChanageQueue implements Serializable {
	private static final long serialVersionUID = 1L;
	private static TuanOrderChanageQueue instance = null;
	private TuanContentProvideImpl contentProvide;
	private LinkedList<CacheOrder> ordersList = new LinkedList<CacheOrder>();
	private Thread thread;
	private Context context;
	private static final String tag = TuanOrderChanageQueue.class
			.getSimpleName();
	private String dataPath;

	private TuanOrderChanageQueue(Context context) {
		initCacheFile();
		this.context = context;
		contentProvide = new TuanContentProvideImpl(context);
		thread = new Thread(new sendRunnable());
		thread.start();
	}

	private void initCacheFile() {
		initCachePath();
		Logger.d(tag, "团购订单缓存路径:" + dataPath);
		// Restores entries left from an earlier run; if the read yields null, the queue starts
		// empty.
		ordersList = (LinkedList<CacheOrder>) FileUtil
				.readSerializableFromFile(dataPath);

		if (ordersList == null) {
			ordersList = new LinkedList<CacheOrder>();
		}

	}

	private void initCachePath() {
		dataPath = SDCardUtil.getDiskCacheDir(
				HappyFishingApplication.getInstance_2(), "tuan");
		// The file path is the "tuan" cache directory plus the simple class name,
		// "TuanOrderChanageQueue".
		dataPath += File.separator + tag;
	}

	public void saveCacheFile() {
		if (ordersList != null) {
			initCachePath();
			synchronized (ordersList) {
				FileUtil.saveSerializableToFile(ordersList, dataPath);
			}
		}
	}

	public void exitQueue() {
		// Saving comes before the interrupt so unsent entries are kept on disk for the next
		// instance.
		saveCacheFile();
		if (thread != null) {
			if (thread.isAlive()) {
				if (!thread.isInterrupted()) {
					// The interrupt ends the thread through the InterruptedException catches
					// around wait. If the thread is busy sending, the flag stays set and the next
					// wait throws at once.
					thread.interrupt();
				}

			}
		}
	}

	class sendRunnable implements Runnable {

		@Override
		public void run() {

			while (true) {
				CacheOrder cacheOrder = null;
				synchronized (ordersList) {

					if (ordersList.isEmpty()) {
						try {
							Logger.d(tag, "==send === wait===");
							// Returning on interrupt is the thread's only exit from the loop.
							ordersList.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
					// 取出队列中第一个订单
					if (ordersList != null && ordersList.size() > 0) {

						// The head entry is read but not removed, so it stays in the list, and in
						// any saved file, until the server accepts it.
						cacheOrder = ordersList.getFirst();
					}
				}
				Logger.i(tag,
						"network:" + NetworkUtil.checkNetWork(context));
				// 如果有网络，则修改订单状态
				if (NetworkUtil.checkNetWork(context)) {
					Logger.i(tag, "修改订单状态==================");
					if (cacheOrder != null) {

						if (contentProvide != null) {
							int status = contentProvide.chanageOrderStatus(
									cacheOrder.getUserId(),
									cacheOrder.getOrderId(),
									cacheOrder.getStatus());
							// 如果修改订单状态成功，则从队列中删除订单
							if (status == 1) {
								Logger.i(tag, "修改订单状态============成功======");
								synchronized (ordersList) {
									ordersList.remove(cacheOrder);
								}
							} else {
								// An order not accepted goes to the end, so the others are sent before
								// it is tried again.
								synchronized (ordersList) {
									// The entry is appended only if remove found it, so an entry
									// is never added a second time.
									if (ordersList.remove(cacheOrder)) {
										ordersList.addLast(cacheOrder);
									}
								}
							}
						}
					}

				}

				// A notifyAll from addTuanOrder ends this pause early, so a new order is tried at
				// once instead of after the full minute.
				synchronized (ordersList) {
					try {
						// 每次检查60s（wait 释放锁，addTuanOrder 不会被阻塞）
						ordersList.wait(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}

	}

	public static TuanOrderChanageQueue getInstance(Context context) {
		if (instance == null) {
			synchronized (TuanOrderChanageQueue.class) {
				// The first call builds the instance, loading the cache file and starting the
				// thread; later calls return it and ignore their context.
				instance = new TuanOrderChanageQueue(context);
			}
		}

		return instance;
	}

	public synchronized void addTuanOrder(String userId, String orderId,
			int status) {
		CacheOrder order = new CacheOrder(userId, orderId, status);
		if (ordersList == null) {
			ordersList = new LinkedList<CacheOrder>();
		}
		Logger.i(tag, "order:" + order);
		synchronized (ordersList) {
			// The newest order goes to the head, so it is sent next, ahead of older entries
			// waiting for a retry.
			ordersList.addFirst(order);
			if (ordersList.size() > 0) {
				ordersList.notifyAll();
			}
		}

	}

}
