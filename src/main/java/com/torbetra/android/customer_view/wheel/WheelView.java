/*
 * Picker view that asks a WheelViewAdapter for the VISIBLE_ITEMS rows centred on currentItem,
 * keeps them in a LinearLayout with no parent, and measures, lays out and draws that layout
 * itself. A change of selection, of adapter or of the adapter's data goes through rebuild, which
 * refills the rows and asks for a new layout and a redraw. Touch handling turns vertical drags
 * into setCurrentItem calls and taps into click reports. Three listener lists hear about changes,
 * clicks, and the start and end of scrolling.
 */
package com.torbetra.android.customer_view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbetra.android.customer_view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker showing VISIBLE_ITEMS rows with the current item in the middle.
 * Dragging moves the selection one row per row height; tapping a row reports a click.
 */
public class WheelView extends View {
    /**
     * With 5 rows, VISIBLE_ITEMS / 2 = 2 rows sit above the current one and 2 below it.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Adapter index of the middle row; setCurrentItem and rebuild keep it below the item count.
     */
    private int currentItem;
    // Rows from the adapter, measured, laid out and drawn by this view.
    private final LinearLayout itemsLayout;
    private final Paint centerPaint = new Paint();
    /**
     * Distance in px a finger must move from the down point before the gesture counts as a drag
     * rather than a tap.
     */
    private final int touchSlop;

    /**
     * Y where the last whole-row step was counted; it moves only by whole rows, so any leftover
     * drag carries over to the next step.
     */
    private float lastY;
    /**
     * Y where the gesture began, compared with touchSlop to decide when scrolling starts.
     */
    private float downY;
    private boolean scrolling;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Any data change or invalidation in the adapter refills the rows, which also clamps
     * currentItem if the count shrank.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        centerPaint.setColor(Color.GRAY);
        // The centre lines are at least 1 px wide, and one dp wide on denser screens.
        centerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // triggers rebuilds; passing null leaves no rows.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item (clamped to the adapter's range) and tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored and no listener fires.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamp example: with 10 items, index 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // Selecting the item that is already current notifies nobody and does not rebuild.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners are iterated over a copy, so one of them may remove itself while being
            // notified.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            rebuild();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /**
     * Refills the rows around the current item, reusing the old row views where possible.
     */
    private void rebuild() {
        // Row i of the old layout is offered back to the adapter as the view to reuse for row i.
        View[] cached = new View[itemsLayout.getChildCount()];
        for (int i = 0; i < cached.length; i++) {
            cached[i] = itemsLayout.getChildAt(i);
        }
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            // Clamps after the data shrank: currentItem 7 with 5 items becomes 4, and with 0 items
            // it becomes 0.
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            for (int row = 0; row < VISIBLE_ITEMS; row++) {
                // With currentItem 0 the rows map to indices -2 to 2; the two negative ones get
                // the adapter's empty item, which keeps the current item in the middle row.
                int index = currentItem + row - VISIBLE_ITEMS / 2;
                View old = row < cached.length ? cached[row] : null;
                View view = index >= 0 && index < count
                        ? viewAdapter.getItem(index, old, itemsLayout)
                        : viewAdapter.getEmptyItem(old, itemsLayout);
                // A null view is left out, which lowers the row count that getItemHeight divides
                // by.
                if (view != null) {
                    itemsLayout.addView(view, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // Row content may have changed size, so both a new measure and a redraw are needed.
        requestLayout();
        invalidate();
    }

    /**
     * Mean row height from the last measure; it is 0 while there are no rows, and onTouchEvent
     * then ignores drags and taps.
     */
    private int getItemHeight() {
        int rows = itemsLayout.getChildCount();
        return rows == 0 ? 0 : itemsLayout.getMeasuredHeight() / rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A first pass with no limits finds the widest row, which becomes the wanted width.
        itemsLayout.measure(unspecified, unspecified);
        int width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // A second pass fixes the rows to the resolved inner width, so their heights match what
        // will be drawn.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), unspecified);
        // The wanted height is VISIBLE_ITEMS rows plus padding: 40 px rows with 8 px padding at
        // top and bottom ask for 216 px.
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // itemsLayout has no parent, so it is laid out by hand at 0,0; padding is applied instead
        // as the canvas translation in onDraw.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        itemsLayout.draw(canvas);
        canvas.restore();
        // Lines above and below the current item.
        int itemHeight = getItemHeight();
        // The middle row starts two row heights below the top padding: 40 px rows with 8 px
        // padding put the lines at y 88 and 128.
        float top = getPaddingTop() + itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, centerPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent while the view is disabled or has no
        // adapter.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The started callback fires once per gesture, when the finger first leaves the
                // slop distance.
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Dragging up by one row height moves to the next item.
                if (scrolling && itemHeight > 0) {
                    // The cast truncates toward zero: with 40 px rows an upward drag of 95 px
                    // gives 2 rows and moves lastY 80 px, so the 15 px left count toward the next
                    // step; a downward drag gives negative rows.
                    int rows = (int) ((lastY - event.getY()) / itemHeight);
                    if (rows != 0) {
                        lastY -= rows * itemHeight;
                        // setCurrentItem clamps at either end, so dragging further past the first
                        // or last item changes nothing.
                        setCurrentItem(currentItem + rows);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that scrolled never reports a click when it ends.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
                    // Maps the tapped row to an index: with 40 px rows, 8 px top padding and
                    // currentItem 10, a tap at y 20 falls in row 0 and gives index 8.
                    int index = currentItem + (int) ((event.getY() - getPaddingTop()) / itemHeight)
                            - VISIBLE_ITEMS / 2;
                    // Taps on the empty rows beyond either end of the data fall outside this range
                    // and are dropped.
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            default:
                // Other actions are still consumed, so the rest of the gesture keeps coming to
                // this view.
                return true;
        }
    }
}
