/*
 * Builds one small ad view per integer key, each driven by its own single-ad controller, and keeps
 * the views and controllers in two SparseArrays indexed by the same key. Each load call first
 * releases everything held. It then inflates a view for each key, creates and configures a
 * controller for it, and starts that controller's request; the caller fetches the views by key
 * afterwards. Visibility, pause and resume are forwarded to every held controller, and the mystery
 * load also records whether any slot came back as a video ad.
 */
package oncc.packages.custom_view.adController.advert;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import oncc.packages.R;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAdManager;
import oncc.packages.jsondata.newslist.NewsListData;

public class AdvertController_multiple {
    /**
     * Both load methods put a view and a controller under the same key, and release() replaces
     * both maps together, so a key present in one map is expected in the other.
     */
    private SparseArray<View> _saView = null;
    private SparseArray<AdvertController_single> _saControllers = null;
    private String _from;
    private Context _context;
    private NewsListData[] _currentItemArr;
    private NewsListData[] _nextItemArr;
    /**
     * Handed to each controller only when loadAdverts creates it, so it must be set before that
     * call to take effect.
     */
    private View vponObstructionView;

    /**
     * Set only by the mystery-ad listener and not cleared by release(), so once true it stays true
     * for this instance.
     */
    private boolean hasVideoAd = false;

    public AdvertController_multiple(Context context, String from) {
        _context = context;
        _from = from;
        _saView = new SparseArray<View>();
        _saControllers = new SparseArray<AdvertController_single>();
    }

    public AdvertController_multiple(Context context, NewsListData[] nextItemArr, String from) {
        _context = context;
        _nextItemArr = nextItemArr;
        _from = from;
        _saView = new SparseArray<View>();
        _saControllers = new SparseArray<AdvertController_single>();
    }

    /**
     * Precondition: adIds must be at least keys.length long, and _nextItemArr and _currentItemArr
     * must both be set with at least keys.length entries, because entry i of each is read for key
     * i. Call setCurrentItemArr and setVponObstructionView before this method.
     */
    public void loadAdverts(String[] adIds, int[] keys, MiniSiteAdManager miniSiteAdManager) {
        release();
        // numeric ad ids get a running index, all others get -1
        int[] counter = new int[keys.length];
        int count = 0;
        for (int i = 0; i < keys.length; i++) {
            // matches() needs the whole id to be digits, so "12a" counts as non-numeric; e.g.
            // adIds {"12", "top", "34"} yield counter {0, -1, 1}.
            if (adIds[i].matches("(\\d+)")) {
                counter[i] = count;
                count += 1;
            } else {
                counter[i] = -1;
            }
        }
        for (int i = 0; i < keys.length; i++) {
            LayoutInflater mInflater = LayoutInflater.from(_context);
            View vContent = mInflater.inflate(R.layout.advert_item_small_focus, null);
            // A repeated key overwrites the earlier view and controller stored for that key in
            // both maps.
            _saView.put(keys[i], vContent);
            AdvertController_single ctr = new AdvertController_single(_saView.get(keys[i]), _nextItemArr[i], _from, counter[i], miniSiteAdManager);
            ctr.setVponObstructionView(vponObstructionView);
            ctr.setCurrentItem(_currentItemArr[i]);
            _saControllers.put(keys[i], ctr);
            _saControllers.get(keys[i]).startLoadOpx("list", adIds[i], "");
        }
    }

    /**
     * Same flow as loadAdverts, but the mystery controller takes neither item array nor the
     * manager, so only adIds and keys need matching lengths.
     */
    public void loadMySteryAdverts(String[] adIds, int[] keys) {
        release();
        // numeric ad ids get a running index, all others get -1
        int[] counter = new int[keys.length];
        int count = 0;
        for (int i = 0; i < keys.length; i++) {
            if (adIds[i].matches("(\\d+)")) {
                counter[i] = count;
                count += 1;
            } else {
                counter[i] = -1;
            }
        }
        for (int i = 0; i < keys.length; i++) {
            LayoutInflater mInflater = LayoutInflater.from(_context);
            View vContent = mInflater.inflate(R.layout.advert_item_small_focus, null);
            _saView.put(keys[i], vContent);
            AdvertMySteryController_single ctr = new AdvertMySteryController_single(_saView.get(keys[i]), _from, counter[i]);
            // Only a successful VIDEOAD result changes state here; failures are ignored.
            ctr.setAdListener(new AdvertController_single.OnAdListener() {
                @Override
                public void onAdSuccess(AdvertController_single.Target target) {
                    if (target != null && target == AdvertController_single.Target.VIDEOAD) {
                        hasVideoAd = true;
                    }
                }

                @Override
                public void onAdFail(AdvertController_single.Target target) {

                }
            });
            _saControllers.put(keys[i], ctr);
            _saControllers.get(keys[i]).startLoadOpx("list", adIds[i], "");
        }
    }

    public View getView(int key) {
        return _saView.get(key);
    }

    /**
     * Returns the live map. release() replaces it rather than clearing it, so a reference kept
     * from before a reload still holds the old views.
     */
    public SparseArray<View> getAllView() {
        return _saView;
    }

    /**
     * Each controller's release runs in its own try, so one that throws does not stop the rest;
     * both maps are then replaced with empty ones.
     */
    public void release() {
        if (_saControllers != null) {
            for (int i = 0; i < _saControllers.size(); i++) {
                try {
                    _saControllers.get(_saControllers.keyAt(i)).release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        _saView = new SparseArray<View>();
        _saControllers = new SparseArray<AdvertController_single>();
    }

    /**
     * Keys missing from saVisible count as not visible, and keys found only in saVisible are
     * ignored. For example, saVisible {3: true} with controllers at keys 3 and 5 sets key 3 to
     * true and key 5 to false.
     */
    public void setVisible30Percent(SparseArray<Boolean> saVisible) {
        if (_saControllers != null) {
            for (int i = 0; i < _saControllers.size(); i++) {
                try {
                    int key = _saControllers.keyAt(i);
                    Boolean v = saVisible.get(key, null);
                    AdvertController_single ctr = _saControllers.get(key);
                    if (v != null) {
                        ctr.setVisible30Percent(v);
                    } else {
                        ctr.setVisible30Percent(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards to every held controller, printing and skipping any that throws; onResume below
     * does the same.
     */
    public void onPause() {
        if (_saControllers != null) {
            for (int i = 0; i < _saControllers.size(); i++) {
                try {
                    _saControllers.get(_saControllers.keyAt(i)).onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onResume() {
        if (_saControllers != null) {
            for (int i = 0; i < _saControllers.size(); i++) {
                try {
                    _saControllers.get(_saControllers.keyAt(i)).onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public NewsListData[] getCurrentItemArr() {
        return _currentItemArr;
    }

    public void setCurrentItemArr(NewsListData[] _currentItemArr) {
        this._currentItemArr = _currentItemArr;
    }

    public boolean hasVideoAd() {
        return hasVideoAd;
    }

    public void setVponObstructionView(View view) {
        this.vponObstructionView = view;
    }
}
