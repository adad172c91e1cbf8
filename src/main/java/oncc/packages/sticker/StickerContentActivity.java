/*
 * Shows one sticker pack that arrives as JSON in the intent. init wires the toolbar and a grid
 * RecyclerView, parses the extra with Gson, and fills the adapter with the pack followed by its
 * stickers. onResume refreshes the list, reapplies the toolbar, sends an analytics screen hit, and
 * loads or reloads a bottom banner ad, which onDestroy releases. The pack is read only once, in
 * onCreate, so both the content and the analytics depend on that extra being present.
 */
package oncc.packages.sticker;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.sticker.bean.OnSticker;
import oncc.packages.sticker.bean.OnStickerPack;

public class StickerContentActivity extends BaseActivity {

    private View nowLoading;
    private CusToolbar toolbar;

    private RecyclerView rList;
    private MultiTypeAdapter adapter;
    private Items items;

    /**
     * Null when the intent lacks the jsonStickerPack extra; every method that uses it checks for
     * null first.
     */
    private OnStickerPack onStickerPack;

    /**
     * Created on the first onResume and reused on later ones.
     */
    private BannerController bannerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_content);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerController != null) bannerController.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate runs before onResume, so the adapter already exists here; this rebinds the
        // existing rows when the screen returns.
        if (adapter != null) adapter.notifyDataSetChanged();
        setToolBar();
        loadUrchinGa();
        loadBottomBanner();
    }

    private void init() {
        nowLoading = findViewById(R.id.nowLoading);
        // View.setOnClickListener marks the view clickable even with a null listener, so the
        // overlay consumes taps instead of passing them to views beneath it.
        nowLoading.setOnClickListener(null);

        toolbar = findViewById(R.id.cusToolbar);
        setToolBar();

        rList = findViewById(R.id.rList);

        // The cast assumes the layout gives rList a GridLayoutManager; another manager type throws
        // ClassCastException, and no manager throws NullPointerException.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) rList.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The pack header at position 0 takes 4 spans and each sticker takes 1; unknown
                // item types and positions past the list also fall back to 1.
                if (items != null && position < items.size()) {
                    Object object = items.get(position);
                    if (object instanceof OnStickerPack) {
                        return 4;
                    } else if (object instanceof OnSticker) {
                        return 1;
                    }
                }
                return 1;
            }
        });

        adapter = new MultiTypeAdapter();
        rList.setAdapter(adapter);

        // Gson maps the JSON string onto OnStickerPack; without the extra, onStickerPack stays
        // null and setContent leaves the list empty.
        if (getIntent() != null && getIntent().getStringExtra("jsonStickerPack") != null) {
            onStickerPack = new Gson().fromJson(getIntent().getStringExtra("jsonStickerPack"), OnStickerPack.class);
        }

        setContent();
    }

    private void setToolBar() {
        if (toolbar != null) {
            toolbar.select("sticker", true);
            toolbar.setOnButtonClickListener(this);
        }
    }

    private void setContent() {
        if (onStickerPack != null) {
            items = new Items();
            items.add(onStickerPack);
            // When the sticker list is null, the header row still shows, giving a one-item list.
            if (onStickerPack.getStickers() != null) items.addAll(onStickerPack.getStickers());

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadBottomBanner() {
        LinearLayout bannerLayer = findViewById(R.id.bannerLayer);
        // The first call builds the controller; later resumes clear its web view without
        // destroying it. Both paths then request the same ad slot.
        if (bannerController == null) {
            bannerController = new BannerController(this, bannerLayer, "onccsticker");
        } else {
            bannerController.cleanWebViewWithoutDestroy();
        }
        bannerController.startLoadOpx("content", "3501", "");
    }

    private void loadUrchinGa() {
        if (onStickerPack != null) {
            // With identifier 12 the screen ID becomes /stickers/overview/content/12, and the same
            // identifier is sent as the value string.
            String screenID = "/stickers/overview/content/" + onStickerPack.getIdentifier();
            String screenName = "貼圖_總覽_內文_" + onStickerPack.getName();
            String gaAction = "Stickers Overview Content";
            String gaCat = "" + GaHandler.getGaCatLocal("內文");
            String gaLabel = "Finish loading";
            String gaValue = "" + onStickerPack.getIdentifier();
            GaHandler.gaUrchin_screenName(this, screenID, screenName, gaAction, gaCat, gaLabel, gaValue);
        }
    }



}
