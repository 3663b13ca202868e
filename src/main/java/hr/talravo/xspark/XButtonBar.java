/*
 * Public wrapper over XCustomButtonBar that republishes its button-adding methods and adds helpers
 * that show, hide, enable or disable a button by index. Each helper looks the button up through
 * getButton and does nothing when it returns null.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XButtonBar extends XCustomButtonBar {
    public XButtonBar(Context context) {
        super(context);
    }

    public XButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XButtonBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These overrides only make the superclass methods public and forward their arguments
     * unchanged.
     */
    public void addSpacer() {
        super.addSpacer();
    }

    public int addButton(String title, int iconId) {
        return super.addButton(title, iconId);
    }

    public int addButtonLeft(String title, int iconId) {
        return super.addButtonLeft(title, iconId);
    }

    public int addButtonRight(String title, int iconId) {
        return super.addButtonRight(title, iconId);
    }

    public int addContentButton(String title, int iconId) {
        return super.addContentButton(title, iconId);
    }

    public XButton getButton(int index) {
        return super.getButton(index);
    }

    public void setButtonVisibility(int index, boolean visible) {
        XButton button = getButton(index);
        if (button != null) {
            // GONE rather than INVISIBLE, so a hidden button takes no space and the bar re-lays
            // out.
            if (visible)
                button.setVisibility(View.VISIBLE);
            else
                button.setVisibility(View.GONE);
        }
    }

    public void enableButton(int index) {
        XButton button = getButton(index);
        if (button != null) {
            button.setEnabled(true);
            // Restores the normal alpha from the inherited childAlpha field, so enabled buttons
            // look like the rest of the bar.
            button.setAlpha(childAlpha);
        }
    }

    public void disableButton(int index) {
        XButton button = getButton(index);
        if (button != null) {
            button.setEnabled(false);
            // The inherited childAlphaDisabled value dims the button as well as blocking clicks.
            button.setAlpha(childAlphaDisabled);
        }
    }
}
