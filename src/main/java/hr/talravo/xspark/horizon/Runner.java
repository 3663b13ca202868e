/*
 * Lets one Runnable be scheduled on a Handler so that each runAfter or reset first drops any
 * pending post, leaving at most one scheduled run.
 */
package hr.talravo.xspark.horizon;

import android.os.Handler;

public class Runner  {
	
	private final Handler handler;
	private final Runnable runnable;
	
	public Runner(Handler handler, Runnable runnable) {
		this.handler = handler;
		this.runnable = runnable;
	}
	
	public void reset() {
		handler.removeCallbacks(runnable);
	}

	public void runAfter(long msek) {
		handler.removeCallbacks(runnable);
		
		// A delay of 0 runs the Runnable at once on the calling thread instead of going through
		// the Handler.
		if (msek == 0) {
			runnable.run();
		} else {
			handler.postDelayed(runnable, msek);
		}
	}
	
	
}
