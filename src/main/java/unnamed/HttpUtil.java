/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and returns the reply as text, as a
 * saved file or through a caller's stream callback. The public helpers lead into httpStr or
 * httpFile, which wrap http; http builds the whole request body first as an ordered list of
 * strings and files, then gives httpRequest an HttpCallback. httpRequest calls that callback in a
 * fixed order: configHttp, then dealOutputStream for every method except GET, then dealResult with
 * either the normal stream or the error stream. The static sslContext is created once and
 * installed as the default HTTPS socket factory, and readTimeoutMillis applies to every connection
 * opened after it is set.
 */
package unnamed;

import eu.medsea.mimeutil.MimeUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class HttpUtil
{
	/**
	 * Created by the first httpRequest call and reused after that; while it stays null, each call
	 * tries the setup again.
	 */
	static SSLContext						sslContext;
	public static List<Certificate>			certificates	= new ArrayList<Certificate>();

	/**
	 * Read timeout in milliseconds for each connection httpRequest opens, 60000 by default; a
	 * change applies only to connections opened later.
	 */
	public static int						readTimeoutMillis	= 1000 * 60;

	/**
	 * The steps httpRequest runs on one connection: a non-zero result from configHttp or
	 * dealOutputStream stops httpRequest before the next step, while the result of dealResult is
	 * not checked.
	 */
	public interface HttpCallback
	{
		/**
		 * 配置http连接
		 * 
		 * @param connection
		 *            http连接
		 * @return 0表示成功，其它错误
		 */
		public int configHttp(HttpURLConnection connection);

		/**
		 * 写出待发送的数据
		 * 
		 * @param stream
		 *            输出流
		 * @return 0表示成功，其它错误
		 */
		public int dealOutputStream(OutputStream stream);

		/**
		 * 处理结果流
		 * 
		 * @param connection
		 *            http连接
		 * @param inputStream
		 *            输入流
		 * @param errStream
		 *            错误流
		 * @return 0表示成功，其它错误
		 */
		public int dealResult(HttpURLConnection connection, InputStream inputStream, InputStream errStream);
	}

	/**
	 * Called by http while it copies files into the request body; index counts only the files, in
	 * the order they are written, starting at 0.
	 */
	public interface ProgressCallback
	{
		/**
		 * 处理进度
		 * 
		 * @param index
		 *            索引
		 * @param total
		 *            文件总大小
		 * @param data
		 *            已传输数据
		 * @return 0表示成功，其它错误
		 */
		public int progress(int index, long total, long data);
	}

	/**
	 * Used by httpFile during a download; a non-zero return stops the copy loop and leaves the
	 * bytes written so far in the file.
	 */
	public interface FileProgressCallback
	{
		/**
		 * 处理进度
		 * 
		 * @param total
		 *            文件总大小
		 * @param current
		 *            当前成功的大小
		 * @return 0表示成功，其它错误
		 */
		public int progress(long total, long current);
	}

	/**
	 * http fills in the status code and message, and httpStr or httpFile fill in the body or error
	 * text; responseCode stays -1 when no response was read, for example for a malformed URL or a
	 * failed connect.
	 */
	public static final class HttpResult
	{
		private int			responseCode	= -1;
		private String		responseMsg		= "";
		private String		data			= "";
		private String		err				= "";
		private JSONObject	errObj			= null;

		public final int getResponseCode()
		{
			return responseCode;
		}

		public final void setResponseCode(int responseCode)
		{
			this.responseCode = responseCode;
		}

		public final String getResponseMsg()
		{
			return responseMsg;
		}

		public final void setResponseMsg(String responseMsg)
		{
			this.responseMsg = responseMsg;
		}

		public final String getData()
		{
			return data;
		}

		public final void setData(String data)
		{
			this.data = data;
		}

		public final String getErr()
		{
			return err;
		}

		public final void setErr(String err)
		{
			this.err = err;
		}

		public final JSONObject getErrObj()
		{
			return errObj;
		}
		
		public final void setErrObj(JSONObject errObj)
		{
			this.errObj = errObj;
		}
	}

	/**
	 * 组合GET请求字符串
	 * 
	 * @param params
	 *            参数
	 * @return 组合后的参数
	 */
	public static String constructionGetURLParamsString(final Map<String, Object> params)
	{
		// A null map gives an empty string, which fillGetUrl treats as no query.
		if (params == null)
		{
			return "";
		}

		StringBuilder stringBuilder = new StringBuilder();
		Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
		try
		{
			while (iter.hasNext())
			{
				Map.Entry<String, Object> entry = iter.next();

				// The separator goes before every pair except the first, so the result never
				// starts or ends with &.
				if (stringBuilder.length() > 0)
				{
					stringBuilder.append("&");
				}
				// Keys and values are URL-encoded as UTF-8, so {"q":"a b"} becomes q=a+b; a null
				// key or value throws NullPointerException from toString.
				stringBuilder.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
				stringBuilder.append("=");
				stringBuilder.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return stringBuilder.toString();
	}

	/**
	 * For GET, http never reads contentType, so the empty string here has no effect; the body is
	 * appended to savePath.
	 */
	public static HttpResult httpGetFile(String fileUrl, String savePath, FileProgressCallback progress, final Map<String, Object> headers, final Map<String, Object> params)
	{
		return httpFile("GET", fileUrl, "", savePath, progress, headers, params);
	}

	/**
	 * Returns the response body, or "" when the status is 400 or higher or the request fails,
	 * because httpStr then leaves data at its default.
	 */
	public static String httpGet(String fileUrl, final Map<String, Object> headers, final Map<String, Object> params)
	{
		HttpResult hr = httpStr("GET", fileUrl, "", headers, null, params, null, null);
		return hr.getData();
	}

	public static String httpGet(String fileUrl, final Map<String, Object> params)
	{
		return httpGet(fileUrl, null, params);
	}

	/**
	 * Sends the one file as a multipart/form-data part named file0, with no other form fields.
	 */
	public static String postFile(String httpUrl, Map<String, Object> headers, String fileUrl)
	{
		List<String> files = new ArrayList<String>();
		files.add(fileUrl);
		return httpPost(httpUrl, headers, null, files);
	}

	/**
	 * Sends the raw bytes of one file as the PUT body; http replaces the octet-stream type with
	 * the MIME type detected for the file.
	 */
	public static String putFile(String httpUrl, Map<String, Object> headers, String fileUrl)
	{
		List<String> files = new ArrayList<String>();
		files.add(fileUrl);
		HttpResult hr = httpStr("PUT", httpUrl, "application/octet-stream", headers, null, null, files, null);
		return hr.getData();
	}

	/**
	 * Resolves the host name on a worker thread so that testNet can put a time limit on the
	 * lookup; it returns TRUE when resolution succeeds and throws otherwise.
	 */
	static final class PingTask implements Callable<Boolean>
	{
		private String	url;

		public PingTask(String url)
		{
			this.url = url;
		}

		public final Boolean call() throws Exception
		{
			InetAddress addr = InetAddress.getByName(this.url);
			new StringBuilder("ddns ").append(addr.toString());
			return Boolean.TRUE;
		}

	}

	/**
	 * Reports whether url, taken as a bare host name rather than a full URL, resolves within
	 * timeout milliseconds; a failed lookup and a timeout both give FALSE.
	 */
	public static Boolean testNet(String url, int timeout)
	{
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Boolean result = Boolean.FALSE;
		try
		{
			Future<Boolean> future = executor.submit(new PingTask(url));

			try
			{
				result = future.get(timeout, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				// Only the interrupt case cancels the task; after a timeout the lookup keeps
				// running, and shutdown in finally does not interrupt it.
				future.cancel(true);
			}
			catch (ExecutionException e)
			{
				e.printStackTrace();
			}
			catch (TimeoutException e)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			executor.shutdown();
		}
		return result;
	}

	/**
	 * The caller-side callback for http: dealResult gets the open response stream, and progress,
	 * inherited from ProgressCallback, is called while files are uploaded.
	 */
	public interface StreamCallback extends ProgressCallback
	{
		/**
		 * 处理结果流
		 * 
		 * @param connection
		 *            http连接
		 * @param inputStream
		 *            输入流
		 * @param errStream
		 *            错误流
		 * @return 0表示成功，其它错误
		 */
		public int dealResult(HttpURLConnection connection, InputStream inputStream, InputStream errStream);
	}

	/**
	 * http请求数据，并处理结果流
	 * 
	 * @param method
	 *            "GET"|"POST"|"PUT"|"HEAD"|"DELETE"|"OPTIONS"|"TRACE"
	 * @param fileUrl
	 *            对应的地址
	 * @param contentType
	 *            内容类型
	 * @param headers
	 *            头部信息|可空
	 * @param tempData
	 *            数据|可空
	 * @param params
	 *            参数|可空
	 * @param files
	 *            文件地址|可空
	 * @param callback
	 *            回调|可空
	 * @return HttpResult
	 */
	public static HttpResult http(final String method, String fileUrl, final String contentType, final Map<String, Object> headers, final String tempData, final Map<String, Object> params,
			final List<String> files, final StreamCallback callback)
	{
		// The same boundary marks every part and is also sent in the Content-Type header set by
		// configHttp, so the two must stay in step.
		String boundary = "----WebKitFormBoundaryrGKCBY7qhFd3TrwA";
		String startBoundary = "--" + boundary;
		// The closing delimiter is the start delimiter followed by --, written once after all
		// parts.
		String endBoundary = startBoundary + "--";
		String rn = "\r\n";
		String contentType1 = contentType;

		// 所有待传输的数据
		final List<Object> datas = new ArrayList<Object>();
		String tmp2;
		// Counted in bytes of the default charset and passed to setFixedLengthStreamingMode, so
		// every string and file added to datas must be counted here exactly once, or
		// HttpURLConnection rejects the write.
		int contentLength = 0;
		if (method.equals("GET"))
		{
			// 组合GET参数并附加到fileUrl
			tmp2 = fillGetUrl(fileUrl, tempData);
			fileUrl = fillGetUrl(tmp2, params);
		}
		else
		{
			tmp2 = "";
			// An empty query only adds the https scheme when fileUrl has none.
			fileUrl = fillGetUrl(fileUrl, tmp2);
			StringBuilder sb = new StringBuilder();
			int position = 0;
			// The do-while(false) lets the break skip all body building when there is nothing to
			// send; the closing boundary and tempData steps below still run.
			do
			{
				if ((params == null) && (files == null) && (tempData == null))
				{
					break;
				}

				// The octet-stream case enters even without params, because its body is a file and
				// not the map.
				if ((params != null) || contentType.equals("application/octet-stream"))
				{
					if (contentType.equals("application/x-www-form-urlencoded"))
					{
						tmp2 = constructionGetURLParamsString(params);
					}
					else if (contentType.equals("application/json"))
					{
						tmp2 = GsonHelper.getGson().toJson(params);
					}
					else if (contentType.equals("text/xml"))
					{
						tmp2 = String.format("%s%s", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n", XmlConverter.toXML(params));
					}
					else if (contentType.equals("application/octet-stream"))
					{
						// Only the first entry of files is sent, since position is still 0 here;
						// files must be non-null and non-empty.
						File p = new File(files.get(position));
						tmp2 = "";
						datas.add(p);
						contentLength += p.length();
						// The detected MIME type replaces the requested type, so the multipart
						// checks on contentType1 below are false on this path.
						contentType1 = MimeUtil.getMimeTypes(p).toString();
					}
					else if (contentType.equals("multipart/form-data"))
					{
						// Each param becomes one text part: the boundary line, a
						// Content-Disposition line naming the field, a blank line, then the value,
						// each ending in CRLF.
						for (Map.Entry<String, Object> entry : params.entrySet())
						{
							final String paramName = entry.getKey();
							final Object obj = entry.getValue();
							final String paramValue = obj.toString();
							if (paramValue != null)
							{
								sb.append(startBoundary + rn);
								sb.append("Content-Disposition: form-data; name=\"");
								sb.append(paramName);
								sb.append("\"" + rn + rn);
								sb.append(paramValue);
								sb.append(rn);
							}
						}
						tmp2 = sb.toString();
					}

					// An unrecognised content type leaves tmp2 empty, so it adds nothing to the
					// length or to datas.
					contentLength += tmp2.getBytes().length;// 参数
					if (tmp2.length() > 0)
					{
						datas.add(tmp2);
					}
				}

				// File parts follow the param parts and are named file0, file1 and so on by list
				// position; header, file and trailing CRLF are separate datas entries, so
				// dealOutputStream can stream the file from disk.
				if ((files != null) && (contentType1.equals("multipart/form-data")))
				{
					for (position = 0; position < files.size(); position++)
					{

						String uploadFile = files.get(position);
						File p = new File(uploadFile);

						// The builder is shared with the param parts, so it is cleared before each
						// file header.
						sb.setLength(0);
						sb.append(startBoundary + rn);
						sb.append("Content-Disposition: form-data;");
						sb.append("name=\"" + "file" + position + "\";");
						sb.append("filename=\"" + p.getName() + "\"" + rn);
						sb.append("Content-Type:");
						sb.append(MimeUtil.getMimeTypes(p));
						sb.append(rn + rn);

						tmp2 = sb.toString();

						datas.add(tmp2);
						datas.add(p);
						datas.add(rn);

						contentLength += tmp2.getBytes().length;// 参数
						contentLength += p.length();// 文件
						contentLength += rn.getBytes().length;// 后缀
					}
				}
			} while (false);

			// The closing boundary is added to every multipart request, even one with no params or
			// files.
			if (contentType1.equals("multipart/form-data"))
			{
				sb.setLength(0);
				sb.append(endBoundary);
				tmp2 = sb.toString();
				datas.add(tmp2);
				contentLength += tmp2.getBytes().length;
			}

			// For non-GET methods, tempData is written raw after everything else; this is how the
			// SOAP XML from callBaseWebService becomes the whole body.
			if ((tempData != null) && (tempData.length() > 0))
			{
				// 非表单文件和表单
				datas.add(tempData);
				contentLength += tempData.getBytes().length;// 数据
			}
		}

		// Copied into final locals so the anonymous callback below can read them.
		final int totalLength = contentLength;
		final String requestContentType = contentType1;

		// 处理http请求
		final HttpResult result = new HttpResult();
		final HttpUtil.HttpCallback httpCallback = new HttpUtil.HttpCallback() {
			public final int dealResult(HttpURLConnection connection, InputStream inputStream, InputStream errStream)
			{
				try
				{
					// The status is stored before the caller's callback runs, so result keeps it
					// even if that callback fails.
					int responseCode = connection.getResponseCode();
					result.setResponseCode(responseCode);
					result.setResponseMsg(connection.getResponseMessage());
					if (callback != null)
					{
						// A non-zero answer from the caller's callback is passed on, although
						// httpRequest does not look at it.
						responseCode = callback.dealResult(connection, inputStream, errStream);
						if (responseCode != 0)
						{
							return responseCode;
						}
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					return -1;
				}
				return 0;
			}

			public final int dealOutputStream(OutputStream stream)
			{
				try
				{
					int byteread = 0;
					byte[] buffer = new byte[1024];
					// Counts File entries only, so progress index 0 is the first file, whatever
					// strings were written before it.
					int position = 0;

					for (Object data : datas)
					{
						if (data instanceof String)
						{
							// Strings are encoded with the platform default charset, the same one
							// used when contentLength was counted.
							stream.write(((String) data).getBytes());
						}
						else
						{
							final File p = (File) data;
							long dataSize = p.length();

							final InputStream in = new BufferedInputStream(new FileInputStream(p));
							try
							{
								long alreadyRead = 0;
								while ((byteread = in.read(buffer)) != -1)
								{
									stream.write(buffer, 0, byteread);

									if (callback != null)
									{
										alreadyRead += byteread;
										// Reported after each read of up to 1024 bytes, as the
										// bytes of the current file so far against that file's
										// length.
										callback.progress(position, dataSize, alreadyRead);
									}
								}
							}
							finally
							{
								in.close();
							}
							position++;
						}
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					return -1;
				}

				return 0;
			}

			public final int configHttp(HttpURLConnection connection)
			{
				try
				{
					connection.setRequestMethod(method);
					// GET gets no body length and no Content-Type, which matches httpRequest
					// opening no output stream for GET.
					if (!method.equals("GET"))
					{
						connection.setUseCaches(false);
						connection.setFixedLengthStreamingMode(totalLength);
						if (requestContentType.equals("multipart/form-data"))
						{
							// Multipart requests send the boundary in the header; every other type
							// gets ;charset=utf-8 added, detected file types included.
							connection.setRequestProperty("Content-Type", String.format("%s;boundary=%s", requestContentType, boundary));
						}
						else
						{
							connection.setRequestProperty("Content-Type", String.format("%s;charset=%s", requestContentType, "utf-8"));
						}
					}
				} catch (ProtocolException e)
				{
					e.printStackTrace();
					return -1;
				}

				connection.setInstanceFollowRedirects(true);
				// 保持连接
				connection.setRequestProperty("Connection", "keep-alive");
				// Caller headers are applied last, so they replace Connection, Content-Type or any
				// other header of the same name set above.
				fillHeader(connection, headers);
				return 0;
			}
		};

		// Blocks until the exchange ends; errors are only printed, so callers see them as
		// responseCode -1 or empty data.
		httpRequest(fileUrl, httpCallback);

		return result;
	}

	public static HttpResult httpStr(final String method, String fileUrl, final String contentType, final Map<String, Object> headers, final String tempData, final Map<String, Object> params,
			final List<String> files, final ProgressCallback progressCallback)
	{
		// Holds the body or error text read by the callback; these fields are copied onto the
		// HttpResult from http, which already holds the status.
		final HttpUtil.HttpResult result = new HttpUtil.HttpResult();

		// 请求方式，URL，内容类型，头部，数据，参数，文件，回调方法
		HttpResult hr = http(method, fileUrl, contentType, headers, tempData, params, files, new StreamCallback() {
			public final int dealResult(HttpURLConnection connection, InputStream inputStream, InputStream errStream)
			{
				try
				{
					// inputStream is null exactly when httpRequest saw a status of 400 or more;
					// then the error body goes to err and data stays "".
					if (inputStream != null)
					{
						result.setData(StreamUtil.asString(inputStream));
					}
					else
					{
						result.setErr(StreamUtil.asString(errStream));
					}
					result.getData();
				} catch (IOException e)
				{
					e.printStackTrace();
					return -1;
				}
				return 0;
			}

			// Passes upload progress through unchanged and always returns 0.
			public final int progress(int index, long total, long data)
			{
				if (progressCallback != null)
				{
					progressCallback.progress(index, total, data);
				}

				return 0;
			}
		});
		hr.setData(result.getData());
		hr.setErr(result.getErr());
		return hr;
	}

	public static HttpResult httpFile(final String method, String fileUrl, final String contentType, final String savePath, final FileProgressCallback progress, final Map<String, Object> headers,
			final Map<String, Object> params)
	{
		final HttpUtil.HttpResult result = new HttpUtil.HttpResult();

		// 请求方式，URL，内容类型，头部，数据，参数，文件，回调方法
		HttpResult hr = http(method, fileUrl, contentType, headers, null, params, null, new StreamCallback() {
			public final int dealResult(HttpURLConnection connection, InputStream inputStream, InputStream errStream)
			{
				// On an error status the body is kept as err text and nothing is written to
				// savePath.
				if (inputStream == null)
				{
					try
					{
						result.setErr(StreamUtil.asString(errStream));
						result.getData();
					} catch (IOException e)
					{
						e.printStackTrace();
						return -1;
					}
					return 0;
				}

				try
				{
					// getContentLength gives -1 when the server sends no length, which turns off
					// the size check below.
					int filesize = connection.getContentLength();
					int rc = 0;
					int data = 0;

					// 每次读1024
					final FileOutputStream out = new FileOutputStream(new File(savePath), true);
					try
					{
						byte[] buffer = new byte[1024];

						// 读到末尾时返回-1，否则返回读到的字节数
						while ((rc = inputStream.read(buffer)) != -1)
						{
							// 总数据量，接受的数据量
							if (progress.progress(filesize, data) != 0)
							{
								break;
							}

							data += rc;
							out.write(buffer, 0, rc);
						}

						out.flush();
					}
					finally
					{
						out.close();
					}

					// When the server gave a length, a byte count that differs from it, for
					// example after progress stopped the loop, returns -1.
					if (filesize > 0)
					{
						if (data != filesize)
						{
							return -1;
						}
					}
				} catch (IOException e)
				{
					e.printStackTrace();

					return -1;
				}

				return 0;
			}

			public final int progress(int index, long total, long data)
			{
				return 0;
			}
		});
		// Only err is copied; data stays "" for a download.
		hr.setErr(result.getErr());
		return hr;
	}

	/**
	 * 链接http请求
	 */
	public static void httpRequest(final String fileUrl, final HttpUtil.HttpCallback callback)
	{
		// 处理安全证书
		if (HttpUtil.sslContext == null)
		{
			try
			{
				// A TLS context with the default key and trust managers and a new SecureRandom;
				// once set as the default socket factory, it applies to every HttpsURLConnection
				// created later in the process.
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, null, new SecureRandom());
				HttpUtil.sslContext = context;
			} catch (GeneralSecurityException gse)
			{
				gse.printStackTrace();
			}

			if (HttpUtil.sslContext != null)
			{
				HttpsURLConnection.setDefaultSSLSocketFactory(HttpUtil.sslContext.getSocketFactory());
			}
		}

		// 开始处理HttpURLConnection，并请求连接
		final java.net.URL url;
		try
		{
			// A malformed URL or a failure to open the connection is caught at the end and only
			// printed, and the callback is never called.
			url = new URL(fileUrl);
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try
			{
				connection.setDoInput(true);
				// The connect timeout is fixed at 5 seconds, unlike the adjustable read timeout.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(HttpUtil.readTimeoutMillis);

				// A non-zero result skips sending and reading; the finally block still
				// disconnects.
				if (callback.configHttp(connection) != 0)
				{
					return;
				}

				// Checks the method the connection now has, so it must run after configHttp has
				// set it.
				if (!connection.getRequestMethod().equalsIgnoreCase("GET"))
				{
					connection.setDoOutput(true);

					// 使用OutputStream提交数据
					final OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
					if (callback.dealOutputStream(outputStream) != 0)
					{
						return;
					}
					outputStream.flush();
					outputStream.close();
				}

				// failed
				if (connection.getResponseCode() >= 400)
				{
					callback.dealResult(connection, null, new BufferedInputStream(connection.getErrorStream()));
				}
				else
				{
					callback.dealResult(connection, new BufferedInputStream(connection.getInputStream()), null);
				}
			} catch (Exception e)
			{
				// Any failure in the steps above is printed and swallowed, so the caller only sees
				// the fields that were already set.
				e.printStackTrace();
			}
			finally
			{
				if (connection != null)
				{
					connection.disconnect();
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void fillHeader(HttpURLConnection connection, Map<String, Object> headers)
	{
		if ((headers != null))
		{
			for (Map.Entry<String, Object> entry : headers.entrySet())
			{
				// Values are sent through toString; a later header with the same key replaces the
				// earlier value.
				connection.setRequestProperty(entry.getKey(), entry.getValue().toString());
			}
		}
	}

	public static String fillGetUrl(String fileUrl, final Map<String, Object> params)
	{
		return fillGetUrl(fileUrl, constructionGetURLParamsString(params));
	}

	/**
	 * 去除地址中的http://和https://
	 */
	public static String remoteHttp(String url)
	{
		return url.replace("http://", "").replace("https://", "");
	}

	public static String fillGetUrl(String fileUrl, String query)
	{
		// 地址中不含://时默认使用https
		if (!fileUrl.contains("://"))
		{
			fileUrl = String.format("%s://%s", "https", fileUrl);
		}

		if ((query != null) && (query.length() > 0))
		{
			// 没有?时用?拼接，否则用&拼接
			if (fileUrl.indexOf("?") < 0)
			{
				fileUrl = String.format("%s?%s", fileUrl, query);
			}
			else
			{
				fileUrl = String.format("%s&%s", fileUrl, query);
			}
		}
		return fileUrl;
	}

	public static String httpPost(String fileUrl, final Map<String, Object> headers, final Map<String, Object> params, final List<String> files, final String contentType)
	{
		HttpResult hr = httpStr("POST", fileUrl, contentType, headers, null, params, files, null);
		return hr.getData();
	}

	/**
	 * Defaults to multipart/form-data, so params become text parts and files become file parts.
	 */
	public static String httpPost(String fileUrl, final Map<String, Object> headers, final Map<String, Object> params, final List<String> files)
	{
		String contentType = "multipart/form-data";
		HttpResult hr = httpStr("POST", fileUrl, contentType, headers, null, params, files, null);
		return hr.getData();
	}

	public static String callWebService(String sUrl, String wsUrl, String methodName, Map<String, Object> params)
	{
		return callBaseWebService(sUrl, wsUrl, methodName, params);
	}

	/**
	 * 调用WebService，返回解码后的Result节点内容
	 */
	public static String callBaseWebService(String sUrl, String wsUrl, String methodName, Map<String, Object> params)
	{
		String respData = "";
		final String xml = SoapMessageBuilder.arrayToNameSpaceSoapMessage(wsUrl, params, methodName);

		Map<String, Object> headers = new HashMap<String, Object>();
		// The SOAPAction header is the namespace followed by the method name, so "ns/" and "Add"
		// give "ns/Add".
		headers.put("SOAPAction", String.format("%s%s", wsUrl, methodName));

		HttpResult hr = httpStr("POST", sUrl, "text/xml", headers, xml, null, null, null);

		// 匹配对应的返回值，并还原和解码
		if (hr.getResponseCode() == 200)
		{
			final String sdRsp = hr.getData();
			String nodeName = String.format("%sResult", methodName);
			String nodeFormatStart = String.format("<%s>", nodeName);
			String nodeFormatEnd = String.format("</%s>", nodeName);
			// A plain text search for the unprefixed tags, such as <AddResult> and </AddResult>; a
			// tag with a prefix or attributes is not found and gives "".
			int startPos = sdRsp.indexOf(nodeFormatStart);
			int endPos = sdRsp.indexOf(nodeFormatEnd);
			if ((startPos >= 0) && (endPos >= 0))
			{
				respData = sdRsp.substring(startPos + nodeFormatStart.length(), endPos);
				try
				{
					// The Result text is XML-unescaped and then URL-decoded, so a+b%26c comes back
					// as "a b&c".
					respData = XmlEscaper.unescapeXml(respData);
					respData = URLDecoder.decode(respData, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					respData = "";
				}
			}
		}
		return respData;
	}
}
