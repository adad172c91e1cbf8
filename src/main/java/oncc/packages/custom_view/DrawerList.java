/*
 * Shows the drawer menu as a RecyclerView filled from DrawerConfigIns, one row per DrawerConfig
 * entry. The adapter fills the highlighted row with its configured color and picks each image by
 * language. The row whose section id is memberShip instead shows a login or logout button, chosen
 * from the stored membership tokens. Row clicks, login and logout report to an
 * OnDrawerItemClickListener with the whole config array and the row position. checkLoginStatus
 * should be called after the tokens change so the membership row rebinds.
 */
package oncc.packages.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.DrawerConfigIns;
import oncc.packages.jsondata.config.DrawerConfig;
import oncc.packages.storage.OnccLanguage;

import rx.Subscription;

public class DrawerList extends RecyclerView {

    /**
     * Receives the full config array and the position of the row that was tapped.
     */
    public interface OnDrawerItemClickListener {
        void drawerItemClick(DrawerConfig[] data, int position);
    }


    private OnDrawerItemClickListener _onDrawerItemClickListener;

    private Subscription sub;

    private Context _context;

    public DrawerList(@NonNull Context context) {
        super(context);
        init();
    }

    public DrawerList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawerList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        _context = getContext();

        // Layout previews return here, so no background, layout manager or adapter is set.
        if (isInEditMode())
            return;

        setBackgroundResource(R.drawable.drawer_background);

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        setLayoutManager(new CusLinearLayoutManager(_context));

        DrawerConfig[] configArr = DrawerConfigIns.getConfig();

        DrawerAdapter adpter = new DrawerAdapter(_context, configArr);
        // The login state is read once here from the stored token; later changes need
        // checkLoginStatus.
        adpter.isLogin = isLogin();

        setAdapter(adpter);
    }

    public void select(String sectionId) {
        getDrawerAdapter().highlight(sectionId);
    }

    public DrawerAdapter getDrawerAdapter() {
        return (DrawerAdapter) this.getAdapter();
    }

    public void setOnDrawerItemClickListener(OnDrawerItemClickListener onDrawerItemClickListener) {
        _onDrawerItemClickListener = onDrawerItemClickListener;
    }


    public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

        public boolean isLogin = false;

        private Context _context;
        private DrawerConfig[] _data;

        private LayoutInflater _inflater;

        /**
         * Position of the selected row, or -1 after a section id that matches no row. It starts at
         * the first row.
         */
        private int _highlightPosition;

        public DrawerAdapter(Context context, DrawerConfig[] data) {
            _context = context;
            _inflater = LayoutInflater.from(_context);
            _data = data;

            _highlightPosition = 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = _inflater.inflate(R.layout.drawer_list_item, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // Selection, backgrounds and button visibility are set on every bind because holders
            // are reused across rows.
            holder.itemView.setSelected(_highlightPosition == position);

            // Color.parseColor throws IllegalArgumentException if the configured color string
            // cannot be parsed.
            if (holder.itemView.isSelected())
                holder.container.setBackgroundColor(Color.parseColor(_data[position].getColor()));
            else
                holder.container.setBackgroundColor(Color.TRANSPARENT);

            holder.border.setBackgroundColor(Color.parseColor(_data[position].getColor()));

            // Section ids are compared without case, so memberShip and MEMBERSHIP both take this
            // branch.
            if( _data[position].getSectionId().equalsIgnoreCase("memberShip")){

                holder.btnLogin.setVisibility(VISIBLE);

                // The row itself is not clickable here; any listener left on a reused holder by
                // another row is removed.
                holder.container.setOnClickListener(null);

                if (isLogin) {

                    // Images are picked by OnccLanguage.isZhHk, using the sc variant otherwise,
                    // and are loaded through Glide without disk caching or animation.
                    int drawableResId = OnccLanguage.isZhHk()
                            ? R.drawable.mem_logout_modify_tc
                            : R.drawable.mem_logout_modify_sc;
                    Glide.with(_context)
                            .load(drawableResId)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(holder.image);

                    holder.btnLogin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Logout runs first, which switches the adapter to logged-out and
                            // rebinds every row; only then is the listener told.
                            logout();

                            if (_onDrawerItemClickListener != null)
                                DrawerList.this._onDrawerItemClickListener.drawerItemClick(_data, position);
                        }
                    });

                    View btn_club_modify = holder.itemView.findViewById(R.id.btn_club_modify);
                    btn_club_modify.setVisibility(View.VISIBLE);

                    btn_club_modify.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resolves the Activity from the item view; if none is found, the tap
                            // does nothing.
                            Activity context = ContextHelper.getActivityFromView(holder.itemView);
                            if (context != null) {
                                Intent intent = new Intent();
                                intent.setClass(context, MemberShipAmendmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    });

                } else {
                    int drawableResId = OnccLanguage.isZhHk()
                            ? R.drawable.mem_login
                            : R.drawable.mem_login_sc;

                    Glide.with(_context)
                            .load(drawableResId)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(holder.image);

                    holder.btnLogin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Resets ClubHelper.showReferrerInRegister before opening
                            // MemberShipActivity with FLAG_ACTIVITY_CLEAR_TOP.
                            ClubHelper.showReferrerInRegister = false;

                            Intent intent = new Intent();
                            intent.setClass(DrawerList.this.getContext(), MemberShipActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            DrawerList.this.getContext().startActivity(intent);

                            if (_onDrawerItemClickListener != null)
                                DrawerList.this._onDrawerItemClickListener.drawerItemClick(_data, position);
                        }
                    });

                    View btn_club_modify = holder.itemView.findViewById(R.id.btn_club_modify);
                    btn_club_modify.setVisibility(View.GONE);

                }
            }else{
                // The image resource id is looked up through App.getDrawableId from the entry's T
                // or S drawable field, chosen by language.
                int drawableResId = OnccLanguage.isZhHk()
                        ? App.getInstance().getDrawableId(_data[position].getDrawableT())
                        : App.getInstance().getDrawableId(_data[position].getDrawableS());
                Glide.with(_context)
                        .load(drawableResId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(holder.image);


                View btn_club_modify = holder.itemView.findViewById(R.id.btn_club_modify);
                btn_club_modify.setVisibility(View.GONE);

                holder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        if (_onDrawerItemClickListener != null)
                            DrawerList.this._onDrawerItemClickListener.drawerItemClick(_data, position);
                    }
                });

                holder.btnLogin.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            return _data.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private View container;
            private View border;
            private ImageView image;
            private View btnLogin;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.container);
                border = itemView.findViewById(R.id.border);
                image = itemView.findViewById(R.id.image);
                btnLogin = itemView.findViewById(R.id.btnLogin);


            }
        }

        /**
         * Rebinds both the old and the new row so each updates its selected look, then scrolls the
         * list to the new row.
         */
        public void highlight(int position) {

            notifyItemChanged(_highlightPosition);
            _highlightPosition = position;
            notifyItemChanged(_highlightPosition);

            smoothScrollToPosition(_highlightPosition);

        }

        /**
         * Highlights the first row whose section id matches without case. With no match the
         * position becomes -1, so no row is selected after the full refresh.
         */
        public void highlight(String sectionId) {
            for (int i = 0; i < _data.length; i++) {
                if (_data[i].getSectionId().equalsIgnoreCase(sectionId)) {
                    highlight(i);

                    return;
                }
            }

            this._highlightPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * Rebinds all rows so the membership row switches between its login and logout forms.
         */
        public void setIsLogin(boolean isLogin) {
            this.isLogin = isLogin;
            notifyDataSetChanged();
        }
    }


    /**
     * Logged in only when a stored token exists and both its refresh and access tokens are
     * non-empty; a token with just one of them counts as logged out.
     */
    boolean isLogin() {
        StorageToken storageToken = MEM_Helper.getStorageTokenRevamp();
        return ! (storageToken == null
                || TextUtils.isEmpty(storageToken.getRefreshToken())
                || TextUtils.isEmpty(storageToken.getAccessToken())
        );
    }

    /**
     * Re-reads the stored token and pushes the result to the adapter, which rebinds every row.
     */
    public void checkLoginStatus() {
        if ( getAdapter() != null && getAdapter() instanceof DrawerAdapter) {
            ((DrawerAdapter) getAdapter()).setIsLogin(isLogin());
        }
    }


    /**
     * The adapter is switched to logged-out before MemberManager.logout is called.
     */
    private void logout() {
        if ( getAdapter() != null && getAdapter() instanceof DrawerAdapter) {
            ((DrawerAdapter) getAdapter()).setIsLogin(false);
        }
        MemberManager.logout();
    }



    /**
     * Records the throwable with a midItem custom key only when the basic config allows drawer
     * logging and the throwable is non-null. Any exception thrown by Crashlytics is ignored.
     */
    void logDrawerCrashlytics(Throwable throwable, String midItem) {
        // log crashlytics
        if (BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getNewsConfig() != null
                && BasicConfigIns.getConfig().getNewsConfig().isAllowDrawerLogCrashlytics()
                && throwable != null) {
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("midItem", midItem);
                FirebaseCrashlytics.getInstance().recordException(throwable);
            } catch (Exception e) {
                // do nothing
            }
        }
    }


}
