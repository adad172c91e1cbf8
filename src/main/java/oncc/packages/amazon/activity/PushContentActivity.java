/*
 * Opens one pushed news item in a pager with a single page. onCreate drops the stored push whose
 * id matches the intent's "nid". setViewPager first requests the emoji group config. Only when
 * that request succeeds or fails does it install the adapter, whose page getPagerFragment builds
 * from the launch intent's extras. getArgs sets fixed section fields. hasPaused and hasDestroyed
 * carry lifecycle state into onResume and into the network callback.
 */
package oncc.packages.amazon.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import oncc.packages.amazon.receiver.NotificationId;
import oncc.packages.common.CommonClass;
import oncc.packages.core.App;
import oncc.packages.core.AppTracker;
import oncc.packages.core.BackgroundConfigDownload;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentListFragment_revamp;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.EmojiGroupIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.retrofit_api.API_Content;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushContentActivity extends ContentPageActivity  implements CommonClass {
	/**
	 * Set in onPause and never cleared, so only the first onResume, before any pause, resets the
	 * tracker.
	 */
	private boolean hasPaused=false;
	/**
	 * Lets the asynchronous emoji callback skip pager setup if the activity is already gone when
	 * the response arrives.
	 */
	private boolean hasDestroyed=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needs the launch intent to carry extras. The stored push is removed only when the
		// notification supplied an id.
		if(getIntent().getExtras().containsKey("nid")){
			NotificationId.getInstance().removePushByNid(getIntent().getExtras().getInt("nid"));
		}
		App.getInstance().gaAppIsOpening(this);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that a callback delivered after this point sees it.
		hasDestroyed=true;
		super.onDestroy();
	}

	@Override
	public MyEnum getEnumType() {
		return MyEnum.PushContentActivity;
	}
	
	@Override
	public void setViewPager() {
		String pid = getIntent().getExtras().getString("pid");
			// The request runs on an IO thread and is delivered on the main thread, so the pager
			// setup below touches views on the UI thread. The app timestamp goes with each
			// request.
			Observable webSubCallback = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkContentDomain()).create(API_Content.class).getEmojiGroup(App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			RxSubHandler rxSubHandler=new RxSubHandler();
			rxSubHandler.subscribe(webSubCallback, new CusSubscriber<String>() {
				// A failed request still builds the pager, which then uses whatever emoji config
				// was saved earlier.
				public void tryOnError(Throwable e) {
					emojiGroupIsUpdated();
				}
				public void onCompleted() {	}
				public void onNext(String dto) {
					try {
						// A save failure is only logged, so the pager is still set up below.
						EmojiGroupIns.saveConfig(dto, "hk");
					} catch (Exception e) {e.printStackTrace();}
					emojiGroupIsUpdated();
				}
				
				// Set up the pager once the emoji group has been fetched (or failed)
				public void emojiGroupIsUpdated(){
					// Both the pager view and the activity must still exist, because this runs
					// whenever the network call finishes.
					if (_vPager!=null && !hasDestroyed){
						_vPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
							@Override
							public Fragment getItem(int position) {
								return getPagerFragment(position);
							}
							@Override
							public int getCount() {
								// There is exactly one page, which holds the pushed item.
								return 1;
							}
						});

						_vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
							private boolean _fromScroll = false;
							private int _preState = 0;
							
							@Override
							public void onPageScrolled(int pos, float offSet, int offSetPixel) {
							
							}

							@Override
							public void onPageSelected(int position) {
							
							}

							@Override
							public void onPageScrollStateChanged(int state) {
								// Records whether the previous scroll state was 1
								// (SCROLL_STATE_DRAGGING). For example, dragging then settling (1
								// then 2) sets it true.
								_fromScroll = _preState == 1 ? true : false;
								_preState = state;
							}
							
						});
						_vPager.setCurrentItem(0);
					}
				}
			});
	}

	@Override
	protected void getArgs() {
		Intent intent = getIntent();
		// A null intent or missing extras leaves the section fields at their inherited values.
		if ((intent== null) || (intent.getExtras() == null)) {
			return;
		} else {
			// The news section values are fixed here and are not read from the extras.
			m_sectionCode="882";
			m_selectedPosition = 0;
			m_sectionID = "onbkn_news";
			_pageId="0";
		}
	
	}

	@Override
	protected Fragment getPagerFragment(int position) {
		Bundle b=new Bundle();
		b.putString("sectioncode", "882");
		b.putInt("selectedPosition", 1);
		b.putString("sectionID", "onbkn_news");
		b.putString("subsection", "");
		b.putString("pageId", "0");
		String pid = getIntent().getExtras().getString("pid");
		b.putString("pid",pid);
		b.putString("content",  getIntent().getExtras().getString("content"));
		b.putString("keywords", getIntent().getExtras().getString("keywords"));
		b.putString("zoneA", getIntent().getExtras().getString("zoneA"));
		b.putString("zoneB", getIntent().getExtras().getString("zoneB"));
		b.putString("zoneC", getIntent().getExtras().getString("zoneC"));
		// currentpage is 1-based: position 0 becomes 1.
		b.putInt("currentpage", (position+1));
		b.putString("rootSectioncode", "");
		// Uses the first two characters of pid, so "tv123" gives "tv". A missing pid, or one
		// shorter than two characters, throws here.
		b.putString("overrideNation", pid.substring(0,2));
		Fragment f = new ContentListFragment_revamp();
		f.setArguments(b);
		return f;
	}
	
	public void finish(){
		// Hands off to the launcher through App before the normal finish.
		App.getInstance().toLauncher(this);
		super.finish();
	} 
	
	protected void onResume() {
		if(!hasPaused){
			AppTracker.getInstance().reset();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hasPaused=true;
	}
	
	@Override
    public void reportClick() {
		super.reportClick();
		BackgroundConfigDownload.getInstance().startLoading();
	}
	
	@Override
    public void ontvClick() {
		super.ontvClick();
		BackgroundConfigDownload.getInstance().startLoading();
	}
	
	@Override
    public void pushTitleClick() {
		// The init flag is cleared before the superclass handles the click, whereas backClick and
		// onBackPressed clear it afterwards.
		App.getInstance().setInitTPOpened(false);
		super.pushTitleClick();
		BackgroundConfigDownload.getInstance().startLoading();
	}
	
	@Override
    public void backClick() {
		super.backClick();
		App.getInstance().setInitTPOpened(false);
	}
	
	@Override 
	public void onBackPressed() { 
		super.onBackPressed(); 
		App.getInstance().setInitTPOpened(false);
	}
	
}
