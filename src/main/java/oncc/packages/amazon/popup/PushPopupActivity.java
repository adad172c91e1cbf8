/*
 * Shows an incoming push as a popup that turns the screen on and appears over the lock screen. It
 * has the push text and enter and cancel buttons. onCreate copies the push extras into fields,
 * sizes the views from the screen width, and wires the buttons. Enter cancels the system
 * notification whose id is stored in preferences, then routes in a fixed order: a survey if there
 * is a pushkey, else video if there is a vid, else content. Each route finishes this popup and
 * starts FrontPageActivity with FLAG_ACTIVITY_CLEAR_TOP and a pushType extra. Cancel only
 * finishes.
 */
package oncc.packages.amazon.popup;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.frontpage.CurrentActivityAbs;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;

public class PushPopupActivity extends CurrentActivityAbs{
	public static final String TAG = "aws";
	/**
	 * content, pid, pushkey and vid default to empty strings so the isEmpty and startsWith checks
	 * never see null. keywords and the zones may stay null.
	 */
	String content ="";
	String pid ="";
	String keywords;
	String zoneA;
	String zoneB;
	String zoneC;
	String pushkey = "";
	String vid = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_push_popup);
		
		Intent intent = getIntent();
		// With no extras there is nothing to show, so the popup closes at once.
		if (intent==null||intent.getExtras()==null) {
			CLog.d(TAG,"PushPopupActivity : intent is null");
			finish();
			return;
		}
		content  = intent.getExtras().getString("content")==null?"":intent.getExtras().getString("content");
		pid  = intent.getExtras().getString("pid")==null?"":intent.getExtras().getString("pid");
		keywords = intent.getExtras().getString("keywords");
		zoneA = intent.getExtras().getString("zoneA");
		zoneB = intent.getExtras().getString("zoneB");
		zoneC = intent.getExtras().getString("zoneC");

		pushkey = intent.getExtras().getString("pushkey")==null?"":intent.getExtras().getString("pushkey");
		vid = intent.getExtras().getString("vid")==null?"":intent.getExtras().getString("vid");
		
		// The same bits are passed as value and mask, so exactly these four flags are switched on
		// and the rest are left as they were.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |  
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN |  
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
             );
		
		// For a 1080 px screen, maxWidth is 1026. The icon is 256.5 px minus 10dp wide and 1.25
		// times that tall. Each button is 128.25, cast down to 128 px tall.
		double maxWidth = App.getInstance().getScreenWidth()*0.95;
		findViewById(R.id.pushcontainer).getLayoutParams().width = (int)(maxWidth);
		ViewGroup.LayoutParams iconParams = findViewById(R.id.iconlayout).getLayoutParams();
		iconParams.width = (int)((maxWidth*0.25)-App.getInstance().dpToPx(10.0));
		findViewById(R.id.iconlayout).getLayoutParams().height = (int)((((maxWidth*0.25)-App.getInstance().dpToPx(10.0))*1.25));
		findViewById(R.id.enterbtn).getLayoutParams().height = (int)(maxWidth*0.125);
		findViewById(R.id.cancelbtn).getLayoutParams().height = (int)(maxWidth*0.125);
		
		((TextView)findViewById(R.id.contenttxt)).setText(content);

		findViewById(R.id.enterbtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// If no id was stored, parseInt(null) throws NumberFormatException. The catch
					// below only logs it, so the popup stays open and nothing is routed.
					String notification_id=PrefManager_commit.getString("notification_id",null);
					cancelNotification(PushPopupActivity.this,Integer.parseInt(notification_id));
					
                   	// A pushkey wins over a vid, and a vid wins over plain content.
                   	if (!pushkey.isEmpty()) {
                   		startSurveyActivity();
                   	}else{
                   		if(!vid.isEmpty()){
                   			startOntvVideoActivity();
                   		}else{
                   			startContentActivity();
                   		}
                   	}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		findViewById(R.id.cancelbtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	private void startContentActivity() {
		// The popup closes first. With empty content it closes and nothing else opens.
		finish();
		if(content.isEmpty()){
			return;
		}
		

		Intent i = new Intent(PushPopupActivity.this, FrontPageActivity.class);
		
		Bundle b = new Bundle();
		b.putString("content", content);
		b.putString("pid", pid);
		b.putString("keywords", keywords);
        b.putString("zoneA", zoneA);
        b.putString("zoneB", zoneB);
        b.putString("zoneC", zoneC);
        
        // A pid starting with "tv" is sent as live video, and any other pid as news content.
        if (pid.startsWith("tv")) {
        	b.putString("pushType", "live_video");
        } else {
        	b.putString("pushType", "content_news");
        }
        
        // The notification id is forwarded only when the push carried one.
        if (getIntent().getExtras().containsKey("nid")) {
        	b.putInt("nid",  getIntent().getExtras().getInt("nid"));
        }
        
        // The action is the current time to the minute, in yyyyMMdd-HH:mm form.
        String action = new SimpleDateFormat("yyyyMMdd-HH:mm").format(new Date());
        i.setAction(action);
        try {
        	// The data URI is built from the translated HTML text of content. Any failure leaves
        	// the intent without data and the launch still goes ahead.
        	i.setData(Uri.parse(App.getInstance().getHtmlTextWithTranslate(content).toString()));
		} catch (Exception e) {	}
        
		// If FrontPageActivity already exists in the task, the activities above it are closed
		// instead of a new copy being stacked on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(b);
        startActivity(i);
	}
	
	public void startSurveyActivity() {
		finish();
		
		Intent i = new Intent(PushPopupActivity.this, FrontPageActivity.class);
		Bundle b = new Bundle();
		b.putString("pushkey", pushkey);
		
		// A survey push carries only pushkey, pushType and, when present, nid. It does not carry
		// the content fields.
		String pushType = "survey";
		
		if (getIntent().getExtras().containsKey("nid")) {
			b.putInt("nid", getIntent().getExtras().getInt("nid"));
		}
		
		b.putString("pushType", pushType);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(b);
        startActivity(i);
	}
	
	private void startOntvVideoActivity() {
		finish();
		if(vid.isEmpty()){return;}
		Intent i = new Intent(PushPopupActivity.this, FrontPageActivity.class);
		Bundle b = new Bundle();
		b.putString("content", content);
		b.putString("pid", pid);
		b.putString("keywords", keywords);
        b.putString("zoneA", zoneA);
        b.putString("zoneB", zoneB);
        b.putString("zoneC", zoneC);
		String pushType = "ontv_video";
		
		b.putString("pushType", pushType);
		// Unlike the content route, this adds the video id and always sends pushType "ontv_video"
		// whatever the pid prefix.
		b.putString("vid",vid);
		if (getIntent().getExtras().containsKey("nid")) {
			b.putInt("nid", getIntent().getExtras().getInt("nid"));
		}
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(b);
        startActivity(i);
	}
	
	public void cancelNotification(Context context, int notifyId) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (nMgr != null) {
        	nMgr.cancel(notifyId);
        }

    }
}
