/*
 * Shows the photos of one news article as a swipeable, zoomable gallery. The article entry arrives
 * as NewsListData. On first display, fetchContent requests the article JSON through Retrofit and
 * RxJava on an IO thread, normalises its suffixed keys and parses it into ContentData. When the
 * request completes, the photo array is taken from that data and setContent is called. setContent
 * fills the counter, arrows and caption for page 0 and attaches PhotoAdapter, whose pages build
 * image URLs from the configured photo domain and load them with Glide. Each loaded bitmap sets
 * the PhotoView zoom levels through scalePhotoView, and every page change refreshes the counter,
 * arrows and caption.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.JsDeleted;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.util.AppUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryFragment extends Fragment {

    private View mImgLeft;
    private View mImgRight;
    private TextView mTvPage;
    private TextView mTvCaption;
    private TextView mTvLeftIndicator;
    private TextView mTvRightIndicator;
    private View mImgClose;
    private ViewStub mProgressStub;
    private ViewPager mViewPager;
    /**
     * Photos of the loaded article; null until the content request completes, and every index
     * check and the adapter count treat null as having no photos.
     */
    private Photo[] mPhotos;
    private ContentData mContentData;
    /**
     * The active content request; it is cancelled in onDestroyView so its callbacks do not update
     * a view that has been torn down.
     */
    private Subscription mSubscription;
    public NewsListData mNewsListData;
    float DEFAULT_MAX_SCALE = 5.0f;
    float DEFAULT_MID_SCALE = 1.75f;
    float DEFAULT_MIN_SCALE = 1.0f;

    /**
     * Stores the entry both in the field, for immediate use, and as JSON in the arguments. A
     * fragment recreated by the system gets only its arguments back, and onActivityCreated
     * rebuilds the field from them.
     */
    public static GalleryFragment newInstance(NewsListData newsListData) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.mNewsListData = newsListData;
        Bundle args = new Bundle();
        args.putString("newsListData", new Gson().toJson(newsListData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) mSubscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initial View
        mProgressStub = getView().findViewById(R.id.progressStub);
        mTvPage = getView().findViewById(R.id.tvPage);
        mTvCaption = getView().findViewById(R.id.tvCaption);
        mTvCaption.setMovementMethod(new ScrollingMovementMethod());
        mTvLeftIndicator = getView().findViewById(R.id.tvLeftIndicator);
        mTvRightIndicator = getView().findViewById(R.id.tvRightIndicator);
        mTvLeftIndicator.setText("<");
        mTvRightIndicator.setText(">");
        mViewPager = getView().findViewById(R.id.viewPager);
        // Each selected page refreshes the counter, arrows and caption; the scroll callbacks are
        // left empty.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                updateContent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mImgClose = getView().findViewById(R.id.imgClose);
        mImgClose.setOnClickListener(view -> {
            if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
                ((FrontPageActivity) getActivity()).hideGallery();
            }
        });
        mImgLeft = getView().findViewById(R.id.imgLeft);
        // The arrows step one page at a time; updateContent hides the left arrow on the first page
        // and the right arrow on the last, so neither is shown where no page exists.
        mImgLeft.setOnClickListener(view -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1));
        mImgRight = getView().findViewById(R.id.imgRight);
        mImgRight.setOnClickListener(view -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1));
        // set content
        if (mNewsListData == null && getArguments() != null) {
            // Restores the entry from its JSON argument when the field is empty, as happens after
            // the fragment is recreated.
            mNewsListData = new Gson().fromJson(getArguments().getString("newsListData"), NewsListData.class);
        }
        // Photos outlive a destroyed view, so a recreated view reuses them instead of requesting
        // the article again.
        if (mPhotos == null) {
            fetchContent();
        } else {
            setContent();
        }
    }

    /**
     * Does nothing for an out-of-range position or before any photos exist. Example: with 5 photos
     * at position 4, the right arrow is hidden and the counter reads 5/5. An empty caption hides
     * the caption view.
     */
    private void updateContent(int curPosition) {
        if (isValidIndex(curPosition)) {
            mImgLeft.setVisibility(curPosition == 0 ? View.GONE : View.VISIBLE);
            mImgRight.setVisibility(curPosition == mPhotos.length - 1 ? View.GONE : View.VISIBLE);
            mTvPage.setText((curPosition + 1) + "/" + mPhotos.length);
            String caption = mPhotos[curPosition].getCaption();
            mTvCaption.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(caption)) {
                mTvCaption.setText(App.getInstance().getHtmlTextWithTranslate(caption));
            }
        }
    }

    /**
     * Loads the image as a bitmap so the zoom levels can be derived from its pixel size once it
     * arrives; the placeholder image also stands in on error.
     */
    private void loadBitmap(String url, PhotoView imageView) {
        if (this.getResources() == null) return;
        final float density = this.getResources().getDisplayMetrics().density;
        RequestBuilder builder = Glide.with(getContext())
                .asBitmap()
                .load(App.getInstance().formatUrl(url))
                .placeholder(R.drawable.preload_7x5)
                .fitCenter()
                .error(R.drawable.preload_7x5)
                .transition(new BitmapTransitionOptions().transition(android.R.anim.fade_in));
        // URLs with a query string get no extra signature. All others add the app-wide Glide
        // signature to the cache key, so a new signature value forces a fresh download.
        if (!url.contains("?")) {
            builder.signature(new ObjectKey(App.getInstance().getGlideSignature()));
        }
        builder.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                if (resource == null) return;
                super.setResource(resource);
                // Zoom levels are set only after the bitmap is displayed, using the pager's
                // current size as the available area.
                GalleryFragment.scalePhotoView(imageView, resource, mViewPager.getWidth(), mViewPager.getHeight());
            }
        });
    }

    private void setContent() {
        // Page 0 is filled in directly because the page listener only reacts to later page
        // changes.
        updateContent(0);
        mViewPager.setAdapter(new PhotoAdapter());
    }

    private void fetchContent() {
        // 檢查參數
        if (mNewsListData == null || TextUtils.isEmpty(mNewsListData.getSection()) || TextUtils.isEmpty(getContentDomain())) return;
        // Reached only when the entry, its section and the content domain are all present;
        // otherwise nothing loads and the spinner never appears.
        setProgressStub(true);
        // The section map returns a "code,name" pair, so "a,b" gives ctcode "a" and secName "b".
        // Commas are stripped from the section first, and the pair must have two parts.
        String ctNamePair = SectionCodeMap.getCtNamePair(mNewsListData.getSection().replace(",", ""));
        String[] ctNamePairArr = ctNamePair.split(",");
        String ctcode = ctNamePairArr[0];
        String secName = ctNamePairArr[1];
        String newsday = mNewsListData.getPubDate();
        String articleId = mNewsListData.getArticleId();
        String modtime = mNewsListData.getModTime();
        // The request runs on the IO scheduler and its callbacks on the main thread, so the
        // callbacks may touch views.
        mSubscription = RetrofitManager.getRetrofit(getContentDomain())
                .create(API_Content.class)
                .getContent(ctcode, secName, App.getInstance().ConvertDateformatToTimeStamp(newsday), articleId, modtime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CusSubscriber<String>() {
                    @Override
                    public void tryOnError(Throwable e) { // 失敗處理
                        // On failure only the spinner is hidden; onCompleted is not reached, so
                        // the gallery stays empty.
                        setProgressStub(false);
                    }

                    @Override
                    public void onNext(String responseText) {
                        setProgressStub(false);
                        // Keys that carry a suffix, such as caption_ followed by word characters,
                        // are collapsed to their bare names so Gson can map them onto the fixed
                        // fields of Photo and ContentData.
                        if (responseText != null) {
                            // 正規化
                            String normalizedJson = responseText
                                    .replaceAll("thumbnail_\\w+", "thumbnail")
                                    .replaceAll("smallthumbnail_\\w+", "smallthumbnail")
                                    .replaceAll("original_\\w+", "original")
                                    .replaceAll("hdenlarge_\\w+", "hdenlarge")
                                    .replaceAll("hdthumbnail_\\w+", "hdthumbnail")
                                    .replaceAll("caption_\\w+", "caption")
                                    .replaceAll("eventid_\\w+", "eventid")
                                    .replaceAll("eventname_\\w+", "eventname")
                                    .replaceAll("eventstatus_\\w+", "eventstatus");
                            // 檢查文章是否已被刪除
                            try {
                                JsDeleted[] jsDeletedArr = new Gson().fromJson(normalizedJson, JsDeleted[].class); // 先嘗試判斷是否已被刪除的格式
                                // If the first element has status delete, mContentData stays null
                                // and onCompleted shows nothing. A parse failure here just falls
                                // through to the content parse.
                                if ("delete".equalsIgnoreCase(jsDeletedArr[0].getStatus())) return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 再嘗試讀取內容
                            try {
                                ContentData[] jsContentData = new Gson().fromJson(normalizedJson, ContentData[].class);
                                // Only the first array element is used; a parse failure leaves
                                // mContentData unchanged.
                                mContentData = jsContentData[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() { // 完成時呼叫
                        // Runs after onNext; without parsed content the gallery stays empty.
                        if (mContentData == null) return;
                        mPhotos = mContentData.getAllPhotos();
                        setContent();
                    }
                });
    }

    /**
     *    取得圖片url
     */
    private String getImageUrl(int i) {
        // Joins the image domain, a section-based image path and the chosen photo file, then
        // removes doubled slashes. The section keeps only its digits, so "12,3a" becomes "123".
        // Returns "" for a bad index, a missing domain or a missing section.
        String imgDomain = getImageDomain();
        if (!isValidIndex(i) || TextUtils.isEmpty(imgDomain)) return "";
        if (mContentData == null || TextUtils.isEmpty(mContentData.getSection())) return "";
        return AppUtils.removeDuplicatedSlashCharacter(imgDomain + AppUtils.getImagePath(mContentData.getSection().replace(",", "" ).replaceAll("\\D","")) + OnccImgResolution.getThumbnail(mPhotos[i].getHdenlarge(), mPhotos[i].getThumbnail()), false);
    }

    /**
     * Each page is its own inflated view, which also serves as the key object. That is why
     * isViewFromObject is an identity check and destroyItem simply removes the view.
     */
    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos != null ? mPhotos.length : 0;
        }
        //判断页卡View是否对应该对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        //初始化每个页卡选项
        @Override
        public Object instantiateItem(ViewGroup container, int position){
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_view, container, false);
            PhotoView photoView = v.findViewById(R.id.photoView);
            String url = getImageUrl(position);
            // The image loads asynchronously, so the page is added to the pager at once showing
            // its placeholder.
            loadBitmap(url, photoView);
            container.addView(v);
            return v;
        }
        //销毁页卡选项
        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View) object);
        }
    }

    /**
     * Rounds to one decimal place; for example, 0.875 becomes round(8.75) / 10.0 = 0.9. If an
     * exception occurs, the input is returned unchanged.
     */
    private static float roundToOneDecimal(float num) {
        try {
            return (float) (Math.round(num * 10) / 10.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    private boolean isValidIndex(int i) {
        return mPhotos != null && i >= 0 && i < mPhotos.length;
    }

    private void setProgressStub(boolean show) {
        // Does nothing when the stub was not found in the layout.
        if (mProgressStub == null) return;
        mProgressStub.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getContentDomain() {
        IpConfig ipConfig = IpConfigIns.getConfig();
        // Empty when no configuration is loaded, which makes fetchContent skip the request.
        return ipConfig != null ? ipConfig.getHkContentDomain() : "";
    }

    public String getImageDomain() {
        IpConfig ipConfig = IpConfigIns.getConfig();
        // Empty when no configuration is loaded, which makes getImageUrl return an empty URL.
        return ipConfig != null ? ipConfig.getHkPhotoDomain() : "";
    }

    /**
     *    按照圖片長度縮放PhotoView
     */
    public static void scalePhotoView(final PhotoView photoView, final Bitmap bitmap, final int viewPagerWidth, final int viewPagerHeight) {
        // The zoom levels, normally 1, 1.75 and 5, are divided by density only when the bitmap,
        // enlarged by density, would still fit inside the pager in both directions. Example: with
        // density 2, a 300x200 bitmap in a 1080x1600 pager gives 600 < 1080 and 400 < 1600, so the
        // levels become 0.5, 0.9 and 2.5.
        if (photoView == null || bitmap == null) return;
        final float bitmapWidth = bitmap.getWidth();
        final float bitmapHeight = bitmap.getHeight();
        // Density is truncated to a whole number, so 2.625 becomes 2.
        final float density = (int) App.getInstance().getResources().getDisplayMetrics().density;
        boolean shouldScaledown = bitmapWidth * density < viewPagerWidth && bitmapHeight * density < viewPagerHeight;
        float scaledownRatio = shouldScaledown ? 1f : 1.f;
        final float m, n, mx;
        m = shouldScaledown ? roundToOneDecimal(1.f/density*scaledownRatio) : 1.f;
        n = shouldScaledown ? roundToOneDecimal(1.75f/density*scaledownRatio) : 1.75f;
        mx = shouldScaledown ? roundToOneDecimal(5.f/density*scaledownRatio) : 5.f;
        // The levels are applied in a task posted to the view's UI queue, and any exception thrown
        // by PhotoView is ignored.
        photoView.post(() -> {
            try {
                photoView.setScaleLevels(m, n, mx);
                photoView.setScale(m);
            } catch (Exception e) {
            }
        });
    }
}
