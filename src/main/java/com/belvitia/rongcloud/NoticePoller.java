/*
 * Runs one poll of the notice list for AppForegroundMonitor, then reschedules itself. Once
 * started, it repeats every 3 seconds until stopPolling removes it. A tick does no request when no
 * user id is set or the network is down.
 */
package com.belvitia.rongcloud;

import com.belvitia.http.RequestConfig;
import com.belvitia.http.RequestParams;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;

import org.apache.http.client.params.ClientPNames;

class NoticePoller implements Runnable{
	final AppForegroundMonitor monitor;
	NoticePoller(AppForegroundMonitor monitor){
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// Rescheduling comes first, so a tick that sends nothing still leaves the next poll
		// queued.
		monitor.handler.postDelayed(this ,3000);	
		
		if(!CommonUtils.isEmpty(AppConstants.currentUser.uid)){
			if(CommonUtils.isNetworkAvailable(monitor.context)){
				RequestParams params = new RequestParams();
		 		// App type, channel and version are each sent twice, under two key spellings.
		 		params.put("appType", "5");
				params.put("channelId", ChannelUtils.getChannel(monitor.context));
				params.put("appVersionName", AppUtils.getVersionName(monitor.context));
				
				params.put("apptype", "5");				
				params.put("channel", ChannelUtils.getChannel(monitor.context));
				params.put("appversion", AppUtils.getVersionName(monitor.context));
								
				params.put("userid", AppConstants.currentUser.uid);
			
				// Registers a cookie spec under the name comics and selects it as the shared
				// client's cookie policy. This happens again on every tick.
				CookieSpecFactoryImpl cookieSpecFactory = new CookieSpecFactoryImpl(this);
				monitor.httpClient.getClient().getCookieSpecs().register("comics",cookieSpecFactory);
				monitor.httpClient.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
				
				RequestConfig config = new RequestConfig(monitor.context);
				monitor.httpClient.setRequestConfig(config);
				
				// The reply is handed to a ForwardingLogger built with this poller.
				monitor.httpClient.post("http://api.example/comic_v2/noticelist"  , params , new ForwardingLogger(this));
			}
		}
	}
}
