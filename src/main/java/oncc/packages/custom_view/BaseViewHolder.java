/*
 * RecyclerView holder base that requires subclasses to fill their views from one item of type T.
 */
package oncc.packages.custom_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T t);
}
