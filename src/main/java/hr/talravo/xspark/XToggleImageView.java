/*
 * Image view with a checked flag that shows onDrawable when checked and offDrawable otherwise.
 * data carries a string chosen by the caller.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class XToggleImageView extends AppCompatImageView {

	
    boolean checked = false;
	public String data = "";
    
    public Drawable offDrawable;
	public Drawable onDrawable;

    public XToggleImageView(Context context) {
        super(context);
    }

	public XToggleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public XToggleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    public void setDrawables(Drawable offDrawable, Drawable onDrawable) {
    	this.offDrawable = offDrawable;
		this.onDrawable = onDrawable;

    	// Reapplies the current state so that the new drawables show at once.
    	setChecked(checked);
    }
    
    public void setChecked( boolean value ) {
    	checked = value;
		// A null drawable for the current state leaves the view with no image.
		if (checked) {
			this.setImageDrawable(onDrawable);
		}
		else {
	    	this.setImageDrawable(offDrawable);
		}
    }

    public boolean isChecked() {
    	return checked;
    }
}
