/*
 * Names the swipe and tap gestures a listener can report.
 */
package hr.talravo.xspark;

public enum XGesture {
	SwipeLeft, SwipeRight, SwipeUp, SwipeDown, SingleTap, DoubleTap
}
