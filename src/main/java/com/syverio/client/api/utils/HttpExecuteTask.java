/*
 * Runs HTTP GET or POST requests on an AsyncTask worker and hands each result to the request's
 * callback. doHttp connects through doConnect to the primary or backup host, chosen by a static
 * flag shared by every task; when a backup URL is configured and the attempt throws or returns a
 * non-2xx code, it flips the flag, retries once and logs a switch event. Because the flag stays
 * flipped, later requests start on whichever host was used last.
 */
package com.syverio.client.api.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class HttpExecuteTask extends AsyncTask<HttpExecuteParam, String,String> {

	private static final String CONFIG_KEY_XG_BACKUP_URL = "XgUrl2";
	/**
	 * Read and flipped only under the class lock through isUseBackupServer and switchStatus; it
	 * starts false, so the first request goes to the URL's own host.
	 */
	private static boolean isUseBackupServer = false;

	@Override
	protected String doInBackground(HttpExecuteParam... params) {
		for (HttpExecuteParam httpExecuteParam : params) {
			doHttp(httpExecuteParam);
		}
		// The return value is fixed; results reach callers only through the per-request callbacks,
		// which run on the worker thread rather than the UI thread.
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String value) {
		super.onPostExecute(value);
	}

	private void doHttp(HttpExecuteParam httpExecuteParam) {
		HttpURLConnection connection = null;
		InputStreamReader inputStream = null;
		try {
			try {
				XGLog.i("request server, isUseBackupServer = " + isUseBackupServer());
				connection = doConnect(httpExecuteParam, isUseBackupServer());
			} catch (Throwable e) {
				reportError(e);
				e.printStackTrace();
				connection = null;
			}

			//第一次请求失败后，尝试请求备用域名
			if(!TextUtils.isEmpty(getBackupHost())
					&& (connection == null || !isConnectSuccessful(connection.getResponseCode()))){
				if(connection != null){
					connection.disconnect();
				}
				// Example: the primary answers 503 with a backup configured, so the flag goes from
				// false to true and the retry uses the backup host; a later failure there flips it
				// back.
				switchStatus();
				XGLog.i("switch server host to request, isUseBackupServer = " + isUseBackupServer());
				connection = doConnect(httpExecuteParam, isUseBackupServer());

				//切换了服务器，记录点
				SYVERIO.getInstance().onEvent("xg_api_switch_server", "切换服务器请求", 0, new JSONObject());
			}

			// Without a backup host, a failed first connect leaves connection null, so the next
			// call throws and the outer catch reports -1 with the error message.
			String buffer = "";
			StringBuilder sb = new StringBuilder();
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = new InputStreamReader(connection.getInputStream());
				BufferedReader bf = new BufferedReader(inputStream);
				while ((buffer = bf.readLine()) != null) {
					sb.append(buffer);
				}
			}
			buffer = sb.toString();
			XGLog.i("xg request result="+buffer);
			// Codes other than 200, including other 2xx codes, are passed on with an empty body.
			httpExecuteParam.getCallback().callback(connection.getResponseCode(), buffer);
		} catch (Throwable e) {
			XGLog.e("execute http error,url:" + httpExecuteParam.getUrl(),e);
			reportError(e);
			httpExecuteParam.getCallback().callback(-1, e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					XGLog.e("close input stream error.", e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private HttpURLConnection doConnect(HttpExecuteParam httpExecuteParam, boolean isReplaceHost) throws IOException {
		URL url = null;
		String oldUrl = httpExecuteParam.getUrl();

		if (isReplaceHost) {
			String backupHost = getBackupHost();
			oldUrl = switchHost(oldUrl, backupHost);
		}

		url = new URL(oldUrl);
		XGLog.i("request url="+url.toString());


		boolean isPost="POST".equals(httpExecuteParam.getMethod());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
		// 设置读取主机数据超时时间
		connection.setReadTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);

		connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Content-Encoding", "gzip");
		connection.setUseCaches(false);

		if (isPost) {
			connection.setRequestMethod(httpExecuteParam.getMethod());
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setInstanceFollowRedirects(true);
		}
		connection.connect();

		if (isPost) {
			OutputStream os = connection.getOutputStream();
			// The body is encoded with the platform default charset and must be non-null for POST.
			os.write(httpExecuteParam.getBody().getBytes());
			os.flush();
		}
		return connection;
	}

	private void reportError(Throwable throwable) {
		try {
			JSONObject extraParams = new JSONObject();
			extraParams.put("isUseBackupServer", isUseBackupServer());
			extraParams.put("errorInfo", throwable.getMessage());
			SYVERIO.getInstance().onEvent("xg_api_request failed", "请求服务器失败", 0, extraParams);
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	// 2xx 视为连接成功
	private static boolean isConnectSuccessful(int responseCode) {
		return responseCode >= 200 && responseCode < 300;
	}

	public static String switchHost(String orginUrl, String replaceHost) {
		try {
			URL url = new URL(orginUrl);
			XGLog.i("replaceHost before url = " + orginUrl + " replaceHost = " + replaceHost);
			// Only the host is swapped: scheme, explicit port (or -1 for the default), path and
			// query are kept, while any fragment is dropped because getFile excludes it.
			url = new URL(url.getProtocol(), replaceHost, url.getPort(), url.getFile());
			orginUrl = url.toString();
			XGLog.i("replaceHost after url = " + orginUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a malformed URL the original string is returned unchanged.
		return orginUrl;
	}

	private static String getBackupHost() {
		String backupHost= "";
		try{
			String backupUrl = getXgBackupUrl();
			if(!StringUtil.isEmpty(backupUrl)){
				// Only the host is taken from the configured backup URL; a missing or unparsable
				// value yields an empty string, which disables the retry.
				backupHost = new URL(backupUrl).getHost();
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
		return backupHost;
	}

	public static String getXgBackupUrl() {
		return XGInfo.getValue(CONFIG_KEY_XG_BACKUP_URL);
	}

	synchronized private static boolean isUseBackupServer(){
		return isUseBackupServer;
	}

	synchronized private static void switchStatus(){
		isUseBackupServer = !isUseBackupServer();
	}
}
