/*
 * Shows the result of a draw as a scrolling list. The list has a header row built from the Chim.
 * Below it come either one text row for the WONG type or topic rows parsed from the general
 * interpretation lines, and a final "bless again" row. newInstance stores the inputs in fields.
 * onActivityCreated then picks arrow images by type, builds the RecyclerView with a lazily created
 * MultiTypeAdapter, and logs two analytics screens. Scrolling shows or hides the arrows. Tapping
 * the bless-again row posts a BlessAgain event on the default EventBus and pops the parent
 * BlessMainFragment's back stack.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.data.BlessAgain;
import oncc.packages.drawerfragment_mystery.data.BlessResultText;
import oncc.packages.drawerfragment_mystery.data.BlessResultTextTopic;
import oncc.packages.drawerfragment_mystery.data.BlessResultTop;
import oncc.packages.drawerfragment_mystery.data.BlessType;
import oncc.packages.drawerfragment_mystery.provider.BlessBlessAgainProvider;
import oncc.packages.drawerfragment_mystery.provider.BlessResultTextProvider;
import oncc.packages.drawerfragment_mystery.provider.BlessResultTextTopicProvider;
import oncc.packages.drawerfragment_mystery.provider.BlessResultTopProvider;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.mystery.Chim;

import org.greenrobot.eventbus.EventBus;

public class BlessResultFragment extends Fragment {

    /**
     * Chooses the arrow drawables, the row layout and the analytics names. A null type gets the
     * "lui" arrows and topic rows, and skips both analytics calls.
     */
    BlessType type;
    Chim chim;

    /**
     * Values go straight into fields through the setters. textSizeInDp is read only when
     * getAdapter first builds the providers, so it must be set before the view is created.
     */
    public static BlessResultFragment newInstance(BlessType type, Chim chim, float textSizeInDp) {
        BlessResultFragment blessResultFragment = new BlessResultFragment();
        blessResultFragment.setType(type);
        blessResultFragment.setChim(chim);
        blessResultFragment.setTextSizeInDp(textSizeInDp);
        return blessResultFragment;
    }

    ImageView imgArrowUp;
    ImageView imgArrowDown;

    /**
     * Stays null until getItems builds a list from a non-null chim. setRecyclerView fills the
     * adapter only while this is null.
     */
    Items items;
    MultiTypeAdapter adapter;
    float textSizeInDp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bless_result, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setArrow runs before setRecyclerView so the arrow views exist by the time onScrolled
        // calls showArrow.
        super.onActivityCreated(savedInstanceState);
        setArrow();
        setRecyclerView();
        logGAUrchinUnsigned1();
        logGAUrchinUnsigned2();
    }

    /**
     * Picks a matching up/down pair: WONG, CHE and SKY have their own drawables, and any other
     * value, including null, falls through to the lui pair. Visibility is not set here and changes
     * only on scroll.
     */
    void setArrow() {
        imgArrowUp = getView().findViewById(R.id.imgArrowUp);
        imgArrowDown = getView().findViewById(R.id.imgArrowDown);

        imgArrowUp.setImageResource(
                type == BlessType.WONG ? R.drawable.up_wong
                        : type == BlessType.CHE ? R.drawable.up_che
                        : type == BlessType.SKY ? R.drawable.up_sky : R.drawable.up_lui
        );
        imgArrowDown.setImageResource(
                type == BlessType.WONG ? R.drawable.down_wong
                        : type == BlessType.CHE ? R.drawable.down_che
                        : type == BlessType.SKY ? R.drawable.down_sky : R.drawable.down_lui
        );


    }

    void showArrow(boolean canScrollDown, boolean canScrollUp) {
        // Returns without changes until setArrow has found both views.
        if (imgArrowUp == null) return;
        if (imgArrowDown == null) return;
        imgArrowDown.setVisibility(canScrollDown ? View.VISIBLE : View.GONE);
        imgArrowUp.setVisibility(canScrollUp ? View.VISIBLE : View.GONE);
    }

    void setRecyclerView() {
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null) return;
                // Direction 1 asks about content below and -1 about content above. Example: at the
                // top of a long list only the down arrow shows; midway both show.
                boolean canScrollDown = recyclerView.canScrollVertically(1);
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                showArrow(canScrollDown, canScrollUp);
            }
        });

        // After a list built from a non-null chim, items is set, so a repeat call keeps the
        // adapter's existing list instead of rebuilding it.
        if(items == null) {
            getAdapter().setItems(getItems());
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Example: type CHE with three interpretation lines, two containing a colon, gives header, two
     * topic rows and the bless-again row, four items in all. A null chim returns an empty list and
     * leaves the items field untouched.
     */
    Items getItems() {
        if(chim == null) return new Items();
        items = new Items();
        items.add(new BlessResultTop(
                type,
                chim.getChimTitle(),
                chim.getFormattedChimStatement(),
                chim.getChimStatus()
        ));
        if(type == BlessType.WONG) {
            items.add(new BlessResultText(
                    chim.getWongInterpretation1(),
                    chim.getWongInterpretation2()
            ));
        } else {
            addBlessResultTopicText(items);
        }
        items.add(new BlessAgain());
        return items;
    }

    void addBlessResultTopicText(Items items) {
        if (items == null) return;
        try {
            if (chim == null) return;
            // A line with an ASCII or full-width colon becomes a topic row, and a line with
            // neither is skipped. For "A:B" the row gets "A:" and "B". The topic always ends in an
            // ASCII colon, and text after a second colon is not shown. For a line like "A:" the
            // row gets "A:" and empty text. Any exception ends the loop and keeps the rows
            // already added.
            for(String str : chim.getGeneralInterpretation1()) {
                if(str.contains(":")) {
                    // Limit -1 keeps trailing empty strings, so "A:" splits into two parts and
                    // newStr[1] exists; without it the split gives one part and the index throws.
                    String newStr[] = str.split(":", -1);
                    items.add(new BlessResultTextTopic(newStr[0]+":", newStr[1]));
                } else if(str.contains("：")) {
                    String newStr[] = str.split("：", -1);
                    items.add(new BlessResultTextTopic(newStr[0]+":", newStr[1]));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Built once, and each row class is bound to a provider that captures the text size at that
     * moment. A later setTextSizeInDp call does not reach existing providers.
     */
    MultiTypeAdapter getAdapter() {
        if(adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.register(BlessResultTop.class, new BlessResultTopProvider(textSizeInDp));
            adapter.register(BlessResultText.class, new BlessResultTextProvider(textSizeInDp));
            adapter.register(BlessResultTextTopic.class, new BlessResultTextTopicProvider(textSizeInDp));
            adapter.register(BlessAgain.class, new BlessBlessAgainProvider(view -> {
                // The click both notifies BlessAgain subscribers on the default bus and returns to
                // the previous page.
                EventBus.getDefault().post(new BlessAgain());
                goPreviousPage();
            }));
        }
        return adapter;
    }

    /**
     * Pops only when hosted as a child of BlessMainFragment. Hosted anywhere else, the bless-again
     * click just posts the event.
     */
    void goPreviousPage() {
        if (getActivity() == null) return;
        if (getParentFragment() == null) return;
        if (!(getParentFragment() instanceof BlessMainFragment)) return;
        ((BlessMainFragment) getParentFragment()).popBackStack();
    }

    public void setType(BlessType type) {
        this.type = type;
    }

    public void setChim(Chim chim) {
        this.chim = chim;
    }

    public void setTextSizeInDp(float textSizeInDp) {
        this.textSizeInDp = textSizeInDp;
    }
    /**
     * Builds screen name, tag and content from GaHandler's type-specific prefixes plus a "1"
     * suffix. It is skipped when detached or when type is null.
     */
    void logGAUrchinUnsigned1() {
        if (getActivity() == null) return;
        if (type == null) return;
        String gaName = GaHandler.getMySteryGAScreenName(type)+" Unsigned 1";
        String urchinTag = GaHandler.getMySteryUrchinTag(type)+"/unsigned1";
        String urchinContent = GaHandler.getMySteryUrchinContent(type)+"_解籤1";
        GaHandler.gaLogWithScreenName(getActivity(), gaName, urchinTag, urchinContent, "解籤1", "Finish loading", null, null);
    }

    /**
     * Same as the first log, with every suffix and the label switched to "2".
     */
    void logGAUrchinUnsigned2() {
        if (getActivity() == null) return;
        if (type == null) return;
        String gaName = GaHandler.getMySteryGAScreenName(type)+" Unsigned 2";
        String urchinTag = GaHandler.getMySteryUrchinTag(type)+"/unsigned2";
        String urchinContent = GaHandler.getMySteryUrchinContent(type)+"_解籤2";
        GaHandler.gaLogWithScreenName(getActivity(), gaName, urchinTag, urchinContent, "解籤2", "Finish loading", null, null);
    }
}
