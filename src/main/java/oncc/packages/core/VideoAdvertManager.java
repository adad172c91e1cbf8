/*
 * A lazily created singleton that tracks the video ad controllers now in use. Controllers register
 * and unregister themselves, a controller already in the list is not added again, and the active
 * advert count is the size of the list.
 */
package oncc.packages.core;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.custom_view.adController.advert.VideoAdController;

public class VideoAdvertManager {

    private static VideoAdvertManager _ins;
    private List<VideoAdController> _list;

    public static VideoAdvertManager getInstance()
    {
        if (_ins == null)
            _ins = new VideoAdvertManager();
        return _ins;
    }

    private VideoAdvertManager()
    {
        _list = new ArrayList<VideoAdController>();
    }

    public int getActiveAdvertCnt()
    {
        return _list.size();
    }

    public void register(VideoAdController controller)
    {
        if (!_list.contains(controller))
            _list.add(controller);
    }

    public void unRegister(VideoAdController controller)
    {
        if (_list.contains(controller))
            _list.remove(controller);
    }
}
