/*
 * A 3x3 gesture-pattern input drawn on a Canvas. onTouchEvent passes events to the down, move and
 * up handlers, which map each point to a cell through row and column hit bands. Each cell found is
 * appended to the pattern list, marked in patternDrawLookup and reported to OnPatternListener. The
 * list and the table must change together, through addCellToPattern and resetPattern, because hit
 * tests read the table and drawing reads both. Display and stealth modes only change colours and
 * whether the path shows. Square sizes come from onSizeChanged, so hits and drawing rely on a
 * completed layout.
 */
package com.welsalia.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.welsalia.platform.R;
import com.welsalia.platform.util.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：在 Canvas 上画出 3x3 的点，手指经过的点按顺序连成图案，通过 OnPatternListener 回调
 */
public class LockPatternView extends View {

    /**
     * Correct draws the pattern in the normal colour, Wrong draws it in red.
     */
    public enum DisplayMode {
        Correct,
        Wrong
    }

    /**
     * One of the nine points. Instances are shared, so a cell equals another only if row and
     * column match, and lists of cells can be compared with equals.
     */
    public static final class Cell {
        private final int row;
        private final int column;

        /**
         * All nine cells are created once here, so of returns the same object for a given row and
         * column.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            // Out-of-range coordinates throw instead of returning null, so callers must pass
            // values from 0 to 2.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in range 0-2");
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * Callbacks receive the view's live pattern list, which keeps changing as the user draws and
     * is cleared on the next touch down, so a listener that keeps it must copy it.
     */
    public interface OnPatternListener {

        /** A new pattern has begun. */
        void onPatternStart();

        /** The pattern was cleared before it was finished. */
        void onPatternCleared();

        /** The user extended the pattern by one or more cells. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The user lifted the finger with at least one cell drawn. */
        void onPatternDetected(List<Cell> pattern);
    }

    /** Part of a cell around its centre that counts as a hit. */
    private static final float HIT_FACTOR = 0.6f;

    private OnPatternListener onPatternListener;
    /**
     * Cells of the current pattern in drawing order; the capacity is 9 because each cell can
     * appear at most once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Mirrors the pattern by row and column, so a hit test can reject a used cell without scanning
     * the list and onDraw can colour selected cells.
     */
    private final boolean[][] patternDrawLookup = new boolean[3][3];

    /**
     * Last finger position, used for the trailing segment from the last cell to the finger while a
     * pattern is in progress.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    private DisplayMode patternDisplayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * Read again from the user setting on every touch down, so a changed setting applies from the
     * next gesture.
     */
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from the first hit until finger up or cancel; it decides whether a hit starts a new
     * pattern and whether the trailing segment is drawn.
     */
    private boolean patternInProgress = false;

    private float squareWidth;
    private float squareHeight;

    private final Paint circlePaint = new Paint();
    private final Paint dotPaint = new Paint();
    private final Paint pathPaint = new Paint();
    private final Path currentPath = new Path();

    private final int normalColor;
    private final int correctColor;
    private final int wrongColor;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        normalColor = getResources().getColor(R.color.cls_lock_normal);
        correctColor = getResources().getColor(R.color.cls_lock_correct);
        wrongColor = getResources().getColor(R.color.cls_lock_wrong);

        float density = getResources().getDisplayMetrics().density;
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp and converted with the density: 2dp becomes 6px at density
        // 3.
        circlePaint.setStrokeWidth(2 * density);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(4 * density);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Changes only how the drawn pattern looks; the cells stay as they are.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        patternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                patternDrawLookup[i][j] = false;
            }
        }
        // The reset also returns the mode to Correct, so a Wrong display lasts until the next
        // touch down or clearPattern.
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each square is a third of the padded area; a width of 960 with 30px padding on each side
        // gives 300px squares.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    private float getRadius() {
        // The radius is 30% of the smaller square side, so 300x240 squares give a radius of 72.
        return Math.min(squareWidth, squareHeight) * 0.3f;
    }

    private int getRowHit(float y) {
        // Only the middle 60% of each row counts as a hit, so points near row edges hit nothing.
        // With 300px rows, the band is 180px tall and starts 60px into the row.
        float hitSize = squareHeight * HIT_FACTOR;
        float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitTop = offset + squareHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int getColumnHit(float x) {
        float hitSize = squareWidth * HIT_FACTOR;
        float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitLeft = offset + squareWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        // -1 means the point lies between columns or outside the grid.
        return -1;
    }

    private Cell checkForNewHit(float x, float y) {
        int rowHit = getRowHit(y);
        if (rowHit < 0) {
            return null;
        }
        int columnHit = getColumnHit(x);
        if (columnHit < 0) {
            return null;
        }
        // A cell already in the pattern is not a new hit, which keeps every cell unique in the
        // list.
        if (patternDrawLookup[rowHit][columnHit]) {
            return null;
        }
        return Cell.of(rowHit, columnHit);
    }

    /**
     * Adds the cell under the point. A cell skipped over in a straight line between the last
     * cell and the new one, such as the middle of a row, is added first.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Cell lastCell = pattern.get(pattern.size() - 1);
            int dRow = cell.row - lastCell.row;
            int dColumn = cell.column - lastCell.column;
            // Both deltas are 0 or ±2 only for a jump two apart along a row, a column or a
            // diagonal. From (0,0) to (2,2) the gap cell is (1,1). Both deltas cannot be 0,
            // because the last cell is already marked and was rejected as a hit.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell gapCell = Cell.of(lastCell.row + dRow / 2, lastCell.column + dColumn / 2);
                // The gap cell is added only if unused, so passing over a centre that is already
                // drawn does not repeat it.
                if (!patternDrawLookup[gapCell.row][gapCell.column]) {
                    addCellToPattern(gapCell);
                }
            }
        }
        addCellToPattern(cell);
        // The flags make the vibration happen even when the view or system haptic settings are
        // off.
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // Returns the reached cell, not the gap cell, so callers compare list sizes to see whether
        // anything was added.
        return cell;
    }

    private void addCellToPattern(Cell newCell) {
        patternDrawLookup[newCell.row][newCell.column] = true;
        pattern.add(newCell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While input or the view is disabled, events are not consumed and the current pattern
        // stays as drawn.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel during a gesture discards the partial pattern and reports it as
                // cleared; a cancel after finger up changes nothing.
                if (patternInProgress) {
                    patternInProgress = false;
                    resetPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                return true;
        }
        return false;
    }

    private void handleActionDown(MotionEvent event) {
        // Each new touch starts from an empty pattern, so a previous result, and its Wrong
        // colouring, is dropped here.
        resetPattern();
        // 绘制轨迹开关：值为"2"时不显示手指经过的轨迹
        inStealthMode = "2".equals(UserInfoManager.getInstance().getGesturePaintValue());
        float x = event.getX();
        float y = event.getY();
        Cell hitCell = detectAndAddHit(x, y);
        if (hitCell != null) {
            patternInProgress = true;
            patternDisplayMode = DisplayMode.Correct;
            notifyPatternStarted();
            notifyCellAdded();
        } else if (patternInProgress) {
            patternInProgress = false;
            if (onPatternListener != null) {
                onPatternListener.onPatternCleared();
            }
        }
        inProgressX = x;
        inProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        int historySize = event.getHistorySize();
        // Historical points batched into this event are processed first, then the current point,
        // so a fast swipe still hits every cell it crosses.
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            int patternSizePreHitDetect = pattern.size();
            Cell hitCell = detectAndAddHit(x, y);
            if (hitCell != null) {
                if (!patternInProgress) {
                    patternInProgress = true;
                    notifyPatternStarted();
                }
                // Every hit adds at least one cell, and a jump that also adds a gap cell still
                // sends only one notification, carrying both cells.
                if (pattern.size() > patternSizePreHitDetect) {
                    notifyCellAdded();
                }
            }
            inProgressX = x;
            inProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        // A finger lifted without reaching any cell sends no callback and leaves patternInProgress
        // as it was.
        if (!pattern.isEmpty()) {
            patternInProgress = false;
            if (onPatternListener != null) {
                onPatternListener.onPatternDetected(pattern);
            }
            invalidate();
        }
    }

    private void notifyPatternStarted() {
        if (onPatternListener != null) {
            onPatternListener.onPatternStart();
        }
    }

    private void notifyCellAdded() {
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(pattern);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = patternDisplayMode == DisplayMode.Wrong ? wrongColor : correctColor;
        // In stealth mode the drawn cells and the line are shown only for a wrong pattern.
        boolean drawPath = !inStealthMode || patternDisplayMode == DisplayMode.Wrong;
        float radius = getRadius();

        for (int i = 0; i < 3; i++) {
            float centerY = getCenterYForRow(i);
            for (int j = 0; j < 3; j++) {
                float centerX = getCenterXForColumn(j);
                // Unselected or hidden cells use the normal colour and a dot half the size of a
                // selected one: radius/6 instead of radius/3.
                boolean selected = drawPath && patternDrawLookup[i][j];
                circlePaint.setColor(selected ? activeColor : normalColor);
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
                dotPaint.setColor(selected ? activeColor : normalColor);
                canvas.drawCircle(centerX, centerY, selected ? radius / 3f : radius / 6f, dotPaint);
            }
        }

        if (drawPath && !pattern.isEmpty()) {
            pathPaint.setColor(activeColor);
            // The path is rebuilt on every draw by joining the cell centres in pattern order.
            currentPath.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float centerX = getCenterXForColumn(cell.column);
                float centerY = getCenterYForRow(cell.row);
                if (i == 0) {
                    currentPath.moveTo(centerX, centerY);
                } else {
                    currentPath.lineTo(centerX, centerY);
                }
            }
            if (patternInProgress) {
                // The trailing segment to the finger appears only while the gesture is in
                // progress, so after finger up the line ends at the last cell.
                currentPath.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(currentPath, pathPaint);
        }
    }
}
