/*
 * Binds MySteryTimeTonSing items to rows inflated from cell_tongsing_time_revamp, with
 * MySteryTimeRevampVH doing all the view work in bindData. The same holder class also serves
 * MySteryTimeBottomProvider with another layout, so changes to the holder affect both kinds of
 * row.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.data.MySteryTimeTonSing;
import oncc.packages.drawerfragment_mystery.viewholder.MySteryTimeRevampVH;

public class MySteryTimeRevampProvider extends ItemViewProvider<MySteryTimeTonSing,
        MySteryTimeRevampVH> {

  @Override
  protected MySteryTimeRevampVH onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                   @NonNull ViewGroup viewGroup) {
    return new MySteryTimeRevampVH(layoutInflater.inflate(R.layout.cell_tongsing_time_revamp, viewGroup,false));
  }

  @Override
  protected void onBindViewHolder(@NonNull MySteryTimeRevampVH mySteryTimeRevampVH,
                                  @NonNull MySteryTimeTonSing mySteryTimeTonSing) {
    mySteryTimeRevampVH.bindData(mySteryTimeTonSing);
  }
}
