/*
 * Wraps an ImageView created in the context of the renderer's root view, alongside fields for
 * horizontal and vertical movement, their limits, and speed; the constructor builds the view and
 * then calls initView.
 */
package hr.zenrevia.sf;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Invader 
{
	private final SFeraRenderer engine;
	private final ImageView view;
	private AnimationDrawable anim;
	private int movementHorizontal, maxMovementHorizontal; 
	private int movementVertical, maxMovementVertical;
	private int speed;
	
	
	public Invader(SFeraRenderer r)
	{
		this.engine = r;
		this.view = new ImageView(engine.root.getContext());
		
		initView();
	}
	
	private void initView()
	{
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(this.engine.root.getContext(), null);
	}
	
	public void tick()
	{
	}

}
