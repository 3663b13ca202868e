/*
 * Shows the pack's slides in a ViewPager fed by a circular adapter, with both navigation flags
 * cleared. initContentView builds the pager, the adapter and their listeners. Taps on pages go
 * through one GestureDetector to SingleTap or DoubleTap. The scroll button calls scrollActive,
 * which collapses or expands the active page's app bar. Its icon is kept in step both by the
 * adapter's offset callback and by doPositionChanged. _pager and _adapter are created only in
 * initContentView, and initContent, doConfigurationChanged and doPositionChanged use them without
 * a null check.
 */
package hr.talravo.epixeditions;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import hr.talravo.xfoto.FotoSlide;
import hr.talravo.xlib.IXOnPositionListener;
import hr.talravo.xspark.XPageTransformer;
import hr.talravo.xspark.XView;
import hr.talravo.xspark.adapter.XActiveListCircularPagerAdapter;

public class PagesPagerActivity extends PagesActivity {

	private ViewPager _pager;
	private XActiveListCircularPagerAdapter<FotoSlide> _adapter;
	private GestureDetector gestures;
	 
	@Override
	public void initContentView() {
		// Both flags are cleared here, while the switcher variant sets them to true.
		_hasContentNavigation = false;
		_hasMainNavigation = false;
		
		RelativeLayout containerView = findViewById(R.id.content_container);
		
		_pager = new ViewPager(this);
		containerView.addView(_pager);
		
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
			);
		_pager.setLayoutParams(viewParams);

		
		// One detector serves every page, because the adapter's touch listener forwards page
		// touches to it.
		gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

	        // onSingleTapConfirmed fires only once the double-tap timeout has passed, so a double
	        // tap never also triggers SingleTap.
	        public boolean onSingleTapConfirmed(MotionEvent e) {
	        	SingleTap();
	            return true;
	        }
	        
	        public boolean onDoubleTap(MotionEvent e) {
	        	DoubleTap();
	            return true;
	        }
	        
	        // Returning true from onDown is required: GestureDetector reports taps and double taps
	        // only for gestures whose down event was consumed.
	        public boolean onDown(MotionEvent e) {
	            return true;
	        }
		});
		
		final Button scrollBtn = findViewById(R.id.scroll_navigation);
		scrollBtn.setVisibility(View.VISIBLE); 
		scrollBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollActive();
			}
		});
		
		
		// The adapter is not attached to the pager here; setAdapter happens only in
		// doConfigurationChanged.
		_adapter = new XActiveListCircularPagerAdapter<FotoSlide>(_pager, Pack, new FotoSlideContentComposer(Pack));
		
		_adapter.clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SingleTap();
			}
		};
		
		_adapter.touchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestures.onTouchEvent(event);
	    	}
		};
		
		// A y offset of 0 means the page content sits at its top, so the button shows collapse;
		// any other offset shows expand. This is the same test scrollActive uses to choose its
		// action.
		_adapter.scrollListener = new XView.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(View view, int x, int y) {
				if (y == 0) 
					scrollBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_collapse_sh, 0, 0);
				else
					scrollBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_expand_sh, 0, 0);
			}
		};
		
		final XPageTransformer transf = new XPageTransformer(3);
		transf.MinAlphaSlide = 0.1f;
		
		// The false argument keeps the normal drawing order of pages.
		_pager.setPageTransformer(false, transf);
		
		// Every pack position change switches with the forward direction, whatever the actual
		// direction.
		Pack.positionListener = new IXOnPositionListener() {
			@Override
			public void onPositionChanged(int position) {
				SwitchImage(true);
			}
		};

	}

	@Override
	public void initContent() {
		_pager.setCurrentItem(pageIndex);
	}
	
	@Override
	public void doConfigurationChanged() {
		// The index is read before setAdapter and restored after it, because setting the adapter
		// again can reset the pager to its first item.
		int index = _pager.getCurrentItem();
		
		_pager.setAdapter(_adapter);

		_pager.setCurrentItem(index);
	}

	@Override
	public void SwitchImage(int index) {
		if (_pager != null) {
			_pager.setCurrentItem(index, false);
		}
	}
	
	@Override
	public void doPositionChanged(int position) {
		System.gc();
		// Pager items sit one above pack positions, so pack position 0 selects pager item 1; the
		// switcher activity's SwitchImage(int) undoes this by subtracting one.
		_pager.setCurrentItem(position + 1, false);
		
		/* content scroll state */
		final String tag = "pager_view" + Pack.getActive();		
        // Pages are found by the tag "pager_view" plus the active index; if the page is not laid
        // out yet, the icon is left unchanged.
        final View fragmentView = _pager.findViewWithTag(tag);
        if (fragmentView != null) {
            final Button scrollBtn = findViewById(R.id.scroll_navigation);
			final View contentView = fragmentView.findViewById(R.id.spark_image); 
			if (contentView != null) {
				if (contentView.getTop() == 0) 
					scrollBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_collapse_sh, 0, 0);
				else
					scrollBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_expand_sh, 0, 0);
			}
        }
	}
	
	public void scrollActive() {
        final String tag = "pager_view" + Pack.getActive();		
        final View container = _pager.findViewWithTag(tag);
        if (container == null) return;
        		
		final View contentView = container.findViewById(R.id.spark_image); 
		if (contentView == null) return;
		
		final AppBarLayout appLayout = container.findViewById(R.id.app_bar);
		if (appLayout == null) return;
 		
		// A top of 0 means the app bar is expanded, so it is collapsed. Otherwise the nested
		// content is scrolled to its start first, so the bar expands over the beginning of the
		// content.
		if (contentView.getTop() == 0) {
			/* collapse */
			appLayout.setExpanded(false);
		} else {
			/* scroll content to top */
			NestedScrollView scrollContent = container.findViewById(R.id.spark_scroll);
			scrollContent.scrollTo(0, 0);
			
			/* expand */
			appLayout.setExpanded(true);
		}
	}

}
