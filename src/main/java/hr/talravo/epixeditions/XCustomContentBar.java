/*
 * A LinearLayout base for content bars. All three constructors end in the init hook, which
 * subclasses can override; attrs is null and defStyle is 0 when the bar is built from code.
 * inflateLayout attaches a layout resource's views directly to this bar. onCollapseClick passes a
 * click to the stored collapse listener and does nothing if none is set.
 */
package hr.talravo.epixeditions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class XCustomContentBar extends LinearLayout {
	
	public XCustomContentBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public XCustomContentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    
    public XCustomContentBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
    
    }

	protected void inflateLayout(int layoutResId) {
		inflate(getContext(), layoutResId, this);
	}
	
	OnClickListener _collapseListener = null;
	
	public void setOnCollapseClickListener(OnClickListener listener) {
		_collapseListener = listener;
	}
	
	public void onCollapseClick(View view) {
		if (_collapseListener != null)
			_collapseListener.onClick(view);
	}
}
