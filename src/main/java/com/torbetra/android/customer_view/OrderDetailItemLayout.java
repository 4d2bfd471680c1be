/*
 * A RelativeLayout row with a header, an info title, an info text, an arrow and a square image,
 * inflated from order_detail_item. The two-argument constructor inflates the layout, looks up the
 * child views and then applies the layout attributes. The setters later replace texts or load an
 * image into the square image view through PicassoUtils.
 */
package com.torbetra.android.customer_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.utils.PicassoUtils;

public class OrderDetailItemLayout extends RelativeLayout {
    private Context context;
    private TextView header;
    private SquareImageView arrow;
    private SquareImageView dimension;
    private TextView infoTitle;
    private TextView info;

    /**
     * Neither inflates nor looks up children, so the setters below need an instance built with the
     * AttributeSet constructor.
     */
    public OrderDetailItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public OrderDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.order_detail_item, this, true);
        // Views must be found before initAttrs, which writes into them.
        initViews();
        initAttrs(attrs);
    }

    private void initViews() {
        header = (TextView) findViewById(R.id.order_detail_title);
        infoTitle = (TextView) findViewById(R.id.order_detail_info_title);
        info = (TextView) findViewById(R.id.order_detail_info);
        arrow = (SquareImageView) findViewById(R.id.order_detail_arrow);
        dimension = (SquareImageView) findViewById(R.id.order_detail_dimension);
    }

    private void initAttrs(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.OrderDetailItemLayout);
        // Text attributes fall back to R.string.empty when absent.
        int titleId = typedArray.getResourceId(
                R.styleable.OrderDetailItemLayout_odi_header, R.string.empty);
        int introTitleId = typedArray
                .getResourceId(
                        R.styleable.OrderDetailItemLayout_odi_infoTitle,
                        R.string.empty);
        boolean showArrow = typedArray.getBoolean(
                R.styleable.OrderDetailItemLayout_odi_showArrow, false);
        boolean showDimension = typedArray.getBoolean(
                R.styleable.OrderDetailItemLayout_odi_showDimension, false);
        // Defaults to true, so the info text is always set, to the empty string resource if
        // odi_info is missing, unless odi_applyInfo is false.
        boolean showIntro = typedArray.getBoolean(
                R.styleable.OrderDetailItemLayout_odi_applyInfo, true);
        // hideArrow is applied after showArrow, so it hides the arrow even when both are set.
        boolean hideArrow = typedArray.getBoolean(
                R.styleable.OrderDetailItemLayout_odi_hideArrow, false);
        int introId = typedArray
                .getResourceId(
                        R.styleable.OrderDetailItemLayout_odi_info,
                        R.string.empty);
        // -1 marks a colour that was not given, so a colour whose int value is -1, opaque white,
        // is never applied.
        int introColor = typedArray
                .getColor(
                        R.styleable.OrderDetailItemLayout_odi_infoColor,
                        -1);
        int headerColor = typedArray
                .getColor(
                        R.styleable.OrderDetailItemLayout_odi_headerColor,
                        -1);
        header.setText(titleId);
        infoTitle.setText(introTitleId);
        // Arrow and image are only ever made visible here; when a flag is false, that view keeps
        // its inflated visibility.
        if (showArrow) {
            arrow.setVisibility(View.VISIBLE);
        }
        if (hideArrow) {
            arrow.setVisibility(View.GONE);
        }
        if (showDimension) {
            dimension.setVisibility(View.VISIBLE);
        }
        if (showIntro) {
            info.setText(introId);
        }
        if (introColor != -1) {
            info.setTextColor(introColor);
        }
        if (headerColor != -1) {
            header.setTextColor(headerColor);
        }
        typedArray.recycle();
    }

    /**
     * A null titleText shows as empty, while headerText and infoText are passed to setText as given.
     */
    public void setInfo(@NonNull String headerText,String titleText, @NonNull String infoText) {
        header.setText(headerText);
        infoTitle.setText(titleText == null ? "" : titleText);
        info.setText(infoText);
    }

    /**
     * Sets only the info title, and null leaves the current text; unlike the three-argument
     * setInfo, it leaves the header and info alone.
     */
    public void setInfo(String text ) {
        if (text != null) {
            infoTitle.setText(text);
        }
    }

    /**
     * Null leaves the info text unchanged.
     */
    public void setInfoDetail(String text ) {
        if (text != null)
            info.setText(text);
    }


    /**
     * Null leaves the header unchanged.
     */
    public void setHeader(String text ) {
        if (text != null) {
            header.setText(text);
        }
    }

    /**
     * resId is a string resource id for the info title.
     */
    public void setInfo(@NonNull int resId ) {
            // Always overwrites the info title with the resource string.
            infoTitle.setText(resId);
    }
    public void setAvatar(String url) {
        // A null or empty url loads the default_avatar resource instead.
        if (url != null && !url.isEmpty()) {
            PicassoUtils.LoadAvatar(context, url, dimension);
        }else {
            PicassoUtils.LoadAvatar(context, R.mipmap.default_avatar, dimension);
        }
    }

    /**
     * Loads the given resource with no fallback.
     */
    public void setAvatar(@NonNull int resId) {
        PicassoUtils.LoadAvatar(context, resId, dimension);
    }

}
