/*
 * Connects the app to RongIM and calls the user-info endpoint. connect acts only in the main
 * process and only with a non-empty token. fetchUserInfo sends {"id": userid} through postSigned,
 * which builds an encrypted request tagged with the stored token through buildSignedRequest. On
 * code 901 or 902 it renews the stored credentials and retries once, then decrypts the reply. The
 * AES key and token come from TokenStore, with AesTokenHelper as the fallback when either is
 * empty.
 */
package com.belvitia.rongcloud;

import android.content.Context;
import android.text.TextUtils;

import com.belvitia.common.BaseApplication;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.crypto.util.TokenStore;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

public class RongCloudHelper
{
	public static void connect(String token, Context context) throws Exception
	{
		String packageName = context.getApplicationInfo().packageName;
		String processName = getProcessName(context.getApplicationContext());

		// Comparing the package name with the current process name limits the connection to the
		// app's main process; any other process returns without connecting.
		if (packageName.equals(processName))
		{
			if (CommonUtils.isEmpty(token))
			{
				return;
			}
			RongIM.connect(token, new RongConnectCallback(context));
		}
	}

	public static String getProcessName(Context cxt)
	{
		return BaseApplication.getCurrentProcessName(cxt);
	}

	public static void refreshTokenAsync(Context context)
	{
		new Thread(new TokenRefreshTask(context)).start();
	}

	public static String fetchUserInfo(Context context, String userid)
	{
		String res = null;
		try
		{

			JSONObject data = new JSONObject();
			data.put("id", userid);

			res = postSigned(context, "http://api.comics.example/comic_v2/userinfo",
					data.toString());

		}
		catch (Exception e)
		{
			// Any failure, whether JSON, crypto or network, is printed, and null is returned to
			// the caller.
			e.printStackTrace();
		}
		return res;
	}

	private static String postSigned(Context context, String url, String param)
			throws Exception
	{
		String response = buildSignedRequest(context, url, param);
		String code = JsonUtils.getString(response, "code");
		// 901 and 902 ask for the stored credentials to be renewed before retrying once
		if ("901".equals(code))
		{

			TokenStore.saveToken(context,
					AesTokenHelper.getEncryptedToken(context));
			response = buildSignedRequest(context, url, param);
		}
		else if ("902".equals(code))
		{
			TokenStore.saveAesKey(context,
					AesTokenHelper.getAesKey(context));
			response = buildSignedRequest(context, url, param);
		}
		// Only one retry happens, so a second 901 or 902 reply is decrypted as it is. The reply is
		// decrypted before buildSuccessResponse turns it into the returned string.
		response = AesTokenHelper.decryptResponse(response, context);

		String result = AesTokenHelper.buildSuccessResponse(response);
		return result;
	}

	private static String buildSignedRequest(Context context, String url,
			String param) throws Exception
	{
		// The AES key, whether stored or freshly fetched, must have at least 16 characters, or the
		// substring calls below throw.
		String token = TokenStore.getAesKey(context);
		if (TextUtils.isEmpty(token))
		{
			token = AesTokenHelper.getAesKey(context);
		}

		String key = TokenStore.getToken(context);
		if (TextUtils.isEmpty(key))
		{
			key = AesTokenHelper.getEncryptedToken(context);
		}

		// first 16 characters are the key, the rest the IV
		String content = AesTokenHelper.buildUrlEncodedPacket(
				token.substring(0, 16), token.substring(16), param);
		// The token travels as a query parameter, and the encrypted packet is the POST body.
		String response = HttpUtils.post(url + "?token=" + key, content);

		return response;
	}

}
