/*
 * Shows a slide's title and description as HTML with clickable links, in either a landscape or a
 * portrait layout. init starts with the landscape layout, which matches the initial _landscape
 * value. setLandscape removes the children and inflates the other layout only when the orientation
 * actually changes. setTitle and setText look up their views in whichever layout is current, so
 * text must be set again after a switch.
 */
package hr.talravo.epixeditions;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class FotoSlideContentBar extends XCustomContentBar {

	public FotoSlideContentBar(Context context) {
		super(context);
	}

	public FotoSlideContentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FotoSlideContentBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		inflateLayout(R.layout.epixeditions_landscape_content);
	}

	@Override
	protected void inflateLayout(int resource) {
		// Every inflation, including those from setLandscape, makes the R.id.text view's links
		// clickable. The lookup is not null-checked, so each inflated layout needs that view.
		super.inflateLayout(resource);

		TextView text = findViewById(R.id.text);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Starts true because init inflates the landscape layout, so a first call with true does
	 * nothing.
	 */
	private boolean _landscape = true;

	/**
	 * Set visual orientation of card
	 *
	 * @param value True set to landscape else set to portrait.
	 */
	public void setLandscape(boolean value) {

		if (_landscape != value) {

			_landscape = value;
			removeAllViews();

			if (_landscape) {

				inflateLayout(R.layout.epixeditions_landscape_content);

			} else {

				inflateLayout(R.layout.epixeditions_portrait_content);
			}
		}
	}

	@SuppressWarnings("all")
	public void setTitle(String value) {

		TextView title = findViewById(R.id.title);
		// The title view may be missing from a layout; in that case the value is ignored.
		if (title != null) {

			title.setText(Html.fromHtml(value, null, null));
			title.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@SuppressWarnings("all")
	public void setText(String value) {

		TextView text = findViewById(R.id.text);
		// Like the title, the text is skipped when the current layout has no R.id.text view.
		if (text != null) {

			text.setText(Html.fromHtml(value, null, null));
			text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
