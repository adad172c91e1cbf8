/*
 * Holds one Place12 entry read by Gson and turns its raw star-name lists into display data, using
 * a PurpleDescription.DescriptionList. setValidMainStar matches StarA names against the
 * descriptions and merges stars that list a combination with each other into CombineStar entries.
 * setValidOtherStar collects the StarB, StarC and Star6 names that have a usable description. Run
 * both, with a list whose setStarsMap has already been called, before the display getters, because
 * getTrimValidDisplayStars, the append getters and isEmptyPlace read the lists these two methods
 * build. Several getters work out a value once from the raw fields and keep it in a field for
 * later calls.
 */
package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.drawerfragment_mystery.data.CombineStar;
import oncc.packages.drawerfragment_mystery.data.PurpleStar;
import oncc.packages.util.AppUtils;

public class Place12 {
    @SerializedName("MangA")
    private String mangA;
    @SerializedName("MangB")
    private String mangB;
    @SerializedName("MangC")
    private String mangC;

    @SerializedName("StarA")
    private List<String> starA;
    @SerializedName("StarB")
    private List<String> starB;
    @SerializedName("StarC")
    private List<String> starC;
    @SerializedName("Star6")
    private List<String> star6;

    @SerializedName("DShian")
    private String dShian;
    @SerializedName("SShian")
    private String sShian;

    private ArrayList<PurpleStar> mainStar;
    private ArrayList<PurpleStar> otherStar;

    /**
     * Holds single stars and CombineStar entries in the order setValidMainStar settles them. A
     * single entry is removed once a combination covering its name is added.
     */
    private ArrayList<PurpleStar> mainStarDescrp;

    /**
     * Filled lazily by the getters. An empty result is never kept, so it is worked out again on
     * the next call.
     */
    private String name;
    private String tenYearBegin;
    private String tenYearEnd;
    private String displayAgeRange;

    private ArrayList<String> displayStarNames;

    public String getMangA() {
        return mangA;
    }

    public void setMangA(String mangA) {
        this.mangA = mangA;
    }

    public String getMangB() {
        return mangB;
    }

    public void setMangB(String mangB) {
        this.mangB = mangB;
    }

    public String getMangC() {
        return mangC;
    }

    public void setMangC(String mangC) {
        this.mangC = mangC;
    }

    public List<String> getStarA() {
        return starA;
    }

    public void setStarA(List<String> starA) {
        this.starA = starA;
    }

    public List<String> getStarB() {
        return starB;
    }

    public void setStarB(List<String> starB) {
        this.starB = starB;
    }

    public List<String> getStarC() {
        return starC;
    }

    public void setStarC(List<String> starC) {
        this.starC = starC;
    }

    public List<String> getStar6() {
        return star6;
    }

    public void setStar6(List<String> star6) {
        this.star6 = star6;
    }

    public String getDShian() {
        return dShian;
    }

    public void setDShian(String dShian) {
        this.dShian = dShian;
    }

    public String getSShian() {
        return sShian;
    }

    public void setSShian(String sShian) {
        this.sShian = sShian;
    }

    public ArrayList<PurpleStar> getMainStarDescrp() {
        return mainStarDescrp;
    }

    public ArrayList<PurpleStar> getOtherStar() {
        return otherStar;
    }

    /**
     * Removes the 【 and 】 brackets from MangB and keeps the result, so '【X】' gives 'X'. A missing
     * MangB gives '' and nothing is kept.
     */
    public String getName(){
        if(!TextUtils.isEmpty(name)){
            return name;
        }else if(TextUtils.isEmpty(mangB)){
            return "";
        }else{
            return name = mangB.replaceAll("【","").replaceAll("】","");
        }
    }

    public String getTenYearBegin(){
        if(!TextUtils.isEmpty(tenYearBegin)){
            return tenYearBegin;
        }else if(TextUtils.isEmpty(dShian)){
            return "";
        }else{
            try{
                tenYearBegin = dShian.split("-")[0].trim();
            }catch (Exception e){
                // ignore
            }
        }
        return !TextUtils.isEmpty(tenYearBegin) ? tenYearBegin : "";
    }

    /**
     * Takes the second '-'-separated piece of DShian, trimmed: '12 - 21' gives '21'. Without a '-'
     * the split has one element, index 1 throws, the exception is swallowed and '' is returned.
     */
    public String getTenYearEnd(){
        if(!TextUtils.isEmpty(tenYearEnd)){
            return tenYearEnd;
        }else if(TextUtils.isEmpty(dShian)){
            return "";
        }else{
            try{
                tenYearEnd = dShian.split("-")[1].trim();
            }catch (Exception e){
                // ignore
            }
        }
        return !TextUtils.isEmpty(tenYearEnd) ? tenYearEnd : "";
    }

    /**
     * Builds the trimmed names of mainStar followed by otherStar, skipping null stars and empty
     * names. Call it after the setValid methods: a non-empty result is kept in displayStarNames
     * and returned unchanged from then on.
     */
    public ArrayList<String> getTrimValidDisplayStars(){
        if(AppUtils.isValidList(displayStarNames)){
            return displayStarNames;
        }
        displayStarNames = new ArrayList<>();
        if(mainStar != null){
            for(PurpleStar purpleStar : mainStar){
                if(purpleStar != null && !TextUtils.isEmpty(purpleStar.getTrimName())){
                    displayStarNames.add(purpleStar.getTrimName());
                }
            }
        }
        if(otherStar != null){
            for(PurpleStar purpleStar : otherStar){
                if(purpleStar != null && !TextUtils.isEmpty(purpleStar.getTrimName())){
                    displayStarNames.add(purpleStar.getTrimName());
                }
            }
        }
        return displayStarNames;
    }


    /**
     * Removes each non-combined entry whose trimmed name matches either star of combineStar, so a
     * pair shown as a combination does not also appear as two singles. CombineStar entries already
     * in the list are left alone.
     */
    private void removeSingleItemFromMainStarDescrp(CombineStar combineStar){
        if(mainStarDescrp == null || combineStar == null){
            return;
        }
        PurpleStar purpleStar1 = combineStar.getPurpleStar1();
        PurpleStar purpleStar2 = combineStar.getPurpleStar2();
        if(purpleStar1 == null || purpleStar2 == null || TextUtils.isEmpty(purpleStar1.getTrimName()) || TextUtils.isEmpty(purpleStar2.getTrimName())){
            return;
        }

        ArrayList<Integer> removeIndices = new ArrayList<>();
        for(int i=0; i<mainStarDescrp.size();i++){
            PurpleStar purpleStar = mainStarDescrp.get(i);
            if( !(purpleStar instanceof CombineStar) && !TextUtils.isEmpty(purpleStar.getTrimName())) {
                if (purpleStar.getTrimName().equals(purpleStar1.getTrimName()) || purpleStar.getTrimName().equals(purpleStar2.getTrimName())) {
                    removeIndices.add(i);
                }
            }
        }

        // Removes from the highest index down, so earlier removals do not shift the indices still
        // pending: for [0, 2] it removes 2, then 0. intValue() makes this call remove(int), by
        // position, rather than remove(Object).
        for(int i = removeIndices.size() - 1; i >= 0; i--){
            mainStarDescrp.remove(removeIndices.get(i).intValue());
        }
    }

    private CombineStar createCombineStar(PurpleStar purpleStar1, PurpleStar purpleStar2, PurpleDescription.ConbinationItem conbinationItem){
        if(purpleStar1 == null || purpleStar2 == null){
            return null;
        }
        ArrayList<String> starNames = new ArrayList<>();
        starNames.add(purpleStar1.getTrimName());
        starNames.add(purpleStar2.getTrimName());
        CombineStar combineStar = new CombineStar(starNames);
        combineStar.setDescriptions(conbinationItem.getDescription());
        return combineStar;
    }

    /**
     * Rebuilds mainStar and mainStarDescrp only when StarA passes AppUtils.isValidList and
     * descriptionList is non-null; otherwise both keep their earlier values. Example, where only A
     * lists a combination with B and C has its own non-empty message: StarA [A, B, C] gives
     * mainStar [A, B, C] and mainStarDescrp [combination AB, C].
     */
    public void setValidMainStar(PurpleDescription.DescriptionList descriptionList) {
        if(AppUtils.isValidList(starA) && descriptionList != null){
            mainStarDescrp = new ArrayList<>();
            mainStar = new ArrayList<>();

            // Names with no entry in descriptionList are dropped here. Both lists hold the same
            // objects, so an added flag set through one is seen through the other. A star is kept
            // even when its own description is empty, because it may still take part in a
            // combination.
            ArrayList<PurpleStar> validPurpleStars = new ArrayList<>();
            ArrayList<PurpleStar> checkSingleItemStars = new ArrayList<>();
            for(String name : starA){
                if(TextUtils.isEmpty(name)){
                   continue;
                }
                PurpleStar purpleStar = new PurpleStar(name);
                PurpleDescription.Items items = descriptionList.getStar(purpleStar.getTrimName());
                if(items == null){
                    continue;
                }
                purpleStar.setDescriptions(items.getDescription());
                validPurpleStars.add(purpleStar);
                checkSingleItemStars.add(purpleStar);
            }

            //顯示中下面有兩個都成立的星，需要從結果排除要顯示組合星
            for(PurpleStar mainStar1 : validPurpleStars){
                PurpleDescription.Items items = descriptionList.getStar(mainStar1.getTrimName());
                if(items == null){
                    continue;
                }
                for(PurpleStar mainStar2 : checkSingleItemStars){
                    if(mainStar1.getTrimName().equals(mainStar2.getTrimName())){
                        continue;
                    }

                    // Only the outer star's combination map is checked. On a match, the added flag
                    // puts each star into mainStar just once, and the new CombineStar replaces any
                    // single entries already recorded for either name.
                    PurpleDescription.ConbinationItem conbinationItem = items.getConbinationItem(mainStar2.getTrimName());
                    if(conbinationItem != null && conbinationItem.hasValidDescrp()){
                        if(!mainStar1.isAdded()) {
                            mainStar1.setAdded(true);
                            mainStar.add(mainStar1);
                        }
                        if(!mainStar2.isAdded()) {
                            mainStar2.setAdded(true);
                            mainStar.add(mainStar2);
                        }

                        CombineStar combineStar = createCombineStar(mainStar1, mainStar2, conbinationItem);
                        if(combineStar != null){
                            removeSingleItemFromMainStarDescrp(combineStar);
                            mainStarDescrp.add(combineStar);
                        }
                    }
                }

                // A star already used in a combination gets no single entry. Any other star is
                // shown alone only if its own description has a non-empty message.
                if(!mainStar1.isAdded() && items.hasValidDescrp()){
                    mainStar1.setAdded(true);
                    mainStar.add(mainStar1);
                    mainStarDescrp.add(mainStar1);
                }
            }
        }
    }

    /**
     * Resets otherStar, then appends stars from StarB, StarC and Star6 in that order. There is no
     * combination handling, and a name found in more than one list is added each time.
     */
    public void setValidOtherStar(PurpleDescription.DescriptionList descriptionList){
        otherStar = new ArrayList<>();
        setValidOtherStar(starB, descriptionList);
        setValidOtherStar(starC, descriptionList);
        setValidOtherStar(star6, descriptionList);
    }

    /**
     * Keeps a star only when its Items entry has a non-empty message. A null descriptionList or an
     * empty name list adds nothing, so otherStar ends up empty, not null.
     */
    private void setValidOtherStar(List<String> starNames, PurpleDescription.DescriptionList descriptionList){
        if(AppUtils.isValidList(starNames) && descriptionList != null && otherStar != null){
            for(String name : starNames){
                if(TextUtils.isEmpty(name)){
                    continue;
                }
                PurpleStar purpleStar = new PurpleStar(name);
                PurpleDescription.Items items = descriptionList.getStar(purpleStar.getTrimName());
                if(items != null && items.hasValidDescrp()){
                    purpleStar.setDescriptions(items.getDescription());
                    otherStar.add(purpleStar);
                }
            }
        }
    }


    public void setDisplayAgeRange(String displayAgeRange) {
        this.displayAgeRange = displayAgeRange;
    }

    public String getDisplayAgeRange(){
        return !TextUtils.isEmpty(displayAgeRange) ? displayAgeRange : "";
    }

    /**
     * Removes every '.', trims, splits on ',' and joins the pieces after a leading space, putting
     * one space between them. Each piece keeps its own spaces: '1, 13, 25.' splits into '1', '
     * 13', ' 25' and yields ' 1  13  25'.
     */
    public String getTrimAge(){
        if(TextUtils.isEmpty(sShian)){
            return "";
        }
        String trimAge =" ";
        String[] ages = sShian.replaceAll("\\.","").trim().split(",");
        for(int i = 0; i < ages.length; i++){
            trimAge += (i != ages.length - 1) ? ages[i] + " " : ages[i];
        }
        return trimAge;
    }

    public String getValidMainStarsAppend() {
        return getValidStarName(mainStar);
    }

    public String getValidOtherStarsAppend() {
        return getValidStarName(otherStar);
    }

    /**
     * Joins the trimmed names with '、', skipping null stars and empty names, so A, B, C give
     * 'A、B、C'. A list that AppUtils.isValidList rejects gives ''.
     */
    private String getValidStarName(List<PurpleStar> purpleStars){
        if(!AppUtils.isValidList(purpleStars)){
            return "";
        }else{
            String trimName = "";
            for(PurpleStar purpleStar : purpleStars){
                if(purpleStar == null || TextUtils.isEmpty(purpleStar.getTrimName())){
                    continue;
                }
                String name = purpleStar.getTrimName();
                trimName = trimName + ( (!TextUtils.isEmpty(trimName) ? "、" : "") + name );
            }
            return trimName;
        }
    }

    /**
     * True before the setValid methods have run, and also when no star qualified in either list.
     */
    public boolean isEmptyPlace(){
        return !AppUtils.isValidList(mainStar) && !AppUtils.isValidList(otherStar);
    }

    @Override
    public String toString() {
        return "Place12{" +
                "mangA='" + mangA + '\'' +
                ", mangB='" + mangB + '\'' +
                ", mangC='" + mangC + '\'' +
                ", starA=" + starA +
                ", starB=" + starB +
                ", starC=" + starC +
                ", star6=" + star6 +
                ", dShian='" + dShian + '\'' +
                ", sShian='" + sShian + '\'' +
                '}';
    }
}
