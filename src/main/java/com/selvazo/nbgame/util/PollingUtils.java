/*
 * Schedules up to two one-shot wake-up alarms that start the given service after relative delays,
 * each carrying a different message string, and can cancel both later. startPollingService stores
 * the AlarmManager and Context in static fields that stopPollingService reuses, so stopping does
 * nothing until a start has run. The two alarms are told apart only by PendingIntent request codes
 * 0 and 1, since both use the same component and action.
 */
package com.selvazo.nbgame.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.amazingfinger.gangroad.nd91.R;

public class PollingUtils {  
	/**
	 * Set by startPollingService and reused by stopPollingService to cancel the alarms.
	 */
	public static AlarmManager manager;
	public static Context mecontext;

    //开启轮询服务
    public static void startPollingService(Context context, long millisV, long millisC, Class<?> cls, String action) {  
    	Log.i("PollingUtils________secondsV",millisV+"|"+millisC);
    	manager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	mecontext = context;
    	
    	// A non-positive delay skips that alarm, e.g. millisV 0 and millisC 5000 schedules only
    	// the second. When millisV is positive and both delays match, the second is pushed 1000 ms
    	// later, so 60000 and 60000 become 60000 and 61000.
    	if(millisV>0){
    		//两个时间相同时，把第二个推后一秒
    		if(millisV == millisC) millisC += 1000;
    	      //包装需要执行Service的Intent  
    	      Intent intent = new Intent(context, cls);
    	      intent.putExtra("viewContent", context.getString(R.string.vigourHasMax));
    	      intent.setAction(action);
    	      // Request code 0 identifies this alarm; setting an alarm with a matching
    	      // PendingIntent replaces the earlier one, and FLAG_UPDATE_CURRENT refreshes its
    	      // extras.
    	      PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
    	      //触发服务的时间 
    	      manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
    	    		  SystemClock.elapsedRealtime() + millisV, //从当前时间开始计算，单位是毫秒 
    	        pendingIntent 
    	        ); 
    	}
    	
    	if(millisC>0){
    	      //包装需要执行Service的Intent  
    	      Intent intent = new Intent(context, cls);
    	      intent.putExtra("viewContent", context.getString(R.string.combatpowerHasMax));
    	      intent.setAction(action);
    	      // Request code 1 keeps this alarm separate from the first, because extras do not
    	      // count toward PendingIntent identity.
    	      PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
    	      //触发服务的时间 
    	      manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
    	    		  SystemClock.elapsedRealtime() + millisC, //从当前时间开始计算，单位是毫秒 
    	        pendingIntent 
    	        ); 
    	}
        
    } 
    
  //停止轮询服务 
    public static void stopPollingService(Class<?> cls, String action) {
    	// mecontext stays null until startPollingService has run.
    	if(mecontext == null) return ;
    	Intent intent = new Intent(mecontext, cls);
	    intent.setAction(action);
	    // The rebuilt intents match the scheduled ones by component, action and request code, so
	    // the extras can be left out.
	    PendingIntent pendingIntentC = PendingIntent.getService(mecontext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    PendingIntent pendingIntentV = PendingIntent.getService(mecontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    manager.cancel(pendingIntentV);
	    manager.cancel(pendingIntentC);  
    } 
    public static void main(String[] args) {
	
    }
}
