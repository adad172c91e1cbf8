/*
 * Produces the row that shows a ChineseCalendar, inflating cell_mystery_top into a MySteryTopVH.
 * The calendar and today click listeners passed to the constructor are stored and attached to each
 * new holder, and every bind forwards the calendar to the holder's bindData.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_mystery.viewholder.MySteryTopVH;
import oncc.packages.jsondata.mystery.ChineseCalendar;

public class MySteryTopProvider extends ItemViewProvider<ChineseCalendar, MySteryTopVH>{
  View.OnClickListener onCalendarClickListener;
  View.OnClickListener onTodayClickListener;

  public MySteryTopProvider(View.OnClickListener onCalendarClickListener,
                            View.OnClickListener onTodayClickListener) {
    this.onCalendarClickListener = onCalendarClickListener;
    this.onTodayClickListener = onTodayClickListener;
  }

  @Override
  protected MySteryTopVH onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                            @NonNull ViewGroup viewGroup) {
    MySteryTopVH mySteryTopVH = new MySteryTopVH(layoutInflater.inflate(R.layout.cell_mystery_top,
            viewGroup, false));
    mySteryTopVH.setOnCalendarClickListener(onCalendarClickListener);
    mySteryTopVH.setOnTodayClickListener(onTodayClickListener);
    return mySteryTopVH;
  }

  @Override
  protected void onBindViewHolder(@NonNull MySteryTopVH mySteryTopVH,
                                  @NonNull ChineseCalendar chineseCalendar) {
    mySteryTopVH.bindData(chineseCalendar);
  }

}
