/*
 * A 3x3 gesture pad that records, in order, the cells a finger passes over. Touch events feed
 * addCell, which asks cellAt whether the touch lies inside the hit circle of a cell; ACTION_DOWN
 * first resets the pad through clearPattern, and ACTION_UP hands a copy of the recorded list to
 * the listener. onDraw paints from the same mPattern list and mDisplayMode that the touch code
 * updates. The two static helpers turn the list into a digit string and back: for example,
 * top-left, top-middle, centre is stored as "014".
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码盘：手指依次划过的点组成图案，松手时回调onPatternDetected。
 * 图案存为点序号(0-8)连成的字符串
 */
public class PbLockPatternView extends View {

    /**
     * The mode only changes colours: Wrong paints the selected dots and their joining lines red,
     * and clearPattern (so also every new touch-down) puts it back to Correct.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Calls come from onTouchEvent in this order: onPatternStart on touch-down, onPatternCellAdded
     * once per newly hit cell, then on lift either onPatternCleared (no cell was hit) or
     * onPatternDetected; each list passed is a fresh copy.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Value type compared by row and column, so new Cell instances match stored ones in contains()
     * and List.equals, which onDraw and the setup screen rely on.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row-major index from 0 to 8: row 1, column 2 gives 1*3+2 = 5.
         */
        public int getIndex() {
            return row * 3 + column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Consistent with equals because each row/column pair in 0-2 has its own index.
            return getIndex();
        }
    }

    /**
     * A null string gives an empty list; characters outside '0'-'8' are skipped and repeats are
     * kept, so "0a48" becomes cells 0, 4 and 8.
     */
    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<>();
        if (string == null) {
            return result;
        }
        for (int i = 0; i < string.length(); i++) {
            // '5' - '0' is 5; letters and other characters give values below 0 or above 8, which
            // the next check drops.
            int index = string.charAt(i) - '0';
            if (index >= 0 && index < 9) {
                result.add(new Cell(index / 3, index % 3));
            }
        }
        return result;
    }

    /**
     * Inverse of stringToPattern for cells in the grid; a null or empty list gives "".
     */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                sb.append(cell.getIndex());
            }
        }
        return sb.toString();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds each hit cell once, in touch order; only addCell adds to it and only clearPattern
     * empties it.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;

    public PbLockPatternView(Context context) {
        super(context);
    }

    public PbLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * A touch counts only inside a circle around the cell centre with radius a third of the
     * smaller cell side, so a finger crossing between cells does not catch neighbours. On a
     * 300x300 view, w = h = 100 and r is about 33.3: (150,160) gives column 1, row 1, dx 0, dy 10,
     * so cell 4; (120,110) gives dx -30, dy -40, 2500 > 1111, so null.
     */
    private Cell cellAt(float x, float y) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        // The int cast truncates toward zero, so x = -50 with w = 100 gives column 0; such a touch
        // is then rejected by the circle test because dx is -100.
        int col = (int) (x / w);
        int row = (int) (y / h);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return null;
        }
        float dx = x - (col + 0.5f) * w;
        float dy = y - (row + 0.5f) * h;
        float r = Math.min(w, h) / 3f;
        return dx * dx + dy * dy <= r * r ? new Cell(row, col) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from an empty pattern in Correct mode, which also clears
                // a red Wrong display left by the last attempt.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    if (mPattern.isEmpty()) {
                        mListener.onPatternCleared();
                    } else {
                        // A copy is handed over because the listener may keep it (the setup screen
                        // stores the first drawing) while this view goes on reusing mPattern.
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                return true;
            default:
                // Other actions, such as a cancel, fall to View's handling and notify no listener.
                return super.onTouchEvent(event);
        }
    }

    private void addCell(float x, float y) {
        Cell cell = cellAt(x, y);
        // Re-entering a cell already in the pattern changes nothing, so the view is redrawn and
        // the listener called only when a new cell is added.
        if (cell != null && !mPattern.contains(cell)) {
            mPattern.add(cell);
            invalidate();
            if (mListener != null) {
                mListener.onPatternCellAdded(new ArrayList<>(mPattern));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        // Dots are drawn at a quarter of the smaller cell side, smaller than the third used for
        // hit-testing in cellAt.
        float r = Math.min(w, h) / 4f;
        int active = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.parseColor("#1E6FD9");
        for (int i = 0; i < 9; i++) {
            Cell cell = new Cell(i / 3, i % 3);
            mPaint.setColor(mPattern.contains(cell) ? active : Color.LTGRAY);
            canvas.drawCircle((cell.column + 0.5f) * w, (cell.row + 0.5f) * h, r, mPaint);
        }
        mPaint.setColor(active);
        mPaint.setStrokeWidth(6f);
        // Lines join consecutive cells in touch order; with fewer than two cells nothing is drawn.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, mPaint);
        }
    }
}
