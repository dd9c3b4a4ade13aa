/*
 * Fetches reading analytics for one class and book, and turns the JSON reply into analytics
 * objects. The constructor builds a GET URL from the class, distribution and book ids and attaches
 * the user token. After the call, either fillData or setErrorMessage replaces analyticsResponse,
 * which getData hands back. fillData runs parseAnalytics, which reads the "classAnalytics" object
 * and the "studentAnalytics" array through getStringOrDefault. Error bodies go through
 * parseErrorResponse, while transport failures arrive as fixed exception-name strings that
 * setErrorMessage maps to local error codes.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchClassAnalyticsRequest implements ServiceRequestHandle
{
	/**
	 * Built once in the constructor and returned by getRequestInfo, so the URL and header stay
	 * fixed for the life of the object.
	 */
	private HttpServiceCall request;

	/**
	 * Null until fillData or setErrorMessage runs; each of those calls replaces it with a fresh
	 * response, so getData reflects only the latest outcome.
	 */
	private FetchAnalyticsServiceResponse analyticsResponse;

	public FetchClassAnalyticsRequest(Context context, String classId, long distributionID, String bookId, String userToken)
	{
		// The long distribution id is formatted with %s, so class "C1", distribution 42 and book
		// "B7" give "services/api/reader/analytics/C1/ANDROID/42/B7/fetchBookClassAnalytics" after
		// the server root.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics", classId, distributionID, bookId);
		request = new HttpServiceCall(url, context);
		request.addHeader("usertoken", userToken);
	}

	/**
	 * Returns the type of request represent by this request class.
	 * 
	 * @see HttpMethod
	 */
	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.GET;
	}

	/**
	 * Called when errornous response is available from service server.
	 */
	@Override
	public void setErrorMessage(String value)
	{
		analyticsResponse = new FetchAnalyticsServiceResponse();

		// The three fixed strings name transport exceptions; each gets code 1 and a
		// "connectionerror" entry of 1001, 1002 or 1003, so callers can tell a connect timeout, a
		// socket timeout and other failures apart. Matching ignores case.
		if (value.equalsIgnoreCase("ConnectTimeoutException")) 
		{
			analyticsResponse.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1001);
			analyticsResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), hm));
		}
		else if (value.equalsIgnoreCase("SocketTimeoutException"))
		{
			analyticsResponse.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1002);
			analyticsResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), hm));
		}
		else if (value.equalsIgnoreCase("Exception"))
		{
			analyticsResponse.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1003);
			analyticsResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), hm));
		}
		else 
		{
			try
			{
				// Any other value is treated as a JSON error body; if it does not parse, the new
				// response is left with no success flag or error set.
				JSONObject jsonObj = new JSONObject(value);

				analyticsResponse.setSuccess(false);
				analyticsResponse.setErrorMessage(parseErrorResponse(jsonObj));

			}
			catch (Exception e)
			{
				// an unparsable error response is ignored
			}
		}
	}

	/**
	 * Called to check response from service server is successful or not.
	 */
	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);

			String responseCode = jsonObj.getString("responseCode");

			// Success means the "responseCode" value reads as the text "200"; a missing code or a
			// non-JSON body throws JSONException and yields false.
			boolean isSuccess = responseCode.equalsIgnoreCase("200");

			return isSuccess;
		}
		catch (JSONException e)
		{
			// an unparsable response counts as unsuccessful
		}

		return false;
	}

	@Override
	public HttpServiceCall getRequestInfo()
	{
		return request;
	}

	/**
	 * Returns the type of service that the request represent.
	 * 
	 * @return ServiceTypes
	 */
	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.FETCHANALYTICSREQUEST;
	}

	/**
	 * Returns the data received from service server.
	 * 
	 * @return IServiceResponse
	 */
	@Override
	public IServiceResponse getData()
	{
		return analyticsResponse;
	}

	/**
	 * Called when response is available from service server
	 */
	@Override
	public void fillData(String value)
	{
		analyticsResponse = new FetchAnalyticsServiceResponse();

		try
		{
			JSONObject jsonObj = new JSONObject(value);

			// Success is recorded before parsing, so a body with code 200 but no analytics still
			// reports success, with an empty list.
			analyticsResponse.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));

			analyticsResponse.setListOfdata(parseAnalytics(jsonObj));
			

		}
		catch (Exception e)
		{
			// an unparsable response leaves the response without data
		}

	}

	/**
	 * Parse the Analytics details data.
	 */
	public ArrayList<AnalyticsDataVo> parseAnalytics(JSONObject jsonObj)
	{
		// The list holds at most one element: the class summary, which carries the student entries
		// through setUserColl.
		ArrayList<AnalyticsDataVo> userAnalyticsColl = new ArrayList<AnalyticsDataVo>();
		try
		{
			// A missing "analytics", "classAnalytics" or "studentAnalytics" key throws. Because
			// the add comes last, the list is then returned empty rather than holding a class
			// entry without students.
			JSONObject analyticsObj = jsonObj.getJSONObject("analytics");
			JSONObject classAnalyticsObj = analyticsObj.getJSONObject("classAnalytics");
			AnalyticsDataVo classAnalyticsDataVo = new AnalyticsDataVo();

			// When a key is absent, counts default to "0" and name and id default to the empty
			// string; all values stay as strings.
			classAnalyticsDataVo.setName(getStringOrDefault(classAnalyticsObj, "name", ""));
			classAnalyticsDataVo.setID(getStringOrDefault(classAnalyticsObj, "id", ""));
			classAnalyticsDataVo.setTotalPages((getStringOrDefault(classAnalyticsObj, "totalPages", "0")));
			classAnalyticsDataVo.setbookOpened((getStringOrDefault(classAnalyticsObj, "bookOpened", "0")));
			classAnalyticsDataVo.setbookAssigned((getStringOrDefault(classAnalyticsObj, "bookAssigned", "0")));
			classAnalyticsDataVo.settotalSession((getStringOrDefault(classAnalyticsObj, "totalSession", "0")));
			classAnalyticsDataVo.setnoteCreated((getStringOrDefault(classAnalyticsObj, "noteCreated", "0")));
			classAnalyticsDataVo.setnoteShared((getStringOrDefault(classAnalyticsObj, "noteShared", "0")));
			classAnalyticsDataVo.settotalTime((Utils.Donullcheck(getStringOrDefault(classAnalyticsObj, "totalTime", "0"))));
			classAnalyticsDataVo.setavgSessionTime((Utils.Donullcheck(getStringOrDefault(classAnalyticsObj, "avgSessionTime", "0"))));
			classAnalyticsDataVo.sethighLightCreated((getStringOrDefault(classAnalyticsObj, "highLightCreated", "0")));
			classAnalyticsDataVo.sethighLightShared((getStringOrDefault(classAnalyticsObj, "highLightShared", "0")));
			classAnalyticsDataVo.setpagesRead((getStringOrDefault(classAnalyticsObj, "pagesRead", "0")));
			classAnalyticsDataVo.setavgPageReadPerSession((getStringOrDefault(classAnalyticsObj, "avgPageReadPerSession", "0")));
			classAnalyticsDataVo.setresourcesViewed((getStringOrDefault(classAnalyticsObj, "resourcesViewed", "0")));
			classAnalyticsDataVo.setresourcesCreated((getStringOrDefault(classAnalyticsObj, "resourcesCreated", "0")));
			classAnalyticsDataVo.setUserColl(parseStudentAnalytics(analyticsObj.getJSONArray("studentAnalytics")));
			userAnalyticsColl.add(classAnalyticsDataVo);
		}
		catch (Exception e)
		{
			// parsing errors yield an empty list
		}

		return userAnalyticsColl;
	}

	/**
	 * Method to create service exception based on errornous json.
	 * 
	 * @param jsonObj
	 *           unsuccessful response object
	 * @return created service exception
	 * 
	 */
	private ServiceException parseErrorResponse(JSONObject jsonObj)
	{

		ServiceException exception = null;
		try
		{
			// With "invalidFields" present, the exception carries the field map and an optional
			// message. Without it, an exception is built only when "responseMsg" exists; otherwise
			// null is returned.
			if (jsonObj.has("invalidFields"))
			{
				HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceConstant.jsontoMap(jsonObj.getJSONObject("invalidFields"));
				exception = new ServiceException(jsonObj.getInt("responseCode"), jsonObj.has("responseMsg") ? jsonObj.getString("responseMsg") : "", getServiceType(), invalidFields);

			}
			else
			{
				if (jsonObj.has("responseMsg"))
				{
					exception = new ServiceException(jsonObj.getInt("responseCode"), jsonObj.has("responseMsg") ? jsonObj.getString("responseMsg") : "", getServiceType(), null);
				}

			}
		}
		catch (Exception e)
		{
			// A missing or non-integer "responseCode" lands here, so the caller stores a null
			// error.
			e.printStackTrace();

			return null;
		}
		return exception;
	}

	/**
	 * Parse single user details data from JsonArray
	 */
	public ArrayList<AnalyticsDataVo> parseStudentAnalytics(JSONArray jsonArr)
	{
		ArrayList<AnalyticsDataVo> studentAnalyticsDataVo = new ArrayList<AnalyticsDataVo>();

		// Each entry has its own try block, so a non-object or unreadable element is skipped and
		// the remaining entries are still parsed.
		for (int i = 0; i < jsonArr.length(); i++)
		{
			try
			{
				JSONObject jsonObject = (JSONObject) jsonArr.get(i);

				AnalyticsDataVo userAnalyticsDataVo = new AnalyticsDataVo();
				userAnalyticsDataVo.setName(getStringOrDefault(jsonObject, "name", ""));
				userAnalyticsDataVo.setID(getStringOrDefault(jsonObject, "id", ""));
				// The id is stored twice: as a string through getStringOrDefault and as a long
				// through optLong, which gives 0 when the id is missing or not numeric.
				userAnalyticsDataVo.setUserId(jsonObject.optLong("id"));
				userAnalyticsDataVo.setTotalPages((getStringOrDefault(jsonObject, "totalPages", "0")));
				userAnalyticsDataVo.setbookOpened((getStringOrDefault(jsonObject, "bookOpened", "0")));
				userAnalyticsDataVo.setbookAssigned((getStringOrDefault(jsonObject, "bookAssigned", "0")));
				userAnalyticsDataVo.settotalSession((getStringOrDefault(jsonObject, "totalSession", "0")));
				userAnalyticsDataVo.setnoteCreated((getStringOrDefault(jsonObject, "noteCreated", "0")));
				userAnalyticsDataVo.setnoteShared((getStringOrDefault(jsonObject, "noteShared", "0")));
				userAnalyticsDataVo.settotalTime((Utils.Donullcheck(getStringOrDefault(jsonObject, "totalTime", "0"))));
				userAnalyticsDataVo.setavgSessionTime((Utils.Donullcheck(getStringOrDefault(jsonObject, "avgSessionTime", "0"))));
				userAnalyticsDataVo.sethighLightCreated((getStringOrDefault(jsonObject, "highLightCreated", "0")));
				userAnalyticsDataVo.sethighLightShared((getStringOrDefault(jsonObject, "highLightShared", "0")));
				userAnalyticsDataVo.setpagesRead((getStringOrDefault(jsonObject, "pagesRead", "0")));
				userAnalyticsDataVo.setavgPageReadPerSession((getStringOrDefault(jsonObject, "avgPageReadPerSession", "0")));
				userAnalyticsDataVo.setresourcesViewed((getStringOrDefault(jsonObject, "resourcesViewed", "0")));
				userAnalyticsDataVo.setresourcesCreated((getStringOrDefault(jsonObject, "resourcesCreated", "0")));
				studentAnalyticsDataVo.add(userAnalyticsDataVo);
			}
			catch (Exception e)
			{
				// entries that cannot be parsed are skipped
			}
		}
		return studentAnalyticsDataVo;

	}

	/**
	 * Returns the string value of the key, the default value if the key is
	 * missing or unreadable, or an empty string if the object or key is null.
	 */
	private String getStringOrDefault(JSONObject object, String jsonKey, String defaultValue)
	{
		// A null object or key returns the empty string rather than defaultValue. A present key
		// returns getString, and a missing key or a read error returns defaultValue.
		if (object != null && jsonKey != null)
		{
			try
			{
				if (object.has(jsonKey))
				{
					return object.getString(jsonKey);
				}
			}
			catch (JSONException e)
			{
				return defaultValue;
			}
		}
		else
		{
			return "";
		}
		return defaultValue;
	}

	// Converts seconds to minutes, rounding up
	public String toMinutes(String seconds)
	{
		// Divides in double arithmetic and rounds up: "61" gives 61/60 ≈ 1.02, so "2"; "120" gives
		// "2"; "0" gives "0". Text that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		return String.valueOf((int) Math.ceil(((double) Integer.parseInt(seconds) / (double) 60)));
	}

	@Override
	public void updateRedirectionUrl()
	{
	}

	@Override
	public boolean canRedirect()
	{
		// Redirection is refused, and updateRedirectionUrl is left empty to match.
		return false;
	}

}
