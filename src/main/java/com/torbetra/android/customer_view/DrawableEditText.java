/*
 * An EditText that shows one compound drawable on a configurable side while it has text, and
 * treats a touch on that drawable as an action. The action either clears the text or, in password
 * mode, switches to a visible-password input type. The side, icon and password mode come from
 * layout attributes read in initAttributeSet. onTextChanged and onFocusChanged share the
 * drawableShowing flag and the lazily loaded drawable to add or remove the icon, and onTouchEvent
 * hit-tests whichever side drawables have been assigned before passing the event on.
 */
package com.torbetra.android.customer_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torbetra.android.R;

public class DrawableEditText extends EditText {
    private Context context;
    private Drawable drawable;
    /**
     * Icon used when the layout attributes name none; it is resolved into drawable the first time
     * the icon is shown.
     */
    private int drawableResource = R.mipmap.et_delete_img;
    private Drawable drawableLeft;
    private Drawable drawableRight;
    private Drawable drawableTop;
    private Drawable drawableBottom;
    /**
     * True while the compound drawable is set, so that repeated text changes do not reapply it on
     * every keystroke.
     */
    private boolean drawableShowing;
    private boolean drawableClick;
    /**
     * Raw det_location value; setLocation maps it to a side.
     */
    private int drawableLocation;
    private boolean showPass;

    /**
     * Coordinates of the last ACTION_DOWN, in this view's local pixels.
     */
    int actionX;


    int actionY;
    private ClickDrawableLocation location = ClickDrawableLocation.RIGHT;

    enum ClickDrawableLocation {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributeSet(attrs);
    }

    private void initAttributeSet(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.DrawableEditText);

        // Location, icon and password mode are read only when det_location is present;
        // without it the delete icon shows on the RIGHT.
        if (typedArray.hasValue(R.styleable.DrawableEditText_det_location)) {
            drawableLocation = typedArray.getInt(R.styleable.DrawableEditText_det_location, 1);
            setLocation(drawableLocation);
            drawableResource = typedArray
                    .getResourceId(R.styleable.DrawableEditText_det_drawable, R.mipmap.et_delete_img);
            showPass = typedArray.getBoolean(R.styleable.DrawableEditText_det_password, false);
            // Password mode reads the same det_drawable, so an explicit icon still overrides the
            // show-password default.
            if (showPass) {
                drawableResource = typedArray.getResourceId(R.styleable.DrawableEditText_det_drawable,
                        R.mipmap.et_show_pwd_img);
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * Maps det_location integers to sides: 0 left, 1 right, 2 top, 3 bottom, and any other value
     * falls back to right, matching the default of 1 read in initAttributeSet.
     */
    private void setLocation(int location) {
        switch (location) {
            case 0:
                this.location = ClickDrawableLocation.LEFT;
                break;
            case 1:
                this.location = ClickDrawableLocation.RIGHT;
                break;
            case 2:
                this.location = ClickDrawableLocation.TOP;
                break;
            case 3:
                this.location = ClickDrawableLocation.BOTTOM;
                break;

            default:
                this.location = ClickDrawableLocation.RIGHT;
                break;
        }
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributeSet(attrs);
    }

    /**
     * Only delegates to EditText; there is no custom drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The icon is attached only on the change from hidden to shown, so typing more characters
        // leaves it alone; emptying the field takes the else branch instead.
        if (text.length() > 0 && !drawableShowing) {
            // Loaded once and reused for every later show.
            if (drawable == null) {
                drawable = context.getResources()
                        .getDrawable(drawableResource);
            }
            drawableShowing = true;
            switch (location) {
                case LEFT:
                    drawableLeft = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                            null, null);
                    break;
                case RIGHT:
                    // The side fields are assigned only here and in onFocusChanged and are never
                    // reset to null, and onTouchEvent tests whichever of them are non-null.
                    drawableRight = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            drawable, null);
                    break;
                case TOP:
                    drawableTop = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                    break;
                case BOTTOM:
                    drawableBottom = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            null, drawable);
                    break;

                default:
                    drawableRight = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            drawable, null);
                    break;
            }
        } else if (text == null || text.length() == 0) {
            // Removes every compound drawable, not only the one on the icon side.
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            drawableShowing = false;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus with text present reapplies the icon without checking drawableShowing.
        if (focused && getText() != null && !getText().toString().isEmpty()) {
            if (drawable == null) {
                drawable = context.getResources()
                        .getDrawable(drawableResource);
            }
            drawableShowing = true;
            switch (location) {
                case LEFT:
                    drawableLeft = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                            null, null);
                    break;
                case RIGHT:
                    drawableRight = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            drawable, null);
                    break;
                case TOP:
                    drawableTop = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                    break;
                case BOTTOM:
                    drawableBottom = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            null, drawable);
                    break;

                default:
                    drawableRight = drawable;
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            drawable, null);
                    break;
            }
        }

        // Losing focus hides the icon whatever the text, so it appears only in the focused field.
        if (!focused && drawableShowing) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            drawableShowing = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();
            // Top and bottom icons count as hit only when the raw touch point lies in their
            // bounds, and a hit returns at once without testing the other sides.
            if (drawableBottom != null
                    && drawableBottom.getBounds().contains(actionX, actionY)) {
                drawableClicked();
                return super.onTouchEvent(event);
            }

            if (drawableTop != null
                    && drawableTop.getBounds().contains(actionX, actionY)) {
                drawableClicked();
                return super.onTouchEvent(event);
            }

            if (drawableLeft != null) {
                Rect bounds = drawableLeft.getBounds();

                int x, y;
                // Extra margin of 13dp rounded to pixels; at density 2.0 this is (int)(26.5) = 26.
                int extraTapArea = (int) (13 * getResources().getDisplayMetrics().density + 0.5);
                x = actionX;
                y = actionY;
                // Example: bounds (0,0,48,48), touch (60,40) and margin 26: the point misses,
                // shifts to (34,14), x is not smaller than y so y stays, and (34,14) hits, so the
                // icon counts as clicked.
                if (!bounds.contains(actionX, actionY)) {
					/** Extends the area for tapping. */
                    x = actionX - extraTapArea;
                    y = actionY - extraTapArea;

                    // A shift that would reach zero or below is undone on that axis, so the
                    // original coordinate is kept.
                    if (x <= 0)
                        x = actionX;
                    if (y <= 0)
                        y = actionY;

					/** Creates square from the smallest value */
                    if (x < y) {
                        y = x;
                    }
                }
                if (bounds.contains(x, y)) {
                    drawableClicked();
                }
            }
            if (drawableRight != null) {
                Rect bounds = drawableRight.getBounds();

                int x, y;
                // The right side uses a fixed 30-pixel margin that is not scaled by density.
                int extraTapArea = 30;
                x = actionX + extraTapArea;
                y = actionY - extraTapArea;
                // Turns x into the distance from the right edge minus the margin, to test against
                // bounds that start at (0,0), as setCompoundDrawablesWithIntrinsicBounds sets
                // them. Example: width 600 and touch (560,50) give x = 600 - 590 = 10 and y = 20.
                x = this.getWidth() - x;
                // Touches within the margin of the right edge give a non-positive x, and adding
                // the margin back keeps it small: width 600 and touch x 590 give -20 + 30 = 10.
                if (x <= 0) {
                    x += extraTapArea;
                }
                if (y <= 0)
                    y = actionY;

                if (bounds.contains(x, y)) {
                    drawableClicked();
                }
                // Unlike the left branch, a right drawable always returns here after the test, hit
                // or not.
                return super.onTouchEvent(event);
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * In password mode the icon reveals the text. Otherwise setText("") fires onTextChanged with
     * empty text, which removes the icon and resets drawableShowing.
     */
    private void drawableClicked() {
        drawableClick = true;
        if (showPass) {
            this.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.setText("");
        }
    }

}
