package com.alreno.HappyFishing;

import com.alreno.comm.provide.LeheBaseRestClient;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The backend replacement for tests, on the free port the build reserved: the app's host setting
 * (happyfishing.host) points there. async-http answers on the main looper, which tests run here.
 * async-http 1.4.4 holds a request's callbacks only weakly once the request is done, so a garbage
 * collection before the main looper runs would drop the answer: the app's shared client gets a
 * thread pool that keeps every request it ran (keepRequests), which also tells when all are
 * answered (settle). That pool runs the requests one at a time: async-http 1.4.4 gives all its
 * requests one shared HttpContext, so two at once can read each other's connection from it.
 */
public final class Backend {
	private static BackendServer server;
	private static final List<Runnable> requests = new ArrayList<Runnable>();
	private static final List<Future<?>> answers = new ArrayList<Future<?>>();

	public static void start() throws Exception {
		server = BackendServer.start(Integer.getInteger("backend.port"));
	}

	/** Call before a test's first request: the app's client is made with the first Application. */
	public static void keepRequests() throws Exception {
		Field client = LeheBaseRestClient.class.getDeclaredField("client");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(null)).setThreadPool(new ThreadPoolExecutor(1, 1, 60,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
				RunnableFuture<T> task = super.newTaskFor(request, value);
				synchronized (requests) {
					requests.add(request); // the task lets go of it once run
					answers.add(task);
				}
				return task;
			}
		});
	}

	public static void stop() {
		server.stop();
	}

	/** Runs the main looper until done holds, for at most thirty seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in time");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until every request the app sent has been answered and its answer handled. */
	public static void settle() {
		await(() -> {
			if (!answered()) {
				return false;
			}
			ShadowLooper.idleMainLooper();
			return answered();
		});
	}

	private static boolean answered() {
		synchronized (requests) {
			for (Future<?> answer : answers) {
				if (!answer.isDone()) {
					return false;
				}
			}
			return true;
		}
	}

	/** Keeps what a provider reports, and waits for it. */
	public static class Answer implements ILeheContentResponseProvide {
		public Object success;
		public String failure;
		private boolean done;

		public void onContentStart() {
		}

		public void onContentSuccess(Object obj) {
			success = obj;
			done = true;
		}

		public void onContentFailre(String msg) {
			failure = msg;
			done = true;
		}

		public void onContentFinish() {
		}

		public Answer await() {
			Backend.await(() -> done);
			return this;
		}
	}
}
