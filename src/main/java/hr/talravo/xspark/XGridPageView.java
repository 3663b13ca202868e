/*
 * Shows a grid of square cells whose side is derived from the screen size, so that minColumns fit
 * across the short side and maxColumns across the long side. init reads the column counts, sizes
 * the cells and sets the column count for the current orientation. adjustWidth later narrows the
 * view to exactly the columns it shows.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;

public class XGridPageView extends GridView {

    int viewSize = 200;
    int minColumns = 3;
    int maxColumns = 4;

    public XGridPageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public XGridPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XGridPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XGridPageView);
            try {
                minColumns = a.getInteger(R.styleable.XGridPageView_minColumns, 3);
                maxColumns = a.getInteger(R.styleable.XGridPageView_maxColumns, 4);
            } finally {
                a.recycle();
            }
        }

        XDevice device = XDevice.deviceFromContext(context);
        viewSize = calculateViewSize(device);

        setColumnWidth(viewSize);
        setStretchMode(GridView.NO_STRETCH);
        setGravity(Gravity.CENTER);

        if (device.isLandscape()) {
            setNumColumns(maxColumns);
        } else {
            setNumColumns(minColumns);
        }
    }

    public int getViewSize() {
        return viewSize;
    }

    /**
     * Both column counts must be non-zero. For a 1080x1920 portrait screen with 3 and 4 columns
     * the candidates are 1080/3 = 360 and 1920/4 = 480, and the smaller, 360, wins. Landscape
     * 1920x1080 gives 480 and 360, so cells keep the same size in both orientations.
     */
    public int calculateViewSize(XDevice device) {
        int optWidth;
        int optHeigh;

        if (device.width > device.height) {
            optWidth = device.width / maxColumns;
            optHeigh = device.height / minColumns;
        } else {
            optWidth = device.width / minColumns;
            optHeigh = device.height / maxColumns;
        }

        return (optWidth > optHeigh) ? optHeigh : optWidth;
    }

    /**
     * Does nothing until layout params exist. The width equals cell size times columns, so the
     * centred grid has no unused space.
     */
    public void adjustWidth() {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null) {
            return;
        }

        XDevice device = XDevice.deviceFromContext(getContext());
        if (device.isLandscape()) {
            params.width = viewSize * maxColumns;
        } else {
            params.width = viewSize * minColumns;
        }

        this.setLayoutParams(params);
    }
}
