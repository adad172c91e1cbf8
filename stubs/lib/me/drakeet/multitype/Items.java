// Stand-in for multitype 2.x (not served): Items, the list of mixed-type rows given to MultiTypeAdapter.
package me.drakeet.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {
}
