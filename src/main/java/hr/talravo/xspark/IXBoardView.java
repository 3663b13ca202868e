package hr.talravo.xspark;

import android.view.View;

import java.util.List;

/**
 * Grid of cells addressed by row and column, with a border piece, a piece cache and click
 * callbacks.
 */
public interface IXBoardView {
    void InitBoard(int row, int col, int borderPx, IXBoardPieces pieces, IXBoardPiece border);
    int getRow();
    int getCol();
    void initCache(List<IXBoardPiece> pieces);
    void setCell(int row, int col, IXBoardPiece cell);
    void setOnCellClickListener(OnCellClickListener listener);
    void setOnClickListener(View.OnClickListener listener);

    interface OnCellClickListener {
        /**
         * Gets the view, the cell's row and column, and two pairs of coordinates.
         */
        void onCellClick(View view, int row, int col, float x, float y, float currentX, float currentY);
    }
}
