/*
 * Shows a swipeable gallery of photos passed as a JSON array in the photo extra, one
 * ZoomImageGalleryFragment per page, opening at photoIndex. setViewPager installs a
 * FragmentStatePagerAdapter that builds each page's arguments on demand from photoList. The
 * section code and photo domain are copied through from the intent. A page-change listener records
 * whether each scroll state change follows a drag.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import oncc.packages.R;
import oncc.packages.custom_view.HackyViewPager;
import oncc.packages.frontpage.AppTrackerActivity;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.storage.OnccImgResolution;

public class ZoomImageGalleryActivity extends AppTrackerActivity {
    private HackyViewPager _vPager;
    /**
     * Parsed once in onCreate. Both the page count and every page's data are read from this array.
     */
    private Photo[] photoList;
    private int photoIndex;

    private String m_sectionCode;

    private String _photoDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_gallery);
        Intent intent = getIntent();
        _vPager = findViewById(R.id.vpager);
        photoList = new Gson().fromJson(intent.getStringExtra("photo"), Photo[].class);

        photoIndex = intent.getIntExtra("photoIndex", 0);
        m_sectionCode = intent.getStringExtra("sectioncode");
        _photoDomain = intent.getStringExtra("photoDomain");
        setViewPager();
    }


    public void setViewPager() {
        _vPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        });

        if (_vPager != null) {
            _vPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    Bundle bundle = new Bundle();
                    // OnccImgResolution.getThumbnail picks the image URL for the page from the
                    // photo's hdenlarge and original values.
                    bundle.putString("thumbnail", OnccImgResolution.getThumbnail(photoList[position].getHdenlarge(), photoList[position].getOriginal()));
                    bundle.putString("caption", photoList[position].getCaption());
                    bundle.putInt("totalSize", photoList.length);
                    // The page index is passed 1-based. On a five-photo list, position 0 sends
                    // photoIndex 1 and totalSize 5.
                    bundle.putInt("photoIndex", position + 1);
                    bundle.putString("sectioncode", m_sectionCode);
                    bundle.putString("photoDomain", _photoDomain);
                    Fragment fragment = new ZoomImageGalleryFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return photoList.length;
                }

            });
            // Set after the adapter so the index refers to real pages. ViewPager clamps an
            // out-of-range index into 0 to count-1.
            _vPager.setCurrentItem(photoIndex);
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private boolean _fromScroll = false;
                private int _preState = ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Compares the previous state before overwriting it. DRAGGING then SETTLING
                    // gives true, and IDLE then DRAGGING gives false.
                    _fromScroll = _preState == ViewPager.SCROLL_STATE_DRAGGING;
                    _preState = state;
                }
            });
        }
    }
}
