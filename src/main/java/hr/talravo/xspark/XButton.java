/*
 * Button that tints its compound drawables with a colour, swaps its icon while keeping the icon on
 * the same side, and reports size changes to a listener. init reads tintColor from the XView
 * styleable and applies it through updateTint, where a value of 0 means no tint.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.graphics.drawable.DrawableCompat;

public class XButton extends Button {
    public XButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Set through setOnSizeChangedListener; null means size changes are not reported.
     */
    XView.OnSizeChangedListener _onSizeChangedListener;

    int tintColor = 0;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.XView);

            try {
                // Read from the XView styleable, so the same tintColor attribute used for XView
                // applies here; 0 leaves the drawables unchanged.
                tintColor = a.getInteger(R.styleable.XView_tintColor, 0);
                updateTint(tintColor);
            } finally {
                // A TypedArray has to be recycled after use; the finally block does this even if
                // reading fails.
                a.recycle();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after the superclass, so it sees the view's new size already applied.
        super.onSizeChanged(w, h, oldw, oldh);
        if (_onSizeChangedListener != null) {
            _onSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(XView.OnSizeChangedListener onSizeChangedListener) {
        _onSizeChangedListener = onSizeChangedListener;
    }

    public int getDrawableWidth() {
        Drawable[] d = getCompoundDrawables();
        // Only the left drawable counts; a top, right or bottom icon gives 0.
        if (d[0] != null) {
            return d[0].getIntrinsicWidth();
        }

        return 0;
    }

    public void updateTint(int color) {
        tintColor = color;
        // 0 is the no-tint sentinel, so a fully transparent black tint cannot be applied.
        if (tintColor == 0)
            return;

        Drawable[] d = getCompoundDrawables();
        Drawable[] d2 = new Drawable[4];
        for (int i = 0; i < 4; i++) {
            if (d[i] != null) {
                // The wrapped copy is what gets tinted and installed in place of the original
                // slot; empty slots stay null.
                Drawable dd = DrawableCompat.wrap(d[i]);
                DrawableCompat.setTint(dd, tintColor);
                DrawableCompat.setTintMode(dd, PorterDuff.Mode.SRC_ATOP);
                d2[i] = dd;
            }
        }
        // Re-setting with intrinsic bounds keeps each icon at its natural size in its original
        // slot.
        setCompoundDrawablesWithIntrinsicBounds(d2[0], d2[1], d2[2], d2[3]);
    }

    public void updateDrawable(int iconId) {
        Drawable[] d = getCompoundDrawables();
        // Only the first occupied slot, in the order left, top, right, bottom, receives the new
        // icon; 0 clears the other slots, and with no icon at all nothing is set.
        int left = 0, top = 0, right = 0, bottom = 0;
        if (d[0] != null) {
            left = iconId;
        } else if (d[1] != null) {
            top = iconId;
        } else if (d[2] != null) {
            right = iconId;
        } else if (d[3] != null) {
            bottom = iconId;
        }
        // The new icon is loaded untinted, so call updateTint afterwards to reapply tintColor.
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
