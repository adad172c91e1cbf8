/*
 * Renders one paragraph of translated details text. On every bind the holder sets the text size
 * from PurpleUtil, the translated message and horizontal padding from a dimension resource; a null
 * item leaves the row untouched.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsMsg;
import oncc.packages.util.PurpleUtil;

public class PurpleDetailsMsgProvider extends ItemViewProvider<PurpleDetailsMsg,
        PurpleDetailsMsgProvider.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                          @NonNull ViewGroup viewGroup) {
    return new ViewHolder(layoutInflater.inflate(R.layout.cell_purple_details_msg, viewGroup, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                                  @NonNull PurpleDetailsMsg purpleDetailsMsg) {
    viewHolder.bindData(purpleDetailsMsg);
  }

  class ViewHolder extends BaseViewHolder<PurpleDetailsMsg> {
    TextView tvMsg;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);

      tvMsg = itemView.findViewById(R.id.tvMsg);

    }

    @Override
    public void bindData(PurpleDetailsMsg data) {
      if (data == null) {
        return;
      }

      tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PurpleUtil.getPurpleDetailsMsgTextSize());
      tvMsg.setText(App.getInstance().translate(data.getMessage()));

      // getDimension already converts the resource to pixels, truncated to int here; a 16dp
      // dimension at density 3.0 becomes 48.
      int dp = (int)(App.getInstance().getResources().getDimension(R.dimen.purple_details_padding));
      // Top and bottom padding are forced to zero, replacing any vertical padding the layout set.
      tvMsg.setPadding(dp, 0, dp, 0);
    }
  }

}
