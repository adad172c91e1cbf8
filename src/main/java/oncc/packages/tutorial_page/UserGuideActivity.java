/*
 * Shows a swipeable tutorial of full-screen images in a ViewPager, taking one of two 18-image sets
 * depending on OnccLanguage.isZhHk(). A row of dot indicators, the previous/next arrows and the
 * skip image all follow the selected page through onPageSelected; on the last page the skip image
 * becomes a start image. Tapping skip/start reads a stored "saveCountryComplete" flag and opens
 * either the front page or StartPageChangeLocationActivity. Tapping the show image flips the
 * "showUserGuide" preference and its tick. When AppUtils.isAllowUMP() holds, a consent form handed
 * over by ConsentFormManager is shown at most once per activity instance.
 */
package oncc.packages.tutorial_page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.ump.ConsentForm;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.common.BitmapManager;
import oncc.packages.core.App;
import oncc.packages.frontpage.CurrentActivityAbs;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.ConsentFormManager;

public class UserGuideActivity extends CurrentActivityAbs implements View.OnClickListener {
    private LinearLayout dotContainer;
    private ArrayList<ImageView> dotImageView;
    /**
     * Number of tutorial pages for the current language; it sets the dot count and decides which
     * page is the last. Both image arrays hold 18 entries, so it is 18 for either language.
     */
    private int guideImageCount;
    private ArrayList<ImageView> guideImageView;
    private ImageView nextBtn;
    private ImageView preBtn;
    private ViewPager userGuideViewPager;
    private ImageView userguide_show;
    private ImageView userguide_skip;
    /**
     * Pages are shown in array order; index i here and in the _cn array below is the same page in
     * the other language.
     */
    private final int[] userguideImage = {R.drawable.user_guide_01, R.drawable.user_guide_02, R.drawable.user_guide_03, R.drawable.user_guide_04, R.drawable.user_guide_05, R.drawable.user_guide_07, R.drawable.user_guide_08, R.drawable.user_guide_09, R.drawable.user_guide_10, R.drawable.user_guide_11, R.drawable.user_guide_12, R.drawable.user_guide_13, R.drawable.user_guide_14, R.drawable.user_guide_15, R.drawable.user_guide_16, R.drawable.user_guide_17, R.drawable.user_guide_18, R.drawable.user_guide_19};
    private final int[] userguideImage_cn = {R.drawable.user_guide_01_cn, R.drawable.user_guide_02_cn, R.drawable.user_guide_03_cn, R.drawable.user_guide_04_cn, R.drawable.user_guide_05_cn, R.drawable.user_guide_07_cn, R.drawable.user_guide_08_cn, R.drawable.user_guide_09_cn, R.drawable.user_guide_10_cn, R.drawable.user_guide_11_cn, R.drawable.user_guide_12_cn, R.drawable.user_guide_13_cn, R.drawable.user_guide_14_cn, R.drawable.user_guide_15_cn, R.drawable.user_guide_16_cn, R.drawable.user_guide_17_cn, R.drawable.user_guide_18_cn, R.drawable.user_guide_19_cn};
    private boolean IsSelectCountry = true;
    /**
     * Guards showConsentForm so that a second form delivered to this activity is not shown.
     */
    private boolean isShowConsentForm = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_guide_activity);

        this.dotImageView = new ArrayList<>();
        this.guideImageView = new ArrayList<>();
        this.userguide_show = findViewById(R.id.userguide_show);
        this.userguide_skip = findViewById(R.id.userguide_skip);
        this.preBtn = findViewById(R.id.preBtn);
        this.nextBtn = findViewById(R.id.nextBtn);
        // The initial skip/show images use the untick versions; the tick state is only reflected
        // later, when page 0 is selected or the show image is tapped.
        if (OnccLanguage.isZhHk()) {
            loadImage(this.userguide_skip, R.drawable.userguide_skip);
            loadImage(this.userguide_show, R.drawable.userguide_show);
        } else {
            loadImage(this.userguide_skip, R.drawable.userguide_skip_cn);
            loadImage(this.userguide_show, R.drawable.userguide_show_cn);
        }
        this.userguide_show.setOnClickListener(this);
        this.userguide_skip.setOnClickListener(this);
        this.preBtn.setOnClickListener(this);
        this.nextBtn.setOnClickListener(this);
        // Must be set before tutorialSetView, because setDotImage and the page listener both read
        // guideImageCount.
        this.guideImageCount = OnccLanguage.isZhHk() ? this.userguideImage.length : this.userguideImage_cn.length;
        this.dotContainer = findViewById(R.id.dotContainer);
        this.userGuideViewPager = findViewById(R.id.userGuideViewPager);
        tutorialSetView();

        // Registers showConsentForm as the observer, so any ConsentForm the manager passes in is
        // shown on this activity.
        if (AppUtils.isAllowUMP()) {
            getConsentFormManager().setConsentFormObserver(this::showConsentForm);
        }
    }

    private void tutorialSetView() {
        // Dots are created first so dotImageView is filled before changeDotImageWithIndex(0) runs
        // at the end of this method.
        setDotImage();
        ArrayList<View> pageViews = new ArrayList<>();
        int[] pageImages = OnccLanguage.isZhHk() ? this.userguideImage : this.userguideImage_cn;
        // Every page view is built and its bitmap loaded up front, so all 18 bitmaps are held for
        // the life of the activity.
        for (int i = 0; i < pageImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadImage(imageView, pageImages[i]);
            pageViews.add(imageView);
        }
        // The adapter reuses the prebuilt views: instantiateItem attaches the view at that
        // position and returns the view itself as the page key, which is why isViewFromObject is a
        // plain identity check; destroyItem detaches it so it can be attached again later.
        this.userGuideViewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return pageViews.size();
            }

            public void destroyItem(ViewGroup viewGroup, int position, Object object) {
                viewGroup.removeView(pageViews.get(position));
            }

            public Object instantiateItem(ViewGroup viewGroup, int position) {
                viewGroup.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        this.userGuideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Four cases: first page with fewer than 2 pages hides both arrows; first page
            // otherwise shows only next; a middle page shows both; the last page shows only
            // previous and swaps skip for start. With 18 pages, position 0 takes the second case,
            // 5 the third and 17 the fourth. Only the first-page cases refresh the show image with
            // its current tick state.
            public void onPageSelected(int position) {
                if (position < 1 && UserGuideActivity.this.guideImageCount < 2) {
                    UserGuideActivity.this.preBtn.setVisibility(View.INVISIBLE);
                    UserGuideActivity.this.nextBtn.setVisibility(View.INVISIBLE);
                    if (OnccLanguage.isZhHk()) {
                        loadImage(userguide_skip, R.drawable.userguide_skip);
                        loadImage(userguide_show, isShowGuideTicked() ? R.drawable.userguide_show_withtick : R.drawable.userguide_show);
                    } else {
                        loadImage(userguide_skip, R.drawable.userguide_skip_cn);
                        loadImage(userguide_show, isShowGuideTicked() ? R.drawable.userguide_show_withtick_cn : R.drawable.userguide_show_cn);
                    }
                } else if (position < 1) {
                    UserGuideActivity.this.preBtn.setVisibility(View.INVISIBLE);
                    UserGuideActivity.this.nextBtn.setVisibility(View.VISIBLE);
                    if (OnccLanguage.isZhHk()) {
                        loadImage(userguide_skip, R.drawable.userguide_skip);
                        loadImage(userguide_show, isShowGuideTicked() ? R.drawable.userguide_show_withtick : R.drawable.userguide_show);
                    } else {
                        loadImage(userguide_skip, R.drawable.userguide_skip_cn);
                        loadImage(userguide_show, isShowGuideTicked() ? R.drawable.userguide_show_withtick_cn : R.drawable.userguide_show_cn);
                    }
                } else if (position < 1 || position != UserGuideActivity.this.guideImageCount - 1) {
                    UserGuideActivity.this.preBtn.setVisibility(View.VISIBLE);
                    UserGuideActivity.this.nextBtn.setVisibility(View.VISIBLE);
                    if (OnccLanguage.isZhHk()) {
                        loadImage(userguide_skip, R.drawable.userguide_skip);
                    } else {
                        loadImage(userguide_skip, R.drawable.userguide_skip_cn);
                    }
                } else {
                    UserGuideActivity.this.preBtn.setVisibility(View.VISIBLE);
                    UserGuideActivity.this.nextBtn.setVisibility(View.INVISIBLE);
                    if (OnccLanguage.isZhHk()) {
                        loadImage(userguide_skip, R.drawable.userguide_start);
                    } else {
                        loadImage(userguide_skip, R.drawable.userguide_start_cn);
                    }
                }
                UserGuideActivity.this.changeDotImageWithIndex(position);
            }
        });
        // Sets the arrows the way onPageSelected would for position 0, so the first page looks
        // right before any swipe.
        if (this.guideImageCount > 1) {
            this.preBtn.setVisibility(View.INVISIBLE);
            this.nextBtn.setVisibility(View.VISIBLE);
        } else {
            this.preBtn.setVisibility(View.INVISIBLE);
            this.nextBtn.setVisibility(View.INVISIBLE);
        }
        changeDotImageWithIndex(0);
    }

    public void setDotImage() {
        // A weight sum equal to the page count with each cell weighted 1 splits the width evenly;
        // with 18 pages each cell gets one eighteenth of the container, and its dot is centred
        // inside it.
        this.dotContainer.setWeightSum(this.guideImageCount);
        for (int i = 0; i < this.guideImageCount; i++) {
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            cellParams.weight = 1.0f;
            FrameLayout frameLayout = new FrameLayout(this);
            this.dotContainer.addView(frameLayout, cellParams);
            // Both sides start as WRAP_CONTENT. The width is then fixed at 10dp, and the height
            // follows the image through adjustViewBounds.
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotParams.gravity = Gravity.CENTER;
            // Only the width is pinned to 10dp in pixels; adjustViewBounds with FIT_CENTER lets
            // the height follow the dot image's aspect ratio.
            dotParams.width = Math.round(dipToPix(10.0f));
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadImage(imageView, R.drawable.userguide_dot_off);
            frameLayout.addView(imageView, dotParams);
            this.dotImageView.add(imageView);
        }
    }

    /**
     * For example, 10dp at density 3.0 gives 30px.
     */
    public float dipToPix(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Reloads every dot, turning on only the one at index; an index outside 0..size-1 leaves all
     * dots off.
     */
    private void changeDotImageWithIndex(int index) {
        for (int i = 0; i < this.dotImageView.size(); i++) {
            ImageView imageView = this.dotImageView.get(i);
            if (i == index) {
                loadImage(imageView, R.drawable.userguide_dot_on);
            } else {
                loadImage(imageView, R.drawable.userguide_dot_off);
            }
        }
    }

    /**
     * Loads through Glide asynchronously, with no disk or memory caching, a transparent
     * placeholder and error image, fit-centre scaling and a fade-in.
     */
    public void setImage(int resId, ImageView imageView) {
        Glide.with(this).load(Integer.valueOf(resId)).placeholder(new ColorDrawable(Color.TRANSPARENT)).error(new ColorDrawable(Color.TRANSPARENT)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter().transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in)).into(imageView);
    }

    /**
     * Back only closes the guide; unlike skip it opens neither the front page nor the location
     * screen.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Dispatches by view id: show toggles the preference, skip routes onward, next and previous
     * move the pager one page, and any other id is ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.userguide_show) {
            if (id != R.id.userguide_skip) {
                switch (id) {
                    case R.id.nextBtn:
                        this.userGuideViewPager.setCurrentItem(this.userGuideViewPager.getCurrentItem() + 1);
                        return;
                    case R.id.preBtn:
                        this.userGuideViewPager.setCurrentItem(this.userGuideViewPager.getCurrentItem() - 1);
                        return;
                    default:
                        return;
                }
            } else {
                // A missing key defaults to "0", so until "1" is stored (case ignored) skip leads
                // to the location screen instead of the front page.
                if (getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("saveCountryComplete", "0").equalsIgnoreCase("1")) {
                    App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
                    this.IsSelectCountry = false;
                    finish();
                } else {
                    this.IsSelectCountry = true;
                    startActivity(new Intent(this, StartPageChangeLocationActivity.class));
                    finish();
                }
            }
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            // Toggles between "1" (ticked image) and "0" (plain image); commit() writes
            // synchronously, so isShowGuideTicked sees the new value on the next page change.
            if (sharedPreferences.getString("showUserGuide", "0").equalsIgnoreCase("1")) {
                sharedPreferences.edit().putString("showUserGuide", "0").commit();
                if (OnccLanguage.isZhHk()) {
                    loadImage(this.userguide_show, R.drawable.userguide_show);
                    return;
                }
                loadImage(this.userguide_show, R.drawable.userguide_show_cn);
                return;
            }
            sharedPreferences.edit().putString("showUserGuide", "1").commit();
            if (OnccLanguage.isZhHk()) {
                loadImage(this.userguide_show, R.drawable.userguide_show_withtick);
                return;
            }
            loadImage(this.userguide_show, R.drawable.userguide_show_withtick_cn);
        }
    }

    public void loadImage(ImageView imageView, int resId) {
        // Decodes on the calling thread, unlike setImage, so the bitmap is set before this
        // returns.
        imageView.setImageBitmap(BitmapManager.getBitmap565(resId));
    }

    /**
     * Uses the same file, key and "0" default as the toggle in onClick; an absent key reads as not
     * ticked.
     */
    private boolean isShowGuideTicked() {
        return getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("showUserGuide", "0").equalsIgnoreCase("1");
    }

    void showConsentForm(ConsentForm form) {
        try {
            // The flag is raised before show, so it stays raised even if show throws or reports an
            // error, and later forms are not shown.
            if (!isShowConsentForm) {
                isShowConsentForm = true;

                form.show(this, formError -> {
                    // Only a null error marks the manager as having shown the form.
                    if (formError == null) {
                        getConsentFormManager().setIsShowConsentForm(true);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    ConsentFormManager getConsentFormManager() {
        return ConsentFormManager.getInstance();
    }
}
