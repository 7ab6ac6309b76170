/*
 * Stand-in for the engine's native side: a Robolectric shadow of WebviewWrapper that takes the
 * results which the real engine receives in native code.
 */
package org.cocos2dx.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebviewWrapper.class)
public class ShadowWebviewWrapper {
	/** One result as it reached the engine. */
	public static class Result {
		public final String thread;
		public final String className;
		public final int code;
		public final String msg;

		Result(String thread, String className, int code, String msg) {
			this.thread = thread;
			this.className = className;
			this.code = code;
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "[" + thread + "] " + className + " " + code + " " + msg;
		}
	}

	/** The results in the order they came. */
	public static final List<Result> results = new CopyOnWriteArrayList<Result>();

	@Implementation
	protected static void nativeOnWebviewResult(String className, int ret, String msg) {
		Result result = new Result(Thread.currentThread().getName(), className, ret, msg);
		results.add(result);
		System.out.println("engine got " + result);
	}
}
