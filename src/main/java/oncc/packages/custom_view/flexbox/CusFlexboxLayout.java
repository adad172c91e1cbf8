package oncc.packages.custom_view.flexbox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import oncc.packages.log.CLog;

/**
 * Flexbox layout for TextView icons.
 */
public class CusFlexboxLayout extends FlexboxLayout {
    /**
     * Boxed flags. Every constructor sets both to false, so unboxing them in onDraw never meets
     * null.
     */
    private Boolean isKeywordProvider;
    private Boolean isDeletedDivider;

    public CusFlexboxLayout(Context context) {
        super(context);
        isKeywordProvider = false;
        isDeletedDivider = false;
    }


    public CusFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isKeywordProvider = false;
        isDeletedDivider = false;
    }

    public CusFlexboxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isKeywordProvider = false;
        isDeletedDivider = false;
    }

    /**
     * The divider pass runs once per instance, on the first draw after setIsKeywordProvider.
     * Children added later are not revisited. Every child must be a TextView or the cast fails.
     * Example with 5 items in rows of 2, 2 and 1: counter starts at 4. Child 5 does not exist,
     * child 4 (start of row 3) is cleared, then child 2 (start of row 2). Only text of exactly two
     * spaces is cleared.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, not only the first.
        CLog.d("dana", "ondraw");
        /**|///////REMOVE THE DIVIDER OF LAST ROW/////////|
         |                                             |
         |  ------------     ------------              |
         |  |          |     |          |              |
         |  |          |     |          |              |
         |  ------------     ------------              |
         |  ------------     ------------              |
         |  |          |     |          |              |
         |  |          |     |          |              |
         |  ------------     ------------              |
         |///////////////////////////////////////////**/
        // Conducted only when isKeywordProvider is true and not completed before
        if (isKeywordProvider && !isDeletedDivider) {
            // Index of the last item in the layout
            int counter = getFlexItemCount()-1;

            // Loop start from last row to first row
            for(int i = getFlexLines().size()-1; i >= 0; i--){
                // Get the item right after this row (the first item of the next row)
                TextView tempView = (TextView) getChildAt(counter+1);

                // The divider is located at the first item
                if(tempView != null && tempView.getText().toString().equalsIgnoreCase("  ")){
                    // Replace the string of divider with empty string
                    tempView.setText("");
                }

                // For next loop, set counter to the position of the last item in the previous row
                counter = counter - getFlexLines().get(i).getItemCount();
            }

            // Set true so that this particular conduction would not happen again
            isDeletedDivider = true;
        }
    }

    /**
     * Must be called before the first draw to have any effect. There is no way to turn it back
     * off.
     */
    public void setIsKeywordProvider(){
        isKeywordProvider = true;
    }
}

// End of file CusFlexboxLayout.java
