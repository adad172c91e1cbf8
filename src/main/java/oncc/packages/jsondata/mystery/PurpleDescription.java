/*
 * Models the description data that Place12 uses to choose which stars to show: a DescriptionList
 * of Items, each with messages and optional ConbinationItem entries that name partner stars. Gson
 * fills the annotated fields and skips the transient maps. setStarsMap builds those maps,
 * including each item's combination map, so getStar and getConbinationItem return null until it
 * has been called. Both maps key entries by the first two characters of a name.
 */
package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import oncc.packages.util.AppUtils;

public class PurpleDescription {

    public static class DescriptionList{

        @SerializedName("name")
        private String name;
        @SerializedName("message")
        private String message;
        @SerializedName("items")
        private List<Items> items = null;

        /**
         * Keyed by Items.getTrimName. When two items share a key, the later item replaces the
         * earlier one.
         */
        private transient HashMap<String, Items> starsMap;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<Items> getItems() {
            return items;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }

        public void setStarsMap(){
            if(AppUtils.isValidList(items)){
                starsMap = new HashMap();
                for(Items item : items){
                    if(item == null){
                        continue;
                    }
                    //setConbinationMap for conbination star
                    item.setConbinationMap();

                    // An item with no name is stored under NO_PLACE, which getNoPlaceDescrp reads
                    // back.
                    String key = !TextUtils.isEmpty(item.getTrimName()) ? item.getTrimName() : Items.NO_PLACE;
                    starsMap.put(key, item);
                }
            }
        }

        /**
         * Returns null for an unknown name and also before setStarsMap has run.
         */
        public Items getStar(String name){
            if(starsMap != null){
                return starsMap.get(name);
            }
            return null;
        }

        public List<Description> getNoPlaceDescrp(){
            Items noPlaceItem = getStar(Items.NO_PLACE);
            if(noPlaceItem != null){
                return noPlaceItem.getDescription();
            }
            return null;
        }
    }

    public static class Items{
        public static final String NO_PLACE = "NO_PLACE";
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private List<Description> description = null;
        @SerializedName("conbination-items")
        private List<ConbinationItem> conbinationItems = null;

        private transient HashMap<String, ConbinationItem> conbinationMap;

        public String getTrimName() {
            // Keeps at most the first two characters: 'ABC' gives 'AB', 'A' stays 'A', and a null
            // name gives ''.
            return (!TextUtils.isEmpty(name) && name.length() >= 2) ? name.substring(0,2) : getName();
        }

        public String getName() {
            return !TextUtils.isEmpty(name) ? name : "";
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Description> getDescription() {
            return description;
        }

        public void setDescription(List<Description> description) {
            this.description = description;
        }

        public List<ConbinationItem> getConbinationItems() {
            return conbinationItems;
        }

        public void setConbinationItems(List<ConbinationItem> conbinationItems) {
            this.conbinationItems = conbinationItems;
        }

        /**
         * Skips entries with no usable trimmed name. If the list fails AppUtils.isValidList, the
         * map stays null and every lookup returns null.
         */
        public void setConbinationMap(){
            if(AppUtils.isValidList(conbinationItems)){
                conbinationMap = new HashMap();
                for(ConbinationItem item : conbinationItems){
                    if(item == null || TextUtils.isEmpty(item.getTrimName())){
                        continue;
                    }
                    conbinationMap.put(item.getTrimName(), item);
                }
            }
        }

        public ConbinationItem getConbinationItem(String name){
            if(TextUtils.isEmpty(name)){
                return null;
            }else if(conbinationMap != null){
                return conbinationMap.get(name);
            }
            return null;
        }

        /**
         * Returns true as soon as one description has a non-empty message. Description.getMessage
         * turns a null message into '', so null messages never count.
         */
        public boolean hasValidDescrp(){
            if(!AppUtils.isValidList(description)){
                return false;
            }
            for(Description data : description){
                if(data != null && !TextUtils.isEmpty(data.getMessage())){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shares every field of Items, so each combination has its own name, trimmed the same way, and
     * its own descriptions.
     */
    public static class ConbinationItem extends Items {
    }

    public static class Description {
        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return !TextUtils.isEmpty(message) ? message : "";
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
