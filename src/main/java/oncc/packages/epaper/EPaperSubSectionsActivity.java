/*
 * Shows the subsections of the current e-paper section as a list. When one is tapped, it finds
 * that subsection's page among the valid pages, stores the page's position as the target page in
 * Model and finishes with RESULT_OK. All state comes from Model statics: init reads the current
 * issue and section once in onCreate, and the click handlers write userChangedTargetPage and the
 * target page before closing. The header button opens the issue list and the share button shares
 * the current issue. Each resume locks portrait and logs an analytics screen view.
 */
package oncc.packages.epaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.PaddingCell;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.Section;
import oncc.packages.epaper.model.Subsection;
import oncc.packages.epaper.provider.EPaperSubsectionProvider;
import oncc.packages.epaper.provider.PaddingCellProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class EPaperSubSectionsActivity extends BaseEpaperActivity {

    private final static String TAG = "EPaperSubSectionsActivity";

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter: valid subsections first, then one trailing padding cell,
     * filled once in init.
     */
    private Items items = new Items();
    private MultiTypeAdapter adapter;

    private LayoutInflater layoutInflater;
    /**
     * Section captured in init; it stays null if init returned early, and openIssueList and
     * loadUrchinGa both read it.
     */
    private Section section;
    private View shareButton;

    @Override
    protected String getSectionId() {
        return "epaper_subsection";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_subsection);

        // All view setup is in init, which must run after setContentView so findViewById can
        // resolve the layout's views.
        init();
    }

    private void init() {
        // Without both a current section and a current issue, the layout is left bare: no title,
        // listeners or list adapter are set.
        if (Model.getCurrentSection() == null || Model.getCurrentIssue() == null) {
            return;
        }

        this.layoutInflater = this.getLayoutInflater();
        section = Model.getCurrentSection();

        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(Model.getCurrentIssue().getTitle());

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.shareIssue(EPaperSubSectionsActivity.this);
            }
        });

        Issue currentIssue = Model.getCurrentIssue();
        ImageView headerButton = findViewById(R.id.header_button);
        if (headerButton != null) {
            // Publication code "odn" (any case) picks one button image pair and any other code
            // picks the other; within each pair, zh-HK selects the _tc drawable and otherwise _sc.
            if (currentIssue.getPublicationCode().equalsIgnoreCase("odn")) {
                if (OnccLanguage.isZhHk()) {
                    headerButton.setImageResource(R.drawable.btn_olddays_tc);
                } else {
                    headerButton.setImageResource(R.drawable.btn_olddays_sc);
                }
            } else {
                if (OnccLanguage.isZhHk()) {
                    headerButton.setImageResource(R.drawable.btn_otherspe_tc);
                } else {
                    headerButton.setImageResource(R.drawable.btn_otherspe_sc);
                }
            }
            headerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set in Model before the issue list is launched.
                    Model.shouldShowIssueAd = true;
                    openIssueList();
                }
            });
        }

        recyclerView = findViewById(R.id.phonesection_table);
        adapter = new MultiTypeAdapter();

        // Only subsections that Model deems valid are listed; a null or empty result leaves just
        // the padding cell.
        List<Subsection> subsectionList = Model.getValidSubsection(section);
        if (AppUtils.isValidList(subsectionList)) {
            items.addAll(subsectionList);
        }
        // A padding cell is always appended, so the list has at least one row even with no
        // subsections.
        items.add(new PaddingCell(10));

        adapter.setItems(items);
        adapter.register(Subsection.class, new EPaperSubsectionProvider(new EPaperSubsectionProvider.EPaperSubsectionListener() {
            @Override
            public void onItemClicked(Subsection item) {
                // Linear search for the tapped subsection's page id among Model's valid pages; j
                // counts positions, so the first match's index becomes the target, e.g. a match on
                // the third valid page gives 2. With no match nothing happens and the screen stays
                // open.
                if (item != null) {
                    String pageId = item.getPageId();
                    int targetPage = -1;
                    int j = 0;
                    Iterator iter = Model.getValidPages().iterator();
                    while (iter.hasNext()) {
                        Page page = (Page) iter.next();
                        if (page.getPageId().equals(pageId)) {
                            targetPage = j;
                            break;
                        }
                        j++;
                    }
                    if (targetPage != -1) {
                        // Flag and target are written before finish, so the screen that resumes
                        // after RESULT_OK can read the new page from Model.
                        Model.userChangedTargetPage = true;
                        Model.setTargetPage(targetPage);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        }));
        adapter.register(PaddingCell.class, new PaddingCellProvider());
        recyclerView.setAdapter(adapter);
        // Turning off change animations stops the default item animator from cross-fading rows
        // when they are rebound.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        loadUrchinGa();
    }

    @Override
    public void onStart() {
        super.onStart();
        ILLog.trackStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ILLog.trackStop(this);
    }

    /**
     * Builds rows by hand instead of through the adapter: one inflated row per subsection, added
     * to the view with id phonesection_table as a LinearLayout. The title and row texts turn light
     * grey for the idn, goodnews and uct publication codes.
     */
    private void showSubsections(Section ds) {
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(Model.getCurrentIssue().getTitle());
        if (Model.getCurrentIssue().getPublicationCode().equalsIgnoreCase("idn") || Model.getCurrentIssue().getPublicationCode().equalsIgnoreCase("goodnews") || Model.getCurrentIssue().getPublicationCode().equalsIgnoreCase("uct")) {
            headerTitle.setTextColor(Color.parseColor("#CCCCCC"));
        }

        int nDs = ds.numOfSubsections();
        LinearLayout ll = findViewById(R.id.phonesection_table);
        for (int i = 0; i < nDs; i++) {
            final RelativeLayout item = (RelativeLayout) layoutInflater.inflate(R.layout.item_epaper_section, null);
            // A row's id is its subsection index plus 500, and the click handler subtracts 500 to
            // recover it: index 2 gets id 502 and maps back to subsection 2.
            item.setId(i + 500);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception while resolving the tapped row is caught and ignored, leaving
                    // the screen unchanged.
                    try {
                        int sectionIdx = view.getId() - 500;
                        Subsection subsection = ds.getSubsection(sectionIdx);
                        String pageId = subsection.getPageId();
                        int targetPage = -1;
                        int j = 0;
                        Iterator iter = Model.getValidPages().iterator();
                        while (iter.hasNext()) {
                            Page page = (Page) iter.next();
                            if (page.getPageId().equals(pageId)) {
                                targetPage = j;
                                break;
                            }
                            j++;
                        }
                        if (targetPage != -1) {
                            Model.userChangedTargetPage = true;
                            Model.setTargetPage(targetPage);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // The touch listener only recolours the row and returns false, so the click listener
            // above still receives the tap.
            item.setOnTouchListener(new ItemTouchListener());
            Subsection s = ds.getSubsection(i);

            TextView tv = item.findViewById(R.id.phonesectionitem_title);
            tv.setText(s.getTitle());

            if (Model.getCurrentIssue().getPublicationCode().equalsIgnoreCase("idn") || Model.getCurrentIssue().getPublicationCode().equalsIgnoreCase("goodnews") || Model.getCurrentIssue().getPublicationCode().equalsIgnoreCase("uct")) {
                tv.setTextColor(Color.parseColor("#CCCCCC"));
            }
            ll.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Clears the front-activity flag before starting the issue list, and passes whether the
     * current section is odn as the isOdn extra.
     */
    public void openIssueList() {
        Model.issueListActivityOpenedFromFrontActivity = false;
        Intent it = new Intent(this, EPaperIssueListActivity.class);
        it.putExtra("isOdn", section.isOdn());
        startActivity(it);
    }

    /**
     * Highlights a row blue on press and sets it to colour value 0, which is transparent, on
     * release or cancel; returning false leaves the event to other handlers such as the click
     * listener.
     */
    class ItemTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.rgb(57, 166, 222));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.alpha(0));
                break;
            }
            return false;
        }
    }

    /**
     * Logs a screen view for this menu. The screen name carries the section's page id, the URL
     * path and the localized screen name carry the issue's publication date, and the publication
     * id joins code and date with an underscore. Any failure, such as a missing issue or section,
     * is only logged at debug level.
     */
    private void loadUrchinGa() {

        try {
            Issue currentIssue = Model.getCurrentIssue();

            String issueDate = currentIssue.getPublicationDate();
            String publicationId = currentIssue.getPublicationCode() + "_" + currentIssue.getPublicationDate();

            String screenName = "Epaper Odn Menu " + section.getPageId();
            String uatGaUrl = String.format("/epaper/odn/%s/menu/sub_menu", issueDate);
            String gaScreenName = String.format("電子報_晨早新聞_%s_子目錄", issueDate);
            String eventCategory = "子目錄";
            String eventAction = "Finish loading";

            GaHandler.gaLogWithScreenName(this, screenName, uatGaUrl, gaScreenName, eventCategory, eventAction, publicationId, null);
        } catch (Exception e) {
            CLog.d(TAG, "loadUrchinGa error");
        }
    }

}
