package oncc.packages.drawerfragment_bkn.pager_subfragment;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

/**
 * Adapter for the news lists. It maps each integer view type to its own layout, then sizes that
 * layout's child views once, when the holder is created. Each view type needs its own layout and
 * sizing code in onCreateViewHolder.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler {
	/**
	 * This starts as null. It has to be set before a holder of type 15, 16, 17 or 18 is created,
	 * because those cases call isNightMode() on it straight away.
	 */
	private ThemeManager _themeManager = null;
	/**
	 * This holds the arrow view from the most recently created type-203 holder. If several such
	 * holders exist, only the last one is reachable through this field.
	 */
	View imgPromoArrowRightInAdapter;
	private Context _context;
	private LayoutInflater _inflater;

	/**
	 * Builds a holder for one view type. The sizes set here stay on the holder when RecyclerView
	 * recycles it, so anything that depends on the item itself has to be set elsewhere, not here.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// These two calls discard their results, so they change nothing in the holders below.
		App.getInstance().calcPx(1080, 57);
		App.getInstance().calcPx(1080, 100);
		ViewHolder mHolder = null;
		// viewType is compared with fixed integers. A type number that gets no case silently gets
		// the default row and its 524 x 376 thumbnail sizing rather than an error.
		switch (viewType) {
			case 1:
				// setMargins replaces all four margins, so left, right and bottom from the XML
				// become 0 and only the 16-unit top gap is left. Case 82 assigns topMargin alone,
				// which keeps the XML side margins.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_single, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				// These fields are changed in place without setLayoutParams. That works because
				// the view is new and not yet measured, so the first layout pass reads these
				// values.
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case 4:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case 0:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;

			case 147:
				// With no parent passed to inflate, the root view's own layout_width and
				// layout_height from the XML are not applied. RecyclerView gives the root default
				// params when the row is attached. The child views are changed here because their
				// params were built by their own parents inside the layout.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_2b, null));

				// 162 by 187 on the 1080 base is the full-size icon shared by the highest_*
				// layouts.
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				// The strip is 23 units high, and the title container's topMargin on the next line
				// is -23 on the same 1080 base. The title therefore starts at the top of the strip
				// instead of below it. Keep the two numbers equal, as every highest_* case does.
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case 149:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_2a, null));

				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;

			case 120:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_marquee_fragment, parent, false));
				break;


			case 3:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_load_more, parent, false));
				break;
			case 121:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_live, parent, false));
				break;

			case 13:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hitcount_list_item, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.hitcount_ranking_flag.getLayoutParams().width = App.getInstance().calcPx(1440, 182);
				mHolder.hitcount_ranking_flag.getLayoutParams().height = App.getInstance().calcPx(1440, 91);
				break;

			case 18:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.cntw_comm_list_item, parent, false));
				// The colours are picked once, when the holder is made. A recycled holder keeps
				// whatever theme was active then, so a theme switch only shows up in holders
				// created after it.
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
					mHolder.title_author.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
					mHolder.title_author.setTextColor(Color.BLACK);
				}
				break;

			case 17:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hk2_comm_list_item_withsubcat, parent, false));
				// This is integer division: a 1081 px screen gives 540, and the odd pixel is
				// dropped.
				mHolder.subcat_bg.getLayoutParams().width = App.getInstance().getScreenWidth() / (int) (2);
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
				}
				break;

			case 16:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hk2_comm_list_item, parent, false));
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
				}
				break;

			case 15:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.hk_comm_list_item, parent, false));
				if (_themeManager.isNightMode()) {
					mHolder.container.setBackgroundColor(Color.BLACK);
					mHolder.title.setTextColor(Color.WHITE);
				} else {
					mHolder.container.setBackgroundColor(Color.WHITE);
					mHolder.title.setTextColor(Color.BLACK);
				}
				break;

			case 19:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.odn_item_big_focus, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().getScreenWidth() ;
                // The arithmetic is in double and truncated once at the end, giving a 7:5 box. A
                // 1080 px screen gives 1080 / 7 * 5 = 771.43, which becomes 771. Title and date
                // are forced to white whatever the theme is.
                mHolder.thumbnailContainer.getLayoutParams().height = (int) (((double)(App.getInstance().getScreenWidth()) / 7 * 5));

				// Type 81 below inflates the same highest_2a layout with identical sizing. Edit
				// both together.
				mHolder.title.setTextColor(Color.WHITE);
				mHolder.date.setTextColor(Color.WHITE);
				break;

			case 26:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_focus_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 27:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_focus_single, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 28:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 29:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 30:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_single_big, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 66:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_single, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 67:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_small, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 68:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_focus_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 135:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_two_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 137:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_big_two_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 139:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.life_style_normal_one_big_three_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.subSection.getLayoutParams().width = App.getInstance().calcPx(1080, 157);
				mHolder.subSection.getLayoutParams().height = App.getInstance().calcPx(1080, 96);
				break;
			case 33:
				// The casts to FrameLayout.LayoutParams and RelativeLayout.LayoutParams in this
				// block assume the parent type each view has in the sport layouts. If a view is
				// moved under a different container in the XML, the cast throws ClassCastException
				// here.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_focus_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 734);
				// The bottom container's topMargin differs per sport layout: 734 here, then 479,
				// 346, 751, 363, 496 and 235 in the cases below. Each value belongs to its own
				// layout, not to a shared constant.
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1040);
				mHolder.sport_focusBorder.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 30);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				((FrameLayout.LayoutParams)mHolder.cusPlayIcon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				break;
			case 34:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_focus_single, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 479);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1040);
				mHolder.sport_focusBorder.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 30);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				((FrameLayout.LayoutParams)mHolder.cusPlayIcon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				break;
			case 69:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_focus_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 346);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1040);
				mHolder.sport_focusBorder.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 30);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				((FrameLayout.LayoutParams)mHolder.cusPlayIcon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 22);
				break;
			case 35:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 751);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 36:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 363);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 37:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_single_big, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 496);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 141:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_two_big, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				// Unlike the other sport cases, this one and cases 143 and 145 set no topMargin on
				// sport_bottomContainer. Whatever margin the XML gives is kept.
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 143:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_big_two_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 145:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_big_three_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 76:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_0a, null));
				break;
			case 77:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.lifesylte_normal_0a, null));
				break;
			case 71:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_single, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				((FrameLayout.LayoutParams) mHolder.sport_bottomContainer.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 235);
				mHolder.sport_bottomContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 1080);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 70:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_normal_one_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 126);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 126);
				break;

			case 123:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_two_big, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 125:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_big_two_small, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 127:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_big_three_small, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				// The newspadding height is set after the icon sizing here, unlike the
				// neighbouring cases. Each view has its own params object, so the order has no
				// effect.
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 129:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_two_big, parent, false));
				break;
			case 78:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_0a, null));
				// These are 0.7 of the 162 by 187 icon used by the other highest_* layouts: 162 *
				// 0.7 = 113.4 and 187 * 0.7 = 130.9. The fractional values go straight to calcPx.
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 113.4);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 130.9);
				break;
			case 80:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_1b, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 113.4);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 130.9);
				break;
			case 79:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_1a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case 82:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_3a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				// Only the top margin is assigned here, so the thumbnail keeps its left, right and
				// bottom margins from the XML. The other cases call setMargins and zero those.
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				((RelativeLayout.LayoutParams)mHolder.thumbnail3.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 16);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);
				break;
			case 81:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_2a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case 83:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_3b, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);

				break;
			case 84:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.item_video_comm, parent, false));
				break;
			case 75:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_0a, null));
				break;
			case 72:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_focus_even, parent, false));
				mHolder.ent_textContainer.getLayoutParams().height = App.getInstance().calcPx(1080, 260);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 84);
				break;
			case 153:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_full_focus, parent, false));
				break;
			case 39:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_focus_single, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 84);
				break;
			case 131:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_big_two_small, parent, false));
				break;
			case 133:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_big_three_small, parent, false));
				break;
			case 74:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_small, parent, false));
				break;
			case 40:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_one_big, parent, false));
				break;
			case 58:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.traffic_conditions_footer_item, null));
				break;
			case 57:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.traffic_conditions_item, parent, false));

				// Full screen width, with the 3:4 height below.
				mHolder.thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
				// This is integer arithmetic, so the division truncates before the multiply. 1080
				// / 4 * 3 gives 270 * 3 = 810, and 1083 gives 270 * 3 = 810 as well, so the height
				// can come out up to 2 px short of an exact 3:4.
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().getScreenWidth() / 4 * 3;

				mHolder.arrowGif.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.arrowGif.getLayoutParams().height = App.getInstance().calcPx(1080, 65);

				mHolder.textContainer.getLayoutParams().width = App.getInstance().getScreenWidth();

				mHolder.title.getLayoutParams().width = App.getInstance().calcPx(1080, 635);
				break;
			case 42:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_single_big, parent, false));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				break;
			case 41:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_even, parent, false));
				break;
			case 73:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_normal_single, parent, false));
				break;
			case 38:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ent_focus_big, parent, false));
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 84);
				break;
			// Types 31 and 44 share this layout and sizing. Changing one changes both.
			case 31:
			case 44:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_bigfocus, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().getScreenWidth() ;
                // Same 7:5 rule as case 19. With a 1440 px screen, 1440 / 7 * 5 = 1028.57, which
                // becomes 1028.
                mHolder.thumbnailContainer.getLayoutParams().height = (int) (((double)(App.getInstance().getScreenWidth()) / 7 * 5));
				break;
			case 51:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.push_list_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.pushList_flag.getLayoutParams().width = App.getInstance().calcPx(1080, 190);
				mHolder.pushList_flag.getLayoutParams().height = App.getInstance().calcPx(1080, 76);

				// The thumbnail uses the 1440 base while the flag and its padding use the 1080
				// base, as in case 109 and case 100. When editing a number, keep the base that
				// sits next to it.
				int pushItem_flag_right_margin = App.getInstance().calcPx(1080, 8);
				int pushItem_flag_bottom_margin = App.getInstance().calcPx(1080, 9);
				// The section text is inset from the right and bottom by 8 and 9 units, with no
				// left or top padding. Any padding the XML gives is replaced by these values.
				mHolder.pushList_section.setPadding(0, 0, pushItem_flag_right_margin, pushItem_flag_bottom_margin);
				break;
			case 109:
				// This is identical to type 51, including the flag padding values. Only the local
				// variable names differ.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.push_list_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.pushList_flag.getLayoutParams().width = App.getInstance().calcPx(1080, 190);
				mHolder.pushList_flag.getLayoutParams().height = App.getInstance().calcPx(1080, 76);

				int newsItem_flag_right_margin = App.getInstance().calcPx(1080, 8);
				int newsItem_flag_bottom_margin = App.getInstance().calcPx(1080, 9);
				mHolder.pushList_section.setPadding(0, 0, newsItem_flag_right_margin, newsItem_flag_bottom_margin);
				break;
			case 24:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_tips_pocket_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				break;
			case 25:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_tips_item, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				break;
			case 32:
			case 45:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.football_list_item_smallfocus, parent, false));
				// The container is set to half the screen width so that two small focus items
				// share one row.
				mHolder.container.getLayoutParams().width = (int) (App.getInstance().getScreenWidth() / 2.0);
				mHolder.thumbnailContainer.getLayoutParams().width =(int) (App.getInstance().getScreenWidth() / 2.0);
                // Half the screen width at 7:5. For 1080 px: 1080 / 2 / 7 * 5 = 385.71, which
                // becomes 385. Width and height are both taken from half the screen, so two of
                // these fit side by side.
                mHolder.thumbnailContainer.getLayoutParams().height = (int) ((double)( App.getInstance().getScreenWidth()) / 2 / 7 * 5);

				break;
			case 56:
			case 59:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_collection_list_item, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);

				mHolder.deleteBtn_container.getLayoutParams().width = App.getInstance().calcPx(1440, 300);
				// MATCH_PARENT is the -1 constant and not a pixel count. It makes the delete
				// button container as tall as the row, while its width is 300 on the 1440 base.
				mHolder.deleteBtn_container.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
				int deletePadding = App.getInstance().calcPx(1080, 50);
				// All four sides get the same padding of 50 on the 1080 base, so the tappable area
				// is larger than the button image.
				mHolder.deleteBtn.setPadding(deletePadding, deletePadding, deletePadding, deletePadding);
				mHolder.bottomPadding.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				mHolder.bottomPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case 64:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_single_big, null));
				((RelativeLayout.LayoutParams) mHolder.thumbnail3.getLayoutParams()).setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 61:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_small, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 62:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_even, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);

				mHolder.iconByKey.getLayoutParams().width =App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height =App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 63:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_single, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 60:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_one_big, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 65:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_normal_0a, null));
				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);

				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, 20);
				((RelativeLayout.LayoutParams) mHolder.iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 20);
				break;
			case 43:
			case 22:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_ontv_normal, parent, false));
				// 571 by 321 is close to 16:9, since 571 * 9 / 16 = 321.2. Keep that ratio if
				// either number changes.
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 571);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 321);
				mHolder.nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 200);
				mHolder.nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 30);
				break;
			case 21:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_ontv_focus, parent, false));
				// 1440 by 810 on the 1440 base is 16:9, the same shape that case 23 computes from
				// the screen width.
				mHolder.thumbnail.getLayoutParams().width = App.getInstance().calcPx(1440, 1440);
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().calcPx(1440, 810);
				mHolder.nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 299);
				mHolder.nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 64);
				break;
			case 20:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.odn_news_list_item_normal_revamp, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 373);
				// The height is derived from the width in double and truncated once, so the
				// thumbnail stays 7:5 even if calcPx rounds the width. Changing 373 here changes
				// both sides.
				mHolder.thumbnailContainer.getLayoutParams().height = (int) ((double)App.getInstance().calcPx(1440, 373) / 7.0 * 5.0);
				break;
			case 23:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_ontv_program, parent, false));
				// This padding is in density-independent pixels, not on the calcPx base. At
				// density 3.0, 20 dp becomes 60 px, so it follows screen density and not screen
				// width.
				final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, _context.getResources().getDisplayMetrics());
				final int thumbnailw = App.getInstance().getScreenWidth() - (int) padding;
				mHolder.thumbnailContainer.getLayoutParams().width = thumbnailw;
				// This gives a 16:9 box from the padded width. A 1080 px screen at density 3.0
				// gives 1080 - 60 = 1020, and 1020 / 16 * 9 = 573.75, which becomes 573.
				mHolder.thumbnailContainer.getLayoutParams().height = (int) ((double)(thumbnailw) /16* 9);
				mHolder.nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 255);
				mHolder.nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 41);

				mHolder.iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				break;

			case 500:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ad_fun_star_list_item, parent, false));
				break;

			case 50:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.ad_list_item_linearlayout, parent, false));
				break;
			case 100: // KeyWord
				mHolder = new ViewHolder(_inflater.inflate(R.layout.item_keyword_news_list, parent, false));

				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				mHolder.newsSectionContainer.getLayoutParams().width = App.getInstance().calcPx(1080, 190);
				mHolder.newsSectionContainer.getLayoutParams().height = App.getInstance().calcPx(1080, 76);

				int keywordFlag_right_margin = App.getInstance().calcPx(1080, 8);
				int keywordFlag_bottom_margin = App.getInstance().calcPx(1080, 9);
				mHolder.newsSection.setPadding(0, 0, keywordFlag_right_margin, keywordFlag_bottom_margin);
				break;
			case 52: // 馬匹精選 ： 單個大圖相
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_big_focus_revamp, parent, false));

				mHolder.thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().calcPx(1080, 768);

				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case 53: // 馬匹精選 ： 兩張相
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_even_focus_revamp, parent, false));

				// Two images of 532 use 1064 of the 1080 base, which leaves 16 for the gap and
				// edges. 532 by 380 is 7:5.
				mHolder.thumbnail1.getLayoutParams().width = App.getInstance().calcPx(1080, 532);
				mHolder.thumbnail1.getLayoutParams().height = App.getInstance().calcPx(1080, 380);
				mHolder.thumbnail2.getLayoutParams().width = App.getInstance().calcPx(1080, 532);
				mHolder.thumbnail2.getLayoutParams().height = App.getInstance().calcPx(1080, 380);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case 54: // 馬匹精選 ： 三張相
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_small_focus_revamp, parent, false));

				// The big image is 718 by 513, which is 7:5. Each small one is 347 by 248.5, and
				// two stacked smalls come to 497, plus 16 equals 513. The right column therefore
				// lines up with the big image, and 718 + 347 = 1065 leaves 15 across.
				mHolder.thumbnail1.getLayoutParams().width = App.getInstance().calcPx(1080, 718);
				mHolder.thumbnail1.getLayoutParams().height = App.getInstance().calcPx(1080, 513);
				mHolder.thumbnail2.getLayoutParams().width = App.getInstance().calcPx(1080, 347);
				mHolder.thumbnail2.getLayoutParams().height = App.getInstance().calcPx(1080, 248.5);
				mHolder.thumbnail3.getLayoutParams().width = App.getInstance().calcPx(1080, 347);
				mHolder.thumbnail3.getLayoutParams().height = App.getInstance().calcPx(1080, 248.5);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;
			case 55:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.five_button_news, parent, false));

				mHolder.thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.thumbnail.getLayoutParams().height = App.getInstance().calcPx(1080, 768);
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				break;

			// Types 101 to 108 fall through to one shared layout, and none of them sizes anything
			// at creation. Anything that tells them apart has to happen when items are bound.
			case 101:

			case 102:

			case 103:

			case 104:

			case 105:

			case 106:

			case 107:

			case 108:
				// This logs once for every holder created for types 101 to 108, not once for every
				// row bound.
				CLog.d("long-live", "viewType > " + viewType);
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_dp, parent, false));
				break;


			case 110: // 焦點視頻
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_focus_video, null));

				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);

				break;

			case 111://娛樂星聞 大圖
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_big, parent, false));

				break;

			case 112:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list, parent, false));
				break;

			case 113: // for fun Starlist News Header Text
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_header, parent, false));
				break;

			case 114: // fun Star Live

				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_live, parent, false));

				break;

			case 115: // 娛樂星聞 大圖
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_big_news_focus, parent, false));

				break;


			case 116: // 娛樂星聞 列表
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list_v2, parent, false));
				break;

			case 117:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list_v3, parent, false));
				break;

			case 118:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_list_v4, parent, false));
				break;

			case 152:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_full_focus, null));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.newspadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.newspadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
				break;

			case 154: // 體育追焦
				mHolder = new ViewHolder(_inflater.inflate(R.layout.sport_full_focus, parent, false));
				mHolder.listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
				mHolder.sport_sectionIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 160);
				mHolder.sport_sectionIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 160);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080, 50);
				((RelativeLayout.LayoutParams) mHolder.sport_sectionIcon.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080, 10);
				break;
			case 155: // 焦點video
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_focus_video, null));

				break;

			case 200:
				// Types 155 and 200 inflate the same layout with no extra sizing.
				mHolder = new ViewHolder(_inflater.inflate(R.layout.fun_star_focus_video, null));
				break;

			// Java matches a switch on exact values wherever default sits. Cases 151, 202 and 203
			// below still work, and only values that no case lists fall back to the plain list
			// row.
			default:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.news_list_item_normal, parent, false));
				mHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
				mHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
				break;

			case 151:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.highest_4a, null));
				mHolder.highestIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 162);
				mHolder.highestIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 187);
				mHolder.highest_icon_view_padding.getLayoutParams().width = App.getInstance().getScreenWidth();
				mHolder.highest_icon_view_padding.getLayoutParams().height = App.getInstance().calcPx(1080, 23);
				((RelativeLayout.LayoutParams)mHolder.highest_title_container.getLayoutParams()).topMargin = App.getInstance().calcPx(1080, -23);
				((FrameLayout.LayoutParams)mHolder.cus360Icon.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080, 25);
				break;

			case 202:
				mHolder = new ViewHolder(_inflater.inflate(R.layout.racing_empty_icon, parent, false));
				// This matches the half-width 7:5 box of types 32 and 45, so this cell fills the
				// same space. For 1080 px that is 540 by 385.
				mHolder.container.getLayoutParams().width = (int) (App.getInstance().getScreenWidth() / 2.0);
                mHolder.container.getLayoutParams().height = (int) (((double)( App.getInstance().getScreenWidth()) / 2 / 7 * 5));
				break;

			case 203: // 足球延伸廣告
				mHolder = new ViewHolder(_inflater.inflate(R.layout.cell_football_promo
						, parent, false));
				// This overwrites the earlier reference every time a type-203 holder is created.
				imgPromoArrowRightInAdapter = mHolder.imgPromoArrowRight;
				break;

		}

		// Every case, including default, assigns mHolder before it breaks, so this never returns
		// null. A new case that skips the assignment would hand null to RecyclerView.
		return mHolder;

	}
}
