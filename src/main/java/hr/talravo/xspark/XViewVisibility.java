/*
 * Implements the same visibility interface as the slider without any animation: every show variant
 * sets the view VISIBLE, and every hide variant sets it INVISIBLE, ignoring the duration and side.
 * State is read back from the view itself instead of being kept in a flag.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.view.View;

public class XViewVisibility implements  IXVisibility {

    private View contentView;

    /**
     * When false, showOrToggle only shows.
     */
    public boolean VisibilityToggle = true;

    public XViewVisibility(View contentView) {

        this.contentView = contentView;
    }

    @Override
    public boolean isVisible() {
        // Both GONE and INVISIBLE, which hide() sets, count as not visible.
        return contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show(int duration) {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show(XSide side) {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide(int duration) {
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hide() {
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hide(XSide side) {
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void gone() {
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void toggle() {
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void showOrToggle() {
        if (VisibilityToggle) {
            toggle();
        } else {
            show();
        }

    }

    /**
     * Holds no device state, so there is nothing to refresh.
     */
    @Override
    public void updateDevice(Context context) {

    }
}
