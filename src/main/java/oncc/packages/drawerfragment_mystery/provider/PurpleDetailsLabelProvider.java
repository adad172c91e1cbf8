/*
 * Shows a single bracketed heading line inside the details list. The provider inflates
 * cell_purple_details_label, and its inner holder sizes and fills one TextView each time a
 * PurpleDetailsLabel is bound.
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
import oncc.packages.drawerfragment_mystery.data.PurpleDetailsLabel;
import oncc.packages.util.PurpleUtil;

public class PurpleDetailsLabelProvider extends ItemViewProvider<PurpleDetailsLabel,
        PurpleDetailsLabelProvider.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                          @NonNull ViewGroup viewGroup) {
    return new ViewHolder(layoutInflater.inflate(R.layout.cell_purple_details_label,
            viewGroup, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                                  @NonNull PurpleDetailsLabel purpleDetailsLabel) {
    viewHolder.bindData(purpleDetailsLabel);
  }

  class ViewHolder extends BaseViewHolder<PurpleDetailsLabel> {

    TextView tvLabel;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);

      tvLabel = itemView.findViewById(R.id.tvLabel);
    }

    @Override
    public void bindData(PurpleDetailsLabel data) {
      // A null item leaves the recycled view showing whatever the previous binding set.
      if (data == null) {
        return;
      }

      // The size is re-read from PurpleUtil and applied in dip on every bind, the same value the
      // message rows use.
      tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PurpleUtil.getPurpleDetailsMsgTextSize());
      // The name is wrapped in 【 】 before translation, so the brackets pass through translate with
      // it; a name X is shown as the translation of 【X】.
      tvLabel.setText(App.getInstance().translate("【" + data.getName() + "】"));

    }
  }
}
