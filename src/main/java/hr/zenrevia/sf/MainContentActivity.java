/*
 * Image picker grid: sizes square cells to the screen, fills them from MainGridAdapter and, on a
 * tap, saves the chosen position as the background image index, turns background video off and
 * closes.
 */
package hr.zenrevia.sf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import hr.talravo.xspark.XDevice;

public class MainContentActivity extends Activity {

    private int activeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);

        // Create device instance (helps with calculating item size)
        XDevice device = new XDevice(this);

        // Calculate item size
        int columnWidth = device.width;
        // Landscape uses a quarter of the width capped at a third of the height, portrait a third
        // of the width capped at a quarter of the height; e.g. 1920×1080 gives 480, capped to 360.
        if (device.width > device.height) {
            columnWidth = device.width / 4;
            if (columnWidth > device.height / 3)
                columnWidth = device.height / 3;
        } else {
            columnWidth = device.width / 3;
            if (columnWidth > device.height / 4)
                columnWidth = device.height / 4;
        }


        GridView gridview = findViewById(R.id.gridView);

        gridview.setColumnWidth(columnWidth);

        // Four columns are forced only when five cells would fit; in the landscape example 1800 ≤
        // 1920, so the grid becomes 1440 px wide.
        if (columnWidth * 5 <= device.width) {
            gridview.setNumColumns(4);
            gridview.getLayoutParams().width = columnWidth * 4;
        }

        gridview.setAdapter(new MainGridAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                activeIndex = position;
                complete();
            }
        });
    }

    public void complete() {
        // The grid position doubles as the index into MainGridAdapter.ImageIds that
        // CountdownActivity loads as the background.
        AppSettings.instance.imgID = activeIndex;
        AppSettings.instance.bgVideo = false;

        AppSettings.instance.saveApp();
        finish();
    }
}
