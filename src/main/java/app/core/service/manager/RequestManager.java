package app.core.service.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.Interface.ServiceResponseCallback;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.services.interfaces.IServiceRequest;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends the service requests off the main thread and hands each outcome to the callback on the
 * main thread. A response whose responseCode is 200 is parsed into the request's data
 * (requestCompleted); any other response, an http error status or a failed connection becomes the
 * request's error (requestErrorOccured): a refused or timed out connection is
 * "ConnectTimeoutException", a read timeout "SocketTimeoutException", anything else "Exception".
 */
public class RequestManager {

	private static RequestManager instance;

	/** send: one request after the other, in the order they were given. */
	private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
	/** sendAsync: each request at once, beside the others. */
	private final ExecutorService parallelExecutor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void send(ServiceRequestHandle request, ServiceResponseCallback callback, IServiceResponseListener listener) {
		serialExecutor.execute(() -> perform(request, callback, listener));
	}

	public void sendAsync(ServiceRequestHandle request, ServiceResponseCallback callback, IServiceResponseListener listener) {
		parallelExecutor.execute(() -> perform(request, callback, listener));
	}

	public void send(IServiceRequest request, ServiceResponseCallback callback, IServiceResponseListener listener) {
		send(new ServiceRequestHandle() {
			public IServiceResponse getData() { return request.getData(); }
			public HttpMethod getNetworkRequest() { return request.getRequestMethod(); }
			public void fillData(String data) { request.fillData(data); }
			public void updateRedirectionUrl() { request.updateRedirectionUrl(); }
			public void setErrorMessage(String message) { request.fillError(message); }
			public boolean canRedirect() { return request.canRedirect(); }
			public boolean isRequestSuccessful(String message) { return request.isRequestSuccessful(message); }
			public HttpServiceCall getRequestInfo() { return request.getClient(); }
		}, callback, listener);
	}

	private void perform(ServiceRequestHandle request, ServiceResponseCallback callback, IServiceResponseListener listener) {
		boolean completed = false;
		try {
			HttpServiceCall call = request.getRequestInfo();
			call.execute(request.getNetworkRequest());
			String response = call.getResponse();
			// a request that can follow a moved server takes the new root from the answer and goes again
			if (response != null && !request.isRequestSuccessful(response) && request.canRedirect() && isRedirection(response)) {
				request.updateRedirectionUrl();
				call.execute(request.getNetworkRequest());
				response = call.getResponse();
			}
			if (response != null && request.isRequestSuccessful(response)) {
				request.fillData(response);
				completed = true;
			} else {
				request.setErrorMessage(response != null ? response : "Exception");
			}
		} catch (Exception e) {
			request.setErrorMessage(errorName(e));
		}
		final boolean success = completed;
		mainHandler.post(() -> {
			SoftReference<ServiceRequestHandle> handle = new SoftReference<ServiceRequestHandle>(request);
			if (success) {
				callback.requestCompleted(handle, listener);
			} else {
				callback.requestErrorOccured(handle, listener);
			}
		});
	}

	private static boolean isRedirection(String response) {
		try {
			String code = new JSONObject(response).optString("responseCode");
			return code.startsWith("30") && new JSONObject(response).has("responseMsg");
		} catch (Exception e) {
			return false;
		}
	}

	private static String errorName(Exception e) {
		if (e instanceof ConnectException
				|| (e instanceof SocketTimeoutException && String.valueOf(e.getMessage()).contains("connect"))) {
			return "ConnectTimeoutException";
		}
		if (e instanceof SocketTimeoutException) {
			return "SocketTimeoutException";
		}
		return "Exception";
	}
}
