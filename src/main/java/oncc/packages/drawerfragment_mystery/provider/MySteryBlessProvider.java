/*
 * Supplies the MySteryBless row. Each holder is inflated from cell_mystery_bless and given the
 * provider's click listener once, at creation.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.data.MySteryBless;
import oncc.packages.drawerfragment_mystery.viewholder.MySteryBlessVH;

public class MySteryBlessProvider extends ItemViewProvider<MySteryBless, MySteryBlessVH> {
    MySteryBlessVH.OnBlessClickListener onBlessClickListener;

    public MySteryBlessProvider(MySteryBlessVH.OnBlessClickListener onBlessClickListener) {
        this.onBlessClickListener = onBlessClickListener;
    }

    @Override
    protected MySteryBlessVH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        MySteryBlessVH vh = new MySteryBlessVH(inflater.inflate(R.layout.cell_mystery_bless, parent, false));
        // Set at creation only, so every holder this provider makes shares the same listener.
        vh.setBlessClicklistener(onBlessClickListener);
        return vh;
    }

    @Override
    protected void onBindViewHolder(MySteryBlessVH holder, MySteryBless blessItem) {
        // The holder's bindData receives null, not blessItem, so nothing from the item reaches the
        // view here.
        holder.bindData(null);
    }


}
