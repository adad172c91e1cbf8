/*
 * Shows the current issue's table of contents and sends the reader to a page. For odn issues the
 * list holds de-duplicated Sections, and each one opens EPaperSubSectionsActivity for a result.
 * Other issues list the valid, de-duplicated Subsections of the first section, and a tap sets the
 * target page in Model directly. Either path ends in RESULT_OK and finish. onActivityResult passes
 * an OK from the subsection screen straight through, so the choice reaches whatever started this
 * activity.
 */
package oncc.packages.epaper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.PaddingCell;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.Section;
import oncc.packages.epaper.model.Subsection;
import oncc.packages.epaper.provider.EPaperSectionProvider;
import oncc.packages.epaper.provider.EPaperSectionProvider_Mag;
import oncc.packages.epaper.provider.EpaperSectionListener;
import oncc.packages.epaper.provider.PaddingCellProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class EPaperSectionsActivity extends BaseEpaperActivity {
    private static final String logTag = "EPaperSectionsActivity";

    private ImageLoader imageLoader;
    /**
     * Request code for the subsection screen, checked in onActivityResult.
     */
    private static final int subsectionActCode = 9999;
    private LayoutInflater layoutInflater;
    private View shareButton;
    private Issue currentIssue;

    private MultiTypeAdapter adapter;
    private Items items = new Items();
    private RecyclerView recyclerView;

    @Override
    protected String getSectionId() {
        return "epaper_section";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        this.layoutInflater = getLayoutInflater();
        this.imageLoader = ImageLoader.getSharedImageLoader();

        currentIssue = Model.getCurrentIssue();
        // With no issue, init returns before setContentView, leaving a blank screen; the null
        // issue then throws in loadUrchinGa on resume, and the catch there absorbs it.
        if (currentIssue == null) {
            return;
        }
		
		final EpaperSectionListener listener = new EpaperSectionListener() {
            @Override
            public void onItemClicked(Section section) {
                if (section == null)
                    return;

                // A section with no valid subsection ignores the tap, so it never opens an empty
                // subsection screen.
                if (!Model.hasValidSubSection(section))
                    return;

                Model.setCurrentSection(section);

                Intent ActSubsection = new Intent(EPaperSectionsActivity.this, EPaperSubSectionsActivity.class);
                startActivityForResult(ActSubsection, subsectionActCode);
            }
        };

        currentIssue.getPublicationCode();
        // Stays null for non-odn issues, so Section is registered with the adapter only when
        // Sections are actually listed.
        EPaperSectionProvider provider = null;
        if (currentIssue.isOdn()) {
        	// The layout is chosen per issue type before any findViewById. The code that follows
        	// expects each layout to contain the header title, share button and phonesection_table
        	// views.
        	setContentView(R.layout.activity_epaper_subsection);
        	provider = new EPaperSectionProvider(listener);
            List<Section> listSection = Model.getNonDuplicateSection(currentIssue.allSections());
            if (AppUtils.isValidList(listSection)) {
            	items.addAll(listSection);
            }
        } else {
        	setContentView(R.layout.activity_epaper_section_mag);
            // Only the first section's subsections are listed for non-odn issues; with no first
            // section the list holds only the padding cell.
            if (currentIssue.getSection(0) != null) {
                List<Subsection> listSubsection = Model.getNonDuplicateSubSection(currentIssue.getSection(0).getSubsections());
                listSubsection = Model.getValidSubSection(listSubsection);
                if (AppUtils.isValidList(listSubsection)) {
                    items.addAll(listSubsection);
                }
            }
        }

        showSections(currentIssue);

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Model.shareIssue(EPaperSectionsActivity.this);
            }
        });

        recyclerView = findViewById(R.id.phonesection_table);
        adapter = new MultiTypeAdapter();

		// Padding is appended after the content cells, so it always sits at the bottom of the
		// list.
		items.add(new PaddingCell(10));
        adapter.setItems(items);
		
        if(provider !=null)adapter.register(Section.class,provider);
        adapter.register(Subsection.class,new EPaperSectionProvider_Mag(new EPaperSectionProvider_Mag.SubsectionListener() {
        	@Override
			public void onItemClicked(Subsection subsection) {
				if (subsection == null)
					return;

				// Linear search for the subsection's pageId in Model.getValidPages(); the target
				// is the index in that list, e.g. a match on the third valid page gives 2. With no
				// match, the tap does nothing and the screen stays open.
				String targetPageId = subsection.getPageId();
				List<Page> pageList = Model.getValidPages();
				int targetPageNumber = -1;
				int number = 0;
				for (Page p : pageList) {
					if (p.getPageId().equals(targetPageId)) {
						targetPageNumber = number;
						break;
					}
					number++;
				}
				
				if (targetPageNumber != -1) {
					Model.userChangedTargetPage = true;
					Model.setTargetPage(targetPageNumber);
					EPaperSectionsActivity.this.setResult(RESULT_OK);
					EPaperSectionsActivity.this.finish();
				}
				
			}
		}));
        adapter.register(PaddingCell.class, new PaddingCellProvider());
        
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Phones are locked to portrait; any other device type leaves the orientation to the
        // system. This is applied on every resume.
        if (Model.getDeviceType(this).equalsIgnoreCase("phone"))
            EPaperSectionsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            EPaperSectionsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        loadUrchinGa();
    }

    @Override
    public void onPause() {
        super.onPause();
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the subsection request closes this screen; a back press there
		// returns here with the list still shown.
		if (requestCode == subsectionActCode && resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			this.finish();
		}

	}

    /**
     * Sets the header title untranslated and gives the header button one of four images, chosen by
     * publication code and language.
     */
    private void showSections(Issue issue) {
        TextView headerTitleText = findViewById(R.id.header_title);
        headerTitleText.setText(issue.getDisplayTitle5());

        ImageView button = findViewById(R.id.header_button);
        if (button != null) {
            if (currentIssue.getPublicationCode().equalsIgnoreCase("odn")) {
                if (OnccLanguage.isZhHk()) {
                    button.setImageResource(R.drawable.btn_olddays_tc);
                }else{
                    button.setImageResource(R.drawable.btn_olddays_sc);
                }

            } else {
                if (OnccLanguage.isZhHk()) {
                    button.setImageResource(R.drawable.btn_otherspe_tc);
                } else {
                    button.setImageResource(R.drawable.btn_otherspe_sc);
                }
            }
            button .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Model.shouldShowIssueAd = true;
                        openIssueList();
                }
            });
        }

    }

    public void openIssueList() {
        Model.issueListActivityOpenedFromFrontActivity = false;
        Intent issueListIntent = new Intent(this, EPaperIssueListActivity.class);
        // The extra comes from the issue cached in init, so the issue list opens for the same
        // issue type.
        issueListIntent.putExtra("isOdn", currentIssue.isOdn());
        startActivity(issueListIntent);
    }

    /**
     * Sends one analytics screen event per resume, with path and title built from the issue's
     * code, date and, for non-odn issues, its title; any exception is logged and ignored.
     */
    private void loadUrchinGa() {
        try {
            String date = currentIssue.getPublicationDate();
            String label = currentIssue.getPublicationCode()
                    + "_"
                    + currentIssue.getPublicationDate();
            if (currentIssue.isOdn()) {
                GaHandler.gaLogWithScreenName(EPaperSectionsActivity.this,"Epaper Odn Menu", String.format(
                        "/epaper/odn/%s/menu", date), String.format("電子報_示例新聞_%s_目錄", date), "目錄", "Finish loading", label, null);
            } else {
                GaHandler.gaLogWithScreenName(EPaperSectionsActivity.this,"Epaper Spe Menu", String.format(
                        "/epaper/spe/%s/%s/menu", currentIssue.getPublicationCode(), date), String.format("電子報_特刊_%s_%s_目錄",
                        currentIssue.getTitle(), date), "目錄", "Finish loading", label, null);
            }
        } catch (Exception e) {
            CLog.d(logTag, "loadUrchinGa error");
        }
    }
}
