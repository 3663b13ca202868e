/*
 * Piece set contract: Init takes piece and column counts; Width and Height report dimensions.
 */
package hr.talravo.xspark;

import android.content.Context;

public interface IXBoardPieces {
    void Init(Context context, int nPieces, int nCols);
    int Width();
    int Height();
}
