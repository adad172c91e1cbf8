/*
 * Shows three stock index values, hsi, hscei and hstech, in views registered on one shared
 * instance. Each text is colored and each arrow icon chosen from the sign of that index's
 * difference. Callers fetch the instance, register text and indicator views through the setters,
 * then pass JSON to updateM18StockIndex. Views not yet registered are skipped.
 */
package oncc.packages.util;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import oncc.packages.R;
import oncc.packages.log.CLog;

public class M18StockIndexHelper {
    /**
     * Created lazily on the first getInstance call and held in a static field, so registered views
     * stay attached for every later caller.
     */
    private static M18StockIndexHelper mInstance;

    private TextView hsiTextView;
    private TextView hsceiTextView;
    private TextView hsTechTextView;
    private ImageView hsiIndicator;
    private ImageView hsceiIndicator;
    private ImageView hsTechIndicator;

    private M18StockIndexHelper() {

    }

    public static M18StockIndexHelper getInstance() {
        if (null == mInstance) {
            mInstance = new M18StockIndexHelper();
        }
        return mInstance;
    }

    /**
     * Null arguments are ignored, so a registered view can be replaced but never cleared through
     * these setters.
     */
    public void setHsiTextView(TextView hsiTextView) {
        if (null != mInstance && null != hsiTextView) {
            mInstance.hsiTextView = hsiTextView;
        }
    }

    public void setHsceiTextView(TextView hsceiTextView) {
        if (null != mInstance && null != hsceiTextView) {
            mInstance.hsceiTextView = hsceiTextView;
        }
    }

    public void setHsTechTextView(TextView hsTechTextView) {
        if (null != mInstance && null != hsTechTextView) {
            mInstance.hsTechTextView = hsTechTextView;
        }
    }

    public void setHsiIndicator(ImageView hsiIndicator) {
        if (null != mInstance && null != hsiIndicator) {
            mInstance.hsiIndicator = hsiIndicator;
        }
    }

    public void setHsceiIndicator(ImageView hsceiIndicator) {
        if (null != mInstance && null != hsceiIndicator) {
            mInstance.hsceiIndicator = hsceiIndicator;
        }
    }

    public void setHsTechIndicator(ImageView hsTechIndicator) {
        if (null != mInstance && null != hsTechIndicator) {
            mInstance.hsTechIndicator = hsTechIndicator;
        }
    }

    /**
     * Expects hsi, hscei and hstech objects, each holding numeric value and difference fields. The
     * chained Gson lookups have no null checks, so a missing key throws before or partway through
     * the view updates.
     */
    public void updateM18StockIndex(JsonObject stockIndexData) {
        CLog.d("testJ", "M18StockIndexHelper updateM18StockIndex called");
        // Values are floored, then Math.round turns them into a long that %s prints without a
        // decimal point or grouping. So 17234.86 shows as 17234 and -3.2 shows as -4.
        double hsiValue = Math.floor(stockIndexData.getAsJsonObject("hsi").get("value").getAsDouble());
        double hsceiValue = Math.floor(stockIndexData.getAsJsonObject("hscei").get("value").getAsDouble());
        double hsTechValue = Math.floor(stockIndexData.getAsJsonObject("hstech").get("value").getAsDouble());

        if (null != hsiTextView) {
            hsiTextView.setText(String.format("%s", Math.round(hsiValue)));
        }
        if (null != hsceiTextView) {
            hsceiTextView.setText(String.format("%s", Math.round(hsceiValue)));
        }
        if (null != hsTechTextView) {
            hsTechTextView.setText(String.format("%s", Math.round(hsTechValue)));
        }

        double hsiDifference = stockIndexData.getAsJsonObject("hsi").get("difference").getAsDouble();
        double hsceiDifference = stockIndexData.getAsJsonObject("hscei").get("difference").getAsDouble();
        double hsTechDifference = stockIndexData.getAsJsonObject("hstech").get("difference").getAsDouble();

        // Only a strictly positive difference gets the green text and up arrow. Zero counts as a
        // fall and gets the red text and down arrow, and the same rule repeats for hscei and
        // hstech below.
        if (hsiDifference > 0) {
            if (null != hsiTextView) {
                hsiTextView.setTextColor(Color.parseColor("#00A14B"));
            }
            if (null != hsiIndicator) {
                hsiIndicator.setImageResource(R.drawable.ic_stock_index_up_green);
            }
        } else {
            if (null != hsiTextView) {
                hsiTextView.setTextColor(Color.parseColor("#ED1C24"));
            }
            if (null != hsiIndicator) {
                hsiIndicator.setImageResource(R.drawable.ic_stock_index_down_red);
            }
        }

        if (hsceiDifference > 0) {
            if (null != hsceiTextView) {
                hsceiTextView.setTextColor(Color.parseColor("#00A14B"));
            }
            if (null != hsceiIndicator) {
                hsceiIndicator.setImageResource(R.drawable.ic_stock_index_up_green);
            }
        } else {
            if (null != hsceiTextView) {
                hsceiTextView.setTextColor(Color.parseColor("#ED1C24"));
            }
            if (null != hsceiIndicator) {
                hsceiIndicator.setImageResource(R.drawable.ic_stock_index_down_red);
            }
        }

        if (hsTechDifference > 0) {
            if (null != hsTechTextView) {
                hsTechTextView.setTextColor(Color.parseColor("#00A14B"));
            }
            if (null != hsTechIndicator) {
                hsTechIndicator.setImageResource(R.drawable.ic_stock_index_up_green);
            }
        } else {
            if (null != hsTechTextView) {
                hsTechTextView.setTextColor(Color.parseColor("#ED1C24"));
            }
            if (null != hsTechIndicator) {
                hsTechIndicator.setImageResource(R.drawable.ic_stock_index_down_red);
            }
        }
    }
}
