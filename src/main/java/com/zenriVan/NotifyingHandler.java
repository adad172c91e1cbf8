/*
 * Turns an incoming push message bundle into a system notification that opens an activity carrying
 * the message content. onMessage takes the text from the "alert" string or from a JSON "data"
 * payload. It strips an optional "&ball" marker that picks the target activity, fills a large and
 * a small RemoteViews layout, and posts the notification. Shared preferences under "myPrefs"
 * remember the last posted title and ID, so a repeated title is posted only under the timestamp
 * rule further down. The delete and error callbacks do nothing.
 */
package com.zenriVan;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.contentform.cContentFormPush;
import com.news.on.R;
import com.news.on.hkjc.cMainIndexActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jboss.aerogear.android.unifiedpush.MessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class NotifyingHandler implements  MessageHandler   {
	 public static final int NOTIFICATION_ID = 1;
	
	@Override
	public void onMessage(Context context, Bundle message) {
        Log.i("adsf","notifying"+message);
        String msg = message.getString("alert");
        String text = "";
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(msg!=null)
        {
        	// Only the part before the first semicolon is shown; e.g. "Goal;123" becomes "Goal",
        	// and a message without a semicolon is used whole.
        	text = msg.split(";")[0];
        }
        else
        {
        	String msgg = message.getString("data");
            JSONObject jObject;
			try {
				jObject = new JSONObject(msgg);
				text = jObject.get("titlea").toString();
				// A titlea shorter than two characters returns without posting anything; a
				// JSONException leaves text empty and the notification is still built.
				if(text.length()<2)
				{
					return ;
				}
				else
				{
					// Data-payload titles get a "Parse -" prefix, which also takes part in the
					// repeat-title check.
					text = "Parse -"+text;
				}
				   
			} catch (JSONException e) {
				e.printStackTrace();
			}
         
        	
        }
        
        // ContentVar keeps the text from before the "&ball" marker is removed, so the marker still
        // reaches the opened activity in the "content" extra and the intent data.
        String ContentVar = text;
        boolean IsBall=false;
        // The match ignores case, so "&BALL" also routes the tap to the main index activity.
        if(text.toLowerCase().contains("&ball"))
        {
        	IsBall = true;
        	text = text.replaceAll("(?i)&ball", "");
        }
        NotificationCompat.Builder notify = new NotificationCompat.Builder(context);     
        long When = System.currentTimeMillis();          
        
        //standard layout 
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
      
         Notification  notifcation;
         // On API 16+ the builder is used and the full text later goes into the expanded view.
         // Older APIs cut the text here: a 40-character title becomes its first 35 characters plus
         // "...", 38 in all.
         if (Build.VERSION.SDK_INT >= 16) {
        	// Build with Notification Builder (only supported by API 16 and above)
        	 CharSequence appName =
        			 context.getApplicationInfo().loadLabel(context.getPackageManager());
        	 notifcation = notify.setContentTitle(appName)
        			 .setContentText(text)
        	         .setSmallIcon(R.drawable.hkicon)
        	         .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hkicon))
        	         .setPriority(Notification.PRIORITY_MAX)
        	         .setWhen(0).build();
        } else {
        	// Build the Notification in a different way for lower APIs
        	if(text.length()>38)
            {
            	text = text.substring(0, 35)+"...";
            }
       	     // The ticker gets an extra "...." after the possibly shortened title.
       	     notifcation = new  Notification(R.drawable.hkicon,text+"....",When);
        	
        }
       	
        contentView.setImageViewResource(R.id.image, R.drawable.hkicon);        
        // Html.fromHtml renders tags in the title, e.g. "<b>Goal</b>" shows in bold.
        contentView.setTextViewText(R.id.text,  Html.fromHtml( text));
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    	String timpstamp2 = timeFormat.format(new Date());
        contentView.setTextViewText(R.id.kPushTime, timpstamp2);
       
        Intent notificationIntent ;
        // Ball pushes open the main index activity; all others open the class from
        // GetActivityClass.
        if(IsBall)
        {
        	  notificationIntent = new Intent(context,cMainIndexActivity.class);
        	  
        }
        else
        {
        	 notificationIntent = new Intent(context, GetActivityClass());
        }
        	  Bundle bundle1 = new Bundle();
	    	   bundle1.putBoolean("firstin",true);
	    	   bundle1.putBoolean("pushin",true);
	    	   bundle1.putString("content",ContentVar );
	    	  // a unique action per minute keeps pending intents from being merged
	    	  SimpleDateFormat finformatter = new SimpleDateFormat("yyyyMMdd-HH:mm");
		    	notificationIntent.setAction(finformatter.format(new Date()));
		    	try {
		    		// The content is also tried as the intent's data URI; any parse error is
		    		// swallowed, so the intent still carries its extras.
		    		Uri myUri = Uri.parse(Html.fromHtml(ContentVar).toString());
		    		notificationIntent.setData(myUri);
		    	}catch(Exception e){
		    		
		    	}
		   notificationIntent.putExtras(bundle1);
       	 //content 
         PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
        		 notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent for an equal
        // intent gets its extras replaced by this message's extras.
        notifcation.contentIntent = contentIntent;
        
       // FLAG_AUTO_CANCEL removes the notification once tapped; sound and vibration use the user's
       // defaults.
       notifcation.flags |= Notification.FLAG_AUTO_CANCEL;                    
        //dismiss on item click. 
       notifcation.defaults |=  Notification.DEFAULT_SOUND;    
       notifcation.defaults |=  Notification.DEFAULT_VIBRATE;  
       
       if (Build.VERSION.SDK_INT >= 16) {
       // The expanded layout gets the text before the shortening below, so on API 16+ only the
       // collapsed view is cut.
       notifcation.bigContentView = contentView;
        
       }
       RemoteViews contentView2 = new RemoteViews(context.getPackageName(), R.layout.notificationsmall);
       // On older APIs the text is already at most 38 characters, so this check changes nothing
       // there.
       if(text.length()>38)
       {
       	text = text.substring(0, 35)+"...";
       }
       contentView2.setImageViewResource(R.id.image, R.drawable.hkicon);        
       contentView2.setTextViewText(R.id.text, Html.fromHtml( text));
       contentView2.setTextViewText(R.id.kPushTime, timpstamp2);
       notifcation.contentView = contentView2;
      
       // The stored title is compared with the shortened text, since that is the form that gets
       // saved; "pushid" defaults to "0" before the first post.
       SharedPreferences settings = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
       String LastTitle = settings.getString("pushtitle", "");	
       String LastId = settings.getString("pushid", "0");	
       // The ID is built from the 12-hour hour padded to three digits, then minutes and seconds.
       // At 14:05:09 the string is "0020509", parsed as 20509, and the notification ID is
       // 26020509, so posts in different seconds of a 12-hour cycle show as separate
       // notifications.
       SimpleDateFormat formatter = new SimpleDateFormat("hhhmmss");
   	  String timpstamp = formatter.format(new Date());
       // A new title is always posted and recorded, and commit writes the preferences before
       // onMessage returns.
       if(LastTitle.equalsIgnoreCase(text)== false)
       {
    	    mNotificationManager.notify(Integer.valueOf(timpstamp)+26000000,notifcation);	 
	        settings.edit()
	        .putString("pushtitle", text+"")
	        .putString("pushid", Integer.valueOf(timpstamp)+"")
	        .commit();
       }
       else 
       {
    	   // A repeated title is posted only when the current timestamp number exceeds the
    	   // stored ID by at least 2.
    	   if((Integer.valueOf(timpstamp)-Integer.valueOf(LastId))>=2)
    	   {
    		   // Example: a stored ID of 20509 and a current value of 20511 differ by 2, so the
    		   // repeat is posted and the ID updated; at 20510 it is dropped and nothing is
    		   // stored.
    		   mNotificationManager.notify(Integer.valueOf(timpstamp)+26000000,notifcation);    
    		   settings.edit()
    	        .putString("pushtitle", text+"")
    	         .putString("pushid", Integer.valueOf(timpstamp)+"")
    	        .commit();
    		   
    	   }
    	   
       }
        
       
    }
   
	@Override
	public void onDeleteMessage(Context context, Bundle message) {
        //Nothing to do
    }

    @Override
    public void onError() {
        //Nothing to do
    }
    
    /**
     * Gives the activity that opens for pushes without the ball marker.
     */
    public Class<?> GetActivityClass()
    {
    	  Class cls = cContentFormPush.class; 
    	  return cls;
    }
    
    
}
