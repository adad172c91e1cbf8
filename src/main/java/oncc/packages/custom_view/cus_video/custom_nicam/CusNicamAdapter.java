/*
 * Binds a list of LanguageData items to rows that each show a language image and pass taps to a
 * LanguageListener. setData replaces the list and refreshes every row. onBindViewHolder takes the
 * image from the item's language string through setLanguageImage, and it takes the callback,
 * HKClick or CNClick, from the item's type. Both setListener and setData must be called before
 * rows are counted, bound or tapped, because both fields are used without null checks.
 */
package oncc.packages.custom_view.cus_video.custom_nicam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oncc.packages.R;

/**
 * Recyclerview Adapter for the NICAM language buttons.
 */
public class CusNicamAdapter extends RecyclerView.Adapter<CusNicamAdapter.ViewHolder> {

    /**
     * Item types. LanguageData assigns them from its language string, and onBindViewHolder
     * switches on them.
     */
    public static final int TYPE_HK = 0;
    public static final int TYPE_CN = 1;

    private ArrayList<LanguageData> _data;
    private Context _context;
    private LanguageListener _listener;
    private LayoutInflater _inflater;

    public CusNicamAdapter(Context context) {
        _context = context;
        _inflater = LayoutInflater.from(context);
    }

    public void setListener(LanguageListener listener) {
        this._listener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list need another
     * notify call to show up.
     */
    public void setData(ArrayList<LanguageData> data) {
        _data = data;
        notifyDataSetChanged();
    }

    /**
     * getItemViewType is not overridden, so RecyclerView passes its default view type 0 here. The
     * parameter named position is that view type, and both known types inflate the same item
     * layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        switch (position) {
            case TYPE_HK: // 0
            case TYPE_CN: // 1
                View view = _inflater.inflate(R.layout.cus_nicam_item, null);

                return new ViewHolder(view);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Switches on the item's stored type, not on the view type. A type other than 0 or 1 binds
        // neither an image nor a click listener.
        switch (_data.get(position).get_type()) {
            case TYPE_HK: // 0

                String language = _data.get(position).get_language();

                viewHolder.languageBtn.setImageResource(setLanguageImage(language));

                viewHolder.nicam_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _listener.HKClick();
                    }
                });
                break;

            case TYPE_CN: // 1

                String cn_language = _data.get(position).get_language();

                viewHolder.languageBtn.setImageResource(setLanguageImage(cn_language));

                viewHolder.nicam_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _listener.CNClick();
                    }
                });
                break;
            default:
        }
    }

    /**
     * Matches the exact lowercase strings "hk" and "cn"; any other string gives 0. For example,
     * "CN" becomes TYPE_CN in LanguageData but maps to 0 here. A null language throws
     * NullPointerException, because a switch on a String calls hashCode.
     */
    public int setLanguageImage(String language) {

        switch (language) {
            case "hk":
                return R.drawable.hk_ts;
            case "cn":
                return R.drawable.cn_ts;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // Depends on setData having been called first.
        return _data.size();
    }

    /**
     * Caches the tappable container and the image view so that binding does not look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout nicam_container;
        private ImageView languageBtn;

        public ViewHolder(View view) {
            super(view);
            nicam_container = view.findViewById(R.id.nicam_container);
            languageBtn = view.findViewById(R.id.languageBtn);
        }
    }

    public interface LanguageListener {
        void HKClick();
        void CNClick();
    }
}

// End of file CusNicamAdapter.java
