/*
 * HTTP callback that ignores start, failure and finish. On success it passes the response string
 * to owner.monitor.listener, but only while owner.monitor reports the app in the foreground and a
 * listener is set.
 */
package com.belvitia.rongcloud;

import com.belvitia.http.HttpCallback;

class ForwardingLogger extends HttpCallback
{
	final NoticePoller owner;

	ForwardingLogger(NoticePoller owner)
	{
		this.owner = owner;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onSuccess(String result)
	{
		if (owner.monitor.isAppInForeground())
		{
			if (owner.monitor.listener != null)
			{
				owner.monitor.listener.accept(result);
			}
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg)
	{
	}

	@Override
	public void onFinish()
	{
	}

}
