/*
 * Shows a list of live channels parsed from a JSON array passed in the launching intent under
 * "live_feed_data", and routes a tapped channel to an external viewer or an in-app screen.
 * onCreate calls init, which builds the adapter and parses the data, and init then calls setView
 * to bind the title, the close button and the list. LiveFeedDataProvider reports row taps back
 * through onClick. onClick sorts the channel by type, checks whether it is paid and which stream
 * formats it has, starts the matching destination and then closes this screen. finish is
 * overridden so that every exit fades.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LiveFeedDataProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.frontpage.BaseActivity;

public class LiveChannelSelectorActivity extends BaseActivity
        implements LiveFeedDataProvider.OnClickListener {

    private View closeBtn;
    private RecyclerView list;
    private MultiTypeAdapter adapter;
    /**
     * Stays null when the extra is absent, because Gson returns null for a null string; the list
     * is then left empty.
     */
    private List<LiveFeedData> dataList = null;

    /**
     * Chosen in onClick from the channel type text, case-insensitively; any unmatched or
     * unreadable type falls back to Other.
     */
    enum LiveType {
        Other,
        Sport,
        NoLogin,
        Entertainment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel_selector);
        init();
    }

    private void init() {
        closeBtn = findViewById(R.id.closeBtn);
        list = findViewById(R.id.list);
        adapter = new MultiTypeAdapter();
        // Passing this as the listener is what routes row taps to onClick below.
        adapter.register(LiveFeedData.class, new LiveFeedDataProvider(this));

        Gson gson = new Gson();
        LiveFeedData[] _dataList = gson.fromJson(getIntent().getStringExtra("live_feed_data"), LiveFeedData[].class);
        if (_dataList != null) {
            dataList = new ArrayList<>(Arrays.asList(_dataList));
        }
        setView();
    }

    private void setView() {
        // A missing title view or a failing translation leaves the title unchanged instead of
        // stopping the screen from opening.
        try {
            ((TextView) findViewById(R.id.title)).setText(App.getInstance().translate("直播頻道"));
        }
        catch (Exception e) {}

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list.setLayoutManager(new CusLinearLayoutManager(this));
        list.setAdapter(adapter);
        if (dataList != null) {
            Items items = new Items();
            items.addAll(dataList);
            if (adapter != null) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the fade applies to every exit, including the one at the end
        // of onClick.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(LiveFeedData data) {
        LiveType selectedLiveType = LiveType.Other;

        boolean isPaid = false;
        // Plays in-app only when every stream type of the first camera is m3u8
        boolean isM3U8 = true;
        // The first exception abandons the remaining checks and keeps the values set so far. For
        // example, a null pay item leaves isPaid false, the type Other and isM3U8 true, so the
        // channel opens OtherLivePlayerActivity.
        try {
            isPaid = data.getPayItem().equalsIgnoreCase("true");

            if (data.getChannelType().equalsIgnoreCase("sport")) {
                selectedLiveType = LiveType.Sport;
            }
            else if (data.getChannelType().equalsIgnoreCase("nologin")) {
                selectedLiveType = LiveType.NoLogin;
            }
            else if (data.getChannelType().equalsIgnoreCase("entertainment")) {
                selectedLiveType = LiveType.Entertainment;
            }

            // Only the first camera is checked, and an empty stream type list leaves isM3U8 true.
            // For example, types ["m3u8","flv"] clear the flag at "flv", so the share link is
            // opened instead.
            for (String streamType : data.getCamera().get(0).getStreamType()) {
                if (!streamType.equalsIgnoreCase("m3u8")) {
                    isM3U8 = false;
                    break;
                }
            }
        }
        catch (Exception e) {}

        try {
            // Paid channels and channels with any non-m3u8 stream go to the share link through an
            // ACTION_VIEW intent, whatever their type.
            if (isPaid || !isM3U8) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getShareLink()));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else {
                // Records the selected event in static OntvHelper fields and clears the list mini
                // player before leaving for the in-app destination.
                OntvHelper.selectorClicked = true;
                OntvHelper.selectedEventId = data.getEventId();
                OntvMiniPlayerHelper.clearListMiniPlayer(this);
                if (selectedLiveType == LiveType.Sport) {
                    App.getInstance().toFrontPageFromLiveMarquee(this, "onbkn_news", App.getInstance().getFrontPageAction("ub_section", "sport-all"));
                }
                else if (selectedLiveType == LiveType.Other) {
                    Intent intent = new Intent(this, OtherLivePlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else if (selectedLiveType == LiveType.Entertainment) {
                    App.getInstance().toFrontPageFromLiveMarquee(this, "onbkn_news", App.getInstance().getFrontPageAction("862"));
                }
                else {
                    // Only NoLogin reaches this branch. The enum is Serializable, so it can travel
                    // as the "live_type" extra.
                    Intent intent = new Intent(this, NormalLivePlayerActivity.class);
                    intent.putExtra("live_type", selectedLiveType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        catch (Exception ex) {
            // A failure to start the destination, such as no app handling the share link, is only
            // logged, and the screen still closes.
            ex.printStackTrace();
        }

        finish();
    }
}
