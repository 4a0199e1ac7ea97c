/*
 * Receives push messages from Google Cloud Messaging and turns each into a notification the user
 * can tap. onMessageReceived reads Message, Type and pkID from the payload and maps Type to a
 * screen code: Announcement 0, need 1, quotes 2, offers 11. For need and quotes it also starts a
 * background task with a server path built from pkID. createNotification then targets KcardMain
 * for code 11, or NotificationKF with the code as the viewFrag extra for any other code.
 */
package in.solvalor.kfamily.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import in.solvalor.kfamily.R;
import in.solvalor.kfamily.task.AsyncGetNeeds;
import in.solvalor.kfamily.task.AsyncGetQuotes;

public class GcmMessageHandler extends GcmListenerService {

    public static final int MESSAGE_NOTIFICATION_ID = 435345;
 
    Context context;
    SharedPreferences preferences;

    @Override
    public void onMessageReceived(String from, Bundle data) {
    	
    	context = getBaseContext();
        String message = data.getString("Message");
        String stype = data.getString("Type");
        String pkID = data.getString("pkID");
        Log.d("NotificationKF Data>>>",data.toString());	
        
        // Any Type other than the four handled keeps 0, so it opens the same screen as an
        // announcement.
        int viewFrag = 0;
        if(stype.equalsIgnoreCase("Announcement")){
        	viewFrag = 0;
        }else if(stype.equalsIgnoreCase("need")){
        	viewFrag = 1;
            AsyncGetNeeds asyncGetNeeds  = new AsyncGetNeeds(context);
            // The path is relative and carries the record id; for example pkID "7" gives
            // "member_need_notification.php?b_ineed_id=7".
            asyncGetNeeds.execute("member_need_notification.php?b_ineed_id="+pkID);
            
        }else if(stype.equalsIgnoreCase("quotes")){
        	viewFrag = 2;
            AsyncGetQuotes asyncGetQuotes  = new AsyncGetQuotes(context);
            // Same pattern as the need branch, with the id sent as quotes_id.
            asyncGetQuotes.execute("quote.php?quotes_id="+pkID);
            
        }else if(stype.equalsIgnoreCase("offers")){
        	viewFrag = 11;
        }
        
        createNotification(from, message, viewFrag);                
    }

    private void createNotification(String from, String body , int type) {
    	
    	Context context = getBaseContext();
    	Intent intent;
    	if(type == 11){
    		intent= new Intent(this, KcardMain.class);
    	}else{
    	
    		Bundle bundle = new Bundle();
    		
    		bundle.putInt("viewFrag", type);
    		intent = new Intent(this, NotificationKF.class);
    		
    		 intent.putExtras(bundle);
    	}
    	// The current time cut to an int serves as both the PendingIntent request code and the
    	// notification id, so two messages arriving in different milliseconds get separate
    	// notifications, and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
    	// notification.
    	int requestID = (int) System.currentTimeMillis();
    	
    	PendingIntent pIntent = PendingIntent.getActivity(this,
    	        requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.noti)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.noti))
                .setWhen(System.currentTimeMillis())
    			.setContentTitle("K-Family")
    			.setContentText(body)
    			.setDefaults(NotificationCompat.DEFAULT_ALL)
                // Set the pending intent to be initiated when the user touches
                // the notification.
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pIntent);
    	
        NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tagged with the app name and keyed by requestID; auto-cancel removes the notification
        // once it is tapped.
        mNotificationManager.notify(context.getResources().getString(R.string.app_name), requestID, notification.build());
    }
    
    
}
