/*
 * Shows one map image at full size inside a scrollable layout; a double tap anywhere on it closes
 * the screen.
 */
package hr.zenrevia.sf.symposium;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XScrollLayout;
import hr.talravo.xspark.XView;
import hr.talravo.xspark.provider.ImageViewDataLoader;
import hr.zenrevia.sf.R;

public class SymposiumZoomedMapActivity extends XAuthActivity
{
  ImageViewDataLoader callback;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.symposium_zoomed_map_activity);

    ((XScrollLayout) findViewById(R.id.root)).setOnDoubleTapListener(new XView.OnDoubleTapListener() {
      @Override
      public void onDoubleTap(View view)
      {
        finish();
      }
    });

    String map = "";
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // The image reference comes from the "Map Image" intent extra, defaulting to empty.
      map = extras.getString("Map Image", "");
    }

    // With no extras or an empty value there is nothing to show, so the activity finishes at once
    // without loading anything.
    if (map.equals("")) {
      finish();
    }
    else {
      ImageView iv = findViewById(R.id.zoomed_map);
      callback = new ImageViewDataLoader(iv, AppData.instance.dataResolvers)
              .fullSize()
              .load(map);
    }
  }
}
