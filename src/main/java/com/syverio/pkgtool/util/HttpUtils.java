/*
 * Wraps HttpURLConnection to call a configured web server or file server: GET requests, POST and
 * PUT with a UTF-8 body, and file downloads. Every request goes through one of the two
 * getConnection overloads, which join a base URL with a path and set a userToken cookie and a
 * Connection: close header. Base URLs come from the shared GlobalValueHolder.CONFIG_OBJECT, so
 * that configuration must be loaded before any call that reads it. The methods that return text
 * log failures and return an empty string, while the download methods rethrow, with a 404 raised
 * as ResourceNotFoundException.
 */
package com.syverio.pkgtool.util;

import com.syverio.pkgtool.core.GlobalValueHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于调用java自带的的HttpUrlConnection类调用HTTP,获取另外服务器的接口
 * 
 */
public class HttpUtils {

	/**
	 * Content-Type value for form bodies, passed by doPostUrlEncoded; assembleFormData builds
	 * bodies in this shape.
	 */
	public static final String FORM = "application/x-www-form-urlencoded";

	/**
	 * Content-Type value for JSON bodies, passed by doPostJson and doPutJson.
	 */
	public static final String JSON = "application/json";

	/**
	 * Connect timeout in milliseconds, set by doGet and doRequest; the download methods leave the
	 * connection's defaults in place.
	 */
	private static final int TIME_OUT = 60000;

	private static Logger logger = LoggerFactory.getLogger(HttpUtils.class);

	/**
	 * 逐个key value拼接
	 * 
	 * @param map
	 * @return
	 */
	public static String assembleFormData(Map<String, String> map) {
		// Joins the entries as key=value pairs separated by &, in the map's iteration order, with
		// keys and values appended exactly as given; for {a=1, b=2} in that order the result is
		// "a=1&b=2", and an empty map gives "".
		StringBuffer sb = new StringBuffer("");
		int i = 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The counter only marks the first entry, so that no & is placed before it.
			if (i != 0) {
				sb.append("&");
			}
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			i++;
		}
		return sb.toString();
	}

	/**
	 * 传入路径发送get请求
	 * 
	 * @param path
	 *            参数格式为/path/to?a=a1&b=b1&
	 * @return
	 */
	public static String doGet(String path, String token) {
		// The path is appended directly to the configured web server URL with no / inserted
		// between them.
		logger.info("begin to request {} ", path);
		String rsp = "";
		Scanner scanner = null;
		HttpURLConnection connection = null;
		try {
			connection = getConnection(path, token);
			connection.setConnectTimeout(TIME_OUT);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "close");
			connection.connect();
			// Any status other than 200 becomes an IOException, which the catch below logs,
			// leaving rsp empty.
			if (connection.getResponseCode() != 200) {
				throw new IOException("The server returned: " + connection.getResponseCode());
			}
			scanner = new Scanner(connection.getInputStream(), "UTF-8");
			StringBuilder result = new StringBuilder();
			// nextLine strips line terminators, so a body of "a\nb" comes back as "ab".
			while (scanner.hasNextLine()) {
				result.append(scanner.nextLine());
			}
			logger.info("HTTP response code: {}, body: {}", connection.getResponseCode(), result.toString());
			rsp = result.toString();
			// On success the method returns here; the finally block still disconnects and closes
			// the scanner, and the completion log further down is reached only after a failure.
			return rsp;
		} catch (Exception e) {
			// Every exception, including a malformed URL or a timeout, is swallowed here, so
			// callers get an empty string rather than an exception.
			logger.error("Exception occured when request request" + path, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (scanner != null) {
				scanner.close();
			}
		}
		logger.info("Request {} completed", path);
		return rsp;
	}

	/**
	 * 传入路径发送get请求
	 * 
	 * @param path
	 *            参数格式为/path/to?a=a1&b=b1&
	 * @return
	 */
	public static String doGet(String domain, String path, String token) {
		// Same flow as the two-argument doGet, except the base URL is the given domain and the
		// path gets a leading / if it lacks one.
		logger.info("begin to request {} ", path);
		String rsp = "";
		Scanner scanner = null;
		HttpURLConnection connection = null;
		try {
			connection = getConnection(domain, path, token);
			connection.setConnectTimeout(TIME_OUT);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "close");
			connection.connect();
			if (connection.getResponseCode() != 200) {
				throw new IOException("The server returned: " + connection.getResponseCode());
			}
			scanner = new Scanner(connection.getInputStream(), "UTF-8");
			StringBuilder result = new StringBuilder();
			while (scanner.hasNextLine()) {
				result.append(scanner.nextLine());
			}
			logger.info("HTTP response code: {}, body: {}", connection.getResponseCode(), result.toString());
			rsp = result.toString();
			return rsp;
		} catch (Exception e) {
			logger.error("Exception occured when request request" + path, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (scanner != null) {
				scanner.close();
			}
		}
		logger.info("Request {} completed", path);
		return rsp;
	}

	/**
	 * 传入路径发送post请求,并用json参数格式发送参数，传输的参数会转化成字节后进行传输
	 * 
	 * @param path
	 * @param params
	 * @return
	 */
	public static String doPostJson(String path, String params, String token) {
		return doRequest("POST", JSON, path, params, token);
	}

	/**
	 * 传入路径发送post请求,并用urlEncoded参数格式发送参数,传输的参数会转化成字节后进行传输
	 * 
	 * @param path
	 * @param params
	 * @return
	 */
	public static String doPostUrlEncoded(String path, String params, String token) {
		// params is sent unchanged, so it has to be form-encoded already, for example by
		// assembleFormData.
		return doRequest("POST", HttpUtils.FORM, path, params, token);
	}

	/**
	 * 传入路径发送put请求,并用json参数格式发送参数,传输的参数会转化成字节后进行传输
	 * 
	 * @param path
	 * @param params
	 * @return
	 */
	public static String doPutJson(String path, String params, String token) {
		return doRequest("PUT", HttpUtils.JSON, path, params, token);
	}

	/**
	 * post,put请求封装
	 * 
	 * @param method
	 *            请求方法
	 * @param contentType
	 *            内容
	 * @param path
	 *            路径
	 * @param params
	 *            参数
	 * @return
	 */
	public static String doRequest(String method, String contentType, String path, String params, String token) {
		// The log shows the full target, web server URL plus path, and the whole request body.
		logger.info(method + " to {} with params:{}", GlobalValueHolder.CONFIG_OBJECT.getWebServerUrl() + path, params);
		String rsp = "";
		HttpURLConnection connection = null;
		Scanner scanner = null;
		OutputStream os = null;
		try {
			// The target is always the configured web server; this getConnection overload adds a
			// leading / to path when it is missing.
			connection = getConnection(GlobalValueHolder.CONFIG_OBJECT.getWebServerUrl(), path, token);
			connection.setConnectTimeout(TIME_OUT);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod(method);
			// Read timeout of 80000 ms, longer than the 60000 ms connect timeout; the GET methods
			// set no read timeout.
			connection.setReadTimeout(80000);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Content-Encoding", "gzip");
			connection.setRequestProperty("Connection", "close");
			connection.connect();
			os = connection.getOutputStream();
			// The body is written after connect(); a null params throws NullPointerException here,
			// which the catch turns into an empty result.
			os.write(params.getBytes("UTF-8"));
			os.flush();

			// There is no explicit status check: for a status of 400 or above,
			// HttpURLConnection.getInputStream throws an IOException, so such replies also yield
			// "".
			scanner = new Scanner(connection.getInputStream(), "UTF-8");

			StringBuilder result = new StringBuilder();
			while (scanner.hasNextLine()) {
				result.append(scanner.nextLine());
			}
			logger.info("HTTP response code: {}, body: {}", connection.getResponseCode(), result.toString());
			rsp = result.toString();
		} catch (Exception e) {
			logger.error("Exception occured when post request" + path, e);
		} finally {
			// Closing runs in its own try so that a close failure is logged; that failure also
			// discards a body already read by resetting rsp.
			try {
				if (scanner != null) {
					scanner.close();
				}
				if (os != null) {
					os.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				logger.error("Exception occured when post request" + path, e);
				rsp = "";
			}
		}

		return rsp;
	}

	/**
	 * 下载单个文件
	 * 
	 * @param file
	 * @param connection
	 * @throws Exception
	 */
	public static void download(File file, HttpURLConnection connection) throws Exception {
		// Expects an unconnected connection from getConnection; it creates the target's parent
		// directories, connects, and streams the body into the file, overwriting any existing
		// content.
		logger.info("begin to download from {} to {}", connection.getURL().toString(), file.getAbsoluteFile());
		FileOutputStream os = null;
		// getParentFile returns null for a bare name such as new File("a.zip"), so the file needs
		// a parent path.
		file.getParentFile().mkdirs();
		// connect sits outside the try, so a connection failure propagates without the failure log
		// below.
		connection.connect();
		try {
			if (connection.getResponseCode() != 200) {
				// A 404 becomes ResourceNotFoundException, which is not an IOException, so it
				// skips the catch and reaches the caller unlogged; any other non-200 status
				// becomes an IOException.
				if (404 == connection.getResponseCode()) {
					throw new ResourceNotFoundException("server returned 404 error, resource not found.");
				}
				throw new IOException("The server returned :" + connection.getResponseCode());
			}
			connection.getContentLength();
			os = new FileOutputStream(file, false);
			InputStream is = connection.getInputStream();
			// Copies in 10 KB chunks until read returns -1; the file is opened before the first
			// read, so an empty body still produces an empty file.
			byte[] buffer = new byte[1024 * 10];
			int len = is.read(buffer);
			logger.info("Downloading {}, Please wait for a moment...", file.getName());
			while (len != -1) {
				os.write(buffer, 0, len);

				len = is.read(buffer);
			}
			is.close();

		} catch (IOException e) {
			// Logs and rethrows, so the caller still receives the original IOException.
			logger.error("Download from " + connection.getURL().toString() + " to " + file.getAbsoluteFile() + " failed",
					e);
			throw e;
		} finally {
			// The finally disconnects and closes the file on every path, the 404 one included.
			if (connection != null) {
				connection.disconnect();
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					logger.error("Download from " + connection.getURL().toString() + " to " + file.getAbsoluteFile()
							+ " failed", e);
				}
			}
		}
		logger.info("{} download completed.", file.getName());
	}

	/**
	 * 从指定server下载文件，会先从config中获取url，然后通过getConnection获取url，<br/>
	 * 然后再调用download进行下载
	 * 
	 * @param path
	 *            路径
	 * @param file
	 *            文件的本地路径
	 * @throws Exception
	 */
	public static void downloadFromFileServer(String path, File file) throws Exception {

		// A path that StringUtils.isEmpty reports as empty is rejected with a RuntimeException
		// before any connection is made.
		if (StringUtils.isEmpty(path)) {
			throw new RuntimeException("Request url can't be empty");
		}
		// Uses the file server URL rather than the web server one, with an empty token, so the
		// cookie header is "userToken=" with no value.
		HttpURLConnection connection = getConnection(GlobalValueHolder.CONFIG_OBJECT.getFileServerUrl(), path, "");
		download(file, connection);
	}

	/**
	 * 从指定server下载文件，会先从config中获取url，然后通过getConnection获取url，<br/>
	 * 然后再调用download进行下载
	 * 
	 * @param url
	 *            服务器上的路径,调用getConnection会通过服务器url，和这个路径拼接成新链接
	 * @param file
	 *            文件的本地路径
	 * @param cookie
	 *            用户token 信息，如果是获取需要cookie访问的内容，需要配置这个参数，否组填""
	 * @throws Exception
	 */
	public static void downloadResources(String url, File file, String cookie) throws Exception {
		// Unlike downloadFromFileServer, this targets the web server, passes the caller's cookie
		// and does no empty-path check.
		HttpURLConnection connection = getConnection(GlobalValueHolder.CONFIG_OBJECT.getWebServerUrl(), url, cookie);
		download(file, connection);

	}

	/**
	 * 传入拼接好的连接，服务会用合设置config中设置好的连接符合这个参数，具体可以参见log
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private static HttpURLConnection getConnection(String path, String cookie) throws Exception {
		// String.valueOf turns a null web server URL into the text "null", so the URL then fails
		// to parse and the method throws.
		StringBuilder uri = new StringBuilder(String.valueOf(GlobalValueHolder.CONFIG_OBJECT.getWebServerUrl()));
		uri.append(path);
		StringBuilder sb_uri = new StringBuilder(uri.toString());
		HttpURLConnection httpUrlConnection = null;
		try {
			URL url = new URL(sb_uri.toString());
			// openConnection only creates the connection object; nothing is sent until connect or
			// a stream is requested, so callers can still set properties.
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			// The token travels as a userToken cookie; a null token produces "userToken=null".
			httpUrlConnection.setRequestProperty("Cookie", "userToken=" + cookie);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setRequestProperty("Connection", "close");
		} catch (MalformedURLException me) {
			logger.error("Incorrect url : {})", path, me.getMessage());
			// The MalformedURLException is logged and replaced by a plain Exception that names
			// only the path.
			throw new Exception("Incorrect url : " + path);
		}
		return httpUrlConnection;
	}

	private static HttpURLConnection getConnection(String domain, String path, String cookie) throws Exception {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		StringBuilder uri = new StringBuilder(String.valueOf(domain));
		uri.append(path);
		StringBuilder sb_uri = new StringBuilder(uri.toString());
		HttpURLConnection httpUrlConnection = null;
		try {
			URL url = new URL(sb_uri.toString());
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setRequestProperty("Cookie", "userToken=" + cookie);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setRequestProperty("Connection", "close");
		} catch (MalformedURLException me) {
			logger.error("Incorrect url : {}", path, me.getMessage());
			throw new Exception("Incorrect url : " + path);
		}
		return httpUrlConnection;
	}

}
