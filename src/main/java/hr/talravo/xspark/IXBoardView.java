package hr.talravo.xspark;

import android.view.View;

import java.util.List;

/**
 * Grid of cells addressed by column and row, with a fill piece, a piece cache and click
 * callbacks.
 */
public interface IXBoardView {
    void InitBoard(int columns, int rows, int bgColor, IXBoardPieces pieces, IXBoardPiece fillCard);
    int getRow();
    int getCol();
    void initCache(List<IXBoardPiece> pieces);
    void setCell(int col, int row, IXBoardPiece cell);
    void setOnCellClickListener(OnCellClickListener listener);
    void setOnClickListener(View.OnClickListener listener);

    interface OnCellClickListener {
        /**
         * Gets the view, the cell's column and row, its left and top, and the cell's width and height.
         */
        void onCellClick(View view, int col, int row, float left, float top, float width, float height);
    }
}
