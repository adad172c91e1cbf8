/*
 * Binds a ContentEmoji to a row of up to five emoji reaction slots. Server counts are merged with
 * any reaction stored locally for the article, then the user's pick and the highest count are
 * highlighted. A click forwards the choice to OnEmojiItemClickInterface and redraws the counts
 * locally with one added to the chosen slot. measureEmojiClickView works out where an arrow should
 * point under the chosen slot, caches that on the ContentEmoji and reports it through
 * OnEmojiClickViewReadyListener. The last bound item, its holder and the isInsert flag are fields
 * of the provider, so each bind overwrites them.
 */
package oncc.packages.viewholder.bean;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.EmojiDataDao;
import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentListFragment_revamp;
import oncc.packages.jsondata.content.BknEmojis;
import oncc.packages.jsondata.content.EmojiCount;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.bkn_EmojiCount;

public class ContentEmojiViewProvider extends ItemViewProvider<ContentEmoji, ContentEmojiViewProvider.ViewHolder> {

    private DomainListener _domainListener;

    ContentListFragment_revamp fragment;

    private ThemeManager _themeManager;

    /**
     * onCreateViewHolder wraps this same view every time, so every holder this provider creates
     * shares one root view.
     */
    private View _emojiRoot;

    /**
     * Last bound item; measureEmojiClickView and notifyViewReadyListener read and update its arrow
     * x.
     */
    private ContentEmoji contentEmoji;

    private ViewHolder holder;

    /**
     * Becomes true when the article already has a stored reaction or after a handled click.
     * Nothing in this class sets it back to false, and while it is true, clicks are ignored.
     */
    private boolean isInsert = false;

    private OnEmojiItemClickInterface _contentAdapterInf;

    private OnEmojiClickViewReadyListener _onEmojiClickViewReadyListener;

    /**
     * Compared with "hitcount" and with the section codes 832, 4411 and 5411 to choose the night
     * colours.
     */
    private String themeSection;

    public ContentEmojiViewProvider(View emojiRoot, DomainListener domainListener,
                                    ThemeManager themeManager, OnEmojiItemClickInterface contentAdapterInf,
                                    OnEmojiClickViewReadyListener onEmojiClickViewReadyListener, String themeSection, ContentListFragment_revamp fragment) {
        this._emojiRoot = emojiRoot;
        this._domainListener = domainListener;
        this._themeManager = themeManager;
        this._contentAdapterInf = contentAdapterInf;
        this._onEmojiClickViewReadyListener = onEmojiClickViewReadyListener;
        this.themeSection = themeSection;
        this.fragment = fragment;
    }

    /**
     * Copies the global night-mode state into the theme manager before colours are picked in
     * onBindViewHolder.
     */
    public void setIsNight() {
        this._themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(_emojiRoot);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final ContentEmoji _contentEmoji) {
        this.holder = holder;
        this.contentEmoji = _contentEmoji;
        setIsNight();
        final ImageView emoji_thankyou_icon = holder.emoji_thankyou_icon;
        final ImageView[] emojiIcon = {holder.emojiIcon01, holder.emojiIcon02, holder.emojiIcon03, holder.emojiIcon04, holder.emojiIcon05};
        final TextView[] emojiTitle = {holder.emojiTitle01, holder.emojiTitle02, holder.emojiTitle03, holder.emojiTitle04, holder.emojiTitle05};
        final TextView[] emojiCount = {holder.emojiCount01, holder.emojiCount02, holder.emojiCount03, holder.emojiCount04, holder.emojiCount05};
        final View[] emojiContainer = {holder.emoji_container01, holder.emoji_container02, holder.emoji_container03, holder.emoji_container04, holder.emoji_container05};
        final View emoji_items_layout = holder.emoji_items_layout;
        // Black backgrounds are possible only when themeSection is one of 832, 4411 or 5411, or,
        // when themeSection is "hitcount", when the item's own section code is. matches needs the
        // whole string to match, so a code such as "8321" gets white.
        if ((!themeSection.equalsIgnoreCase("hitcount") && themeSection.matches("(832|4411|5411)"))
                || (themeSection.equalsIgnoreCase("hitcount") && _contentEmoji.getSectionCode().matches("(832|4411|5411)"))) {
            if (_themeManager.isNightMode()) {
                holder.container.setBackgroundColor(Color.BLACK);
                holder.emojiIconSet.setBackgroundColor(Color.BLACK);
                holder.emoji_items_layout.setBackgroundColor(Color.BLACK);
            } else {
                holder.container.setBackgroundColor(Color.WHITE);
                holder.emojiIconSet.setBackgroundColor(Color.WHITE);
                holder.emoji_items_layout.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.container.setBackgroundColor(Color.WHITE);
            holder.emojiIconSet.setBackgroundColor(Color.WHITE);
            holder.emoji_items_layout.setBackgroundColor(Color.WHITE);
        }
        // Removes any click listener left on the items layout from an earlier bind of the shared
        // view.
        emoji_items_layout.setOnClickListener(null);

        // setting vertical margin
        int verticalMargin = App.getInstance().calcPx(640, 14);
        verticalMargin = App.getInstance().calcPx(640, 70);
        // Only top padding is applied; left, right and bottom are set to 0.
        holder.container.setPadding(0, verticalMargin, 0, 0);

        // get default like count
        final bkn_EmojiCount bknEmojiCount = _contentEmoji.getEmojiCount();
        EmojiCount[] emojiCounts = bknEmojiCount.getEmojiCount();

        // set default bkn emoji item
        BknEmojis[] bknEmojis = _contentEmoji.getEmojiGroup().getBknEmojis();
        // Caps the slots at the five views the holder has. Example: 7 emojis show 5, and 3 emojis
        // show 3.
        int listItemCount = bknEmojis.length > 5 ? 5 : bknEmojis.length;

        // set like count value to emoji list
        List<EmojiData> emojiDataList = new ArrayList<>();
        // Pairs emoji i with count i by position, not by emoji id. Example: with 5 emojis and 3
        // counts, slots 3 and 4 get "0".
        for (int i = 0; i < listItemCount; i++) {
            EmojiData emojiData = EmojiData.setData(bknEmojiCount.getArticleId(),
                    bknEmojis[i].getEmojiId(), "0",
                    bknEmojis[i].getIconPath(), bknEmojis[i].getDescription());

            if (i < emojiCounts.length) {
                emojiData.setCount(emojiCounts[i].getCount());
            } else {
                emojiData.setCount("0");
            }

            emojiDataList.add(emojiData);
        }

        // check insert emoji item
        List<EmojiData> queryList = DaoHelper.getDaoSession().getEmojiDataDao().queryBuilder()
                .where(EmojiDataDao.Properties.ArticleId.eq(bknEmojiCount.getArticleId())).list();

        boolean isShowGreen = (queryList != null && queryList.size() > 0);
        String clickedId = "";
        if (isShowGreen) {
            clickedId = queryList.get(0).getEmojiId();
            isInsert = true;
            for (int i = 0; i < emojiDataList.size(); i++) {
                // Keep db & server max count value
                if (emojiDataList.get(i).getEmojiId().equalsIgnoreCase(clickedId)) {
                    int dbCount = StringManager.optInt(emojiDataList.get(i).getCount());
                    int dbMaxCount = StringManager.optInt(queryList.get(0).getCount());
                    // Example: a server count of "12" and a stored count of "13" show 13, so the
                    // user's own vote is not lost if the server count lags behind.
                    emojiDataList.get(i).setCount(String.valueOf(Math.max(dbCount, dbMaxCount)));
                }
            }
        }

        // collect like counts
        final ArrayList<Integer> emojiCountList = new ArrayList<>();
        for (int i = 0; i < listItemCount; i++) {
            if (i <= emojiCounts.length) {
                // Integer.parseInt throws NumberFormatException on a non-numeric count, and that
                // would end the bind here.
                emojiCountList.add(Integer.parseInt(emojiDataList.get(i).getCount()));
            } else {
                emojiCountList.add(0);
            }
        }
        // isInsert is provider-wide, so it is true here if this bind or any earlier bind or click
        // set it. It selects the thank-you icon variant.
        final ImageSource imageSource = setImageSoruce(isInsert);

        // count layout gone
        for (int i = 0; i < 5; i++) {
            if (i < listItemCount)
                emojiContainer[i].setVisibility(View.VISIBLE);
            else
                emojiContainer[i].setVisibility(View.GONE);
        }

        // set emoji set weightSum
        holder.emojiIconSet.setWeightSum(listItemCount);

        for (int i = 0; i < listItemCount; i++) {
            // Plain concatenation of the emoji photo domain and the thumbnail path.
            String emojiUrl = _domainListener.getEmojiPhotoDomain() + emojiDataList.get(i).getEmojiThumbnail();
            emoji_thankyou_icon.setImageResource(imageSource.thank_you_icon_src);
            ImageView emojiIconView = emojiIcon[i];
            setEmojiImageLayout(emojiIconView, listItemCount);
            emojiIconView.setVisibility(View.VISIBLE);
            GlideLoader.loadThumbnail(emojiIconView, emojiUrl, R.drawable.empty);
            emojiTitle[i].setText(App.getInstance().translate(emojiDataList.get(i).getDescription()));
            // Maximum over all visible slots; used to mark the leading emoji.
            int emojiCountMax = Collections.max(emojiCountList);
            emojiCount[i].setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dim_text_color));
            // Precedence: the user's stored choice gets the clicked style and an arrow
            // measurement. Otherwise a non-zero count equal to the maximum gets the max style;
            // otherwise the default border. Ties all get the max style. Example: counts [4, 9, 9,
            // 0] with no choice mark slots 1 and 2, while all-zero counts mark none.
            if (emojiDataList.get(i).getEmojiId().equalsIgnoreCase(clickedId)) {
                emojiCount[i].setBackgroundResource(imageSource.count_border_clicked_src);
                emojiCount[i].setTextColor(Color.WHITE);
                measureEmojiClickView(emojiCount[i]);
            } else if (emojiCountList.get(i) != 0 && emojiCountList.get(i) == emojiCountMax) {
                emojiCount[i].setBackgroundResource(imageSource.count_border_max_src);
                emojiCount[i].setTextColor(imageSource.themeColor);
            } else {
                emojiCount[i].setBackgroundResource(R.drawable.emoji_border_default);
            }
            emojiTitle[i].setTextColor(isCommNightMode(holder));
            emojiCount[i].setText(App.getInstance().getModifyLikeCount(emojiCountList.get(i)));
            // Final copies so the click listener below can capture this iteration's views, data
            // and index.
            final View emojiContainerView = emojiContainer[i];
            final TextView[] emojiCountView = emojiCount;
            final EmojiData emojiData = emojiDataList.get(i);
            final ArrayList<Integer> fCountList = emojiCountList;
            final int fi = i;
            emojiContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Only a first reaction is handled, and only when a click callback exists. The
                    // arrow is measured before the callback; isInsert is set next to block further
                    // clicks. If the callback throws, the exception is printed and isInsert stays
                    // false, so another click is allowed.
                    if (!isInsert && _contentAdapterInf != null) {
                        try {
                            measureEmojiClickView(emojiContainerView);
                            _contentAdapterInf.onEmojiItemClick(ContentEmojiViewProvider.this, view, emojiData, bknEmojiCount);
                            isInsert = true;
                            onClickLayoutUpdate(fCountList, fi);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Works on a clone, so the captured list keeps the bound counts. It adds one to
                // the clicked slot and recomputes the maximum including that vote. Example: [3, 5,
                // 0] with slot 0 clicked becomes [4, 5, 0]: slot 0 gets the clicked style, slot 1
                // the max style, slot 2 the default.
                public void onClickLayoutUpdate(ArrayList<Integer> modif_countList, int position) {
                    ArrayList<Integer> countList = (ArrayList<Integer>) modif_countList.clone();
                    TextView[] convertEmojiCount = emojiCountView;
                    countList.set(position, countList.get(position) + 1);
                    // true selects the thank-you icon variant shown once a reaction exists.
                    ImageSource imageSource = setImageSoruce(true);
                    emoji_thankyou_icon.setImageResource(imageSource.thank_you_icon_src);
                    int countMax = Collections.max(countList);
                    for (int i = 0; i < countList.size(); i++) {
                        convertEmojiCount[i].setText(App.getInstance().getModifyLikeCount(countList.get(i)));
                        if (i == position) {
                            convertEmojiCount[i].setBackgroundResource(imageSource.count_border_clicked_src);
                            convertEmojiCount[i].setTextColor(Color.WHITE);
                        } else if (countList.get(i) == countMax) {
                            convertEmojiCount[i].setBackgroundResource(imageSource.count_border_max_src);
                            convertEmojiCount[i].setTextColor(imageSource.themeColor);
                        } else {
                            convertEmojiCount[i].setBackgroundResource(R.drawable.emoji_border_default);
                            convertEmojiCount[i].setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dim_text_color));
                        }
                    }
                }

            });
        }
    }


    /**
     * Width is the screen width times 0.953, minus 180dp in pixels, split across size slots;
     * height is width / 1.7. Example: a 1080px screen where 180dp is 540px, with 5 slots, gives
     * (1029.24 - 540) / 5 = 97 px wide and 57 px high. Any exception leaves the size unchanged.
     */
    void setEmojiImageLayout(View emoji_container, int size) {
        try {
            double padding = App.getInstance().getScreenWidth() * 0.953;
            double dpToPx = App.getInstance().dpToPx(180.0);
            emoji_container.getLayoutParams().width = (int) ((padding - dpToPx) / ((size * 1.0f)));
            emoji_container.getLayoutParams().height = (int) (emoji_container.getLayoutParams().width / 1.7f);
        } catch (Exception ignored) {

        }
    }

    /**
     * Text is white only in night mode for the section codes 832, 5411 and 4411. Only themeSection
     * is checked here; the item's own section code is not consulted.
     */
    public int isCommNightMode(ViewHolder holder) {
        if (themeSection.matches("(832|5411|4411)")) {
            if (_themeManager.isNightMode()) {
                return Color.WHITE;
            }
            return ContextCompat.getColor(holder.itemView.getContext(), R.color.dim_text_color);
        }
        return ContextCompat.getColor(holder.itemView.getContext(), R.color.dim_text_color);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private FrameLayout content_container;
        private ImageView emoji_thankyou_icon;
        private LinearLayout emojiIconSet;
        private TextView emojiTitle01;
        private TextView emojiCount01;
        private ImageView emojiIcon01;
        private TextView emojiTitle02;
        private TextView emojiCount02;
        private ImageView emojiIcon02;
        private TextView emojiTitle03;
        private TextView emojiCount03;
        private ImageView emojiIcon03;
        private TextView emojiTitle04;
        private TextView emojiCount04;
        private ImageView emojiIcon04;
        private TextView emojiTitle05;
        private TextView emojiCount05;
        private ImageView emojiIcon05;
        private View emoji_container01;
        private View emoji_container02;
        private View emoji_container03;
        private View emoji_container04;
        private View emoji_container05;
        private View emoji_items_layout;
        private String emojiID;
        private String articleId;

        ViewHolder(@NonNull View v) {
            super(v);
            container = v.findViewById(R.id.container);
            content_container = v.findViewById(R.id.content_container);
            emoji_thankyou_icon = v.findViewById(R.id.thank_you_icon);
            emojiIcon01 = v.findViewById(R.id.emojiIcon01);
            emojiIcon02 = v.findViewById(R.id.emojiIcon02);
            emojiIcon03 = v.findViewById(R.id.emojiIcon03);
            emojiIcon04 = v.findViewById(R.id.emojiIcon04);
            emojiIcon05 = v.findViewById(R.id.emojiIcon05);
            emojiTitle01 = v.findViewById(R.id.emojiTitle01);
            emojiTitle02 = v.findViewById(R.id.emojiTitle02);
            emojiTitle03 = v.findViewById(R.id.emojiTitle03);
            emojiTitle04 = v.findViewById(R.id.emojiTitle04);
            emojiTitle05 = v.findViewById(R.id.emojiTitle05);
            emojiCount01 = v.findViewById(R.id.emojiCount01);
            emojiCount02 = v.findViewById(R.id.emojiCount02);
            emojiCount03 = v.findViewById(R.id.emojiCount03);
            emojiCount04 = v.findViewById(R.id.emojiCount04);
            emojiCount05 = v.findViewById(R.id.emojiCount05);
            emoji_container01 = v.findViewById(R.id.emojio_container01);
            emoji_container02 = v.findViewById(R.id.emojio_container02);
            emoji_container03 = v.findViewById(R.id.emojio_container03);
            emoji_container04 = v.findViewById(R.id.emojio_container04);
            emoji_container05 = v.findViewById(R.id.emojio_container05);
            emoji_items_layout = v.findViewById(R.id.emojiitemslayout);
            emojiIconSet = v.findViewById(R.id.emojiIconSet);
        }
    }

    /**
     * Resource ids and the colour taken from the theme manager for one bind or one click update.
     */
    public class ImageSource {
        int thank_you_icon_src;
        int count_border_clicked_src;
        int count_border_max_src;
        int themeColor;
    }

    /**
     * Only the thank-you icon depends on the flag; the borders and theme colour come from the
     * theme manager either way.
     */
    public ImageSource setImageSoruce(boolean isShowGreen) {
        ImageSource imageSource = new ImageSource();
        imageSource.thank_you_icon_src = _themeManager.get_emoji_thank_you_icon_src(isShowGreen);
        imageSource.count_border_clicked_src = _themeManager.get_emoji_count_border_clicked_src();
        imageSource.count_border_max_src = _themeManager.get_emoji_count_border_max_src();
        imageSource.themeColor = _themeManager.getThemeColor();
        return imageSource;
    }

    public interface OnEmojiItemClickInterface {
        /**
         * Receives this provider, the clicked view, the chosen emoji's data and the article's
         * count object.
         */
        void onEmojiItemClick(ContentEmojiViewProvider viewProvider, View view, EmojiData emojiData, bkn_EmojiCount bknEmojiCount);
    }

    public interface OnEmojiClickViewReadyListener {
        /**
         * arrowX is a screen x position in pixels, as computed by getCenterX.
         */
        void onLayoutReady(float arrowX);
    }

    /**
     * Returns the view's left edge on screen plus half its width, minus half the arrow width, so
     * the arrow centres under the view. Example: left 300, width 200, arrow 40 gives 380. It
     * returns 0 when the view's screen x is 0, which is read as not laid out, and on any
     * exception.
     */
    float getCenterX(View v) {
        try {
            int mapPos[] = new int[2];
            v.getLocationOnScreen(mapPos);
            if (mapPos[0] == 0) return 0;
            float halfWidth = v.getWidth() / 2f;
            return mapPos[0] + halfWidth - App.getInstance().getResources().getDimension(R.dimen.emoji_arrow_width) / 2f;
        } catch (Exception ignored) {
            return 0f;
        }
    }

    /**
     * False when no fragment was given.
     */
    boolean isEnableEmojiArticle() {
        return fragment != null && fragment.isEnableEmojiArticle();
    }

    /**
     * A non-zero cached arrow x on the bound item is reused. Otherwise the view is measured now.
     * If its width or position is still 0, a one-shot global layout listener measures again after
     * the next layout and removes itself before reporting.
     */
    void measureEmojiClickView(View clickView) {
        if (isEnableEmojiArticle() && clickView != null) {
            if (contentEmoji.getArrowX() == 0) {
                {
                    float arrowX = getCenterX(clickView);
                    if (clickView.getWidth() == 0 || arrowX == 0) {
                        final ViewTreeObserver observer = clickView.getViewTreeObserver();
                        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (clickView == null) {
                                    return;
                                }
                                clickView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                float centerX = getCenterX(clickView);
                                notifyViewReadyListener(centerX);
                            }
                        });
                    } else {
                        notifyViewReadyListener(arrowX);
                    }
                }
            } else {
                notifyViewReadyListener(contentEmoji.getArrowX());
            }
        }
    }

    /**
     * Caches the value on the last bound item before notifying, so a later call reuses it instead
     * of measuring again.
     */
    void notifyViewReadyListener(float arrowX) {
        if (contentEmoji != null) {
            contentEmoji.setArrowX(arrowX);
        }
        if (_onEmojiClickViewReadyListener != null) {
            _onEmojiClickViewReadyListener.onLayoutReady(arrowX);
        }
    }

}
