/*
 * Decides how much horizontal gap to leave between full-search filter labels so that every label
 * fits in one screen-wide row. The constructor runs calculateFilterLayout at once, and that method
 * retries canDisplaySearchFilter with shrinking margins. Each try overwrites the remaining-space
 * figure, so the getters report the state of the last attempt. Callers read getFilterMargin,
 * getRemainingFilterSpace and isFilterSpaceAvailable after construction.
 */
package oncc.packages.drawerfragment_search.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_search.data.SearchFilterItem;
import oncc.packages.util.AppUtils;

public class FullSearchFilterHelper {
    private Context mContext;
    private ArrayList<SearchFilterItem> mSearchFilters;
    private float mFilterMargin;
    private float mRemainingFilterSpace;
    private boolean mIsFilterSpaceAvailable = true;

    public FullSearchFilterHelper(Context context, ArrayList<SearchFilterItem> searchFilters) {
        this.mContext = context;
        this.mSearchFilters = searchFilters;
        calculateFilterLayout(searchFilters);
    }

    /**
     * Tries gaps of 10, 7 and 4 dp in turn and stops at the first one that lets all labels fit. If
     * even 4 dp fails, the space flag is set false while mFilterMargin stays at 4. For example,
     * four filters at 10 dp, where 10 dp converts to 30 px, need 3 × 30 = 90 px of gaps.
     */
    public void calculateFilterLayout(ArrayList<SearchFilterItem> searchFilters) {
        // On null or empty input, or with a null context below, nothing is computed: mFilterMargin
        // stays 0 and the space flag stays true.
        if (searchFilters == null || searchFilters.isEmpty()) {
            return;
        }

        if (mContext == null) {
            return;
        }

        float margin = 10;
        mFilterMargin = margin;
        for (int i = 0; i < 3; i++) {
            float totalFilterMargine = (searchFilters.size() - 1) * AppUtils.convertDpToPixel(margin, mContext);
            boolean canDisplaySearchFilter = canDisplaySearchFilter(totalFilterMargine);
            if (canDisplaySearchFilter) {
                return;
            } else {
                if (i == 2) {
                    mIsFilterSpaceAvailable = false;
                    return;
                }
                margin -= 3;
                mFilterMargin = margin;
            }
        }
    }

    /**
     * Gives the per-character label width in dp, smaller when text scaling is denser: a
     * scaledDensity of 4 or more gives 16, from 3 up to just under 4 gives 17, and anything lower
     * gives 18.
     */
    public static float getFilterTextWidthInDP() {
        if (App.getInstance().getResources().getDisplayMetrics().scaledDensity >= 4.0f) {
            return 16;
        } else if (App.getInstance().getResources().getDisplayMetrics().scaledDensity >= 3.0f) {
            return 17;
        }
        return 18;
    }

    /**
     * Subtracts both end margins and the total gap from the screen width and stores the result,
     * then checks each label: its character count times the per-character width must not exceed
     * its ratio share of that space. For example, a 1080 px screen with end margins of 2 × 30 and
     * gaps of 60 leaves 960 px. A 0.25 share is then 240 px, so at 51 px per character four
     * characters fit (204) and five do not (255).
     */
    public boolean canDisplaySearchFilter(float totalFilterMargine) {
        if (mSearchFilters == null || mSearchFilters.isEmpty()) {
            return false;
        }

        if (mContext == null) {
            return false;
        }

        int screenWidth = App.getInstance().getScreenWidth();

        float textWidth = AppUtils.convertDpToPixel(getFilterTextWidthInDP(), mContext);
        int endMargine = (int) mContext.getResources().getDimension(R.dimen.full_search_criteria_endMargin) * 2;
        mRemainingFilterSpace = screenWidth - endMargine - totalFilterMargine;
        for (SearchFilterItem item : mSearchFilters) {
            // A single item without a search filter fails the whole layout.
            if (item.searchFilter == null) {
                return false;
            }

            float ratio = item.searchFilter.getFloatDisplayRatio();

            // Labels with no text take no width and always pass.
            if (!TextUtils.isEmpty(item.searchFilter.displayText)) {
                if (textWidth * item.searchFilter.displayText.length() > mRemainingFilterSpace * ratio) {
                    return false;
                }
            }
        }
        return true;
    }

    public float getRemainingFilterSpace() {
        return mRemainingFilterSpace;
    }

    public float getFilterMargin() {
        return mFilterMargin;
    }

    public boolean isFilterSpaceAvailable() {
        return mIsFilterSpaceAvailable;
    }
}
