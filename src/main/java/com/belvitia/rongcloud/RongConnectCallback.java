/*
 * Handles the outcome of the RongIM.connect started by RongCloudHelper.connect. On success it
 * publishes the signed-in user's profile to the SDK and installs UserInfoProviderImpl. An
 * incorrect token starts a background fetch of a new token followed by a reconnect, and other
 * errors are only logged.
 */
package com.belvitia.rongcloud;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

final class RongConnectCallback extends RongIMClient.ConnectCallback
{
	final Context context;

	RongConnectCallback(Context context)
	{
		this.context = context;
	}

	@Override
	public void onSuccess(Object userid)
	{
		// The SDK delivers the user id as an Object, and the cast expects a String.
		onUserConnected((String) userid);
	}

	@Override
	public void onTokenIncorrect()
	{
		Log.e("LoginActivity", "onTokenIncorrect");
		RongCloudHelper.refreshTokenAsync(context);
	}

	public void onUserConnected(String userid)
	{
		try
		{

			// The current user info is set only when both screen name and avatar URL are
			// non-empty. The provider is registered either way, and any exception is swallowed.
			if (!CommonUtils.isEmpty(AppConstants.currentUser.screenname)
					&& !CommonUtils.isEmpty(AppConstants.currentUser.profileimageurl))
			{
				UserInfo userInfo = new UserInfo(userid,
						AppConstants.currentUser.screenname, Uri
								.parse(AppConstants.currentUser.profileimageurl));
				RongIM.getInstance().setCurrentUserInfo(userInfo);
			}

			RongIM.setUserInfoProvider(new UserInfoProviderImpl(this), true);

		}
		catch (Exception e)
		{
		}

	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode)
	{
		Log.e("LoginActivity", "--onError" + errorCode);
	}
}
