/*
 * Keeps one shared font-size value stored under the "TextSize" preference and steps it up or down
 * along a fixed ladder of seven sizes. addFontSize reads the stored value, moves it to the
 * neighbouring ladder size and writes it back. getFontSize returns the copy held since
 * construction or the last step.
 */
package oncc.packages.common;

import java.util.Arrays;
import java.util.List;

import oncc.packages.storage.PrefManager_apply;

public class FontSizeManager {

    private int fontSize;
    private final List<Integer> fontSizeArr = Arrays.asList(13, 16, 19, 22, 25, 28, 31);
    private static FontSizeManager _ins = null;

    public static FontSizeManager getInstance(){
        if (_ins == null) {
            _ins = new FontSizeManager();
        }
        return _ins;
    }

    private FontSizeManager(){
        fontSize = PrefManager_apply.getInt("TextSize", 22);
    }

    /**
     * A mode above 0 steps up and anything else steps down, clamped at 13 and 31. A listed size
     * moves one index: 22 up gives 25, and 31 up stays 31. An unlisted size snaps to the nearest
     * larger or smaller entry: 20 up gives 22, 20 down gives 19, and 40 up gives 31.
     */
    private int findNextOrPrevious(int currentSize, int mode){
        int resultNumber = 0;
        if(fontSizeArr.contains(currentSize))
        {
            int current_index = fontSizeArr.indexOf(currentSize);
            if(mode > 0){
                current_index = current_index + 1;
                resultNumber = current_index < fontSizeArr.size() ? fontSizeArr.get(current_index) : fontSizeArr.get(fontSizeArr.size()-1);
            } else {
                current_index = current_index - 1;
                resultNumber = current_index > 0 ? fontSizeArr.get(current_index) : fontSizeArr.get(0);
            }
        }
        else{
            int nextNumber = -1;
            int prevNumber = -1;
            for(int i = 0; i < fontSizeArr.size(); i++){
                if(currentSize < fontSizeArr.get(i)){
                    nextNumber = fontSizeArr.get(i);
                    break;
                }
            }

            for(int j = fontSizeArr.size()-1; j >=0; j--){
                if(currentSize > fontSizeArr.get(j)){
                    prevNumber = fontSizeArr.get(j);
                    break;
                }
            }

            if(mode > 0){
                resultNumber = nextNumber == -1 ? fontSizeArr.get(fontSizeArr.size()-1) : nextNumber;
            }else {
                resultNumber = prevNumber == -1 ? fontSizeArr.get(0) : prevNumber;
            }
        }
        return resultNumber;
    }

    public void addFontSize(int mode){
        // Re-reads the preference first so a value changed elsewhere is the one stepped from, not
        // the cached one.
        fontSize = PrefManager_apply.getInt("TextSize", 22);
        fontSize = findNextOrPrevious(fontSize, mode);
        PrefManager_apply.putInt("TextSize", fontSize);
    }

    public int getFontSize(){
        return fontSize;
    }
}
