/*
 * Supplies RongIM with user profiles on demand. A user already in the UserInfoManager store is
 * served from it. Otherwise the profile is fetched from the server, pushed into the SDK cache when
 * it has an image URL, saved locally with type "0" and then read back from the store.
 */
package com.belvitia.rongcloud;

import android.net.Uri;
import android.text.TextUtils;

import com.belvitia.utils.CommonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

class UserInfoProviderImpl implements RongIM.UserInfoProvider
{
	final RongConnectCallback owner;

	UserInfoProviderImpl(RongConnectCallback callback)
	{
		this.owner = callback;
	}

	@Override
	public UserInfo getUserInfo(String userId)
	{
		if (userId == null)
		{
			return null;
		}
		UserInfo res = null;

		if (UserInfoManager.getInstance() != null)
		{
			// fetchUserInfo makes a synchronous HTTP post on the calling thread. Any code other
			// than "200" falls back to the local lookup, which returns null here because the
			// record was just found missing.
			if (UserInfoManager.getInstance().findUser(userId) == null)
			{
				String resStr = RongCloudHelper.fetchUserInfo(
						owner.context, userId);
				if (!"200".equals(CommonUtils.getJsonValue(resStr, "code")))
				{
					return UserInfoManager.getInstance().getUserInfo(
							userId);
				}

				String info = CommonUtils.getJsonValue(resStr, "info");
				String nickname = CommonUtils.getJsonValue(info, "screenname");
				String LOGO_url = CommonUtils.getJsonValue(info, "profileimageurl");
				UserInfoRecord userInfoRecord = new UserInfoRecord();
				userInfoRecord.setPortraitUri(nickname);
				userInfoRecord.setName(userId);
				userInfoRecord.setPortraitUrl(LOGO_url);
				userInfoRecord.setType("0");

				if (!TextUtils.isEmpty(LOGO_url))
				{
					res = new UserInfo(userId, nickname,
							Uri.parse(LOGO_url));
					RongIM.getInstance().refreshUserInfoCache(res);
				}
				if (UserInfoManager.getInstance() != null)
					UserInfoManager.getInstance().saveUser(userInfoRecord);
			}

			// This read replaces any res built above, so the returned object always comes from the
			// stored record.
			res = UserInfoManager
					.getInstance().getUserInfo(userId);
		}
		return res;
	}
}
