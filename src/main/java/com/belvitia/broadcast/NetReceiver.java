/*
 * Reacts to connectivity broadcasts by sorting the active network into the shared
 * Constants.networkType string. On Wi-Fi it also starts the download service when unfinished books
 * remain in the database. onReceive passes only CONNECTIVITY_ACTION to handleNetworkState, which
 * either sets networkType or, when nothing is connected, may show a toast. Exceptions from either
 * step are printed and swallowed, so the receiver returns normally.
 */
package com.belvitia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.Constants;
import com.belvitia.utils.AppUtils;

/**
 * Tracks connectivity changes. It records the current network kind in Constants.networkType and
 * restarts unfinished downloads when Wi-Fi comes up.
 */
public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A failure while reading network state is caught here, so it cannot crash the
            // broadcast.
            try {
            	handleNetworkState(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // restarts the download service when unfinished books exist
    private void startPendingDownloads(Context context) {
        Cursor cursor = null;
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            db.open();
            // Any row whose STATES differs from 7 counts as unfinished; a single such row is
            // enough to start the service.
            String sql = "select * from BOOK_INFO where STATES <>7";
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                // setPackage limits the intent to this app's own service, and type 5 is the only
                // extra it carries.
                Intent i = new Intent("com.belvitia.download.DownloadService");
                i.setPackage(context.getPackageName());
                i.putExtra("type", 5);
                context.startService(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally even when the query or startService throws; the
            // database helper is left open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	public void handleNetworkState(Context context) {
	    ConnectivityManager cManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A null info means there is no active network; a connecting network is treated the same
		// as a connected one.
		if (info != null && info.isConnectedOrConnecting())
		{
			switch (info.getType())
			{
		    case ConnectivityManager.TYPE_MOBILE:
		    	AppUtils.isWifiConnected(context);
		    	// Each listed 2G, 3G and LTE subtype maps to "unwifi". Any subtype not listed
		    	// falls to "notavailable", even though mobile data is active.
		    	switch(info.getSubtype())
		    	{
		    		case TelephonyManager.NETWORK_TYPE_1xRTT:
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		            case TelephonyManager.NETWORK_TYPE_EDGE:
		            case TelephonyManager.NETWORK_TYPE_GPRS:
		            case TelephonyManager.NETWORK_TYPE_IDEN:
		            	Constants.networkType = "unwifi";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_UMTS:
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
		            case TelephonyManager.NETWORK_TYPE_HSDPA:
		            case TelephonyManager.NETWORK_TYPE_HSPA:
		            case TelephonyManager.NETWORK_TYPE_HSUPA:
		            case TelephonyManager.NETWORK_TYPE_HSPAP:
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:
		            case TelephonyManager.NETWORK_TYPE_EHRPD:
		            	Constants.networkType = "unwifi";
		                break;
		            case TelephonyManager.NETWORK_TYPE_LTE:
		            	Constants.networkType = "unwifi";
		            	break;
		        	default:
		        		Constants.networkType = "notavailable";
		        		break;
		        }  
		        break;
		        
		    case ConnectivityManager.TYPE_WIFI:
		    	Constants.networkType = "wifi";
		    	// Only Wi-Fi restarts pending downloads. Mobile data only updates networkType.
		    	startPendingDownloads(context);
		    	break;
		    default:
		    	// Transport types other than mobile and Wi-Fi also count as "notavailable".
		    	Constants.networkType = "notavailable";
		    }
		} else {
			// The toast appears only when the app is in the foreground and neither Wi-Fi nor
			// mobile reports a connection, so changes in the background stay silent.
			if (AppUtils.isAppForeground(context) && !AppUtils.isWifiConnected(context) && !AppUtils.isMobileConnected(context)) {
				Toast.makeText(context, context.getString(R.string.net_not_connect), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
