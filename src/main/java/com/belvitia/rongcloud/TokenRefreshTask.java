/*
 * Runs on the thread that RongCloudHelper.refreshTokenAsync starts. It fetches the current user's
 * info, and when the server answers code "200" it stores info.rongtoken in the "com.belvitia"
 * preferences and reconnects with that token. Any other code shows a toast and stops.
 */
package com.belvitia.rongcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

final class TokenRefreshTask implements Runnable
{
	final Context context;

	TokenRefreshTask(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		try
		{
			String result = RongCloudHelper.fetchUserInfo(context,
					AppConstants.currentUser.uid);
			if (!"200".equals(CommonUtils.getJsonValue(result, "code")))
			{
				Toast.makeText(context, "亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String info = CommonUtils.getJsonValue(result, "info");
			String token_rongyun = CommonUtils.getJsonValue(info, "rongtoken");
			SharedPreferences settings = context.getSharedPreferences(
					"com.belvitia", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("rongtoken", token_rongyun);
			// commit writes synchronously, so the new token is persisted before connect runs. Any
			// exception in this task is only printed.
			editor.commit();

			RongCloudHelper.connect(token_rongyun, context);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
