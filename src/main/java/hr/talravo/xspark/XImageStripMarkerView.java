/*
 * A composite view that inflates two page markers and an image strip and keeps them in step.
 * Marker styling and page count go to both markers, while strip styling and images go to the
 * strip. setActivePage moves all three to the same position, and clicks on the strip are re-raised
 * as clicks on this view.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import hr.talravo.xlib.IXOnPositionListener;
import hr.talravo.xspark.provider.DataResolver;

import java.util.Iterator;

public class XImageStripMarkerView extends RelativeLayout
{

	XPageMarkerView pm;
	XPageMarkerView pmTop;
	XImageStripView strip;

	public XImageStripMarkerView(Context context)
	{
		super(context);
		init(context, null, 0);
	}

	public XImageStripMarkerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XImageStripMarkerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		// Inflating into this view makes the children findable here. The layout must contain pm,
		// pm_top and strip, or the listener call below fails on null.
		inflate(getContext(), R.layout.spark_image_strip_marker_view, this);
		pm = (XPageMarkerView) findViewById(R.id.pm);
		pmTop = (XPageMarkerView) findViewById(R.id.pm_top);
		strip = (XImageStripView) findViewById(R.id.strip);

		strip.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Forwards the click to listeners set on this composite view rather than on
					// the inner strip.
					XImageStripMarkerView.this.callOnClick();
				}
			});
	}
	
	
	public void setDotSize(float dotSize)
	{
		pm.setDotSize(dotSize);
		pmTop.setDotSize(dotSize);
	}

	public void setDotColor(int dotColor)
	{
		pm.setDotColor(dotColor);
		pmTop.setDotColor(dotColor);
	}

	public void setActiveDotColor(int activeDotColor)
	{
		pm.setActiveDotColor(activeDotColor);
		pmTop.setActiveDotColor(activeDotColor);
	}

	public void setPages(int pages)
	{
		pm.setPages(pages);
		pmTop.setPages(pages);
	}

	public void setActivePage(int position)
	{
		pm.setActivePage(position);
		pmTop.setActivePage(position);
		strip.setActiveView(position);
	}

	/**
	 * Reads the index from the strip rather than from the markers.
	 */
	public int getActive()
	{
		return strip.getActive();
	}

	/**
	 * Taken from pm only, though pmTop receives the same settings.
	 */
	public int getActiveWidth()
	{
		return pm.getActiveWidth();
	}

	
	public void setStripHeight(int height) {
		strip.setStripHeight(height);
	}
	
	public void setBorderWidth(float borderWidth)
	{
		strip.setBorderWidth(borderWidth);
	}

	public void setBorderPadding(float padding)
	{
		strip.setBorderPadding(padding);
	}

	public void setBorderStartColor(int startColor)
	{
		strip.setBorderStartColor(startColor);
	}

	public void setBorderEndColor(int endColor)
	{
		strip.setBorderEndColor(endColor);
	}

	public void setScrollThumb(Drawable scrollThumb)
	{
		strip.setScrollThumb(scrollThumb);
	}

	public void setOnPositionListener(IXOnPositionListener listener)
	{
		strip.setOnPositionListener(listener);
	}

	/**
	 * Adding images does not update the markers' page count, which setPages sets.
	 */
	public void addImage(int resourceId)
	{
		strip.addImage(resourceId);
	}

	public void addImages(Iterator<Integer> resourceIds)
	{
		strip.addImages(resourceIds);
	}

	public void addImage(DataResolver resolver, String uri)
	{
		strip.addImage(resolver, uri);
	}

	public void addImages(DataResolver resolver, Iterator<String> uris)
	{
		strip.addImages(resolver, uris);
	}

	/**
	 * Returns the content_top view from the inflated layout, or null if the layout lacks it.
	 */
	public View getContainer()
	{
		return findViewById(R.id.content_top);
	}
}
