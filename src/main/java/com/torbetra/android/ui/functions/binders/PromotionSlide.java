/*
 * Builds one promotion page for a BaseSliderView slider. It inflates a cover layout and loads the
 * picture through PicassoUtils, from either a resource id or a URL.
 */
package com.torbetra.android.ui.functions.binders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.torbetra.android.R;
import com.torbetra.android.utils.PicassoUtils;

/**
 * A slider page showing either a drawable resource or a remote picture. localPic records which
 * constructor ran, and so whether mPicRes or picUrl holds the image.
 */
public class PromotionSlide extends BaseSliderView {
    private int mPicRes;
    private String picUrl;
    /**
     * Used only as the inflation parent with attach set to false. The page takes its layout params
     * from it but is not added to it.
     */
    private ViewGroup mParent;
    private boolean localPic;
    public PromotionSlide(Context context, int picRes, ViewGroup parent) {
        super(context);
        mPicRes = picRes;
        mParent = parent;
        localPic = true;
    }

    public PromotionSlide(Context context, String url, ViewGroup parent) {
        super(context);
        picUrl = url;
        mParent = parent;
        localPic = false;
    }


    @Override
    public View getView() {
        View slide = LayoutInflater.from(getContext()).inflate(R.layout.function_promotions_slide, mParent, false);
        ImageView coverIV = (ImageView) slide.findViewById(R.id.function_cover_iv);
        // localPic is fixed by the constructor, so each slide always loads from the same kind of
        // source.
        if (localPic) {
            PicassoUtils.LoadBackground(getContext(), mPicRes, coverIV);
        } else {
            PicassoUtils.LoadBackground(getContext(), picUrl, coverIV);
        }
        // Hands the inflated page to the base class's binding, with null as the second argument.
        bindEventAndShow(slide, null);
        return slide;
    }
}
