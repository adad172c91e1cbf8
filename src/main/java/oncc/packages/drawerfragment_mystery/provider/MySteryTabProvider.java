/*
 * Supplies the row for a MySteryTabItem in a multitype adapter: it inflates cell_mystery_tab,
 * wraps it in a MySteryTabVH and hands the item to that holder on each bind. The two click
 * listeners given at construction are shared by every holder this provider creates.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.data.MySteryTabItem;
import oncc.packages.drawerfragment_mystery.viewholder.MySteryTabVH;

public class MySteryTabProvider extends ItemViewProvider<MySteryTabItem, MySteryTabVH>{

  View.OnClickListener lClickListener;
  View.OnClickListener rClickListener;

  public MySteryTabProvider(@NonNull View.OnClickListener lClickListener,
                            @NonNull View.OnClickListener rClickListener) {
    this.lClickListener = lClickListener;
    this.rClickListener = rClickListener;
  }

  @Override
  protected MySteryTabVH onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
    // Listeners are attached once per created holder rather than on each bind, so a recycled
    // holder keeps the same pair; attachToRoot false leaves adding the view to the RecyclerView.
    MySteryTabVH mySteryTabVH = new MySteryTabVH(layoutInflater.inflate(R.layout.cell_mystery_tab,
            viewGroup, false));
    mySteryTabVH.setlClickListener(lClickListener);
    mySteryTabVH.setrClickListener(rClickListener);
    return mySteryTabVH;
  }

  @Override
  protected void onBindViewHolder(@NonNull MySteryTabVH mySteryTabVH,
                                  @NonNull MySteryTabItem mySteryTabItem) {
    mySteryTabVH.bindData(mySteryTabItem);
  }
}
