/*
 * Callback contract with one no-argument method per tap or swipe gesture.
 */
package hr.talravo.xspark;

public interface IXGestureHandler {
	void SingleTap();
	void DoubleTap();
	void SwipeRight();
	void SwipeLeft();
	void SwipeUp();
	void SwipeDown();
}
