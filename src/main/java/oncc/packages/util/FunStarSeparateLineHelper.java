/*
 * Hands out separator-line drawable ids in rotation from eleven bar images, minus those the news
 * config marks invalid, optionally shuffled. The invalid list is read once in the constructor,
 * which needs the config and its news config to be present. getImage returns -1 until
 * updateImageList has filled the list.
 */
package oncc.packages.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;

public class FunStarSeparateLineHelper {
    private ArrayList<Integer> imageFinalList;
    private ArrayList<String> imageOriginalList;
    private ArrayList<String> imageRemoveList;
    private int currentIndex = 0;

    public FunStarSeparateLineHelper() {
        imageFinalList = new ArrayList<>();
        imageOriginalList = new ArrayList<>(Arrays.asList("bar01", "bar02", "bar03", "bar04", "bar05", "bar06", "bar07", "bar08", "bar09", "bar10", "bar11"));
        imageRemoveList = BasicConfigIns.getConfig().getNewsConfig().getFunStarContentBg_invalid();
    }

    public void updateImageList() {
        // Clearing first stops repeated calls from adding duplicates, and the index reset makes
        // the next getImage start at the first entry.
        imageFinalList.clear();
        fillImageFinalList();
        if (isShuffleList()) {
            Collections.shuffle(imageFinalList);
        }
        currentIndex = 0;
    }

    private void fillImageFinalList() {
        ArrayList<String> imageFinal = new ArrayList<>(imageOriginalList);
        if (imageRemoveList != null) {
            imageFinal.removeAll(imageRemoveList);
        }

        for (int i = 0; i < imageFinal.size(); i++) {
            imageFinalList.add(App.getInstance().getDrawableId(imageFinal.get(i)));
        }
    }

    /*
     * Get the next drawable id in rotation; position 0 restarts from the first one.
     */
    public int getImage(int position) {
        if (imageFinalList == null || imageFinalList.size() <= 0)
            return -1;

        if (position == 0)
            currentIndex = 0;

        if (currentIndex > imageFinalList.size() - 1)
            currentIndex = 0;

        // Example: with three ids, positions 0, 5, 9, 2 return the first, second, third and then
        // the first again. Only position 0 matters; any other position just advances.
        return imageFinalList.get(currentIndex++);
    }

    /*
     * Whether the list needs to be randomly sorted, as set in the config.
     */
    private boolean isShuffleList() {
        return BasicConfigIns.getConfig().getNewsConfig().isEntContentBgRandom();
    }
}
