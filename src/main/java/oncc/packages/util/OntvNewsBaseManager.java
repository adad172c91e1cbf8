/*
 * Base for managers that add data to the articles of one OntvNewsListDataHolder: subclasses
 * implement fetch and report through notifyListener. Each accessor returns null when no holder is
 * set, so subclasses check them before use.
 */
package oncc.packages.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import oncc.packages.jsondata.newslist.OntvNewsListJsonData;

public abstract class OntvNewsBaseManager<T> {

    public OntvNewsListDataHolder ontvNewsListDataHolder;

    public OntvNewsBaseManager(OntvNewsListDataHolder ontvNewsListDataHolder) {
        this.ontvNewsListDataHolder = ontvNewsListDataHolder;
    }

    public abstract void fetch(final OnCompleteListener<T> listener);

    /**
     * Finishes with a null result.
     */
    protected void notifyListener(OnCompleteListener<T> listener){
        notifyListener(listener, null);
    }

    /**
     * Does nothing when no listener was given.
     */
    protected void notifyListener(OnCompleteListener<T> listener, T t){
        if ( listener == null ) return;
        listener.onComplete(t);
    }

    public HashSet<String> getSectionSet(){
        if ( ontvNewsListDataHolder == null ) return null;
        return ontvNewsListDataHolder.getSectionSet();
    }

    /**
     * Returns the holder's "yyyyMMdd,section code" keys for articles that passed the view-count
     * filter.
     */
    protected Set<String> getViewCountSectionSet(){
        if ( ontvNewsListDataHolder == null ) return null;
        return ontvNewsListDataHolder.getViewCountSectionSet();
    }

    protected HashMap<String, OntvNewsListJsonData> getMap(){
        if ( ontvNewsListDataHolder == null ) return null;
        return ontvNewsListDataHolder.getMap();
    }

    public interface OnCompleteListener<T> {
        public void onComplete(T t);
    }
}
