/*
 * Draws a rectangular board of cells, each holding a piece rendered as a bitmap, and reports which
 * cell a touch lands on. CalculateSize turns the view size, padding, column and row counts and the
 * card aspect ratio into a cell size and centring offsets. onDraw, onTouchEvent and initCache all
 * read those values, so CalculateSize has to run after any of its inputs change. Cells live in a
 * map keyed by "col_row" strings, and each piece's drawable is cached by piece, so a piece used in
 * many cells is rendered once. InitBoard sets the dimensions, recomputes the layout, initialises
 * the piece set with the content area and fills every cell.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XBoardView
        extends View
        implements IXBoardView {

    /**
     * When true, onMeasure sizes the view from the card size times the grid dimensions instead of
     * using the parent's measure specs.
     */
    private boolean fAutoSize = false;

    private XDevice device;
    private int fColumns;
    private int fRows;
    /**
     * Card dimensions taken from IXBoardPieces; CalculateSize uses only their ratio to shape a
     * cell, while onMeasure uses their absolute values when auto-sizing.
     */
    private int fCardWidth;
    private int fCardHeight;

    /**
     * Cell size in pixels, set by CalculateSize; cached bitmaps are rendered at this size.
     */
    private int fCellWidth;
    private int fCellHeight;
    private int fGridWidth;
    private int fGridHeight;

    private int fContentWidth;
    private int fContentHeight;
    private int fPaddingLeft;
    private int fPaddingRight;
    private int fPaddingTop;
    private int fPaddingBottom;
    /**
     * Pixel position of the grid's top-left corner, including the padding and half of the unused
     * space.
     */
    private int fLeftOfs;
    private int fTopOfs;
    /**
     * Cell hit by the last touch, or -1 when that touch fell outside the grid; setActiveCell
     * writes to this cell.
     */
    private int fCol;
    private int fRow;

    public int fBgColor = Color.BLACK;
    public int fGridColor = Color.DKGRAY;
    /**
     * Read on every onDraw, so it takes effect at the next invalidate.
     */
    public boolean PaintGrid = false;

    private Paint fBgPaint;
    private Paint fGridPaint;
    /**
     * Keyed by piece, not by cell, so identical pieces share one drawable.
     */
    private LruCache<IXBoardPiece, Drawable> cardCache;
    private Map<String, IXBoardPiece> fCells;

    private IXBoardView.OnCellClickListener fOnCellClickListener;

    public XBoardView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public XBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        device = XDevice.deviceFromContext(context);
        // sizeOf is not overridden, so LruCache counts each entry as 1 and this limit is an entry
        // count.
        cardCache = new LruCache<IXBoardPiece, Drawable>(1024 * 1024 * 4);
        fCells = new HashMap<String, IXBoardPiece>(16);

        fBgPaint = new Paint();
        // The paints copy the colour fields only here and in the setters, so writing fBgColor or
        // fGridColor directly does not change what is drawn.
        fBgPaint.setColor(fBgColor);
        fBgPaint.setStrokeWidth(1f);

        fGridPaint = new Paint();
        fGridPaint.setColor(fGridColor);
    }

    // public functions
    public void setAutoSize(boolean autoSize) {
        fAutoSize = autoSize;
    }

    public int getColumns() {
        return fColumns;
    }

    public void setColumns(int columns) {
        // Recomputes the layout but keeps cached drawables, which onDraw then stretches to the new
        // cell size.
        fColumns = columns;
        CalculateSize();
        invalidate();
    }

    public int getRows() {
        return fRows;
    }

    public void setRows(int rows) {
        fRows = rows;
        CalculateSize();
        invalidate();
    }

    public int getCol() {
        return fCol;
    }

    public int getRow() {
        return fRow;
    }
    // end of: public functions

    // private functions
    private String CellKey(int col, int row) {
        // For example, column 3 and row 12 give "3_12", which CellCol and CellRow split back into
        // 3 and 12.
        return Integer.toString(col) + "_" + Integer.toString(row);
    }
    private int CellCol(String cellKey) {
        String[] cellIds = cellKey.split("_");
        return Integer.parseInt(cellIds[0]);
    }
    private int CellRow(String cellKey) {
        String[] cellIds = cellKey.split("_");
        return Integer.parseInt(cellIds[1]);
    }

    // implementation of IXBoardView interface
    public void setCell(int col, int row, IXBoardPiece cell) {
        fCells.put(CellKey(col, row), cell);
        invalidate();
    }

    public void setActiveCell(IXBoardPiece cell) {
        // Uses the key of the last touched cell, which is 0,0 straight after InitBoard.
        fCells.put(CellKey(fCol, fRow), cell);
        invalidate();
    }

    public void setCells(int bgColor, IXBoardPiece cell) {
        fBgColor = bgColor;
        fBgPaint.setColor(fBgColor);
        // Fills only cells inside the current column and row counts; entries already in fCells
        // outside that range stay and are still drawn.
        for (int col = 0; col < fColumns; col++) {
            for (int row = 0; row < fRows; row++) {
                fCells.put(CellKey(col, row), cell);
            }
        }
        invalidate();
    }

    public void setBgColor(int bgColor) {
        fBgColor = bgColor;
        fBgPaint.setColor(fBgColor);
        invalidate();
    }

    public void setGridColor(int gridColor) {
        fGridColor = gridColor;
        fGridPaint.setColor(fGridColor);
        invalidate();
    }

    public void setOnCellClickListener(IXBoardView.OnCellClickListener listener) {
        fOnCellClickListener = listener;
    }

    public void InitBoard(int columns, int rows, int bgColor, IXBoardPieces boardPieces, IXBoardPiece fillCard) {
        // The new board can have a different cell size and different pieces, so old bitmaps are
        // dropped.
        cardCache.evictAll();

        fColumns = columns;
        fRows = rows;
        fRow = 0;
        fCol = 0;
        fCardWidth = boardPieces.Width();
        fCardHeight = boardPieces.Height();

        // Card size and counts must be set first so the content size passed to Init is current.
        CalculateSize();

        boardPieces.Init(getContext(), fContentWidth, fContentHeight);
        setCells(bgColor, fillCard);
    }

    public void initCache(List<IXBoardPiece> cards) {
        Context context = getContext();
        Resources resources = context.getResources();
        for (IXBoardPiece card: cards) {
            // Pieces already cached are skipped, so repeated calls render only new pieces.
            Drawable d = cardCache.get(card);
            if (d == null) {
                Bitmap bitmap = card.getBitmap(context, fCellWidth, fCellHeight);
                BitmapDrawable bd = new BitmapDrawable(resources, bitmap);
                cardCache.put(card, bd);
            }
        }

        Log.d("APP", String.valueOf(cardCache.evictionCount()));
    }

    public void CalculateSize() {
        fPaddingLeft = getPaddingLeft();
        fPaddingTop = getPaddingTop();
        fPaddingRight = getPaddingRight();
        fPaddingBottom = getPaddingBottom();
        // Before the first layout getWidth and getHeight are 0, so these sizes can be zero or
        // negative until onSizeChanged runs again.
        fContentWidth = getWidth() - fPaddingLeft - fPaddingRight;
        fContentHeight = getHeight() - fPaddingTop - fPaddingBottom;
        fGridWidth = fGridHeight = 0;

        // With no grid or no card size the previous cell size and offsets are kept, while the grid
        // width and height stay 0.
        if (fColumns <= 0 || fRows <= 0)
            return;
        if (fCardWidth <= 0 || fCardHeight <= 0)
            return;

        // First try to fit in by setting width
        fCellWidth = fContentWidth / fColumns;
        fCellHeight = fCellWidth*fCardHeight/fCardWidth;
        // If the rows overflow, height decides instead: with 8 rows 150*8 = 1200 > 800, so the
        // height becomes 100 and the width 100*100/150 = 66.
        if (fCellHeight*fRows > fContentHeight) {
            fCellHeight = fContentHeight / fRows;
            fCellWidth = fCellHeight*fCardWidth/fCardHeight;
        }

        // Centres the grid in the content area: in the 8-row example the left offset is the
        // padding plus (1000-660)/2 = 170.
        fLeftOfs = fPaddingLeft + (fContentWidth - fCellWidth * fColumns) / 2;
        fTopOfs = fPaddingTop + (fContentHeight - fCellHeight * fRows) / 2;
        fGridWidth = fCellWidth * fColumns;
        fGridHeight = fCellHeight * fRows;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        CalculateSize();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints entirely when auto-sizing.
        if (fAutoSize)
            setMeasuredDimension(device.dpix(fCardWidth * fColumns), device.dpix(fCardHeight * fRows));
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // background
        canvas.drawRect(0, 0, getWidth(), getHeight(), fBgPaint);

        if (fColumns <= 0 || fRows <= 0)
            return;

        // grid
        if (PaintGrid) {
            // Each line is drawn at the top edge of a row and the left edge of a column; the loops
            // stop before fRows and fColumns, so no line is drawn along the far bottom and right
            // edges.
            for (int row = 0; row < fRows; row++) {
                canvas.drawLine(fLeftOfs, fTopOfs + row * fCellHeight, fLeftOfs + fGridWidth, fTopOfs + row * fCellHeight, fGridPaint);
            }
            for (int col = 0; col < fColumns; col++) {
                canvas.drawLine(fLeftOfs + col * fCellWidth, fTopOfs, fLeftOfs + col * fCellWidth, fTopOfs + fGridHeight, fGridPaint);
            }
        }

        Context context = getContext();
        Resources resources = context.getResources();
        Iterator it = fCells.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String cellKey = (String)pair.getKey();
            IXBoardPiece cell = (IXBoardPiece)pair.getValue();
            if (cell == null)
                continue;

            int col = CellCol(cellKey);
            int row = CellRow(cellKey);
            // Pieces not preloaded by initCache are rendered lazily on first draw.
            Drawable d = cardCache.get(cell);
            if (d == null) {
                Bitmap bitmap = cell.getBitmap(context, fCellWidth, fCellHeight);
                d = new BitmapDrawable(resources, bitmap);
                cardCache.put(cell, d);
            }
            // setBounds scales the drawable if it was cached at a different cell size.
            d.setBounds(fLeftOfs + col * fCellWidth, fTopOfs + row * fCellHeight, fLeftOfs + (col + 1) * fCellWidth, fTopOfs + (row + 1) * fCellHeight);
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no grid, fCol and fRow keep their previous values and the listener still gets
        // called.
        if (fColumns > 0 && fRows > 0) {
            float x = event.getX();
            float y = event.getY();
            fCol = -1;
            fRow = -1;
            // Strict comparisons leave touches exactly on the outer edge counted as outside.
            if (x > fLeftOfs && x < fLeftOfs + fGridWidth && y > fTopOfs && y < fTopOfs + fGridHeight) {
                x -= fLeftOfs;
                y -= fTopOfs;
                // Subtracts whole cells until the remainder fits: with cell width 100 and relative
                // x 250, x goes 250, 150, 50, giving column 2.
                for (fCol = 0; x > fCellWidth; x -= fCellWidth, fCol++) ;
                for (fRow = 0; y > fCellHeight; y -= fCellHeight, fRow++) ;
            }
        }

        // Lets accessibility services and click handling see the touch as a click.
        performClick();

        // The origin is computed from the indices, so with -1 indices it falls one cell before the
        // grid's corner.
        if (fOnCellClickListener != null)
            fOnCellClickListener.onCellClick(this, fCol, fRow, fLeftOfs + fCol*fCellWidth, fTopOfs + fRow*fCellHeight, fCellWidth, fCellHeight);

        return true;
    }
}
