/*
 * Shows one racing article in a web view inside a pager. The arguments give a page id and a list
 * position, and the stored news-list rows for that page are queried so that the row at that
 * position supplies the article id. The URL is built from the racing list domain, a fixed template
 * path and that article id. onViewCreated resolves the menu item used for analytics first, then
 * sets up the toolbar, then loads the page, because the logging in refreshCallBack reads both
 * _menuData and currentContentData. Logging and the dim step run only while the pager reports the
 * page as visible, either during setup or later from setUserVisibleHint.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.BehaviorResetListener;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

import org.json.JSONObject;

public class ContentWebViewFragment extends AddOnLifeCyclePagerSubFragment implements DomainListener {

    private CusWebView cWebView;
    private String m_sectioncode;
    private String m_sectionID;
    private String m_subsection;
    private int m_selectedPosition;
    private NewsListData currentContentData;
    private String _pageId;
    /**
     * Menu item resolved from the menu config. Its analytics fields feed refreshCallBack and
     * backCallBack, and its titlebar_section picks the toolbar item when going back.
     */
    private TopMenu.MenuItemData _menuData;
    private String _menuKey = "BknHkT";
    private String topMenuType = "";
    /**
     * Template path that is appended to the list domain. The article id follows the trailing '#',
     * so it becomes the URL fragment.
     */
    private String path = "ipad/ads/iphone/hkjc_racing/release/Tips/template/ContentTemplate_new.html#";

    /**
     * Set once refreshCallBack has logged; backCallBack logs again only after that has happened.
     */
    private boolean gaIsVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing selectedPosition argument reads as 0, which selects the first row of the page.
        m_selectedPosition = getArguments().getInt("selectedPosition");
        m_sectioncode = getArguments().getString("sectioncode");
        m_sectionID = getArguments().getString("sectionID");
        m_subsection = getArguments().getString("subsection");
        _pageId = getArguments().getString("pageId");

        cWebView = view.findViewById(R.id.webview);

        // Falls back to the same default key when no menuKey argument was given.
        _menuKey = getArguments().getString("menuKey","BknHkT");    // for GA
        _pageId = getArguments().getString("pageId");
        topMenuType = getArguments().getString("topMenuType");
        // for GA
        JSONObject menuData = TopMenuConfigIns.getConfig().optJSONObject(_menuKey);
        TopMenu m = new TopMenu(getActivity());
        m.setData(menuData,true,true, true);
        try {
            // A page id such as "3" selects menu item 3. A null or non-numeric id makes parseInt
            // throw, and menu item 1 is used instead.
            _menuData = m.getMenuItemData(Integer.parseInt(_pageId), topMenuType);
        }catch(Exception ex){
            _menuData = m.getMenuItemData(1, topMenuType);
        }

        // Toolbar setup runs before loading so the title and selected section are already in
        // place. setWebView may log immediately when the page is visible, which needs the
        // _menuData resolved above.
        pageIsSelected();
        setWebView();

        //set ScroViewHolder
        if (isMidFrag && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setCurrentEnabledScollView(cWebView);
        }
    }

    /**
     * Re-queries the rows for this page and uses the row at the selected position, so that
     * position must be within the list or get throws IndexOutOfBoundsException. The read flag is
     * set on the queried object, and the row's article id is handed to DimSet.
     */
    public void setDimDb() {
        NewsListDataDao listDataDao = DaoHelper.getDaoSession().getNewsListDataDao();
        List<NewsListData> listData = listDataDao.queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_pageId)).list();
        String currentArticleId = listData.get(m_selectedPosition).getArticleId();
        listData.get(m_selectedPosition).setRead(true);
        DimSet.setDim(currentArticleId);
    }

    /**
     * Keeps the selected row in currentContentData, which the analytics callbacks read later, then
     * points the web view at that row's article.
     */
    public void setWebView() {
        NewsListDataDao listDataDao = DaoHelper.getDaoSession().getNewsListDataDao();
        List<NewsListData> listData = listDataDao.queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_pageId)).list();
        currentContentData = listData.get(m_selectedPosition);
        try {
            // Writes the row back through the DAO; any exception here is caught so that loading
            // continues.
            listDataDao.update(currentContentData);
        }catch (Exception ex){

        }
        // Logs every row of the page with its id, title, article id and read flag.
        for (NewsListData listData2 : listData) {
            CLog.d("listdata", listData2.getId() + " " + listData2.getTitle() + " " + listData2.getArticleId() + (listData2.getRead() ? "true" : "false"));
        }
        // When the page is hidden, the dim and log steps wait for setUserVisibleHint(true).
        if(this.getUserVisibleHint()) {
            setDimDb();
            refreshCallBack();
        }

        // Example: a list domain "D/" and article id "123" give
        // "D/ipad/.../ContentTemplate_new.html#123".
        String contentUrl = getListDomain() + path + currentContentData.getArticleId();
        // Settings and clients are applied before loadUrl so that they govern this first load.
        WebViewHelper.setWebViewSetting(cWebView);
        cWebView.setWebChromeClient(new WebViewHelper.CusWebChromeClient());
        // The start and finish hooks are empty, and link redirects go to the app-wide handler
        // together with this fragment's activity.
        cWebView.setWebViewClient(new WebViewHelper.CusWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public boolean handleUrlRedirect(WebView view, String url) {
                return App.getInstance().handleNormalUrlRedirect(ContentWebViewFragment.this.getActivity(), url, true);
            }
        });

        cWebView.loadUrl(contentUrl);
    }

    /**
     * Resets the activity's behaviors when it supports that, hides the nav bar layer, and sets the
     * toolbar title and selected section for this section code and id.
     */
    public void pageIsSelected() {
        if(getActivity() instanceof BehaviorResetListener) {
            ((BehaviorResetListener)getActivity()).reset();
        }
        String title = SectionCodeMap.getBknTitle(m_sectioncode);
        CusToolbar cToolbar = getActivity().findViewById(R.id.custoolbar);
        LinearLayout navBarLayer = getActivity().findViewById(R.id.navBarLayer);
        navBarLayer.setVisibility(View.GONE);

        String country = OnccChannel.getCountry();
        // The country code picks the theme, ignoring case: "cn" gives CN, "TW" gives TW, and
        // anything else gives HK.
        ThemeManager.Theme appTheme = country.equalsIgnoreCase("cn") ? ThemeManager.Theme.CN :
                country.equalsIgnoreCase("tw") ? ThemeManager.Theme.TW : ThemeManager.Theme.HK;
        ThemeManager mTheme = new ThemeManager(appTheme, false);
        cToolbar.setTitle(App.getInstance().translate(title),mTheme);
        cToolbar.select(m_sectionID,true);
    }

    /**
     * Of the DomainListener methods here, only getListDomain returns a domain; this one and the
     * others return null.
     */
    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getContentDomain() {
        return null;
    }

    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getRacingListDomain();
    }

    @Override
    public String getHitCountDomain() {
        return null;
    }

    @Override
    public String getEmojiCountDomain() {
        return null;
    }

    @Override
    public String getEmojiPhotoDomain() {
        return null;
    }

    @Override
    public String getImageDomain() {
        return null;
    }

    @Override
    public String getVideoThumbnailDomain() {
        return null;
    }

    @Override
    public String getVideoDomain() {
        return null;
    }

    @Override
    public String getArticleVideoDomain() {
        return null;
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return null;
    }

    @Override
    public String getArticle360Domain() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility changes can arrive before the view exists or before setWebView has run. Each
        // step therefore checks its own precondition: the view for dimming, and currentContentData
        // for logging.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if(getView() != null) {
                setDimDb();
            }
            // for GA
            if(currentContentData !=null) {
                refreshCallBack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void refreshCallBack() {
        // Logs only for the page the user sees, so invisible neighbours in the pager skip it.
        if (!getUserVisibleHint())
            return;
        String urchinContent;
        // The content-only label is used when it is non-empty. For example, an empty
        // urchin_content_for_content falls back to urchin_content.
        if(!_menuData.urchin_content_for_content.isEmpty()) {   //urchin_content_for_content for content only
            urchinContent = _menuData.urchin_content_for_content;
        }else{
            urchinContent = _menuData.urchin_content;  //fall back to urchin_content
        }
        // The screen name, tag and label get fixed content suffixes, and the event carries the
        // article id and title.
        GaHandler.gaLogWithScreenName(getActivity(), _menuData.ga_screenName + " Content", _menuData.urchin_tag + "/content", urchinContent + "_內文", "內文", "Finish loading", currentContentData.getArticleId(), currentContentData.getTitle());
        gaIsVisible = true;
    }
    @Override
    protected void backCallBack() {
        if (!getUserVisibleHint())
            return;
        // Repeats the content view log only if refreshCallBack has already logged for this
        // fragment. It then reselects the menu's title bar section in the toolbar.
        if(gaIsVisible && currentContentData != null) {
            String urchinContent;
            if(!_menuData.urchin_content_for_content.isEmpty()) {   //urchin_content_for_content for content only
                urchinContent = _menuData.urchin_content_for_content;
            }else{
                urchinContent = _menuData.urchin_content;  //fall back to urchin_content
            }
            GaHandler.gaLogWithScreenName(getActivity(), _menuData.ga_screenName + " Content", _menuData.urchin_tag + "/content", urchinContent + "_內文", "內文", "Finish loading", currentContentData.getArticleId(), currentContentData.getTitle());
        }
        CusToolbar cToolbar = getActivity().findViewById(R.id.custoolbar);
        cToolbar.select(_menuData.titlebar_section,true);
    }

    @Override
    protected void loadMoreCallBack() {
        // Only the visibility check runs; nothing follows it, so load-more does nothing here.
        if (!getUserVisibleHint())
            return;
    }
}
