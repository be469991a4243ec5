/*
 * Sends JSON POST requests to URLs chosen by an operation code and reports each outcome to a
 * ServerClientListener. doRequest builds a ClientTask, an AsyncTask. Its background step creates a
 * fresh HTTP client, adds device and locale headers, posts the body and reads the reply as a UTF-8
 * string. Its main-thread steps report start, failure or the reply text. The running task is kept
 * in mThread, and cancel or forceCancel detach its listener so that its later callbacks reach
 * nobody.
 */
package com.nearme.wappay.client;

import android.content.Context;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.wappay.base.UrlMap;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ServerClient
{
	private static final int TIME_OUT = 20000;
	private Context mContext;

	public ServerClient(Context context)
	{
		mContext = context;
	}

	

	/**
	 * Builds a new client for every request, with its own thread-safe connection manager, plain
	 * HTTP on port 80 and SSL on 443. doInBackground shuts that manager down when it is done.
	 */
	private DefaultHttpClient createHttpClient()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", sf, 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		// Traffic goes through the system default proxy host and port only when mobile data is
		// reported active and a default host exists; otherwise connections are direct.
		if (MobileInfoUtility.isMobileActive(mContext))
		{
			String host = Proxy.getDefaultHost();
			HttpHost proxy = null;
			int port = Proxy.getDefaultPort();
			if (host != null)
			{
				proxy = new HttpHost(host, port);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * Cancels only when the running task was started for this same listener. The listener is
	 * cleared first, so any callback from that task that still runs finds null and reports
	 * nothing.
	 */
	public void cancel(ServerClientListener listener)
	{
		if (mThread != null && mThread.mClientListener == listener)
		{
			mThread.mClientListener = null;
			try
			{
				mThread.cancel(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	/**
	 * Like cancel, but stops the running task whichever listener it belongs to.
	 */
	public void forceCancel()
	{
		if (mThread != null)
		{
			mThread.mClientListener = null;
			try
			{
				mThread.cancel(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	/**
	 * Status passed to listeners when a failure has no HTTP status, such as an exception while
	 * handling the reply.
	 */
	public static final int SC_UNKNOWN = -1;

	public class ClientTask extends AsyncTask<Void, Void, HttpResponse>
	{
		private DefaultHttpClient mClient;

		int mOp;
		/**
		 * Target of this task's callbacks; cancel sets it to null to silence the task.
		 */
		ServerClientListener mClientListener;
		/**
		 * Filled on the background thread before doInBackground returns, and read later by
		 * onFinished on the main thread.
		 */
		public String responseBody = null;

		ClientTask(int op, ServerClientListener listener)
		{
			mOp = op;
			mClientListener = listener;
		}

		/**
		 * Hook called from onPostExecute for statuses below 300; an exception it throws is
		 * reported as a failure with SC_UNKNOWN.
		 */
		public void onFinished(HttpResponse response) throws Exception
		{
		}

		public String getRequestBody()
		{
			return null;
		}

		@Override
		public HttpResponse doInBackground(Void... params)
		{
			mClient = ServerClient.this.createHttpClient();
			HttpResponse res = null;

			try
			{
				String body = getRequestBody();
				LogUtility.i("com.nearme.pay", "Url: " + UrlMap.URLS.get(mOp));
				LogUtility.i("com.nearme.pay", "send: " + body);
				boolean hasBody = !TextUtils.isEmpty(body);

				// Stored in the outer field mLastOp, which all tasks of this client share, so the
				// newest task overwrites it.
				mLastOp = new HttpPost(UrlMap.URLS.get(mOp));
				mLastOp.addHeader(Constants.INSIDEPAY_VERNAME, Constants.INTERFACE_VERSION);
				
				// Language and country joined by an underscore, for example en and US give en_US.
				mLastOp.addHeader(Constants.INSIDEPAY_LANGUAGE, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
				mLastOp.addHeader(Constants.INSIDEPAY_MODEL, android.os.Build.MODEL);
				mLastOp.addHeader(Constants.INSIDEPAY_MANUFACTURER, android.os.Build.MANUFACTURER + "_" + android.os.Build.BRAND);
				
				// A null or empty body, such as the one getYeePayUpgrade sends, leaves the POST
				// with no entity.
				if (hasBody)
				{
					HttpPost post = (HttpPost) mLastOp;
					StringEntity se = new StringEntity(body, HTTP.UTF_8);
					se.setContentType("application/json;charset=" + HTTP.UTF_8);
					post.setEntity(se);
				}

				try
				{
					res = mClient.execute(mLastOp);
					// The body is read here, before the finally block shuts down the connection
					// manager whose connection backs the entity stream.
					responseBody = getResponseBodyAsString(res.getEntity());
					LogUtility.i("doRequest", "doRequest:response=" + responseBody);
				}
				catch (Exception e)
				{
					// onPostExecute reports the null response, once and on the main thread.
					e.printStackTrace();
					return null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			finally
			{
				mClient.getConnectionManager().shutdown();
			}
			return res;
		}

		@Override
		public void onPreExecute()
		{
			clientDidStart(mClientListener, mOp);
		}

		@Override
		public void onPostExecute(HttpResponse response)
		{
			try
			{
				// A null response means execution threw, and it is reported as a timeout with the
				// connection-error string, whatever the real cause.
				if (response == null)
				{
					clientDidFailWithError(mClientListener, mOp, CodeUtil.ERROR_TIME_OUT, mContext.getString(GetResource.getStringResource(mContext, "nearmepay_error_connect")));
				}
				else
				{
					int statusCode = response.getStatusLine().getStatusCode();
					LogUtility.i("com.nearme.pay", "statusCode: " + statusCode);
					// Any status below 300 counts as success: 200 or 204 goes to onFinished, while
					// 404 or 500 becomes the failure status with the server-error string.
					if (statusCode < HttpStatus.SC_MULTIPLE_CHOICES)
					{
						try
						{
							onFinished(response);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							clientDidFailWithError(mClientListener, mOp, SC_UNKNOWN, e.getLocalizedMessage());
						}
					}
					else
					{
						clientDidFailWithError(mClientListener, mOp, statusCode, mContext.getString(GetResource.getStringResource(mContext, "nearmepay_error_server")));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				clientDidFailWithError(mClientListener, mOp, SC_UNKNOWN, e.getLocalizedMessage());
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				clientDidFailWithError(mClientListener, mOp, SC_UNKNOWN, e.getLocalizedMessage());
			}
		}

		/**
		 * Copies the whole entity stream into memory in 2048-byte reads and returns null if
		 * reading throws. The first pass writes zero bytes, each later pass writes the chunk just
		 * read, and the loop stops when read returns -1.
		 */
		byte[] getResponseBody(HttpEntity entity)
		{
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				InputStream is = entity.getContent();
				for (int index = 0; index != -1;)
				{
					out.write(buffer, 0, index);
					index = is.read(buffer);
				}

				return out.toByteArray();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		String getResponseBodyAsString(HttpEntity entity)
		{
			return StringUtil.getUTF8String(getResponseBody(entity));
		}
	}

	private HttpUriRequest mLastOp;

	private ClientTask mThread;

	/**
	 * Starts a task for the listener set at this moment, posting requestBody to UrlMap.URLS entry
	 * urlCode. mThread is replaced without cancelling the old task, so SessionManager cancels
	 * first.
	 */
	void doRequest(final int urlCode, final String requestBody)
	{
		mThread = new ClientTask(urlCode, mListener)
		{
			public void onFinished(HttpResponse response) throws Exception
			{
				LogUtility.i("com.nearme.pay", "response: " + responseBody);
				// responseBody is null when reading the entity failed, so a reply with a good
				// status but no readable body is still reported as a failure.
				if (responseBody == null)
				{
					clientDidFailWithError(mClientListener, mOp, SC_UNKNOWN,
							mContext.getString(GetResource.getStringResource(mContext, "nearmepay_toast_server_response_null")));
				}
				else
				{
					clientDidResponse(mClientListener, responseBody);
				}
			}

			public String getRequestBody()
			{
				return requestBody;
			}
		};
		mThread.execute();
	}
	
	/**
	 * All three helpers drop the call when the listener is null, which is how a cancelled task
	 * goes silent.
	 */
	private void clientDidStart(ServerClientListener listener, int op)
	{
		if (listener != null)
		{
			listener.clientDidStart(this, op);
		}
	}

	private void clientDidFailWithError(ServerClientListener listener, int op, int status, String errorInfo)
	{
		if (listener != null)
		{
			listener.clientDidFailWithError(this, op, status,errorInfo);
		}
	}

	private void clientDidResponse(ServerClientListener listener, String successInfo)
	{
		if (listener != null)
		{
			listener.clientDidResponse(this, successInfo);
		}
	}

	public Context getContext()
	{
		return mContext;
	}

	private ServerClientListener mListener;

	public void setListener(ServerClientListener listener)
	{
		this.mListener = listener;
	}

	public ServerClientListener getListener()
	{
		return mListener;
	}

}
