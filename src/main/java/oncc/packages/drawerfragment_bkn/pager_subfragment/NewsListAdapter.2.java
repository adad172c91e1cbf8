package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import java.util.ArrayList;
import java.util.List;
import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.util.FunStarSeparateLineHelper;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder>
        implements StickyHeaderHandler {

    private List<NewsListData> _data;
    private FunStarSeparateLineHelper funStarSeparateLineHelper;
    private AdvertController_multiple _advertManager = null;
    private boolean _advertIsLoaded = false;
    private List<NewsListData> advertList = new ArrayList<>();
    private String _from;

    /**
     * Inserts advert entries into _data at given row positions, relabels separators, loads adverts
     * only on the first call and refreshes the list. Does nothing while _data is null.
     */
    public void setADData(RecyclerView recyclerView, List<NewsListData> advertList, String[] adZone, int[] adPositions, String _spot_id) {
        this.advertList = advertList;

        if (_data != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            boolean isGridLayoutManager = layoutManager instanceof GridLayoutManager;
            int spanCount = 1;
            if (isGridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                spanCount = gridLayoutManager.getSpanCount();
            }

            // Convert row positions into span positions
            int[] ad_insert_span_positions = new int[adPositions.length];
            for (int i = 0; i < adPositions.length; i++) {
                ad_insert_span_positions[i] = adPositions[i] * spanCount;
            }

            int[] ad_insert_data_position = new int[ad_insert_span_positions.length];
            for (int i = 0; i < ad_insert_data_position.length; i++) {
                // Only the first advert has a default index; the others stay -1 and are skipped
                // unless a matching span total is found.
                ad_insert_data_position[i] = (i == 0 ? 0 : -1); // 第一個直接RV裡面
            }

            for (int i = 0; i < ad_insert_span_positions.length; i++) {
                int insert_span_position = ad_insert_span_positions[i];

                int start = 0;
                for (int j = 0; j < _data.size(); j++) {
                    int span_size;
                    if (isGridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        span_size = gridLayoutManager.getSpanSizeLookup().getSpanSize(j);
                    } else {
                        span_size = 1;
                    }
                    start += span_size;

                    // An exact match is needed; a row total that jumps past the target leaves this
                    // advert at its default.
                    if (start == insert_span_position) {
                        // The +i offsets for the i earlier adverts already inserted ahead of this
                        // one. Example: spanCount 2, adPositions {0, 3}, all span sizes 1: the
                        // second target is span 6, reached at j = 5, so the index is 5 + 1 + 1 =
                        // 7.
                        ad_insert_data_position[i] = j + i + 1;
                        break;
                    }
                }

            }

            // Insert the advert entries
            for (int i = 0; i < ad_insert_data_position.length; i++) {
                try {
                    // An index equal to size() is skipped too, so adverts are never appended at
                    // the end. The catch covers advertList being shorter than adPositions.
                    if (ad_insert_data_position[i] != -1
                            && ad_insert_data_position[i] < _data.size()) {
                        _data.add(ad_insert_data_position[i],
                                advertList.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (funStarSeparateLineHelper != null) {
                for (int i = 0; i < _data.size(); i++) {
                    NewsListData newsListData = _data.get(i);
                    // Types 113 and 3 keep their own separator. Indices are counted after the
                    // adverts are inserted.
                    if (newsListData.getType() != 113
                            && newsListData.getType() != 3) {
                        newsListData.setSeparateLineImage(funStarSeparateLineHelper.getImage(i));
                    }
                }
            }

            // loadAdvert runs once per adapter. On later calls, only the "onccent" source restyles
            // the advert views that already exist.
            if (_advertIsLoaded == false) {
                _advertIsLoaded = true;

                int[] ad_position = new int[advertList.size()];
                for (int i = 0; i < ad_position.length; i++) {
                    NewsListData item = advertList.get(i);
                    ad_position[i] = item.getPosition();
                }

                loadAdvert(_spot_id, adZone, ad_insert_data_position, ad_position);
            } else if (_from != null && _from.equalsIgnoreCase("onccent")) {

                if (_advertManager != null) {
                    SparseArray<View> adViewList = _advertManager.getAllView();
                    if (adViewList != null && adViewList.size() > 0) {
                        for (int i = 0; i < adViewList.size(); i++) {
                            View adView = adViewList.get(i);

                            // Hides the bar and padding in each advert view, and shows the
                            // separator only when the matching advert entry has an image.
                            View bar = adView.findViewById(R.id.bar);
                            if (bar != null) {
                                bar.setVisibility(View.GONE);
                            }
                            View listPadding = adView.findViewById(R.id.listpadding);
                            if (listPadding != null) {
                                listPadding.setVisibility(View.GONE);
                            }

                            final ImageView img_separator = (ImageView) adView.findViewById(R.id.img_separator);
                            if (img_separator != null) {
                                NewsListData item = advertList.get(i);
                                if (item != null && item.getSeparateLineImage() > 0) {
                                    int image = item.getSeparateLineImage();
                                    GlideLoader.loadThumbnail(img_separator, image, image);
                                    img_separator.setVisibility(View.VISIBLE);
                                } else {
                                    img_separator.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            // A full refresh, since inserts may land anywhere in the list.
            notifyDataSetChanged();
        }
    }

    public void clearAdvertWithoutRelease() {
        List<NewsListData> tmpData = new ArrayList<>();

        for (int i = 0; i < _data.size(); i++) {
            NewsListData item = _data.get(i);
            if (isADType(item.getType()) == false) {
                tmpData.add(item);
            }
        }
    }

}
