/*
 * A RelativeLayout profile row with a title, an optional arrow image and an optional input field,
 * inflated from profile_normal_item_adapter. The two-argument constructor inflates it, finds the
 * children and then applies the layout attributes. The one-argument constructor does neither, so
 * its child fields stay null.
 */
package com.torbetra.android.customer_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetra.android.R;

public class ProfileNormalItemAdapter extends RelativeLayout {
    private Context context;
    private EditText inputET;

    private TextView titleTV;
    private SquareImageView arrow;

    public ProfileNormalItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public ProfileNormalItemAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.profile_normal_item_adapter, this, true);
        initViews();
        initAttrs(attrs);
    }

    private void initViews() {
        titleTV = (TextView) findViewById(R.id.profile_item_title);
        inputET = (EditText) findViewById(R.id.profile_item_et);
        arrow = (SquareImageView) findViewById(R.id.profile_item_arrow);
    }

    private void initAttrs(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProfileNormalItemAdapter);
        boolean showArrow = typedArray.getBoolean(
                R.styleable.ProfileNormalItemAdapter_pni_showArrow,false);
        boolean showInput = typedArray.getBoolean(
                R.styleable.ProfileNormalItemAdapter_pni_showInput,false);
        // The title always comes from the attributes, or from R.string.empty if absent.
        int titleId = typedArray.getResourceId(
                R.styleable.ProfileNormalItemAdapter_pni_title, R.string.empty);
        // The arrow image and hint defaults take effect only when pni_showArrow or pni_showInput
        // is true, since they are used only inside those branches.
        int imgSrc = typedArray.getResourceId(
                R.styleable.ProfileNormalItemAdapter_pni_arrow, R.mipmap.profile_right_arrow);
        int inputHint = typedArray.getResourceId(
                R.styleable.ProfileNormalItemAdapter_pni_hint, R.string.must);
        titleTV.setText(titleId);
        // Both flags default to false, so without them the arrow and input keep their inflated
        // visibility.
        if (showArrow) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(imgSrc);
        }
        if (showInput) {
            inputET.setVisibility(View.VISIBLE);
            inputET.setHint(inputHint);
        }
        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }


}
