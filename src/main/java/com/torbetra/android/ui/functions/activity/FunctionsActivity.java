/*
 * Tab screen that shows a banner of promotion pictures above FunctionFragment. On each resume, if
 * it holds no pictures, it asks FunctionManager for the slider list. The
 * RequestSliderListResultEvent then either shows a default picture on failure or stores the list
 * and lays it out. More than one picture becomes clickable slides rotating every 4000 ms, while
 * zero or one collapses the slider and shows a single ImageView instead. Tapping a slide, or the
 * single picture when it has a url, opens WebViewActivity with that item's url.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.data.screen.ScreenManager;
import com.torbetra.android.events.function.RequestSliderListResultEvent;
import com.torbetra.android.models.function.SliderClass;
import com.torbetra.android.ui.functions.binders.PromotionSlide;
import com.torbetra.android.ui.functions.fragment.FunctionFragment;
import com.torbetra.android.ui.support.WebViewActivity;
import com.torbetra.android.ui.table.TabItem;
import com.torbetra.android.utils.PicassoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FunctionsActivity extends TabItem implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.functions_activity);
        setActivityTitleWithoutBackIcon(R.string.tab_context_functions);
        functionManager = FunctionManager.getInstance();
        // Starts as an empty, non-null list so the isEmpty check in getPicResource works before
        // any result arrives.
        picList = new ArrayList<>();
        initViews();
        if (savedInstanceState == null) {
            initAdapter();
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        App.getInstance().registerSubscriber(this);
        // The request repeats on every resume until a successful result leaves picList non-empty.
        // After a failure picList is still empty, so the next resume asks again.
        getPicResource();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        promotionSL = (SliderLayout) findViewById(R.id.function_promotion_sl);
        promotionSL.setPresetTransformer(SliderLayout.Transformer.Default);
        singleImg = (ImageView) findViewById(R.id.function_show_img);
    }

    private void initAdapter() {
        fragment = FunctionFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.function_container, fragment).commit();
    }

    private void setVisibleHeight() {
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        // The banner keeps a 298:750 height-to-width ratio. A 750 px wide screen gives 298, and a
        // 1080 px wide screen gives 1080 * 298 / 750 = 429 after integer division.
        int viewHeight = 298 * screenWidth / 750;
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
        promotionSL.setLayoutParams(lps);
    }

    /**
     * Collapses the slider to 0 by 0 and gives singleImg the same 298:750 height in its place.
     */
    private void setHiddenHeight() {
        promotionSL.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        int viewHeight = 298 * screenWidth / 750;
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
        singleImg.setLayoutParams(lps);
        singleImg.setVisibility(View.VISIBLE);
        // The picture and its click listener are set only for exactly one item. With an empty list
        // the ImageView is made visible but nothing is loaded into it.
        if (picList != null && picList.size() == 1) {
            PicassoUtils.LoadBackground(FunctionsActivity.this, picList.get(0).picUrl, singleImg);
            singleImg.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_show_img:
                // Opens the web page only when the single item has a non-empty url.
                if (picList != null && picList.size() == 1) {
                    if (picList.get(0).url != null && !picList.get(0).url.isEmpty()) {
                        Intent it = new Intent(FunctionsActivity.this, WebViewActivity.class);
                        it.putExtra("web_tag", "function_intro");
                        it.putExtra("function_intro", picList.get(0).url);
                        startActivity(it);
                    }
                }
                break;
        }
    }

    private void setPromotionInfo() {
        // The visible height is set first. In the zero-or-one case setHiddenHeight then overrides
        // it with 0 by 0.
        setVisibleHeight();
        if (picList.size() > 1) {
            for (int i = 0; i < picList.size(); i++) {
                String url = picList.get(i).picUrl;
                PromotionSlide promotionSlide = new PromotionSlide(this, url, promotionSL);
                Bundle bundle = new Bundle();
                // Each slide carries its own url in its bundle, and the click listener reads it
                // back from the clicked slider.
                bundle.putString("url", picList.get(i).url);
                promotionSlide.bundle(bundle);
                promotionSlide.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener () {
                    public void onSliderClick(BaseSliderView slider) {
                        Intent it = new Intent(FunctionsActivity.this, WebViewActivity.class);
                        it.putExtra("web_tag", "function_intro");
                        it.putExtra("function_intro", slider.getBundle().getString("url"));
                        startActivity(it);
                    }
                });
                promotionSL.addSlider(promotionSlide);
            }
        } else {
            setHiddenHeight();
        }
    }

    /**
     * This method and the three below satisfy the implemented interfaces and do nothing.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onSliderClick(BaseSliderView slider) {
    }

    private void getPicResource() {
        if (picList.isEmpty()) {
            functionManager.requestSliderResource();
        }
    }

    @Subscribe
    public void getSliderResult(RequestSliderListResultEvent event) {
        // A slide left by an earlier failed request gives way to this result's slides.
        promotionSL.removeAllSliders();
        if (event.isFail()) {
            PromotionSlide promotionSlide = new PromotionSlide(this, defaultPicSrc, promotionSL);
            promotionSL.addSlider(promotionSlide);
        } else {
            // Storing a non-empty list here is what stops getPicResource from asking again on
            // later resumes.
            picList = event.getResult();
            if (picList.size() > 1) {
                // Slides rotate every 4000 ms, and only when there is more than one to rotate
                // through.
                promotionSL.setDuration(4000);
            }
            setPromotionInfo();
        }
    }

    private FunctionFragment fragment;
    private SliderLayout promotionSL;
    private List<SliderClass> picList;
    private FunctionManager functionManager;
    /**
     * Picture shown as the only slide when the request fails.
     */
    private int defaultPicSrc = R.mipmap.title_photo_intro;
    private ImageView singleImg;
}
