/*
 * Opens a push WebSocket tied to an order and reports its events to the UI thread. buildSocketUrl
 * hashes the date and noticeUrlMd5 into an "order/<hash>" path. It signs that path with the
 * current time and a 90000 timeout using an RSA public key, then appends it to a base URL taken
 * from the welsalia.pushUrl system property. connect builds the client with a listener: any text
 * message becomes onSuccess, a disconnect becomes onMessage and an error becomes onError, each
 * posted through runOnUiThread. Binary frames are ignored.
 */
package com.welsalia.platform.creditcard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welsalia.platform.socket.WebSocketClient;
import com.welsalia.platform.socket.WebSocketClient.WebSocketListener;
import com.welsalia.platform.util.RsaUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class WebSocketHelper {

	public static final int TYPE_FIRST =  1111, TYPE_SECOND = 2222, TYPE_THIRD = 3333;
	
	private static String buildSocketUrl(String noticeUrlMd5,String date){
		// For date "d" and hash "h", the hashed input is "d#h", which gives a 32-hex-digit path
		// segment.
		String concat = date+"#"+noticeUrlMd5;
		String  url = md5(concat);
		StringBuilder    sb = new StringBuilder("order").append("/").append(url);
		// the signature is the RSA-encrypted path plus timestamp and timeout
		StringBuilder   sb1 = new StringBuilder(sb).append("@").append(System.currentTimeMillis()).append("@").append("90000");
		String sign = null;
		try {
			sign =  RsaUtils.encryptWithPublicKeyBase64(sb1.toString().getBytes(),
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwdxmx9i9F3Lm/U3b/JvyVtUtcXDDo7vnhDfXNq7NzgMJWnP3YLlbGJNSxnrv7CNtajMbEvWiUivVGg+84+TQqxERMSFHJ68pmSQXAwpOMypmviR62aBakvCHlIXgEU9sWKvPaJnM+94p+E2hZrWZCOEvEifo7CzzVMvlgbjC19wIDAQAB");
		} catch (Exception e) {
			// Any signing failure reaches callers of connect as an unchecked exception carrying a
			// fixed message.
			throw new RuntimeException("sign failed");
		}
		// The query carries the same 90000 timeout that was signed; the signed string itself is
		// not sent, only its encrypted form.
		final String wsurl = System.getProperty("welsalia.pushUrl", "wss://push.payments.example/")+sb+"?timeout=90000&sign="+sign;
		return wsurl;
	}
	
	/**
	 * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes, or "" for null input.
	 */
	public static String  md5(String rawPassword){
		String  password = "";
		if(rawPassword == null){
			password = "";
		}else {
			MessageDigest  digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
				digest.reset();
				digest.update(rawPassword.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
			} catch (UnsupportedEncodingException e) {
			}
			byte[]  b = digest.digest();
		    StringBuffer buf = new StringBuffer();
		    // Each byte becomes two hex digits: -1 is shifted to 255 and gives "ff", and 10 gives
		    // "a", which is padded to "0a".
		    for (int offset = 0; offset < b.length; offset++) {
	            int i = b[offset];
	            if (i < 0)
	                i += 256;
	            if (Integer.toHexString(i).length() == 1)
	                buf.append("0").append(Integer.toHexString(i));
	            else
	                buf.append(Integer.toHexString(i));
	        }
	        password = buf.toString();
		}
		return password;
	}
	
	private static boolean  isChinese(Context context){
		Locale l = context.getResources().getConfiguration().locale;
		String lang  = l.getLanguage();
		return lang.endsWith("zh");
	}
	
	
	public static WebSocketClient connect(String noticeUrlMd5, String date, final SocketCallback  callback, final Activity  activity){
		 
		 final String   wsurl = buildSocketUrl(noticeUrlMd5,date);
		 WebSocketListener   listener = new WebSocketListener() {
			
			@Override
			public void onMessage(String message) {
				// The message content is not read; the arrival of any text frame counts as
				// success.
				Log.e("WebSocket_inter", "Success!");
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						callback.onSuccess();
					}
				});
			}
			
			@Override
			public void onDisconnect(final int type, final String message) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						callback.onMessage(message);
					}
				});
			}
			
			@Override
			public void onMessage(byte[] data) {
			}
			
			@Override
			public void onConnect() {
				Log.e("WebSocket_inter","onConnect!");
			}
			
			@Override
			public void onError(final Exception error) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The error's message and its cause are joined without a separator, so
						// either part may appear as "null".
						callback.onError(error.getMessage()+error.getCause());
					}
				});
			}
		};
		 // The client is returned so that the caller keeps the only reference needed to close it
		 // later.
		 WebSocketClient  client = new WebSocketClient(URI.create(wsurl),listener,null);
		 client.connect();
		 return client;
	}
	
	public  interface  SocketCallback {
		public  void onSuccess();
		public void onMessage(String code);
		public void onError(String error);
	}

}
