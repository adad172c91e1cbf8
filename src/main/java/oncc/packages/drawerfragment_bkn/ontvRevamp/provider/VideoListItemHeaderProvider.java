/*
 * Binds the header row of a video list in a MultiType RecyclerView. It fills the row mostly from
 * the video currently playing, which it gets through the listener; the header item supplies only
 * the channel id and the segment-button and district flags. Binding runs in a fixed order: title,
 * view count, channel or keyword heading, district flag, date layout, keyword tags, emoji
 * reactions, and last the config styling. Keyword tags are packed into rows using a container
 * width that is measured once and cached on the provider, so that width and the row being filled
 * are provider state shared by every holder. An emoji tap is stored locally through a DAO,
 * reported to a server, and then the emoji block is rebound.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.EmojiDataDao;
import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerKeywordListActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItemHeader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.util.FontHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoListItemHeaderProvider extends ItemViewProvider<VideoListItemHeader, VideoListItemHeaderProvider.ViewHolder> {
    private static final String TAG = "VideoListItemHeaderProvider";
    /**
     * Used to inflate keyword tags, build row layouts and start activities. In keyword mode it is
     * also cast to read the current keyword.
     */
    private Context context;
    /**
     * Channel id used to pick the config VideoStyle in setConfigStyle; it is also forwarded to the
     * keyword list activity.
     */
    private String mainTvChannelId;
    private String section;
    /**
     * Serialised to JSON with Gson and passed on when a keyword tag opens the keyword list
     * activity.
     */
    private TopMenu.MenuItemData menuItemData;
    /**
     * Set once in the constructor from the runtime type of context. It switches the heading
     * between "related videos" with the keyword and the channel name with its icon.
     */
    private boolean isKeywordActivity;
    /**
     * Row that addToLinearLayout is currently filling. It is non-null only during a reLayout pass,
     * which sets it to a fresh row first and clears it at the end.
     */
    private LinearLayout currentLinearLayout = null;
    /**
     * Cached width of the keyword container. Zero means it has not been measured yet, so
     * reLayoutOnGlobalLayoutListener waits for a layout pass. Once set, the value is reused for
     * every later bind on any holder.
     */
    private int keywordContainerWidth = 0;
    /**
     * Maximum number of emoji reactions handled. It matches the five fixed emoji slots that
     * ViewHolder looks up.
     */
    private static final int EMOJI_LIMIT = 5;

    /**
     * Supplies the video currently playing. Binding, and the previous-video record saved before a
     * keyword jump, both depend on it.
     */
    private VideoListItemProviderListener videoListItemProviderListener;
    private boolean supportListMiniPlayer;

    public VideoListItemHeaderProvider(Context context,
                                 String section,
                                 String mainTvChannelId,
                                 TopMenu.MenuItemData menuItemData,
                                 boolean supportListMiniPlayer,
                                 VideoListItemProviderListener videoListItemProviderListener) {
        this.context = context;
        this.section = section;
        this.mainTvChannelId = mainTvChannelId;
        this.menuItemData = menuItemData;
        // Keyword mode is fixed when the provider is built. A provider created with another
        // context never shows the keyword heading.
        this.isKeywordActivity = context instanceof OntvPlayerKeywordListActivity;
        this.videoListItemProviderListener = videoListItemProviderListener;
        this.supportListMiniPlayer =  supportListMiniPlayer;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, because the RecyclerView
        // attaches the item itself.
        return new ViewHolder(inflater.inflate(R.layout.video_revamp_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoListItemHeader headerItem) {
        // The header shows the playing video, not data from headerItem. With nothing playing the
        // method returns at once and leaves the recycled views exactly as their last bind left
        // them.
        VideoListItem vItem = this.videoListItemProviderListener.getVideoPlaying();
        if (vItem == null) {
            return;
        }
        if (holder.title != null)
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
        if (holder.hitCountText != null) {
            // The count shows only when both checks pass: the app config allows hit counts for
            // this creation time, and AppUtils accepts this count. Otherwise the view is GONE so
            // it takes no space.
            boolean hasViewCount = App.getInstance().isShowOntvVideoHitCount(vItem.getCreateTime()) && AppUtils.isShowVideoViewCount(vItem.getHitCount());
            holder.hitCountText.setText(hasViewCount ? AppUtils.getViewCountText(vItem.getHitCount()) : "");
            holder.hitCountText.setVisibility(hasViewCount ? View.VISIBLE : View.GONE);
        }
        if (holder.keywordLabel != null)
            holder.keywordLabel.setText(App.getInstance().translate("關鍵字"));
        if (holder.headerName != null) {
            if (isKeywordActivity) {
                holder.headerName.setText(App.getInstance().getHtmlTextWithTranslate("相關視頻"));
            } else {
                holder.headerName.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.getChannelName(headerItem.getChannelId())));
            }
        }

        // The icon shows only when OntvHelper returns a non-empty image URL for the header's
        // channel. In keyword mode it is always hidden.
        if (holder.channelIcon != null) {
            if (isKeywordActivity) {
                holder.channelIcon.setVisibility(View.GONE);
            } else {
                String imageIconUrl = OntvHelper.getChannelImage(headerItem.getChannelId());
                holder.channelIcon.setVisibility(!imageIconUrl.isEmpty() ? View.VISIBLE : View.GONE);
                if (!imageIconUrl.isEmpty()) {
                    GlideLoader.loadThumbnail_dynamicSize(holder.channelIcon, imageIconUrl, R.drawable.empty, null);
                }
            }
        }

        if (holder.headerKeywordName != null) {
            if (isKeywordActivity) {
                holder.headerKeywordName.setVisibility(View.VISIBLE);
                // The cast relies on isKeywordActivity, which is true only when context is an
                // OntvPlayerKeywordListActivity. A null keyword leaves whatever text the view held
                // before.
                String keyword = ((OntvPlayerKeywordListActivity) context).getKeyword();
                if (keyword != null) {
                    holder.headerKeywordName.setText(App.getInstance().translate(keyword));
                }
            } else {
                holder.headerKeywordName.setVisibility(View.GONE);
            }
        }
        if (holder.districtText != null) {
            // Reset on every bind because holders are recycled. The district flag is shown again
            // only if one can be read from the description.
            holder.districtText.setVisibility(View.GONE);
            headerItem.setHasDistrictText(false);
            if (vItem.getDescription() != null && !vItem.getDescription().isEmpty()) {
                String district = App.getInstance().retrieveDistrictFromDescription(vItem.getDescription());
                if (district != null && !district.isEmpty()) {
                    // The flag background colour comes from the district mapping for this district
                    // name, so each district gets its own colour.
                    String districtColor = DistrictMappingIns.itemColorString(district);
                    Drawable drawable = DistrictFlagUtil.getDistrictFlagBackground(holder.districtText.getContext(), null, districtColor);
                    holder.districtText.setBackground(drawable);
                    holder.districtText.setText(App.getInstance().translate(district));
                    holder.districtText.setVisibility(View.VISIBLE);
                    // This flag is cleared above and set to true here. It must be set before setDateValue
                    // runs, because setDateValue reads it to pick a date layout.
                    headerItem.setHasDistrictText(true);
                }
            }
        }
        // Must run before setDateValue. It sets the date view's right constraint from the
        // segment-button flag, while setDateValue chooses which date view is visible.
        initDummySegmentBtnAndDateConstraint(holder, headerItem);
        setDateValue(holder, vItem, headerItem);

        // Keyword tags and emoji reactions are rebuilt after the date. Both read only the playing
        // video, not the header item.
        updateKeywordLayout(holder, vItem);
        updateEmojiLayout(holder, vItem);

        // Any exception thrown while applying config styles is swallowed, so binding still
        // completes even when the style step throws.
        try {
            setConfigStyle(holder);
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Picks one of two date layouts. When the header has both a segment button and a district
     * flag, the single-line date shows and the hit count is pinned to the parent's top and bottom.
     * Otherwise the normal date view shows and the hit count's top is aligned with it.
     */
    private void setDateValue(ViewHolder holder, VideoListItem item, VideoListItemHeader headerItem) {
        boolean hasSegmentAndDistrict = headerItem.isHasSegmentBtn() && headerItem.isHasDistrictText();
        if (holder.hitCountText != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.hitCountText.getLayoutParams();
            layoutParams.topToTop = hasSegmentAndDistrict ? ConstraintSet.PARENT_ID : R.id.date;
            layoutParams.bottomToBottom = hasSegmentAndDistrict ? ConstraintSet.PARENT_ID : ConstraintSet.UNSET;
            holder.hitCountText.setLayoutParams(layoutParams);
        }
        CharSequence dateSpanned = null;
        // 日期
        try {
            // createTime is read as a string of epoch seconds. It is formatted in GMT+8 into an
            // intermediate pattern, and CusDate then turns that into the display form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            // Seconds are multiplied by 1000 to get the milliseconds Date expects; for example, 60
            // becomes 60000. A null or non-numeric createTime throws here, the exception is
            // caught, and dateSpanned stays null.
            long milliseconds = Long.parseLong(item.getCreateTime()) * 1000;
            String dateStr = sdf.format(new Date(milliseconds));
            CusDate date = new CusDate(dateStr, "yyyy-MM-dd HH:mm:ss");
            dateStr = date.getFormattedString(null);
            dateSpanned = App.getInstance().getHtmlTextWithTranslate(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null or empty text hides both date views, so a video whose time cannot be parsed shows
        // no date at all.
        boolean showNoDate = TextUtils.isEmpty(dateSpanned);

        if (showNoDate) {
            if (holder.date != null)
                holder.date.setVisibility(View.GONE);
            if (holder.dateSingleLine != null)
                holder.dateSingleLine.setVisibility(View.GONE);
        } else {
            if (holder.date != null) {
                holder.date.setText(dateSpanned);
                holder.date.setVisibility(hasSegmentAndDistrict ? View.GONE : View.VISIBLE);
            }
            if (holder.dateSingleLine != null) {
                holder.dateSingleLine.setText(dateSpanned);
                holder.dateSingleLine.setVisibility(hasSegmentAndDistrict ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns early when the date view is absent. Otherwise it assumes the dummy segment button
     * exists, since it is used without a null check.
     */
    private void initDummySegmentBtnAndDateConstraint(ViewHolder holder, VideoListItemHeader headerItem) {
        if (holder.date == null) return;

        if (headerItem.isHasSegmentBtn()) {
            // INVISIBLE still takes up layout space, so the date ends to the left of a placeholder
            // as wide as the real segment button.
            holder.dummySegmentBtn.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.date.getLayoutParams();
            layoutParams.rightToLeft = R.id.dummy_segment_btn;
            holder.date.setLayoutParams(layoutParams);
        } else {
            // GONE removes the placeholder, and the date instead ends at the view-count text.
            holder.dummySegmentBtn.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams) holder.date.getLayoutParams();
            layoutParams.rightToLeft = R.id.view_count;
            holder.date.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies default colours and the title font first, then overrides them with the VideoStyle
     * configured for mainTvChannelId.
     */
    private void setConfigStyle(ViewHolder holder) {
        if (holder.textContainer != null)
            holder.textContainer.setBackgroundColor(AppUtils.getOntvDefaultBgColor());
        if (holder.hitCountText != null)
            holder.hitCountText.setTextColor(ColorHelper.getColor(R.color.dateColor));
        if (holder.title != null)  {
            holder.title.setTextColor(Color.BLACK);
            FontHelper.setFontFamily(holder.title, "font_ontv_video");
        }
        if (holder.headerName != null)
            holder.headerName.setTextColor(Color.BLACK);

        // Each override has its own try. Color.parseColor throws on a null or malformed string,
        // and a failure in one override leaves the default set above in place without skipping the
        // others.
        VideoStyle videoStyle = AppUtils.getConfigVideoStyle(mainTvChannelId);
        if (videoStyle != null) {
            try {
                holder.textContainer.setBackgroundColor(Color.parseColor(videoStyle.getBgColor()));
            } catch (Exception e) { }
            try {
                holder.title.setTextColor(Color.parseColor(videoStyle.getTitleColor()));
            } catch (Exception ignored) { }
            try {
                FontHelper.setFontFamily(holder.title, videoStyle.getTitleFont());
            } catch (Exception ignored) { }
        }
    }

    private void updateTheme(ViewHolder holder, VideoListItem vItem) {
        section = section == null ? "" : section;

        if (holder.textContainer != null)
            holder.textContainer.setBackgroundColor(Color.WHITE);
        if (holder.hitCountText != null)
            holder.hitCountText.setTextColor(ColorHelper.getColor(R.color.dateColor));
        if (holder.title != null) {
            holder.title.setTextColor(Color.BLACK);
            if (section.equalsIgnoreCase("onvideo")) {
                FontHelper.setFontFamily(holder.title, "font_ontv_video");
            } else {
                FontHelper.setFontFamily(holder.title, "font_non_ontv_video");
            }
        }
        if (holder.headerName != null)
            holder.headerName.setTextColor(Color.BLACK);

        if (menuItemData != null) {
            try {
                holder.textContainer.setBackgroundColor(Color.parseColor(menuItemData.list_item_color));
            } catch (Exception e) {}
            try {
                holder.title.setTextColor(Color.parseColor(menuItemData.list_item_title_color));
            } catch (Exception e) {}
        }
    }

    /**
     * Rebuilds the keyword tags from scratch on each bind, because a recycled holder may still
     * hold rows from another video.
     */
    private void updateKeywordLayout(ViewHolder holder, VideoListItem vItem) {
        final List<View> viewList = new ArrayList<>();
        if (holder.keywordsLayout != null) {
            // The section is visible only when the video has at least one keyword. The config
            // check just below can still hide it for this creation time, in which case the method
            // returns before the container is cleared or filled.
            holder.keywordsLayout.setVisibility(vItem.getKeywordList() != null && !vItem.getKeywordList().isEmpty() ? View.VISIBLE : View.GONE);

            if (!App.getInstance().isShowOntvVideoKeyword(vItem.getCreateTime())) {
                holder.keywordsLayout.setVisibility(View.GONE);
                return;
            }
        }
        if (holder.keywordsContainer != null) {
            holder.keywordsContainer.removeAllViews();
            if (vItem.getKeywordList() != null) {
                for (final MultimediaRecord.KeywordList.Keyword keyword : vItem.getKeywordList()) {
                    // Tags built from the list keep their leading icon. Only the overflow pieces
                    // created while wrapping a long keyword drop it.
                    final View keywordTag = createKeywordTag(keyword.getName(), true);
                    keywordTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a keyword opens the keyword list for that keyword and
                            // channel, carrying the menu data, the mini-player setting and the
                            // main channel id. CLEAR_TOP brings an existing keyword activity in
                            // the back stack to the front instead of stacking another one.
                            Intent intent = new Intent(context, OntvPlayerKeywordListActivity.class);
                            intent.putExtra("keywordId", keyword.getKeywordId());
                            intent.putExtra("keyword", keyword.getName());
                            intent.putExtra("tv_channel", vItem.getChannelId());
                            intent.putExtra("menuData", new Gson().toJson(menuItemData));
                            intent.putExtra("supportListMiniPlayer", supportListMiniPlayer);
                            intent.putExtra(OntvPlayerListActivityV2.INTENT_MAIN_TV_CHANNEL_ID, mainTvChannelId);
                            // Records the currently playing video under a timestamp key before
                            // leaving, so the next screen receives that key.
                            setPreviousVideo(intent);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                    viewList.add(keywordTag);
                }
                try {
                    // Tags are only collected in the loop above. Placing them into rows needs the
                    // container width, so that step may wait for a layout pass.
                    reLayoutOnGlobalLayoutListener(holder, viewList);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * The key is the current time in whole epoch seconds, as a string. The same string goes into
     * the intent extra and is used as the key in OntvHelper.putPreviousVideo, which links the two.
     */
    private void setPreviousVideo(Intent intent) {
        if (videoListItemProviderListener != null &&
                videoListItemProviderListener.getVideoPlaying() != null) {
            Date d = new Date();
            long seconds = d.getTime() / 1000;
            String dateStr = seconds + "";
            intent.putExtra("INTENT_PREVIOUS_VIDEO_KEY", dateStr);
            OntvHelper.putPreviousVideo(dateStr, videoListItemProviderListener.getVideoPlaying());
        }
    }

    /**
     * On the first bind the container width is not yet known, so layout is deferred to the first
     * global layout callback. The callback removes itself so it fires only once, caches the width
     * and then lays the tags out. Later binds use the cached width straight away.
     */
    private void reLayoutOnGlobalLayoutListener(final ViewHolder holder, final List<View> viewList) {
        if (!viewList.isEmpty()) {
            if (keywordContainerWidth <= 0) {
                holder.keywordsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (holder.keywordsContainer == null) return;
                        holder.keywordsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        keywordContainerWidth = holder.keywordsContainer.getWidth();
                        reLayout(holder, viewList);
                    }
                });
            } else {
                reLayout(holder, viewList);
            }
        }
    }

    /**
     * Starts each pass with a fresh row and threads the remaining width through each tag in order.
     * It clears currentLinearLayout at the end so no later call adds to a stale row.
     */
    private void reLayout(ViewHolder holder, List<View> viewList) {
        if (!viewList.isEmpty()) {
            currentLinearLayout = createLinearLayoutRow(holder.keywordsContainer);
            int availableWidth = keywordContainerWidth;
            for (View item : viewList) {
                availableWidth = addToLinearLayout(holder, item, availableWidth);
            }
            currentLinearLayout = null;
        }
    }

    /**
     * Returns the width left in the current row. A tag that fits is moved into the current row. A
     * tag that does not fit starts a new row, and if it is still too wide for a whole row its text
     * is shortened and the cut-off tail becomes a new tag placed recursively.
     */
    private int addToLinearLayout(ViewHolder holder, View viewItem, int availableWidth) {
        int newAvailableWidth = availableWidth;

        // Uses the width measured in createKeywordTag, or after truncation by a re-measure, not a
        // laid-out width.
        if (viewItem.getMeasuredWidth() <= newAvailableWidth) {
            try {
                removeViewFromParent(viewItem);
                currentLinearLayout.addView(viewItem);
                newAvailableWidth -= viewItem.getMeasuredWidth();
            } catch (Exception e) {
                // If the move fails, the tag is left out and the row keeps its previous remaining
                // width.
                return availableWidth;
            }
        } else {
            // The new row is created before any truncation. A tag that fits in an empty row is
            // added whole, and the while loop below never runs.
            currentLinearLayout = createLinearLayoutRow(holder.keywordsContainer);
            newAvailableWidth = keywordContainerWidth;

            try {
                TextView textView = viewItem.findViewById(R.id.name);
                String text = textView.getText().toString();
                // Trace with "ABCDE": subIndex starts at 4, and the first pass cuts it to 3,
                // showing "ABC". If that fits, the loop stops, and the tail text.substring(3),
                // "DE", becomes the overflow tag. At least two characters always move to the tail.
                int subIndex = text.length() - 1;
                boolean isCut = false;
                while (viewItem.getMeasuredWidth() > newAvailableWidth && !text.isEmpty() && subIndex >= 0) {

                    subIndex -= 1;
                    if (subIndex >= 0) {
                        textView.setText(text.substring(0, subIndex));
                        // Re-measures with unspecified specs after each cut, so the loop condition
                        // sees the width of the shortened text.
                        viewItem.measure(0,0);
                    }
                    isCut = true;
                }

                currentLinearLayout.addView(viewItem);
                newAvailableWidth -= viewItem.getMeasuredWidth();

                if (isCut) {
                    // The tail is built without an icon. Tapping it forwards to the truncated
                    // tag's own click listener, so both pieces open the same keyword.
                    String subString = text.substring(subIndex);
                    View keywordTag = createKeywordTag(subString, false);
                    keywordTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewItem.performClick();
                        }
                    });
                    // The tail is placed with the space left in the row. If it does not fit, it
                    // starts another row and may be split again.
                    newAvailableWidth = addToLinearLayout(holder, keywordTag, newAvailableWidth);
                }

            } catch (Exception e) {
                e.printStackTrace();
                CLog.d(TAG, "addToLinearLayout: " + e.getMessage());
            }
        }

        return newAvailableWidth;
    }

    /**
     * Each row is a horizontal LinearLayout as wide as the container, with its height wrapping the
     * tags. It is attached to the parent as soon as it is created.
     */
    private LinearLayout createLinearLayoutRow(ViewGroup parent) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(linearLayout, layoutParams);
        return linearLayout;
    }

    private View createKeywordTag(String keyword, boolean showIcon) {
        // Inflated without a parent, so the tag carries no layout params from a container until a
        // row adds it.
        View view = LayoutInflater.from(context).inflate(R.layout._video_keyword_item, null);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        TextView textView = view.findViewById(R.id.name);
        textView.setText(App.getInstance().translate(keyword));
        // measure(0, 0) passes UNSPECIFIED specs, giving the tag's natural size. getMeasuredWidth
        // then returns the width that the row packing compares against the space left.
        view.measure(0, 0);
        return view;
    }

    /**
     * Emoji
     * */
    private void updateEmojiLayout(final ViewHolder holder, VideoListItem videoListItem) {
        // Handles at most EMOJI_LIMIT reactions. The config check, or an empty list, hides the
        // whole block and returns before any slot is touched.
        final List<EmojiData> emojiDataList = videoListItem.getEmojiDataList();

        if (holder.emojiLayout != null) {
            if (!App.getInstance().isShowOntvVideoEmoji(videoListItem.getCreateTime())) {
                holder.emojiLayout.setVisibility(View.GONE);
                return;
            }

            if (emojiDataList == null || emojiDataList.isEmpty()) {

                holder.emojiLayout.setVisibility(View.GONE);
                return;
            } else {
                holder.emojiLayout.setVisibility(View.VISIBLE);
            }
        }

        if (emojiDataList != null) {
            // Looks up a locally stored reaction for this video's id. Any match means the user has
            // already reacted here, and the first match supplies the clicked emoji id and its
            // stored count.
            List<EmojiData> emojiDataBeanList = DaoHelper.getDaoSession().getEmojiDataDao()
                    .queryBuilder().where(EmojiDataDao.Properties.ArticleId.eq(videoListItem.getId())).list();
            boolean hasClickedRealmData = (emojiDataBeanList != null && emojiDataBeanList.size() > 0);

            String clickedEmojiId = "";
            if (hasClickedRealmData) {
                clickedEmojiId = emojiDataBeanList.get(0).getEmojiId();

                for (EmojiData emojiData : emojiDataList) {
                    if (emojiData.getEmojiId().equalsIgnoreCase(clickedEmojiId)) {
                        // The clicked emoji shows the larger of the server count and the locally
                        // stored count. That covers a server count that does not yet include the
                        // user's own tap, for example server 4 and local 5 gives 5.
                        emojiData.setCount(String.valueOf(Math.max(StringManager.optInt(emojiData.getCount()), StringManager.optInt(emojiDataBeanList.get(0).getCount()))));
                    }
                }
            }

            List<Integer> emojiLikeList = new ArrayList<>();

            // Collects the counts of the first five emojis and their maximum, which marks the
            // leading reaction below.
            int largestLikeUserNum = 0;
            for (int i = 0; i < emojiDataList.size(); i++) {
                if (i >= EMOJI_LIMIT) break;
                int emojiLikeCount = StringManager.optInt(emojiDataList.get(i).getCount());
                emojiLikeList.add(emojiLikeCount);
                if (emojiLikeCount > largestLikeUserNum) {
                    largestLikeUserNum = emojiLikeCount;
                }
            }

            // On UI
            if (holder.emojiContainerList != null) {
                for (int i = 0; i < holder.emojiContainerList.size(); i++) {
                    // Slots beyond the number of emojis are hidden. A slot with an index below the
                    // list size stays visible.
                    holder.emojiContainerList.get(i).setVisibility(i < emojiDataList.size() ? View.VISIBLE : View.GONE);
                }
            }

            for (int i = 0; i < emojiDataList.size(); i++) {
                if (i >= EMOJI_LIMIT) break;

                try {
                    final EmojiData emojiData = emojiDataList.get(i);
                    int finalI = i;

                    if (holder.emojiNameTextList.get(i) != null) {
                        holder.emojiNameTextList.get(i).setText(App.getInstance().translate(emojiData.getDescription()));
                    }
                    if (holder.emojiIconViewList.get(i) != null) {
                        GlideLoader.loadThumbnail(holder.emojiIconViewList.get(i), IpConfigIns.getConfig().getOntvEmojiDomain() + emojiData.getEmojiThumbnail(), R.drawable.empty);
                    }
                    if (holder.emojiCountTextList.get(i) != null) {
                        // A fresh ThemeManager with the HK theme supplies the highlight drawables
                        // and colour, so the highlight does not follow any other theme.
                        holder.emojiCountTextList.get(i).setText(App.getInstance().getModifyLikeCount(StringManager.optLong(emojiData.getCount())));

                        ThemeManager manager = new ThemeManager(ThemeManager.Theme.HK, false);

                        // Priority is the user's own pick, then the top count, then the default
                        // grey. Ties at the top are all highlighted, so counts 3, 7, 7 mark the
                        // second and third slots, while an all-zero set marks none.
                        if (emojiData.getEmojiId().equalsIgnoreCase(clickedEmojiId)) {
                            holder.emojiCountTextList.get(i).setBackgroundResource(manager.get_emoji_count_border_clicked_src());
                            holder.emojiCountTextList.get(i).setTextColor(Color.WHITE);
                        } else if (emojiLikeList.get(i) != 0 && emojiLikeList.get(i) == largestLikeUserNum) {
                            holder.emojiCountTextList.get(i).setBackgroundResource(manager.get_emoji_count_border_max_src());
                            holder.emojiCountTextList.get(i).setTextColor(manager.getThemeColor());
                        } else {
                            holder.emojiCountTextList.get(i).setBackgroundResource(R.drawable.emoji_border_default);
                            holder.emojiCountTextList.get(i).setTextColor(Color.parseColor("#808080"));
                        }
                    }
                    if (holder.emojiContainerList.get(i) != null) {
                        // Once any reaction is stored for this video, every slot loses its
                        // listener, which allows one reaction per video.
                        if (hasClickedRealmData) {  // 已經點過 Emoji
                            holder.emojiContainerList.get(i).setOnClickListener(null);
                        } else {
                            holder.emojiContainerList.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Stores the reaction with its count raised by one,
                                        // reports it to the server with a 1-based slot position,
                                        // then rebinds the emoji block so the new count and
                                        // highlight appear. If any step throws, the rest of that
                                        // sequence is skipped.
                                        updateEmojiStorage(emojiData);
                                        submitEmojiClick(videoListItem, String.valueOf(finalI + 1));
                                        updateEmojiLayout(holder, videoListItem);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * The emoji group id is sent as an empty string when the video has no emoji group.
     */
    private void submitEmojiClick(VideoListItem videoListItem, String position) {
        String emojiGroupId = "";
        if (videoListItem.getEmojiGroup() != null) {
            emojiGroupId = videoListItem.getEmojiGroup().getUuid();
        }

        // The request runs on the IO scheduler and is observed on the main thread. All three
        // callbacks are empty, so neither the reply nor a failure changes what is shown.
        RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                .create(TvApi.class)
                .logVideoEmojiCount(videoListItem.getId(), emojiGroupId, position, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String str) {

                    }
                });
    }

    /**
     * Loads all stored reactions in ascending Id order. At 1000 or more rows the lowest-Id row is
     * deleted before the insert, so the store grows by at most one row past the row count it had
     * before this call.
     */
    private void updateEmojiStorage(EmojiData emojiData) {
        List<EmojiData> emojiDataBeanList = DaoHelper.getDaoSession().getEmojiDataDao()
                .queryBuilder().orderAsc(EmojiDataDao.Properties.Id).list();
        if (emojiDataBeanList != null && emojiDataBeanList.size() >= 1000) {  // 上限
            DaoHelper.getDaoSession().getEmojiDataDao().deleteInTx(emojiDataBeanList.get(0));
        }

        try {
            // The count is stored as text; for example, "5" becomes "6". insertOrReplace
            // overwrites any row with the same key instead of adding a duplicate.
            emojiData.setCount("" + (StringManager.optInt(emojiData.getCount()) + 1));
            DaoHelper.getDaoSession().getEmojiDataDao().insertOrReplaceInTx(emojiData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A view can have only one parent, and ViewGroup.addView throws IllegalStateException for a
     * view that already has one, so a tag is detached before being added to a row.
     */
    void removeViewFromParent(View v) {
        if (v != null && v.getParent() != null)
            ((ViewGroup)v.getParent()).removeView(v);
    }

    /**
     * Holds the header's views, looked up once. findViewById returns null for any id missing from
     * the inflated layout, which is why binding checks most of these fields before use.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup textContainer;
        private TextView title;
        private TextView hitCountText;
        private ViewGroup keywordsLayout;
        private TextView keywordLabel;
        private ViewGroup keywordsContainer;
        private ViewGroup emojiLayout;
        private List<ViewGroup> emojiContainerList;
        private List<TextView> emojiNameTextList;
        private List<ImageView> emojiIconViewList;
        private List<TextView> emojiCountTextList;
        private ImageView channelIcon;
        private TextView headerName;
        private TextView headerKeywordName;
        private TextView districtText;
        private TextView date;
        private TextView dateSingleLine;
        private ViewGroup dummySegmentBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textContainer = itemView.findViewById(R.id.textContainer);
            title = itemView.findViewById(R.id.title);
            hitCountText = itemView.findViewById(R.id.view_count);
            keywordsLayout = itemView.findViewById(R.id.keywords_layout);
            keywordLabel = itemView.findViewById(R.id.keyword_label);
            keywordsContainer = itemView.findViewById(R.id.keyword_container);
            emojiLayout = itemView.findViewById(R.id.emoji_layout);
            // The four emoji lists each hold five slots in the same order, so index i in every
            // list refers to the same reaction. That count matches EMOJI_LIMIT.
            emojiContainerList = new ArrayList<>();
            emojiContainerList.add(itemView.findViewById(R.id.emoji_container_1));
            emojiContainerList.add(itemView.findViewById(R.id.emoji_container_2));
            emojiContainerList.add(itemView.findViewById(R.id.emoji_container_3));
            emojiContainerList.add(itemView.findViewById(R.id.emoji_container_4));
            emojiContainerList.add(itemView.findViewById(R.id.emoji_container_5));
            emojiNameTextList = new ArrayList<>();
            emojiNameTextList.add(itemView.findViewById(R.id.emoji_label_1));
            emojiNameTextList.add(itemView.findViewById(R.id.emoji_label_2));
            emojiNameTextList.add(itemView.findViewById(R.id.emoji_label_3));
            emojiNameTextList.add(itemView.findViewById(R.id.emoji_label_4));
            emojiNameTextList.add(itemView.findViewById(R.id.emoji_label_5));
            emojiIconViewList = new ArrayList<>();
            emojiIconViewList.add(itemView.findViewById(R.id.emoji_icon_1));
            emojiIconViewList.add(itemView.findViewById(R.id.emoji_icon_2));
            emojiIconViewList.add(itemView.findViewById(R.id.emoji_icon_3));
            emojiIconViewList.add(itemView.findViewById(R.id.emoji_icon_4));
            emojiIconViewList.add(itemView.findViewById(R.id.emoji_icon_5));
            emojiCountTextList = new ArrayList<>();
            emojiCountTextList.add(itemView.findViewById(R.id.emoji_count_1));
            emojiCountTextList.add(itemView.findViewById(R.id.emoji_count_2));
            emojiCountTextList.add(itemView.findViewById(R.id.emoji_count_3));
            emojiCountTextList.add(itemView.findViewById(R.id.emoji_count_4));
            emojiCountTextList.add(itemView.findViewById(R.id.emoji_count_5));
            channelIcon = itemView.findViewById(R.id.channelIcon);
            headerName = itemView.findViewById(R.id.headerName);
            headerKeywordName = itemView.findViewById(R.id.section_keyword_name);
            districtText = itemView.findViewById(R.id.districtText);
            date = itemView.findViewById(R.id.date);
            dateSingleLine = itemView.findViewById(R.id.dateSingleLine);
            dummySegmentBtn = itemView.findViewById(R.id.dummy_segment_btn);
        }
    }
}
