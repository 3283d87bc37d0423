// Small working replacement of PatternLockView (com.andrognito.patternlockview): a 3x3 grid of dots
// joined by dragging a finger. Each dot reached is added to the pattern (a dot passed over on a
// straight line between two dots is added too) and reported to the listeners: onStarted,
// onProgress, then onComplete when the finger is lifted. setViewMode(WRONG) shows the finished
// pattern in red until the next touch or clearPattern.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the drawn pattern as an ordered list plus a grid of flags, both filled by onTouchEvent
 * through detectAndAddHit and addDot, and onDraw paints both. It can be set up in fewer ways than
 * the library, as noted at the fixed fields and at the constructor.
 */
public class PatternLockView extends View {
    /** The view modes of setViewMode. */
    public @interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    /**
     * Always 3 here; in the library the grid size can be set from XML or with setDotCount, and
     * getDotCount returns that size.
     */
    private static final int DOT_COUNT = 3;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalStateColor = Color.WHITE;
    /**
     * The correct and wrong colors are fixed and have no setters, unlike the library, which has
     * setCorrectStateColor and setWrongStateColor.
     */
    private final int correctStateColor = Color.WHITE;
    private final int wrongStateColor = Color.rgb(0xF4, 0x43, 0x36);
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        // attrs goes only to View, so the library's XML attributes, such as the state colors, dot
        // sizes and path width, have no effect here.
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public int getNormalStateColor() {
        return normalStateColor;
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    private int colorFor(boolean partOfPattern) {
        if (!partOfPattern || inProgress) {
            return normalStateColor;
        }
        return viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(cellWidth(), cellHeight());
        float radius = size * 0.08f;
        linePaint.setStrokeWidth(radius * 0.8f);
        linePaint.setColor(colorFor(true));
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1);
            Dot b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, linePaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                dotPaint.setColor(colorFor(drawn[row][column]));
                canvas.drawCircle(centerX(column), centerY(row), drawn[row][column] ? radius * 1.5f : radius, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (detectAndAddHit(fingerX, fingerY)) {
                    inProgress = true;
                    for (PatternLockViewListener listener : listeners) {
                        listener.onStarted();
                    }
                } else {
                    inProgress = false;
                    for (PatternLockViewListener listener : listeners) {
                        listener.onCleared();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addHitStartingIfNeeded(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                addHitStartingIfNeeded(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(done);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    clearPattern();
                    for (PatternLockViewListener listener : listeners) {
                        listener.onCleared();
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addHitStartingIfNeeded(float x, float y) {
        if (detectAndAddHit(x, y) && pattern.size() == 1) {
            inProgress = true;
            for (PatternLockViewListener listener : listeners) {
                listener.onStarted();
            }
        }
    }

    /** Adds the dot under (x, y), and a skipped dot in between, when not yet in the pattern. */
    private boolean detectAndAddHit(float x, float y) {
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (drawn[row][column] || dx * dx + dy * dy > hitRadius * hitRadius) {
                    continue;
                }
                if (!pattern.isEmpty()) {
                    Dot last = pattern.get(pattern.size() - 1);
                    int dRow = row - last.row;
                    int dColumn = column - last.column;
                    if (dRow % 2 == 0 && dColumn % 2 == 0 && !drawn[last.row + dRow / 2][last.column + dColumn / 2]) {
                        addDot(Dot.of(last.row + dRow / 2, last.column + dColumn / 2));
                    }
                }
                addDot(Dot.of(row, column));
                return true;
            }
        }
        return false;
    }

    private void addDot(Dot dot) {
        drawn[dot.row][dot.column] = true;
        pattern.add(dot);
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    /** One dot of the grid; there is a single instance per position. */
    public static final class Dot {
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int row = 0; row < DOT_COUNT; row++) {
                for (int column = 0; column < DOT_COUNT; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static Dot of(int row, int column) {
            return DOTS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
