/*
 * Feeds a CusVideoPlayer from a list of VideoItems. Each setVideoItem overload stores the list and
 * the section code and selects a position. setCurrentVideoItem loads that item into the player,
 * registers the start and completion callbacks, tells the focus listener, and starts playback if
 * autoStart is on. The first start callback turns on both autoStart and autoNext, so once one
 * video starts, each completion selects the next position. Selecting past the end finishes the
 * hosting VideoActivity.
 */
package oncc.packages.custom_view.cus_video;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoActivity;

public class VideoListManager {
    private CusVideoPlayer _player;

    // video data
    private List<VideoItem> _videoItemList = null;
    private boolean _autoStart = false;
    private boolean _autoNext = false;
    /**
     * Index of the item last loaded, reported to the focus listener.
     */
    private int _currentVideoItem = 0;

    private String _sectionCode = null;

    // listeners
    private OnFocusListener _listener;
    private OnVideoStartListener _videoStartListener;
    private RecyclerView.Adapter[] _adapterList;

    public VideoListManager(CusVideoPlayer player) {
        _player = player;
    }

    public void setAutoStart(boolean autoStart) {
        _autoStart = autoStart;
    }

    public void setAutoNext(boolean autoNext) {
        _autoNext = autoNext;
    }


    public void setVideoItem(List<VideoItem> videoItems, String db_session, String sectionCode) {
        _videoItemList = videoItems;
        _sectionCode = sectionCode;
        select(0, db_session);
    }

    public void setVideoItem(List<VideoItem> videoItems, int position, String db_session, String sectionCode) {
        _videoItemList = videoItems;
        _sectionCode = sectionCode;
        select(position, db_session);
    }

    public void select(int position, String db_session) {
        setCurrentVideoItem(position, db_session);
    }

    public void setVideoItem(VideoItem item, String db_session, String sectionCode) {
        // A new one-element list, so auto-advance after this item runs past the end at once.
        _videoItemList = new ArrayList<>();
        _videoItemList.add(item);
        _sectionCode = sectionCode;
        setCurrentVideoItem(0, db_session);
    }

    private void setCurrentVideoItem(final int position, final String db_session) {
        // An out-of-range position is the normal end of a chain. With three items, completion of
        // index 2 requests 3, and 3 <= 3 stops here, finishing the VideoActivity if that is the
        // player's context.
        if (_player == null || _videoItemList == null || _videoItemList.size()<=position){
            // nothing left to play: close the video screen
            if (_player != null && _player.getContext() instanceof VideoActivity)
                ((VideoActivity)_player.getContext()).finish();
            return;
        }

        _currentVideoItem = position;
        VideoItem videoItem = _videoItemList.get(position);

        _player.setVideoThumbnailPath(videoItem.getVideoThumnail());

        _player.setVideoItem(videoItem);
        _player.setSectionCode(_sectionCode);

        // Replaced on every selection, so it refers only to the item just loaded. Starting it also
        // enables chaining for the items after it.
        _player.setOnStartedCallback(new CusVideoPlayer.CusCallback() {
            @Override
            public void call() {
                setAutoStart(true);
                setAutoNext(true);

                if (_videoStartListener != null)
                    _videoStartListener.onVideoStart(videoItem.getVideoPath(),videoItem.getTitle());
            }
        });

        if (_listener != null) {
            _listener.onFocus(_videoItemList, _currentVideoItem, db_session);
        }

        // autoNext is read when the item is selected, not when it completes. Its completion
        // callback asks for position+1 with the same db_session, and the list is checked again at
        // that point.
        if (!_autoNext) {
            _player.setOnCompletionCallback(null);
        } else {
            _player.setOnCompletionCallback(new CusVideoPlayer.CusCallback() {
                @Override
                public void call() {
                    setCurrentVideoItem(position+1,db_session);
                }
            });
        }
        // Without autoStart the item is only loaded and waits for start.
        if (_autoStart)
            _player.start();
    }

    public void start(){
        if(_player != null)
            _player.start();
    }

    public void pause(){
        if(_player != null)
            _player.pause();
    }

    public void onPause(){
        // Player lifecycle errors are printed rather than thrown, so the host's onPause continues.
        try {
            if(_player != null)
                _player.onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onResume(){
        try {
            if(_player != null)
                _player.onResume();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnFocusListener(OnFocusListener listener) {
        _listener = listener;
    }


    public void setOnVideoStartListener(OnVideoStartListener listener){
        _videoStartListener = listener;
    }

    public interface OnFocusListener {
        void onFocus(List<VideoItem> itemList, int selectedPosition, String db_session);
    }

    public interface OnVideoStartListener{
        void onVideoStart(String videoPath,String title);
    }

    public void setAdapterList(RecyclerView.Adapter[] adapterList) {
        _adapterList = adapterList;
    }
}
