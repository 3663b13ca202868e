/*
 * Copies maps into and out of Android Bundles: toBundle stores each entry as a string, and
 * fromBundle reads each key as a Parcelable cast to the given class.
 */
package hr.zenrevia.sf.symposium;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CollectionUtils{

	public static Bundle toBundle(Map<String,String> map){
		Bundle res = new Bundle();
		for(String k : map.keySet())
			res.putString(k, map.get(k));
		return res;
	}
	
	public static <T extends Parcelable> Map<String, T> fromBundle(
			  Bundle bundle, Class<T> classOfT) {
			    Map<String, T> map = new HashMap<String, T>();
			    for( String key : bundle.keySet() ) {
			        // Class.cast passes null through, and it throws ClassCastException for a value
			        // of any other type.
			        map.put(key, classOfT.cast(bundle.getParcelable(key)));
			    }
			    return map;
			}

}
