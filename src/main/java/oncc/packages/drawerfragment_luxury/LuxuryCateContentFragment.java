/*
 * Shows one article inside a pager page and wires the host activity's bottom bar. loadListData
 * fetches the article JSON named by the "contentjs" argument. Its onNext rebuilds the shared items
 * list into header, subheader, title, share-count row, optional video, photos, body and footer
 * rows. loadDataComplete then hands that list to a multi-type RecyclerView. When the page is
 * visible, it also hooks up font zoom, sharing, previous/next paging and the page counter. A
 * separate Retrofit call fetches the share count for the article's .html link and patches it into
 * the share-count row in place.
 */
package oncc.packages.drawerfragment_luxury;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.FontSizeManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentContentViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentFbLikeViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentPhotoViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentTitleViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryContentVideoViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryFooterViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxuryHeaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.LuxurySubheaderViewProvider;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentContent;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentFbLike;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentPhoto;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentTitle;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentVideo;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryFooter;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryHeader;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxurySubheader;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.jsondata.facebook.FacebookLikeData;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_Luxury;
import oncc.packages.retrofit_api.API_facebook;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pager sub-page for a single article; also answers DomainListener, where only the list, content,
 * image and video getters return hosts and the rest return "" or null.
 */
public class LuxuryCateContentFragment extends AddOnLifeCyclePagerSubFragment implements DomainListener {

    public static final String TAG = "LuxuryCateContentData";
    /**
     * Row models for the adapter; created on the first successful load, then cleared and refilled
     * on each later one, and scanned by updateFbLikeCount when a share count arrives.
     */
    private Items items;
    /**
     * The pending article request; it is cancelled before each new request and in onDestroyView,
     * so a stale response cannot rebuild the list.
     */
    private Subscription _subscription;
    private RecyclerView _rList;
    private boolean _subscriptionLock;
    private MultiTypeAdapter luxuryCateContentListAdapter;
    /**
     * Created in onViewCreated; it only receives results forwarded from onActivityResult.
     */
    private CallbackManager callbackManager;

    /**
     * Set only when the attached context is an Activity; the share and page-switch handlers start
     * activities and find views through it.
     */
    private Activity mActivity;

    /**
     * The article's .html address derived from contentjs; it is the share link and the URL whose
     * share count is fetched.
     */
    private String _fblink;
    private String _contentTitle;
    /**
     * catid goes to the subheader row; contentjs is the relative JSON path requested from the
     * luxury domain.
     */
    private String catid;
    private String contentjs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_luxury_cate_content, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadListData, because contentjs forms the request path.
        getArgs();

        _rList = view.findViewById(R.id.rList);
        // No off-screen rows are kept in the extra view cache, so rows coming back into view are
        // re-bound by their providers.
        _rList.setItemViewCacheSize(0);
        callbackManager = CallbackManager.Factory.create();

        // The class of each item picks its provider and layout; the share-count and photo
        // providers get this fragment as an argument.
        luxuryCateContentListAdapter = new MultiTypeAdapter();
        luxuryCateContentListAdapter.register(LuxuryHeader.class, new LuxuryHeaderViewProvider());
        luxuryCateContentListAdapter.register(LuxurySubheader.class, new LuxurySubheaderViewProvider());
        luxuryCateContentListAdapter.register(LuxuryContentTitle.class, new LuxuryContentTitleViewProvider());
        luxuryCateContentListAdapter.register(LuxuryContentFbLike.class, new LuxuryContentFbLikeViewProvider(this));
        luxuryCateContentListAdapter.register(LuxuryContentVideo.class, new LuxuryContentVideoViewProvider());
        luxuryCateContentListAdapter.register(LuxuryContentPhoto.class, new LuxuryContentPhotoViewProvider(this));
        luxuryCateContentListAdapter.register(LuxuryContentContent.class, new LuxuryContentContentViewProvider());
        luxuryCateContentListAdapter.register(LuxuryFooter.class, new LuxuryFooterViewProvider());

        _rList.setAdapter(luxuryCateContentListAdapter);
        // A one-column grid, which lays the rows out as a single vertical list.
        GridLayoutManager recyclerim = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(recyclerim);
        loadListData();
    }

    private void getArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give ""; with no bundle at all, both fields stay null.
            catid = bundle.getString("catid", "");
            contentjs = bundle.getString("contentjs", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here keeps onNext from touching views after they are gone.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        if (_rList != null) {
            // Detaching the adapter and dropping the reference lets the list's row views be
            // released with the view.
            _rList.setAdapter(null);
            _rList.removeAllViews();
            _rList = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (_rList != null)
            _rList.scrollToPosition(0);

        if (isVisibleToUser) {//pager_subfragment visible
            if (getView() != null) {
                initBottomControlBar();
            }
        } else {
            if (getView() != null) {
                loadListData();
            }
        }
    }

    /**
     * Any earlier request is cancelled first. The progress overlay is shown, and the article JSON
     * is then fetched from the luxury domain.
     */
    public void loadListData() {


        Log.d(TAG, "contentjs = " + contentjs);
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        setRefreshing(true);

        String domain = getListDomain();

        // A timestamp query makes each request URL different, e.g. "path/a.js" becomes
        // "path/a.js?t=<stamp>".
        String json = contentjs + "?t=" + App.getInstance().getTimeStamp();
        API_Luxury api = RetrofitManager.getRetrofit(domain).create(API_Luxury.class);
        // The network call runs on the IO scheduler, and results come back on the main thread,
        // because onNext changes the adapter.
        Observable<String> observable = api.getLuxuryCateContentListData(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                // retry after a short delay while the view is still alive
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each failure schedules another attempt, so retries repeat every second
                        // until one succeeds or the view is destroyed.
                        if (LuxuryCateContentFragment.this.getView() != null) {
                            loadListData();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String response) {

                // The same Items instance is reused across loads, which keeps the reference held
                // by the adapter current.
                if (items == null) {
                    items = new Items();
                } else {
                    items.clear();
                }

                // strip the suffixes from the json keys so they match the bean fields
                response = response.replaceAll("thumbnail_\\w+", "thumbnail");
                response = response.replaceAll("smallthumbnail_\\w+", "smallthumbnail");
                response = response.replaceAll("original_\\w+", "original");
                response = response.replaceAll("caption_\\w+", "caption");

                // Example: a key written as "eventname_abc" becomes "eventname".
                response = response.replaceAll("eventid_\\w+", "eventid");
                response = response.replaceAll("eventname_\\w+", "eventname");
                response = response.replaceAll("eventstatus_\\w+", "eventstatus");

                // The header and subheader are always added, even for an empty or
                // unparsable-to-nothing response, so the page still shows header, subheader and
                // footer.
                LuxuryHeader header = new LuxuryHeader();
                items.add(header);
                luxuryCateContentListAdapter.notifyDataSetChanged();

                LuxurySubheader subheader = new LuxurySubheader();
                subheader.setCatid(catid);
                items.add(subheader);


                if (response != null && !response.isEmpty()) {

                    // The text passes through App's validateResponse before Gson parses it.
                    response = App.getInstance().validateResponse(response);

                    Gson gson = new Gson();
                    // The body is a JSON array; only its first element is turned into rows.
                    ContentData list[] = gson.fromJson(response, ContentData[].class);

                    ContentData cd = (list != null && list.length > 0) ? list[0] : null;
                    if (cd != null) {

                        LuxuryContentTitle title = new LuxuryContentTitle();
                        _contentTitle = StringManager.optString(cd.getTitle());
                        title.setTitle(_contentTitle);
                        items.add(title);

                        // Every ".js" in the path is replaced, e.g. "dir/item.js" becomes
                        // "dir/item.html".
                        _fblink = contentjs.replace(".js", ".html");
                        // The count request is asynchronous; its reply finds the share-count row
                        // by scanning items, so the row added just below is what gets updated.
                        getLikeCount(_fblink);
                        LuxuryContentFbLike fblike = new LuxuryContentFbLike();
                        fblike.setFbobjectid(_fblink);
                        items.add(fblike);

                        String vid = StringManager.optString(cd.getVid());
                        // A video row is added only when the article has a non-empty video id.
                        if (!vid.isEmpty()) {

                            String videoThumbnailPath = cd.getVthumbnailPath();
                            // Both markers are stripped and the first six characters kept, e.g.
                            // "/ontv/abcdefgh/large/" becomes "abcdefgh/" and then "abcdef"; this
                            // folder name is used in both URLs below.
                            videoThumbnailPath = videoThumbnailPath.replace("/ontv/", "").replace("/large/", "");

                            videoThumbnailPath = videoThumbnailPath.substring(0, 6);

                            // Example: thumbnail domain + "xml/Thumbnail/abcdef/bigthumbnail/" +
                            // thumbnail file name, and video domain + "Video/abcdef/" + vid +
                            // "_ipad.mp4".
                            String videoThumbnailUrl = getVideoThumbnailDomain() + "xml/Thumbnail/" + videoThumbnailPath + "/bigthumbnail/" + cd.getVideoThumbnail();
                            String videoUrl = getVideoDomain() + "Video/" + videoThumbnailPath + "/" + cd.getVid() + "_ipad" + ".mp4";

                            LuxuryContentVideo video = new LuxuryContentVideo();
                            video.setVideoThumbnailPath(videoThumbnailUrl);
                            video.setVideoPath(videoUrl);
                            video.setShareLink(_fblink);
                            video.setTitle(_contentTitle);
                            items.add(video);
                        }

                        Photo[] photo = cd.getPhoto();
                        if (photo != null) {

                            // z is the position in the original array, so null entries are skipped
                            // without shifting it; imageIndex therefore matches photoArr, which
                            // every photo row shares.
                            for (int z = 0; z < photo.length; z++) {

                                Photo pp = photo[z];
                                if (pp != null) {


                                    LuxuryContentPhoto photoVp = new LuxuryContentPhoto();
                                    // The stored thumbnail path is relative and is prefixed with
                                    // the luxury image domain.
                                    photoVp.setImageurl(getImageDomain() + pp.getThumbnail());
                                    photoVp.setCaption(pp.getCaption());
                                    photoVp.setImageIndex(z);
                                    photoVp.setPhotoArr(photo);

                                    items.add(photoVp);
                                }
                            }
                        }


                        // The HTML is converted to text, every line-break form is normalised to
                        // "<br/>", the result is trimmed, and a break pair split by a space is
                        // joined.
                        CharSequence content_cs = App.getInstance().getHtmlTextWithTranslate(StringManager.optString(cd.getContent()));
                        String content = content_cs.toString().replace("<br>", "<br/>").replace("<br />", "<br/>")
                                .trim().replace("<br/> <br/>", "<br/><br/>");
                        // Paragraph one is the text before the first "<br/><br/>", and paragraph
                        // two is the rest. Example: "A<br/><br/>B<br/>C" gives "A" and, after the
                        // loop, "B<br/>C". With no double break, paragraph one is the whole text
                        // and paragraph two is empty.
                        String content_para1 = content.split("<br/><br/>")[0];
                        String content_para2 = content
                                .substring(content_para1.length());
                        // Because the string starts with "<br/>", indexOf returns 0, so each pass
                        // drops exactly one five-character tag and trims.
                        while (content_para2.startsWith("<br/>")) {
                            content_para2 = content_para2.substring(content_para2.indexOf("<br/>") + 5).trim();
                        }
                        LuxuryContentContent body = new LuxuryContentContent();
                        body.setContentpara1(content_para1);
                        body.setContentpara2(content_para2);
                        items.add(body);
                    }
                }

                // The footer is always the last row.
                LuxuryFooter footer = new LuxuryFooter();
                items.add(footer);
                setBottomControlBar();
                loadDataComplete();
            }
        });
    }


    @Override
    public String getListDomain() {
        return AppConstant.CommonDomain.DOMAIN_LUXE;
    }

    @Override
    public String getContentDomain() {
        return AppConstant.CommonDomain.DOMAIN_LUXE;
    }

    @Override
    public String getImageDomain() {
        return AppConstant.CommonDomain.DOMAIN_LUXE;
    }

    @Override
    public String getArticleVideoDomain() {
        return "";
    }

    @Override
    public String getArticle360Domain() {
        return "";
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return "";
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getOntvVideoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getOntvVideoThumbnailDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        return "";
    }

    @Override
    public String getEmojiPhotoDomain() {
        return "";
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getHitCountDomain() {
        return "";
    }

    /**
     * Pushes the rebuilt list to the adapter and hides the overlay. Only when the page is visible
     * does it wire the bottom bar and log the screen through refreshCallBack.
     */
    public void loadDataComplete() {

        if (luxuryCateContentListAdapter != null) {
            luxuryCateContentListAdapter.setItems(items);
            luxuryCateContentListAdapter.notifyDataSetChanged();
        }

        setRefreshing(false);
        _subscriptionLock = false;
        if (getUserVisibleHint()) {
            initBottomControlBar();
            refreshCallBack();
        }


    }

    /**
     * Shows or hides the progress overlay in this fragment's layout; it does nothing once the view
     * is gone, e.g. for a response or retry that lands after destruction.
     */
    public void setRefreshing(boolean isFresh) {

        if (getView() == null)
            return;


        View flProgressBlock = getView().findViewById(R.id.progressBlock);


        if (isFresh) {
            flProgressBlock.setVisibility(View.VISIBLE);
        } else {
            flProgressBlock.setVisibility(View.GONE);
        }
    }

    public void setBottomControlBar() {

    }

    /**
     * Binds the shared activity bar to this page: zoom and share buttons, paging arrows and the
     * counter text.
     */
    private void initBottomControlBar() {
        initZoomAndShare();
        initSwitchPageControl();
        updateBottomBarPageControlText();
    }

    /**
     * These views live in the host activity, not this fragment's layout. A missing view or a null
     * activity throws, is printed, and leaves any later listeners in this block unset.
     */
    private void initZoomAndShare() {
        try {
            Activity activity = getActivity();
            ImageView minFontsize = activity.findViewById(R.id.zoomoff);
            ImageView maxFontsize = activity.findViewById(R.id.zoomon);
            ImageView share = activity.findViewById(R.id.childShareImage);

            minFontsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomOut();
                }
            });

            maxFontsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomIn();
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareClick();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the font size held by the FontSizeManager singleton by one step. It passes the size
     * to the title and body providers, then re-binds every row so the new size shows.
     */
    public void zoomIn() {
        if (luxuryCateContentListAdapter != null) {
            FontSizeManager fs = FontSizeManager.getInstance();
            fs.addFontSize(1);
            LuxuryContentTitleViewProvider titleVp = (LuxuryContentTitleViewProvider) luxuryCateContentListAdapter.getProviderByClass(LuxuryContentTitle.class);
            titleVp.setTextSize(fs.getFontSize());
            LuxuryContentContentViewProvider contentVp = (LuxuryContentContentViewProvider) luxuryCateContentListAdapter.getProviderByClass(LuxuryContentContent.class);
            contentVp.setTextSize(fs.getFontSize());
            luxuryCateContentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as zoomIn with a step of -1.
     */
    public void zoomOut() {
        if (luxuryCateContentListAdapter != null) {
            FontSizeManager fs = FontSizeManager.getInstance();
            fs.addFontSize(-1);
            LuxuryContentTitleViewProvider titleVp = (LuxuryContentTitleViewProvider) luxuryCateContentListAdapter.getProviderByClass(LuxuryContentTitle.class);
            titleVp.setTextSize(fs.getFontSize());
            LuxuryContentContentViewProvider contentVp = (LuxuryContentContentViewProvider) luxuryCateContentListAdapter.getProviderByClass(LuxuryContentContent.class);
            contentVp.setTextSize(fs.getFontSize());
            luxuryCateContentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shares the text "title", a blank line, then the link, with the title also used as the
     * chooser heading. Before a load sets them, both fields are null and concatenate as "null".
     */
    public void shareClick() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String shareTitle = _contentTitle;
        String shareLink = _fblink;
        String fullShareMessage = shareTitle + "\n" + "\n" + shareLink;
        sendIntent.putExtra(Intent.EXTRA_TEXT, fullShareMessage);
        sendIntent.setType("text/plain");
        mActivity.startActivity(Intent.createChooser(sendIntent, shareTitle));
    }

    /**
     * Clears the listener on the bar's left layer and paints three bar views in the luxury theme
     * colour. The arrows move the host ViewPager one page back or forward, and ViewPager keeps the
     * index inside its page range.
     */
    private void initSwitchPageControl() {
        try {
            View left2 = mActivity.findViewById(R.id.navBarLayer);
            View middle1 = mActivity.findViewById(R.id.kBknews);
            View middle2 = mActivity.findViewById(R.id.shareBtn);
            View right1 = mActivity.findViewById(R.id.kodnnews);
            ImageView left1 = mActivity.findViewById(R.id.kLeftBtn);
            ImageView right2 = mActivity.findViewById(R.id.kRightBtn);

            left2.setOnClickListener(null);
            int themeColor = ContextCompat.getColor(getContext(), R.color.luxury_theme);
            middle1.setBackgroundColor(themeColor);
            middle2.setBackgroundColor(themeColor);
            right1.setBackgroundColor(themeColor);

            left1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ViewPager viewPager = mActivity.findViewById(R.id.viewPager);
                        int currentPage = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(currentPage - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            right2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ViewPager viewPager = mActivity.findViewById(R.id.viewPager);
                        int currentPage = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(currentPage + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the argument values as "current/total", e.g. currentpage 3 and totalpage 10 give
     * "3/10". Missing keys read as 0, and a null bundle or activity throws and is caught.
     */
    public void updateBottomBarPageControlText() {

        try {
            Activity activity = getActivity();
            TextView pt = activity.findViewById(R.id.PagingText);

            Bundle bundle = getArguments();
            int currentPosition = bundle.getInt("currentpage");
            int totalPage = bundle.getInt("totalpage");
            pt.setText(currentPosition + "/" + totalPage);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * A null or empty body is ignored. Otherwise the JSON is parsed, and the count shows "0" when
     * it has no share object.
     */
    public void handleLikeCountData(String params) {
        if (params != null && params.length() > 0) {
            Gson gson = new Gson();
            final FacebookLikeData data = gson.fromJson(params, FacebookLikeData.class);

            String count = "0";
            if (data.getShare() != null) {
                count = String.valueOf(data.getShare().getShare_count());
            }
            updateFbLikeCount(count);
        }
    }

    /**
     * The "access_token=" prefix is stripped, so only the token value goes to the call, along with
     * the article URL and a timestamp.
     */
    public void getLikeCount(final String url) {

        String facebookToken = AppConstant.FacebookValues.FACEBOOK_TOKEN;

        RetrofitManager.getRetrofit(AppConstant.ConfigValues.BASE_URL).create(API_facebook.class).getFacebookLikeCount(
                url,
                facebookToken.replace("access_token=", ""), App.getInstance().getTimeStamp()
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                CLog.d("Success", "success " + response.code());
                CLog.d("Success", "success " + response.message());

                // Retrofit gives a null body for non-2xx replies, which handleLikeCountData then
                // ignores.
                handleLikeCountData(response.body());
                call.cancel();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures are only logged; the share-count row keeps whatever count it already
                // had.
                CLog.d("failure", "message = " + t.getMessage());
                CLog.d("failure", "cause = " + t.getCause());
            }

        });
    }


    /**
     * Updates every share-count row in items and redraws just those positions instead of the whole
     * list.
     */
    private void updateFbLikeCount(String likeCount) {
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof LuxuryContentFbLike) {
                ((LuxuryContentFbLike) obj).setFblikecount(likeCount);
                luxuryCateContentListAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Only an OK result whose code is a Facebook SDK request code and equals 64209 is forwarded to
     * callbackManager; the share count is then requested again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && FacebookSdk.isFacebookRequestCode(requestCode) && requestCode == 64209) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            getLikeCount(_fblink);
        }
    }

    /**
     * Logs the content screen to analytics, but only while this page is the visible one.
     */
    @Override
    protected void backCallBack() {
        if (getUserVisibleHint()) {
            GaHandler.gaLogWithScreenName(getActivity(), "Luxelife Content", "/luxelife/content", "\u6700\u8c6a_\u5167\u6587", "\u5167\u6587", "Finish loading", null, null);
        }
    }

    /**
     * Sends the same analytics event as backCallBack; loadDataComplete calls it after a load while
     * the page is visible.
     */
    @Override
    protected void refreshCallBack() {

        if (getUserVisibleHint()) {
            GaHandler.gaLogWithScreenName(getActivity(), "Luxelife Content", "/luxelife/content", "\u6700\u8c6a_\u5167\u6587", "\u5167\u6587", "Finish loading", null, null);

        }
    }

    @Override
    protected void loadMoreCallBack() {
        if (getUserVisibleHint()) {

        }


    }
}
