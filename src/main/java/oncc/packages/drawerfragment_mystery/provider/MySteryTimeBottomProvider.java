/*
 * Renders a MySteryTimeBottom row with the cell_tongsing_time_revamp_end layout while reusing the
 * binding logic of MySteryTimeRevampVH through an empty inner subclass. Creation inflates the
 * layout, and each bind passes the item straight to bindData.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.data.MySteryTimeBottom;
import oncc.packages.drawerfragment_mystery.viewholder.MySteryTimeRevampVH;

public class MySteryTimeBottomProvider extends ItemViewProvider<MySteryTimeBottom,
        MySteryTimeBottomProvider.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                          @NonNull ViewGroup viewGroup) {
    return new ViewHolder(layoutInflater.inflate(R.layout.cell_tongsing_time_revamp_end, viewGroup,false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                                  @NonNull MySteryTimeBottom mySteryTimeBottom) {
    viewHolder.bindData(mySteryTimeBottom);
  }

  /**
   * Adds nothing to MySteryTimeRevampVH; it only gives this provider a holder type of its own.
   */
  class ViewHolder extends MySteryTimeRevampVH {

    public ViewHolder(@NonNull View itemView) {
      super(itemView);

    }
  }

}
