/*
 * Pages through the articles picked in the category list, one fragment per script link, starting
 * at the tapped position. getArgs reads the section id, category id, start position and link list
 * from the intent. setViewPager builds a state pager adapter whose pages come from
 * getPagerFragment, and reloads the bottom banner on each page change. The click callbacks open
 * image, video or web view screens, or close this screen; headerClick also returns a result that
 * tells the category list to close.
 */
package oncc.packages.drawerfragment_luxury;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ZoomImageGalleryActivity;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentPhotoViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentVideoViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryHeaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxurySubheaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentVideo;
import oncc.packages.drawerfragment_setting.WebViewActivity;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.jsondata.content.Photo;

import rx.Subscription;

public class LuxuryCateContentActivity extends BaseActivity implements LuxuryContentPhotoViewProvider.ContentImageClickInterface,
        LuxuryHeaderViewProvider.HeaderClickInterface, LuxurySubheaderViewProvider.subHeadClickInterface,
        LuxuryContentVideoViewProvider.ContentVideoClickInterface{

    protected static final int FACEBOOK_LIKE_REQUEST = 64207;
    /**
     * Section id forwarded from the list screen; it drives the toolbar and is passed to the web
     * view screen.
     */
    protected String drawerSectionId;
    /**
     * Script links, one per page, in the list screen's card order. When this is null the pager has
     * zero pages.
     */
    protected ArrayList<String> jsLinkList;
    protected String catid;

    /**
     * Zero-based page to show first.
     */
    protected int position;
    private ViewPager _vPager;

    protected Subscription _subscriptionConfig;
    private BannerController mBannerController;

    public LuxuryCateContentActivity(){
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury_cate_content);

        // get argument
        getArgs();
        // config the toolbar
        _toolbar.select(drawerSectionId, true);

        _vPager = (ViewPager) findViewById(R.id.viewPager);
        setViewPager();
    }
    private void getArgs() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                drawerSectionId = bundle.getString("drawerSectionId", "");
                catid = bundle.getString("catid", "");
                position = bundle.getInt("position", 0);
                jsLinkList = bundle.getStringArrayList("jslink");
            }
        }
    }
    /**
     * The adapter must be set before setCurrentItem, or the pager has no pages to move to. With a
     * state adapter, fragments for pages far from the current one can be released and later
     * rebuilt through getPagerFragment.
     */
    public void setViewPager(){
        if(_vPager != null){
            _vPager.setAdapter(
                    new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int i) {
                            return getPagerFragment(i);
                        }

                        @Override
                        public int getCount() {
                            return (jsLinkList == null) ? 0 : jsLinkList.size();
                        }
                    });
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private boolean _fromScroll = false;
                private int _preState = ViewPager.SCROLL_STATE_IDLE;

                // Each page change clears and reloads the bottom banner.
                @Override
                public void onPageSelected(int position) {
                    loadBottomBanner();
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    _fromScroll = (_preState == ViewPager.SCROLL_STATE_DRAGGING);
                    _preState = state;
                }
                @Override
                public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
                }

            });
            // ViewPager clamps a start position that lies beyond the page count.
            _vPager.setCurrentItem(position);
        }
    }
    private void loadBottomBanner() {
        LinearLayout bannerLayer = (LinearLayout) findViewById(R.id.bannerLayer);

        // The controller is created on first use with the pager's context and reused afterwards.
        // This needs _vPager to be set already, which onCreate does before onResume runs.
        if (mBannerController == null)
            mBannerController = new BannerController(_vPager.getContext(), bannerLayer, "otherswebview");
        else
            mBannerController.cleanWebViewWithoutDestroy();
        mBannerController.startLoadOpx("content", "1836", "");
    }

    /**
     * Page numbers are one-based, so index 0 of 5 links gets currentpage 1 and totalpage 5.
     */
    public Fragment getPagerFragment(int index){
        Bundle bundle = new Bundle();
        bundle.putString("catid", catid);
        bundle.putString("contentjs", (jsLinkList == null)? "": jsLinkList.get(index));
        bundle.putInt("currentpage", (index + 1));
        bundle.putInt("totalpage", (jsLinkList == null)? 0 : jsLinkList.size());

        LuxuryCateContentFragment fragment = new LuxuryCateContentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void backClick() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the config subscription if one was set.
        if (_subscriptionConfig != null) {
            _subscriptionConfig.unsubscribe();
            _subscriptionConfig = null;
        }

    }

    @Override
    public void ontvClick() {
        App.getInstance().toFrontPage(this, "ontvhk", "OntvPagerFragment::0");
    }

    @Override
    public void reportClick() {
        App.getInstance().toFrontPage(this, "report", "ReportSettingFragment::0");
    }

    /**
     * Photos go to the gallery as a JSON string along with the tapped index; a null list opens
     * nothing.
     */
    @Override
    public void imageClick(Photo[] photosList, int position, String photoDomain) {
        if (photosList != null) {
            Intent i = new Intent(this, ZoomImageGalleryActivity.class);
            i.putExtra("photo", new Gson().toJson(photosList));
            i.putExtra("photoIndex", position);
            i.putExtra("sectioncode", "luxe");
            i.putExtra("photoDomain", photoDomain);
            startActivity(i);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        loadBottomBanner();
    }

    /**
     * Returns ROOT_PAGE_BUTTON true so that the category list's onActivityResult finishes too,
     * taking the user past both screens.
     */
    @Override
    public void headerClick() {
        Intent _goback = new Intent();
        _goback.putExtra("ROOT_PAGE_BUTTON", true);
        this.setResult(RESULT_OK, _goback);
        this.finish();
    }
    /**
     * Closes only this screen, returning to the category list.
     */
    @Override
    public void subheaderClick(int position) {
        this.finish();
    }

    /**
     * Clears any activities above an existing video screen before showing it; the _cn extras are
     * sent empty.
     */
    @Override
    public void videoClick(LuxuryContentVideo luxuryContentVideo) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("videoThumbnailPath", luxuryContentVideo.getVideoThumbnailPath());
        intent.putExtra("videoPath", luxuryContentVideo.getVideoPath());
        intent.putExtra("videoThumbnailPath_cn", "");
        intent.putExtra("videoPath_cn", "");
        intent.putExtra("shareLink", luxuryContentVideo.getShareLink());
        intent.putExtra("title", luxuryContentVideo.getTitle());
        startActivity(intent);
    }

    /**
     * Opens the web view screen at the fixed video page link, under this section.
     */
    @Override
    public void moreVideoClick() {
        Intent detailIntent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("drawerSectionId", drawerSectionId);
        bundle.putString("Url", AppConstant.CommonDomain.LINK_ONTV_HK);
        detailIntent.putExtras(bundle);
        this.startActivity(detailIntent);
    }
}
