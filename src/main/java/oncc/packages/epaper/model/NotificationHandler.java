/*
 * Keeps one process-wide record of the download notifications posted per publication code and
 * date, and cancels them one at a time, per code or all at once. Each notification id is the hash
 * of the app package name plus code plus date, so every method recomputes the same id from those
 * two strings instead of storing a mapping. notifiedPubcodes and notifiedDates are parallel lists,
 * where index i of one belongs to index i of the other. Every method that touches them, notifIds
 * or pausedIds locks on the handler.
 */
package oncc.packages.epaper.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.App;

/**
 * Shared class for handling notifications during downloading, saving those
 * notifications in memory. Each notification has some magic ids. It knows 
 * which issue has notification, so it can offer enough information for 
 * Notification cancellation.
 */
public class NotificationHandler {
    
    /**
     * On Android O and later a notification only appears if it names an existing channel, so
     * builders should use this id, which the constructor registers.
     */
    public static final String CHANNEL_ID = "my_notification_channel_id";

    private NotificationManager notifManager;
    private List<Integer> notifIds;
    private List<String> notifiedPubcodes;
    private List<List<String>> notifiedDates;
    private List<Integer> pausedIds;
    NotificationChannel mChannel;
    
    /**
     * volatile makes the double-checked locking in sharedHandler publish a fully built instance.
     */
    private static volatile NotificationHandler defaultHandler = null;

    private NotificationHandler() {
        notifManager = (NotificationManager) App.getInstance().getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        notifIds = new ArrayList<>();
        notifiedPubcodes = new ArrayList<>();
        notifiedDates = new ArrayList<List<String>>();
        pausedIds = new ArrayList<Integer>();

        // Notification channels exist from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, with sound, lights and vibration turned off, keeps frequent progress
            // updates quiet.
            mChannel = new NotificationChannel(CHANNEL_ID, "my channel", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mChannel.setSound(null, null);
            mChannel.setVibrationPattern(new long[]{0});
            notifManager.createNotificationChannel(mChannel);
        }
    }
    
    public static NotificationHandler sharedHandler() {
        if (defaultHandler == null) {
            synchronized (NotificationHandler.class) {
                if (defaultHandler == null) {
                    defaultHandler = new NotificationHandler();
                }
            }
        }
        return defaultHandler;
    }
    
    public void notify(String pubcode, String pubdate, Notification notification) {
        Integer id;
        synchronized(this) {
            if (!notifiedPubcodes.contains(pubcode)) {
                notifiedPubcodes.add(pubcode);
            }
            int pubcode_index = notifiedPubcodes.indexOf(pubcode);
            // A newly appended pubcode sits at an index equal to notifiedDates.size(), so the else
            // branch adds its first date list and keeps the two lists aligned.
            if (pubcode_index < notifiedDates.size()) {
                List<String> dates = notifiedDates.get(pubcode_index);
                if (!dates.contains(pubdate)) {
                    dates.add(pubdate);
                }
            } else {
                List<String> dates = new ArrayList<String>();
                dates.add(pubdate);
                notifiedDates.add(dates);
            }
            id = (App.getInstance().getPackageName() + pubcode + pubdate).hashCode();
            if (!notifIds.contains(id)) {
                notifIds.add(id);
            }
            // Because id is an Integer, remove(Object) is called rather than remove(int index);
            // posting again clears any paused mark.
            if (pausedIds.contains(id)) {
                pausedIds.remove(id);
            }
        }
        // Posted outside the lock, using the id captured inside it.
        notifManager.notify(id, notification);
    }
    
    public void pauseNotification(String pubcode, String pubdate) {
        Integer id = (App.getInstance().getPackageName() + pubcode + pubdate).hashCode();
        synchronized(this) {
            // Only issues without a recorded notification are marked paused; repeated calls can
            // add the same id more than once.
            if (!notifIds.contains(id)) {
                pausedIds.add(id);
            }
        }
    }
    
    public boolean checkPaused(String pubcode, String pubdate) {
        Integer id = (App.getInstance().getPackageName() + pubcode + pubdate).hashCode();
        synchronized(this) {
            if (pausedIds.contains(id)) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public void cancelNotification(String pubcode, String pubdate) {
        Integer id = -1;
        synchronized(this) {
            int pubcode_index = notifiedPubcodes.indexOf(pubcode);
            if (pubcode_index >= 0) {
                List<String> dates = notifiedDates.get(pubcode_index);
                dates.remove(pubdate);
                // Removing the code and its date list at the same index keeps the parallel lists
                // aligned.
                if (dates.isEmpty()) {
                    notifiedPubcodes.remove(pubcode_index);
                    notifiedDates.remove(pubcode_index);
                }
                id = (App.getInstance().getPackageName() + pubcode + pubdate).hashCode();
                notifIds.remove(id);
            }
        }
        // -1 marks an unknown code; in that case nothing is cancelled and notifIds is left
        // untouched.
        if (id != -1) {
            notifManager.cancel(id);
        }
    }
    
    public void cancelNotification(String pubcode) {
        synchronized(this) {
            int pubcode_index = notifiedPubcodes.indexOf(pubcode);
            if (pubcode_index >= 0) {
                List<String> dates = notifiedDates.get(pubcode_index);
                for(String pubdate : dates) {
                    Integer id = (App.getInstance().getPackageName() + pubcode + pubdate).hashCode();
                    notifManager.cancel(id);
                    notifIds.remove(id);
                }
                // Every date of this code is cancelled in the loop above; pausedIds is left as it
                // is.
                notifiedDates.remove(pubcode_index);
                notifiedPubcodes.remove(pubcode);
            }
        }
    }
    
    public void cancelAll() {
        synchronized(this) {
            // Cancels only the ids recorded here; pausedIds is not cleared.
            for (Integer id : notifIds) {
                notifManager.cancel(id);
            }
            notifIds.clear();
            notifiedPubcodes.clear();
            notifiedDates.clear();
        }
    }

}
