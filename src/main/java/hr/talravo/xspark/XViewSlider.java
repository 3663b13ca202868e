/*
 * Slides a content view off and back onto the screen past one edge by animating its translation,
 * and tracks whether it counts as shown in a flag. show, hide, toggle and showOrToggle update that
 * flag and call animate only when it actually changes; animate takes the axis and sign of the
 * offset from fPosition. The slide distance fControlSize comes from navigationSize, from the
 * layout listener when ResetControlSize is set, or from measuring the view when an animation
 * starts. With AutoHide on, every show and every touch passed through DelayHideTouchListener
 * restarts a single Handler countdown that later calls hide(). That countdown runs on the Looper
 * of the thread that constructed the slider.
 */
package hr.talravo.xspark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * XViewSlider is a class that slides view in and out of user view from currently 4 sides of device (left, right, top, bottom)
 *
 */
public class XViewSlider implements IXVisibility {
    /**
     * Read for its height when a hidden Bottom slider is laid out again at a new size;
     * updateDevice refreshes it.
     */
    private XDevice device;
    private View contentView;

    /**
     * Starts true, so the view is taken to be on screen at construction: the first hide() animates
     * it out, and the first show() only arms the auto-hide.
     */
    private boolean fVisible = true;

    /**
     * Chooses both the measured axis and the slide direction. show(XSide) and hide(XSide)
     * overwrite it, so the new side also applies to every later call.
     */
    private XSide fPosition;

    /**
     * Duration used by the no-argument show and hide, by the XSide overloads and by the auto-hide.
     */
    private int fShortAnimTime;
    /**
     * Last size seen on the measured axis: width when fPosition.IsVertical() is true, height
     * otherwise. The layout listener compares against it to detect a size change.
     */
    private int _size = 0;
    /**
     * set for view to disappear after it hide
     */
    public boolean GoneAfterHide = false;
    /**
     * set true for slider to reset control size (for sliding in and out)
     */
    public boolean ResetControlSize = false;
    /**
     * set for showOrToggle to toggle visibility instead of always showing
     */
    public boolean VisibilityToggle = true;
    /**
     * set for slider to hide after AutoHideDelay
     */
    public boolean AutoHide = true;
    /**
     * how long AutoHide waits before hiding, in milliseconds
     */
    public int AutoHideDelay = 3000;

    /**
     * Slide distance in pixels; 0 means unknown and makes animate measure the view. Example: 120
     * on a Bottom slider hides it by moving it 120 px down.
     */
    private int fControlSize;

    /**
     * reset timer onTouch callback for controlView to listen
     */
    public View.OnTouchListener DelayHideTouchListener = new View.OnTouchListener() {
        // Restarts the auto-hide countdown on each touch event. It returns false so the event is
        // not consumed and still reaches the view's own handling.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (AutoHide)
                delayedHide(AutoHideDelay);
            return false;
        }
    };

    /**
     * create slider for the given content view
     *
     * @param context     context used for device info and animation time
     * @param contentView content view to be slided in and out
     * @param position    enum of XSide
     */
    public XViewSlider(Context context, View contentView, XSide position) {
        device = XDevice.deviceFromContext(context);
        this.contentView = contentView;
        this.fPosition = position;
        // Cache "short" animation time.
        fShortAnimTime = context.getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Read before the view is laid out, this gives 0, so _size often starts at 0 and the first
        // real layout counts as a size change.
        if (fPosition.IsVertical()) {
            _size = this.contentView.getWidth();
        } else {
            _size = this.contentView.getHeight();
        }

        this.contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {


            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                // Only active with ResetControlSize. When the size on the measured axis changes,
                // the new size becomes the slide distance, and a hidden slider is moved off screen
                // again by the new amount.
                if (ResetControlSize) {
                    int sz;
                    if (fPosition.IsVertical()) {
                        sz = contentView.getWidth();
                    } else {
                        sz = contentView.getHeight();
                    }

                    if (sz != _size) {
                        _size = sz;
                        fControlSize = _size;
                        if (!fVisible) {

                            // Kept INVISIBLE while it is offset again. animate(false, …) never
                            // makes it visible; only a later show does.
                            v.setVisibility(View.INVISIBLE);

                            switch (fPosition) {
                                case Bottom:
                                    // For Bottom, when the view's top is not at device.height, its
                                    // top edge is set to device.height - _size. For example,
                                    // height 1920 and size 120 give a top of 1800. Other sides
                                    // keep their position.
                                    if (top != device.height) {
                                        v.setTop(device.height - _size);
                                    }
                                    break;
                                case Left:
                                    break;
                                case Right:
                                    break;
                                case Top:
                                    break;
                            }
                            // A 1 ms hide applies the off-screen translation for the new
                            // fControlSize almost at once. With ResetControlSize set, animate then
                            // sets fControlSize back to 0.
                            animate(false, 1);


                        }
                    }
                }
            }

        });
    }

    @Override
    public void updateDevice(Context context) {
        this.device.update(context);
    }

    @Override
    public boolean isVisible() {
        return fVisible;
    }

    @Override
    public void show(int duration) {
        // Cancels any pending auto-hide so it cannot fire during the slide-in; the countdown is
        // armed again below when AutoHide is set.
        fHideHandler.removeCallbacks(fHideRunnable);
        // Animates only when changing from hidden to shown, so repeated show calls just restart
        // the timer.
        if (!fVisible) {
            animate(true, duration);
        }
        fVisible = true;
        if (AutoHide)
            delayedHide(AutoHideDelay);

    }

    @Override
    public void show() {
        show(fShortAnimTime);
    }

    @Override
    public void show(XSide side) {
        // When the slider is already visible nothing moves, and the new side only takes effect at
        // the next hide.
        this.fPosition = side;
        show(fShortAnimTime);
    }

    @Override
    public void hide(int duration) {
        // Cancels the countdown so that a manual hide and an auto-hide do not both run.
        fHideHandler.removeCallbacks(fHideRunnable);

        if (fVisible) {
            animate(false, duration);
        }

        // Set even when no animation ran, so hide is idempotent.
        fVisible = false;
    }

    @Override
    public void hide() {
        hide(fShortAnimTime);
    }

    @Override
    public void hide(XSide side) {
        this.fPosition = side;
        hide(fShortAnimTime);
    }

    @Override
    public void gone() {
        // Skips the animation, and the view leaves layout at once. A countdown still pending later
        // calls hide(), which finds fVisible false and only sets the flag again.
        fVisible = false;
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void toggle() {
        // Decides from the flag, not from the view's actual visibility, so a view made GONE
        // elsewhere still counts as shown here.
        if (fVisible) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void showOrToggle() {
        // When VisibilityToggle is false, this only ever shows and restarts the auto-hide timer.
        if (VisibilityToggle) {
            toggle();
        } else {
            show();
        }
    }

    /**
     * Sets the slide distance directly instead of measuring it. With ResetControlSize on, animate
     * clears it after the next animation, so the value then lasts for a single slide.
     */
    public void navigationSize(int size) {
        this.fControlSize = size;
    }


    /**
     * set up slider animation and call it
     *
     * @param show     show or hide
     * @param duration how long will animation last
     */
    private void animate(boolean show, int duration) {

        // From API 13 the change is animated. Below that, the else branch only switches
        // visibility.
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            // recalculate the size of the view when it is not known
            if (fControlSize == 0) {
                if (fPosition.IsVertical()) {
                    fControlSize = contentView.getWidth();
                } else {
                    fControlSize = contentView.getHeight();
                }
            }
            // Still 0 means the view has no size yet, so there is no distance to slide and
            // visibility is switched directly; a hide then leaves the view GONE.
            if (fControlSize == 0) {
                contentView.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                // A view left INVISIBLE by the layout listener or GONE by gone() must be made
                // VISIBLE, or the slide-in would run unseen.
                if (show && contentView.getVisibility() != View.VISIBLE) {
                    contentView.setVisibility(View.VISIBLE);
                }
                // If the ViewPropertyAnimator API is available
                // (Honeycomb MR2 and later), use it to animate the
                // in-layout UI controls at the bottom of the
                // screen.
                float translationVal = 0;
                switch (fPosition) {
                    case Bottom:

                        // withStartAction and withEndAction exist only from API 16, so older
                        // versions attach an AnimatorListenerAdapter that does the same work at
                        // start and end.
                        if (android.os.Build.VERSION.SDK_INT < 16) {
                            ViewPropertyAnimator animator = contentView
                                    .animate();
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // With GoneAfterHide, the view is made VISIBLE when the slide
                                    // starts so a GONE view can slide in. At the end it is set
                                    // GONE after a hide, or stays VISIBLE after a show.
                                    if (GoneAfterHide)
                                        contentView
                                                .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (GoneAfterHide) {
                                        contentView
                                                .setVisibility(show ? View.VISIBLE
                                                        : View.GONE);
                                    }
                                }
                            });

                            // Example: with fControlSize 120, a hide slides the view to
                            // translationY 120 over duration ms, and a show slides it back to 0.
                            animator.translationY(
                                    show ? translationVal : fControlSize)
                                    .setDuration(duration);
                        } else {
                            // Same start and end visibility handling as above, done with the API
                            // 16 runnables.
                            contentView
                                    .animate()
                                    .withStartAction(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (GoneAfterHide)
                                                contentView
                                                        .setVisibility(View.VISIBLE);

                                        }
                                    })
                                    .translationY(
                                            show ? translationVal : fControlSize)
                                    .setDuration(duration)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GoneAfterHide) {
                                                contentView
                                                        .setVisibility(show ? View.VISIBLE
                                                                : View.GONE);
                                            }
                                        }
                                    });
                        }
                        break;
                    case Left:
                        if (android.os.Build.VERSION.SDK_INT < 16) {
                            ViewPropertyAnimator animator = contentView
                                    .animate();
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    if (GoneAfterHide)
                                        contentView
                                                .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (GoneAfterHide) {
                                        contentView
                                                .setVisibility(show ? View.VISIBLE
                                                        : View.GONE);
                                    }
                                }
                            });

                            // A negative X offset moves the view out past the left edge.
                            animator.translationX(
                                    show ? translationVal : -fControlSize)
                                    .setDuration(duration);
                        } else {
                            contentView
                                    .animate()
                                    .withStartAction(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (GoneAfterHide)
                                                contentView
                                                        .setVisibility(View.VISIBLE);

                                        }
                                    })
                                    .translationX(
                                            show ? translationVal : -fControlSize)
                                    .setDuration(duration)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GoneAfterHide) {
                                                contentView
                                                        .setVisibility(show ? View.VISIBLE
                                                                : View.GONE);
                                            }
                                        }
                                    });
                        }
                        break;
                    case Right:
                        if (android.os.Build.VERSION.SDK_INT < 16) {
                            ViewPropertyAnimator animator = contentView
                                    .animate();
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    if (GoneAfterHide)
                                        contentView
                                                .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (GoneAfterHide) {
                                        contentView
                                                .setVisibility(show ? View.VISIBLE
                                                        : View.GONE);
                                    }
                                }
                            });

                            // A positive X offset moves the view out past the right edge.
                            animator.translationX(
                                    show ? translationVal : fControlSize)
                                    .setDuration(duration);
                        } else {
                            contentView
                                    .animate()
                                    .withStartAction(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (GoneAfterHide)
                                                contentView
                                                        .setVisibility(View.VISIBLE);

                                        }
                                    })
                                    .translationX(
                                            show ? translationVal : fControlSize)
                                    .setDuration(duration)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GoneAfterHide) {
                                                contentView
                                                        .setVisibility(show ? View.VISIBLE
                                                                : View.GONE);
                                            }
                                        }
                                    });
                        }
                        break;
                    case Top:
                        if (android.os.Build.VERSION.SDK_INT < 16) {
                            ViewPropertyAnimator animator = contentView
                                    .animate();
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    if (GoneAfterHide)
                                        contentView
                                                .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (GoneAfterHide) {
                                        contentView
                                                .setVisibility(show ? View.VISIBLE
                                                        : View.GONE);
                                    }
                                }
                            });
                            // A negative Y offset moves the view out past the top edge.
                            animator.translationY(
                                    show ? translationVal : -fControlSize)
                                    .setDuration(duration);
                        } else {
                            contentView
                                    .animate()
                                    .withStartAction(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (GoneAfterHide)
                                                contentView
                                                        .setVisibility(View.VISIBLE);

                                        }
                                    })
                                    .translationY(
                                            show ? translationVal : -fControlSize)
                                    .setDuration(duration)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GoneAfterHide) {
                                                contentView
                                                        .setVisibility(show ? View.VISIBLE
                                                                : View.GONE);
                                            }
                                        }
                                    });
                        }
                        break;

                }

            }
            // Forgets the size after each animation so the next one measures the view again.
            if (ResetControlSize) {
                fControlSize = 0;
            }
        } else {
            // If the ViewPropertyAnimator APIs aren't available, simply show
            // or hide the in-layout UI controls.
            contentView.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Removing before posting keeps at most one hide pending, so each call restarts the full
     * delay.
     */
    public void delayedHide(int delayMillis) {
        fHideHandler.removeCallbacks(fHideRunnable);
        fHideHandler.postDelayed(fHideRunnable, delayMillis);
    }

    /**
     * Built with the no-argument constructor, it posts to the Looper of the thread that
     * constructed this slider, so that thread must have one.
     */
    Handler fHideHandler = new Handler();
    Runnable fHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes through hide(), so the short animation time is used and nothing animates if the
            // slider is already hidden.
            hide();
        }
    };


}
