package hr.talravo.xspark;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.EnumSet;

/**
 * Maps GestureDetector callbacks to IXGestureHandler calls, but only for gestures contained in
 * Gestures.
 */
public class XGestureListener extends GestureDetector.SimpleOnGestureListener {

	//#region Properties (1)
	public EnumSet<XGesture> Gestures;
	//#endregion Properties

	//#region Fields (6)
	protected MotionEvent _lastOnDownEvent = null;
	private IXGestureHandler _handler;
	private int _densityDpi;
	private int _swipeMinDistance = 40;
	private int _swipeMaxDistance = 300;
	private int _swipeMinVelocity = 10;
	//#endregion Fields

	//#region Constructors (2)
	public XGestureListener(Context context, IXGestureHandler handler) {
		this(context, handler, EnumSet.allOf(XGesture.class));
	}

	public XGestureListener(Context context, IXGestureHandler handler,
			EnumSet<XGesture> gestures) {
		Gestures = gestures;
		_handler = handler;

		// Get the screen's density scale
		ViewConfiguration vc = ViewConfiguration.get(context);
		_densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		// Set the MIN Move of the gesture.
		// N.B../ We may have to adjust the minimum distance across devices.
		_swipeMinDistance = vc.getScaledPagingTouchSlop();
		// Scales 300 from 160 dpi to the device density, e.g. at 320 dpi 300 * 320 / 160 = 600 px.
		// Multiplying before dividing avoids truncation.
		_swipeMaxDistance = _swipeMaxDistance * _densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		_swipeMinVelocity = vc.getScaledMinimumFlingVelocity();
	}
	//#endregion Constructors

	//#region public OnGestureHandler (3)
	@Override
	public boolean onDown(MotionEvent e) {
		// Kept so onFling can fall back to it when its first event is null.
		_lastOnDownEvent = e;

		// A true result lets a caller that returns it from onTouchEvent keep receiving the rest of
		// the gesture.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (Gestures.contains(XGesture.DoubleTap)) {
			_handler.DoubleTap();
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (Gestures.contains(XGesture.SingleTap)) {
			_handler.SingleTap();
			return true;
		}
		return false;
	}
	//#endregion Public OnGestureHander

	//#region Public OnGestureHandler (2)
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	//#endregion Public OnGestureHandler

	//#region public OnGestureHandler (4)
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null)
			e1 = _lastOnDownEvent;

		if ((e1 == null) || (e2 == null))
			return false;

		// Calculate the distance of the moves ...
		float distanceX = Math.abs(e1.getX() - e2.getX());
		float distanceY = Math.abs(e1.getY() - e2.getY());
		float absVelocityX = Math.abs(velocityX);
		float absVelocityY = Math.abs(velocityY);

		// The axis is chosen by the larger velocity component, not by the larger distance.
		boolean swipeHVelocity = absVelocityX > absVelocityY;

		// Triggers a gesture swipe if the movement is within the
		// specified MAX ranges.
		if ((distanceX > _swipeMaxDistance) || (distanceY > _swipeMaxDistance)) {
			return false;
		} else if ((swipeHVelocity) && (absVelocityX > _swipeMinVelocity)
				&& (distanceX > _swipeMinDistance)) {
			// The start x being greater than the end x means the finger moved left.
			if (e1.getX() > e2.getX()) {
				if (Gestures.contains(XGesture.SwipeLeft)) {
					_handler.SwipeLeft();
					return true;
				}
			} else {
				if (Gestures.contains(XGesture.SwipeRight)) {
					_handler.SwipeRight();
					return true;
				}
			}
		} else if ((absVelocityY > _swipeMinVelocity)
				&& (distanceY > _swipeMinDistance)) {
			if (e1.getY() > e2.getY()) {
				if (Gestures.contains(XGesture.SwipeUp)) {
					_handler.SwipeUp();
					return true;
				}
			} else {
				if (Gestures.contains(XGesture.SwipeDown)) {
					_handler.SwipeDown();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	//#endregion Public OnGestureHandler
}
