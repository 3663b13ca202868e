/*
 * Adapter for the image picker grid that turns each position into a square thumbnail view, sized
 * once in the constructor from the screen with the same rule MainContentActivity uses.
 */
package hr.zenrevia.sf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hr.talravo.xspark.XDevice;

public class MainGridAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Thumbnail drawables; getCount returns this length, so the grid shows one cell per entry.
	 */
	public static Integer[] ThumbIds = {
		R.drawable.img1_t, R.drawable.img2_t,
		R.drawable.img3_t, R.drawable.img4_t,
		R.drawable.img5_t, R.drawable.img6_t,
		R.drawable.img7_t, R.drawable.img8_t,
		R.drawable.img9_t, R.drawable.img10_t,
		R.drawable.img11_t, R.drawable.img12_t,		
	};
	
	public static String[] ImageIds = {
		"img1", "img2" ,
		"img3", "img4", 
		"img5", "img6", 
		"img7", "img8", 
		"img9", "img10",
		"img11", "img12",		
	};
	
	private XDevice device;
	private int viewSize;

	  public MainGridAdapter(Context c) 
	  {
	      mContext = c;

	      device = new XDevice(mContext);
	      
	      // Calculate item size
	      int columnWidth = device.width;
	      if (device.width > device.height)
	      {
	      	columnWidth = device.width/4;
	        if (columnWidth > device.height/3)
	          	columnWidth = device.height/3;
	      }
	      else
	      {    
	    	columnWidth = device.width/3;
	      	if (columnWidth > device.height/4)
	      		columnWidth = device.height/4;
	      }
	      
	      // E.g. a 1080×1920 portrait screen gives 1080 / 3 = 360, below the cap of 1920 / 4 =
	      // 480.
	      this.viewSize = columnWidth;
	      
	  }

	  public int getCount() 
	  {
	      return ThumbIds.length;
	  }
	
	  public Object getItem(int position) 
	  {
	      return null;
	  }
	
	  public long getItemId(int position) 
	  {
	      return 0;
	  }
	
	  // create a new ImageView for each item referenced by the Adapter
	  public View getView(int position, View convertView, ViewGroup parent) 
	  {
	      ImageView imageView;
	      // Recycled views keep their size, scale type and padding, so only the image needs
	      // setting below.
	      if (convertView == null) 
	      {  // if it's not recycled, initialize some attributes
	          imageView = new ImageView(mContext);
	          imageView.setLayoutParams(new AbsListView.LayoutParams(viewSize, viewSize));
	          imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	          imageView.setPadding(8, 8, 8, 8);
	      } 
	      else 
	      {
	          imageView = (ImageView) convertView;
	      }
	
	      imageView.setImageResource(ThumbIds[position]);
	      return imageView;
	  }
}
