/*
 * Turns the device's IMEI and Wi-Fi MAC into an identifier and exchanges it with a key server for
 * an AES key, which TokenStore keeps. Later calls split that key into its first 16 characters as
 * the cipher key and the rest as the IV. With those, the code fetches an encrypted token and
 * decrypts responses. Outgoing packets share one layout: a 16-byte fixed header, a 4-byte
 * big-endian ciphertext length, then the ciphertext, encoded by ByteCodec. decryptResponse strips
 * those same 20 bytes. Failures are caught inside each method and come back as null, or as "" from
 * buildEncryptedPacket.
 */
package com.belvitia.token;

import android.content.Context;
import android.text.TextUtils;

import com.crypto.util.AesCipher;
import com.crypto.util.ByteCodec;
import com.crypto.util.KeyEncryptor;
import com.crypto.util.TokenStore;
import com.belvitia.common.CrashLogger;
import com.belvitia.tools.Md5Utils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AesTokenHelper {
    /**
     * 从服务器获取秘钥
     */
    public static String getAesKey(Context context){
        String imei = DeviceInfo.getImei(context);
        String mac = DeviceInfo.getWifiMacAddress(context);
        String deviceFlag = "";
        // IMEI and MAC are concatenated in that order. The fallback below applies only when both
        // are empty.
        if(!TextUtils.isEmpty(imei)){
            deviceFlag+=imei;
        }
        if(!TextUtils.isEmpty(mac)){
            deviceFlag+=mac;
        }
        try {
            if(TextUtils.isEmpty(deviceFlag)){//如果imei和mac都为null,使用蓝牙mac地址和adnroidid
                deviceFlag = DeviceInfo.getBluetoothMac()+DeviceInfo.getAndroidId(context);
            }
            String unicodeString = KeyEncryptor.encrypt(TokenStore.getDeviceKey(), deviceFlag);
            // The key parameter is the MD5 of the sign salt prepended to the encrypted identifier,
            // so both request parameters derive from deviceFlag.
            String md5Key = Md5Utils.encode(TokenStore.getSignSalt()+unicodeString);
            String params = "unicode="+ URLEncoder.encode(unicodeString, "UTF-8")+"&key="+md5Key;
            String response = HttpUtils.request("http://keyserver.example/Interface/api/Encryption/GetKey",params);
            if(!TextUtils.isEmpty(response)){
                String code = JsonUtils.getString(response,"code");
                if("200".equals(code)){
                    String info = JsonUtils.getString(response,"info");
                    if(!TextUtils.isEmpty(info)){
                        TokenStore.saveAesKey(context,info);
                        LogUtils.log("jdoe","aesKey=============updated");
                        return TokenStore.getAesKey(context);
                    }
                    // Reached only when code is 200 but info is empty. The three listed code_msg
                    // values trigger an error report with the request parameters, and the method
                    // still returns null.
                    String code_msg = JsonUtils.getString(response, "code_msg");
                    if ("820".equals(code_msg) || "819".equals(code_msg) || "818".equals(code_msg)) {
                        StringBuilder sb = new StringBuilder();
                        String str = sb.append("code_msg=820").append("imei=").append(imei).append("mac=").append(mac).append("unicode=").append(unicodeString).append("key=").append(md5Key).toString();
                        CrashLogger.logError(context, "getAesKeyError" + str, "1",
                                "http://keyserver.example/Interface/api/Encryption/GetKey");
                    }
                }
            }
        }catch (Exception e){
        	e.printStackTrace();
        }
        return null;
    }


    /**
     * 向服务器发送unicode获取Token
     * @return token
     */
    public static String getEncryptedToken(Context context){
        String unicode = "";
        String imei = DeviceInfo.getImei(context);
        String mac = DeviceInfo.getWifiMacAddress(context);
        if(!TextUtils.isEmpty(imei)){
            unicode+=imei;
        }
        if(!TextUtils.isEmpty(mac)){
            unicode+=mac;
        }
        try {
            //加密unicode
            String aesKey = TokenStore.getAesKey(context).substring(0,16);
            String iv = TokenStore.getAesKey(context).substring(16);
            String inpacket = buildEncryptedPacket(aesKey,iv,unicode);
            // The URL-encoded packet is the whole params argument, with no name= prefix, unlike
            // the request in getAesKey.
            String tokenResponse = HttpUtils.request("http://tokenserver.example/comic_v2/gettoken",URLEncoder.encode(inpacket,"UTF-8"));
            if(!TextUtils.isEmpty(tokenResponse)){
                String code = JsonUtils.getString(tokenResponse,"code");
                if("200".equals(code)){
                    String encryptedToken = JsonUtils.getString(tokenResponse,"info");
                    if(!TextUtils.isEmpty(encryptedToken)){
                        TokenStore.saveToken(context,encryptedToken);
                        LogUtils.log("jdoe","encryptedToken=============updated");
                        return TokenStore.getToken(context);
                    }
                }else if("902".equals(code)){
                    LogUtils.log("jdoe","=================AesKey 过期====");
                    getAesKey(context);
                }
            }
        }catch (Exception e){
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * Big-endian: the shifts are 24, 16, 8 and 0, and each cast keeps the low byte, so 300 becomes
     * 00 00 01 2C.
     */
    private static byte[] intToBytes(int source){
        byte[] result = new byte[4];
        for(int i =0;i<4;i++){
            result[i] = (byte)(source>>(24-i*8));
        }
        return result;
    }

    /**
     * 将传入的unicode进行AES128加密，然后将加密结果字符串返回
     */
    public static String buildEncryptedPacket(String aesKey,String iv,String unicode){
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            // The plaintext is the JSON text {"unicode": ...}, whereas buildUrlEncodedPacket
            // encrypts the raw string.
            jsonObject.put("unicode",unicode);
            String clear = jsonObject.toString();
            byte[] encryptedBytes = AesCipher.encrypt(aesKey,iv,clear);
            int packlen = encryptedBytes.length;
            byte[] packlenBytes = intToBytes(packlen);
            // 16 header bytes plus 4 length bytes plus the ciphertext, so 32 bytes of ciphertext
            // give a 52-byte packet.
            byte[] packet = new byte[encryptedBytes.length+16+4];
            int index = 0;
            //包头: 8组0x0f,0xf5, 然后4字节长度, 最后是密文
            for(int i =0;i<8;i++,index++){
                packet[index++] = (byte)0x0f;
                packet[index] = (byte)0xf5;
            }
            for(int i = 0;i<4;i++,index++){
                packet[index] = packlenBytes[i];
            }
            for(int i = 0;i<encryptedBytes.length;i++,index++){
                packet[index] = encryptedBytes[i];
            }
            result = ByteCodec.encode(packet);
        }catch (Exception e){
        	e.printStackTrace();
        }
        return result;
    }

    /**
     * 将unicode进行AES128加密，然后将加密结果字符串进行urlencode编码，并将编码结果返回
     */
    public static String buildUrlEncodedPacket(String aesKey, String iv, String unicode) {
        String inpacket = null;
        try {
            byte[] encrypted = AesCipher.encrypt(aesKey, iv, unicode);
            int packlen = encrypted.length;
            byte[] packlenBytes = intToBytes(packlen);
            byte[] packet = new byte[encrypted.length + 16 + 4];
            int index = 0;
            // Same 20-byte layout as buildEncryptedPacket: (byte) 15 and (byte) -11 are the bytes
            // 0x0f and 0xf5, written in pairs through i2.
            for (int i = 0; i < 8; i++) {
                int i2 = index + 1;
                packet[index] = (byte) 15;
                index = i2 + 1;
                packet[i2] = (byte) -11;
            }
            for (int i3 = 0; i3 < 4; i3++) {
                packet[index] = packlenBytes[i3];
                index++;
            }
            for (int i4 = 0; i4 < encrypted.length; i4++) {
                packet[index] = encrypted[i4];
                index++;
            }
            // The result is already URL-encoded here, while the output of buildEncryptedPacket is
            // encoded by its caller.
            inpacket = URLEncoder.encode(ByteCodec.encode(packet), "utf-8");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return inpacket;
    }

    public static String decryptResponse(String response,Context mContext){
        String responseDec = null;
        try {
            String code = JsonUtils.getString(response,"code");
            if("200".equals(code)){
                String encodeInfoString = JsonUtils.getString(response,"info");
                String tmp = TokenStore.getAesKey(mContext);
                String aesKey = tmp.substring(0,16);
                String iv = tmp.substring(16);
                byte[] decBytes = ByteCodec.decode(encodeInfoString);
                //跳过20字节包头
                byte[] out = new byte[decBytes.length-20];
                int index = 0;
                for(int i = 20;i<decBytes.length;i++,index++){
                    out[index] = decBytes[i];
                }
                responseDec = AesCipher.decrypt(aesKey,iv,out);
            }
        }catch (Exception e){
        	e.printStackTrace();
        }
        return responseDec;
    }

    /**
     * 拼接将要返回的响应
     */
    public static String buildSuccessResponse(String encryptedToken) {
        // A null or empty token gives null. Otherwise the JSON carries code "200", an empty
        // code_msg and the token as info, which is the shape the other methods parse.
        if (!TextUtils.isEmpty(encryptedToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code_msg", "");
                jsonObject.put("code", "200");
                jsonObject.put("info", encryptedToken);
                return jsonObject.toString();
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
        return null;
    }
}
