/*
 * Builds a signed GET request for one page of a category's book list and checks the signature on
 * the reply before accepting it. The constructor puts the Base64 category, the start and end index
 * and the user token into headers. computeHash then encrypts the url digest, server time and token
 * into a "hash" header. fillData reverses this on the reply: it decrypts the reply's hash header
 * with a key derived from its content-length, and accepts the body only if the digest and token
 * inside match. Redirection is off, and setErrorMessage maps transport failures and JSON error
 * replies into the same response type.
 */
package app.service.request;

import android.content.Context;
import android.util.Base64;


import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its a Request for getting book per category
 */
public class BookListPerCategoryRequest implements ServiceRequestHandle
{
	private HttpServiceCall request;

	/**
	 * Stays null until setErrorMessage runs or a reply passes the hash check in fillData.
	 */
	private BooklistPerCategoryResponse response;

	private final String userId;

	/**
	 * Kept after construction because computeHash and fillData both read resources and server time
	 * through it.
	 */
	private final Context context;

	/**
	 * Both the outgoing hash and the check of the reply's hash compare against this token.
	 */
	private String usertoken = "";

	private String clientId;

	public BookListPerCategoryRequest(Context pContext, String pUserID, String pCategory, int pStartIndex,
			int pEndIndex, String usertoken, String pClientId)
	{
		context = pContext;
		userId = pUserID;
		clientId = pClientId;

		// The format string has two placeholders, so only the user and client ids appear in the
		// url; the category travels in the category_base64 header instead.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/"
				+ "books/v2/fetchCatBookList?clientID=%2$s", pUserID, pClientId, URLEncoder.encode(pCategory));
		request = new HttpServiceCall(url, pContext);
		this.usertoken = usertoken;
		request.addHeader("usertoken", usertoken);
		// NO_WRAP keeps the Base64 value on one line so it fits in a header; e.g. "Art" becomes
		// "QXJ0".
		request.addHeader("category_base64", Base64.encodeToString(pCategory.getBytes(), Base64.NO_WRAP));
		request.addHeader("startIndex", String.valueOf(pStartIndex));
		request.addHeader("endIndex", String.valueOf(pEndIndex));
		// The hash is computed from the finished url, so this step must follow url construction.
		String hash = computeHash(url);
		request.addHeader("hash", hash);
	}

	/**
	 * Builds the "hash" header: url digest, timestamp and user token, encrypted with a key derived from the url length.
	 */
	private String computeHash(String pUrl)
	{
		// The resource string is removed before hashing, so both the digest and the key depend
		// only on the rest of the url.
		pUrl = pUrl.replace(context.getResources().getString(
				R.string.server_pointing_protoType), "");
		// The key depends on the length of the stripped url: a stripped url of 80 characters gives
		// a key beginning with "80" followed by the fixed suffix.
		String urlSalt = pUrl.length() + "HASH_SALT_PLACEHOLDER";

		// The plain text has three colon-separated parts, url digest, server time and user token,
		// and fillData expects the same three-part layout in the reply's header.
		String auth = SecurityUtil.encrypt(SecurityUtil.hash(pUrl) + ":" + SecurityUtil.getServerTime(context) + ":"
				+ usertoken, urlSalt);
		return auth;
	}

	/**
	 * Takes the server root from the response message, if any, and updates the request url with it.
	 */
	@Override
	public void updateRedirectionUrl()
	{
		try
		{
			// The previous reply's responseMsg is taken as the new server root.
			JSONObject json = new JSONObject(getRequestInfo().getResponse());
			if (json.has("responseMsg"))
			{
				String serverRoot = json.getString("responseMsg");
				// Unlike AppVersionCheckRequest, this leaves the shared server root unchanged and
				// rewrites only this call's url.
				request.setUrl(serverRoot + String.format(
						"services/api/reader/books/%1$s/ANDROID/books/v2/fetchCatBookList?clientID=%2$s", userId, clientId));

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * this methode is for checking that request is successful or not... return true if request has no error.
	 */
	@Override
	public boolean isRequestSuccessful(String pResponseMsg)
	{
		try
		{
			JSONObject json = new JSONObject(pResponseMsg);
			// Only code 200 counts; a reply that is not JSON counts as failed.
			if (json.getString("responseCode").equalsIgnoreCase("200"))
			{

				return true;
			}
			else
				return false;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * request can redirect or not..always false for this request.
	 */
	@Override
	public boolean canRedirect()
	{
		return false;
	}

	/**
	 * Return HTTP service call object
	 */
	@Override
	public HttpServiceCall getRequestInfo()
	{
		return request;
	}

	/**
	 * Return HTTP service Method.
	 */
	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.GET;
	}

	/**
	 * Return service type
	 */
	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
	}

	/**
	 * Return service response object.
	 */
	@Override
	public IServiceResponse getData()
	{
		return response;
	}

	/**
	 * Checks the response "hash" header against the body digest and the user token; only then parses the response.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void fillData(String pStrEData)
	{
		// The body is trimmed before hashing, so surrounding whitespace does not affect the
		// comparison with the signed digest.
		String pEData = SecurityUtil.hash(pStrEData.trim());
		long timestamp = SecurityUtil.getServerTime(context);
		Date actualDate = new Date(timestamp);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		df.format(actualDate);
		// The signature and the key part come from headers of the reply's connection rather than
		// from the body.
		String eData = request.getConnection()
				.getHeaderField("hash");

		String eDataIdentifier = request.getConnection().getHeaderField(
				"content-length");

		// The key mirrors computeHash, but uses the reply's content-length in place of the url
		// length; e.g. a 512-byte body gives a key beginning with "512".
		String saltIdentifier = SecurityUtil.decrypt(eData, eDataIdentifier
				+ "HASH_SALT_PLACEHOLDER");

		String oldEDataPlainText = "";
		long oldTimestamp = 0;
		String oldToken = "";

		// The decrypted text is split only when it has exactly three colon-separated parts; e.g.
		// "d:123:t" gives digest "d", time 123 and token "t". Otherwise the three values keep
		// their defaults.
		if (saltIdentifier != null && !saltIdentifier.isEmpty()
				&& saltIdentifier.split(":").length == 3)
		{
			oldEDataPlainText = saltIdentifier.split(":")[0];
			oldTimestamp = Long.parseLong(saltIdentifier.split(":")[1]);
			oldToken = saltIdentifier.split(":")[2];
		}

		Date newEDate = null;
		newEDate = new Date();

		long diffInMinutes = convertElapsed(new Date(oldTimestamp), newEDate, TimeUnit.MINUTES);
		boolean encryptedDataValid = false;

		// The token is compared ignoring case and the body digest exactly; the decoded time takes
		// no part in this check.
		if (oldToken.equalsIgnoreCase(usertoken) && pEData.equals(oldEDataPlainText))
		{
			encryptedDataValid = true;
		}

		// When the check fails, response is not assigned, so getData keeps returning whatever an
		// earlier call left, which is null on a fresh request.
		if (encryptedDataValid)
		{
			response = new BooklistPerCategoryResponse();
			try
			{
				JSONObject json = new JSONObject(pStrEData);
				// The whole reply is kept as JSON text for the caller to parse.
				response.setmBookResponse(json.toString());
				response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));
			}
			catch (JSONException e)
			{
				// A body that passed the hash check but is not JSON, or lacks responseCode, is
				// marked failed.
				response.setSuccess(false);
			}
			catch (Exception e)
			{
			}

		}
	}

	/**
	 * this method is for handle error by generating exception message and error code
	 */
	@Override
	public void setErrorMessage(String pErrorString)
	{
		response = new BooklistPerCategoryResponse();
		// Same mapping as the other requests: connectionerror 1001, 1002 or 1003 for the three
		// transport failure names, JSON parsing for anything else.
		if (pErrorString.equalsIgnoreCase("ConnectTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			ServiceException se = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields);
			response.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("SocketTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			ServiceException se =
					new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFields);

			response.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("Exception"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			ServiceException se = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);
			response.setErrorMessage(se);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject(pErrorString);
				response.setSuccess(false);
				ServiceException actualError = buildServiceException(json);
				response.setErrorMessage(actualError);
			}
			catch (JSONException e)
			{
				// Here, error text that is not JSON is explicitly marked failed instead of being
				// left at the default.
				response.setSuccess(false);
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Returns the time from then to now in the given unit.
	 */
	public static long convertElapsed(Date then, Date now, TimeUnit timeUnit)
	{
		// The result is positive when then is earlier than now; TimeUnit.convert truncates, so
		// 150000 ms gives 2 minutes and -30000 ms gives 0.
		long diffInMilli = now.getTime() - then.getTime();
		return timeUnit.convert(diffInMilli, TimeUnit.MILLISECONDS);
	}

	/**
	 * building service exception with error and code error..
	 */
	private ServiceException buildServiceException(JSONObject pJasonStr)
	{
		ServiceException se = null;
		try
		{
			// When invalidFields is absent, null is passed on to jsontoMap.
			JSONObject json1 = pJasonStr.optJSONObject("invalidFields");
			HashMap<String, Integer> fields =
					(HashMap<String, Integer>) ServiceConstant.jsontoMap(json1);
			// A missing responseCode throws, is caught, and makes the method return null, which
			// setErrorMessage then stores as the error.
			se =
					new ServiceException(pJasonStr.getInt("responseCode"),
							pJasonStr.has("responseMsg") ? pJasonStr.getString("responseMsg") : "",
							getServiceType(), fields);
		}
		catch (Exception ex)
		{

		}
		return se;
	}

}
