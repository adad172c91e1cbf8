/*
 * Keeps one lazily created, process-wide list of fragments that redraw for night mode. updateAll
 * calls each registered fragment's setNightModeBackGround in registration order. The list holds
 * each fragment until it is unregistered.
 */
package oncc.packages.common;

import java.util.ArrayList;
import java.util.List;

public class NightModeFragmentManager
{
    private static NightModeFragmentManager _ins;
    private List<NightModeFragmentInterface> _itfs;

    private NightModeFragmentManager()
    {
        _itfs = new ArrayList<NightModeFragmentInterface>();
    }

    public static NightModeFragmentManager getInstance()
    {
        if (_ins == null)
            _ins = new NightModeFragmentManager();
        return _ins;
    }

    public void registerFragment(NightModeFragmentInterface nmfi)
    {
        // Duplicates are ignored, so each fragment is called at most once per updateAll.
        if (!_itfs.contains(nmfi))
            _itfs.add(nmfi);
    }

    public void unRegisterFragment(NightModeFragmentInterface nmfi)
    {
        if (_itfs.contains(nmfi))
            _itfs.remove(nmfi);
    }

    public void updateAll()
    {
        for (NightModeFragmentInterface here : _itfs)
            here.setNightModeBackGround();
    }

    public interface NightModeFragmentInterface
    {
        void setNightModeBackGround();
    }
}
