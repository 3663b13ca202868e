/*
 * Board piece contract with Init and getBitmap, both given a context, width and height.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.Bitmap;

public interface IXBoardPiece {
    void Init(Context context, int Width, int Height);
    Bitmap getBitmap(Context context, int Width, int Height);
}
