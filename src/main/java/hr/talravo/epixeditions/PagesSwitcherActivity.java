/*
 * Shows one slide image at a time in an ImageSwitcher and animates it in from the side that
 * matches the direction of travel. Swipes reported by XGestureListener move the pack's active item
 * through next and previous. The scroll button and upward swipes switch navigation to the CONTENT
 * state, and a downward swipe restores the previous state. doConfigurationChanged sizes the bottom
 * content bar from the configured height or a fraction of the screen. doSwitchImage loads the
 * image for the current orientation at the device's size.
 */
package hr.talravo.epixeditions;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import hr.talravo.xfoto.FotoSlide;
import hr.talravo.xspark.IXGestureHandler;
import hr.talravo.xspark.XGestureListener;
import hr.talravo.xspark.navigation.XNavigationManager;

public class PagesSwitcherActivity extends PagesActivity implements IXGestureHandler {

	private ImageSwitcher _switcher;
	private FrameLayout.LayoutParams _switcherParams;

	private Animation _animNextIn;
	private Animation _animNextOut;
	private Animation _animPrevIn;
	private Animation _animPrevOut;

	private GestureDetector _gestureDetector;
	
	@Override
	public void initContentView() {
		_hasContentNavigation = true;
		_hasMainNavigation = true;

		/* gestures */
		_gestureDetector = new GestureDetector(this, new XGestureListener(this, this));
		
		/* animations */
		_animNextIn = AnimationUtils.makeInAnimation(this, false);
		// The forward pair brings the new image in from the right and moves the old one out to the
		// left.
		_animNextOut = AnimationUtils.makeOutAnimation(this, false);
		// The backward pair mirrors the forward one: in from the left, out to the right.
		_animPrevIn = AnimationUtils.makeInAnimation(this, true);
		_animPrevOut = AnimationUtils.makeOutAnimation(this, true);

		RelativeLayout containerView = findViewById(R.id.content_container);
		
		/* image switcher */
        _switcher = new ImageSwitcher(this);
        containerView.addView(_switcher);
        
        
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT
			);
        _switcher.setLayoutParams(viewParams);

        // One parameter object is shared by both factories, so every ImageView the switcher
        // creates fills its frame.
        _switcherParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.MATCH_PARENT
			);
			
		/* factory - for view scaling on switch */
		if ((device.width <= Pack.ImageDimension) && (device.height <= Pack.ImageDimension)) {
			/* fill image */
			_switcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
						// setFactory calls makeView to create the two children that the switcher
						// alternates between.
						ImageView imageView = new ImageView(getApplicationContext());
						// Used when both screen sides are at most Pack.ImageDimension: the image
						// covers the view and is cropped to it, keeping its aspect ratio.
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setLayoutParams(_switcherParams);
						return imageView;
				}
			});
        } else {
			/* stretch image */
			_switcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
						ImageView imageView = new ImageView(getApplicationContext());
						// On larger screens FIT_XY stretches the image to the view, ignoring its
						// aspect ratio.
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setLayoutParams(_switcherParams);
						return imageView;
				}
			});
        }
		
		final Button scrollBtn = findViewById(R.id.scroll_navigation);
		scrollBtn.setVisibility(View.VISIBLE); 
		scrollBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipeUp();
			}
		});
		
		View bottomView = findViewById(R.id.bottom_content); 
        bottomView.setVisibility(View.VISIBLE);
		
		// Sizes the bottom bar at once instead of waiting for a configuration change.
		doConfigurationChanged();
	}

	@Override
	public void initContent() {
		FotoSlideContentBar contentBar = findViewById(R.id.bottom_content);
		contentBar.setLandscape(device.isLandscape());
		
		// pageIndex goes through SwitchImage(int), which subtracts one before selecting.
		SwitchImage(pageIndex);
		doUpdateContent();
	}

	@Override
	public void doConfigurationChanged() {
		FotoSlideContentBar contentBar = findViewById(R.id.bottom_content);
		if (contentBar != null) {
			if (device.isLandscape()) {
				// A configured height of 0 means automatic. For example, in landscape with
				// dpHeight 480 or more and 1080 px of height, the bar gets 270 px; a smaller
				// screen gets a third. A non-zero value is taken as dp and converted with dpix.
				if (ReaderModule.instance.contentHeightLandscape == 0) {
					if (device.dpHeight >= 480)
						contentBar.getLayoutParams().height = device.height / 4;
					else
						contentBar.getLayoutParams().height = device.height / 3;
				} else 
					contentBar.getLayoutParams().height = device.dpix(ReaderModule.instance.contentHeightLandscape);
			} else {
				if (ReaderModule.instance.contentHeightPortrait == 0) {
					// In portrait the threshold is strict: exactly 640 dp still gets a third.
					if (device.dpHeight > 640)
						contentBar.getLayoutParams().height = device.height / 4;
					else
						contentBar.getLayoutParams().height = device.height / 3;
				} else 
					contentBar.getLayoutParams().height = device.dpix(ReaderModule.instance.contentHeightPortrait);
			}
			// Changing the height inside the existing LayoutParams does not trigger a new layout
			// by itself, so one is requested.
			contentBar.requestLayout();
		}
	}

	@Override
	public void doPositionChanged(int position) {
			System.gc();
			 
			// The direction must be computed before setActive overwrites the old index. Equal
			// indices count as backward.
			boolean forward = (Pack.getActive() < position ? true : false);
			Pack.setActive(position);
			SwitchImage(forward);
	}
	
	@Override
	public void SwitchImage(int pos) {
		// pos follows the pager's one-based convention, so pos 1 makes item 0 active.
		int oldPos = pos-1;
		boolean forward = (Pack.getActive() < oldPos ? true : false);
		Pack.setActive(oldPos);
		SwitchImage(forward);
	}
	 
	@Override
	protected void doSwitchImage(boolean forward) {
		super.doSwitchImage(forward);
				 
		// The active item is read after super, so it reflects the active index when this runs.
		FotoSlide foto = Pack.activeItem();
		
		if (forward) {
			/* forward */
			_switcher.setInAnimation(_animNextIn);
			_switcher.setOutAnimation(_animNextOut);
		} else {
			/* rewind */
			_switcher.setInAnimation(_animPrevIn);
			_switcher.setOutAnimation(_animPrevOut);
		}
		
		
		String imgFile;
		
		// Slides keep separate landscape and portrait images, under the keys "l_image" and
		// "p_image".
		if (device.isLandscape())
			imgFile = foto.data("l_image");
		else
			imgFile = foto.data("p_image");
		
		// The image is requested from the pack's resolver at the device's pixel width and height.
		Bitmap bmp = Pack.resolver.getBitmap(imgFile, "", "", device.width, device.height, 0.8f, null);
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		
		_switcher.setImageDrawable(drawable);
		
		System.gc();	
	}
	
	/**
	 * Navigation actions
	 */
	 
	public void next() {
		// The pack is advanced first, so SwitchImage shows the new active item with the forward
		// animation.
		Pack.nextActive();
		SwitchImage(true);
	}
	 
	public void previous() {
		Pack.prevActive();
		SwitchImage(false);
	}
	  
	@Override 
	public void SwipeLeft() {
		next();
	}
	
    @Override
    public void SwipeRight() {
		previous();
	}
	
	@Override
	public void SwipeUp() {
		navigation.applyState(XNavigationManager.CONTENT);
	}

	@Override
	public void SwipeDown() {
		// Only the CONTENT state is undone, so a downward swipe leaves other navigation states
		// unchanged.
		if (navigation.isActive(XNavigationManager.CONTENT)) {
			navigation.restoreState();
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
		// Every touch on the activity goes to the detector, which reaches the Swipe methods
		// through XGestureListener.
		return _gestureDetector.onTouchEvent(event);
    }

}
