/*
 * Builds a POST that saves a book's collaboration data for the current user, then reads back the
 * ugcIDs the server returns. The constructor takes the JSON body as a string. getCollabDataJson
 * can build a body of the form {"collabData": [...]} from note data in DatabaseManager, after
 * filterReceivers strips receivers without an id. After the call, fillData records success, the
 * server timestamp and the ugcIDs. setErrorMessage maps transport failures and error bodies into
 * the same collabResponse, which getData returns.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.SaveCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to save the collaboration data of a book.
 */
public class SaveCollabDataRequest implements ServiceRequestHandle
{
	private HttpServiceCall request = null;

	private SaveCollaborationDataResponse collabResponse;

	/**
	 * Kept only so that getCollabDataJson can reach the database after construction.
	 */
	private Context context;

	public SaveCollabDataRequest(Context context, long distributionID, long bookID, String userToken, String jsonstring)
	{
		this.context = context;

		// The path uses the id from UserIdProvider and the distribution id; user 9 with
		// distribution 42 gives "services/api/reader/collab/9/ANDROID/42/saveCollabData".
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData", UserIdProvider.getUserId(context), distributionID);

		request = new HttpServiceCall(url, context);

		request.addHeader("usertoken", userToken);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");

		// A null or empty string attaches no body at all.
		if (jsonstring != null && jsonstring.length() > 0)
		{
			request.setBody("", jsonstring);
		}

	}

	public String getCollabDataJson(long bookID, long distributionID) throws JSONException
	{
		JSONObject jsonObj = new JSONObject();

		JSONArray noteData = DatabaseManager.getInstance(context).getAllNoteDataForCollabService(distributionID, bookID);

		// Returns null when the database yields no notes, so a caller must handle a missing body.
		// Otherwise, only each note's ugcID and filtered receivers are included.
		JSONArray jsonarr = filterReceivers(noteData);
		if (noteData != null && noteData.length() > 0)
		{
			jsonObj.put("collabData", jsonarr);
			return jsonObj.toString();
		}
		return null;
	}

	/**
	 * This method can be used to set the Error Response if any error response
	 * occurs during the operation.
	 */
	@Override
	public void setErrorMessage(String value)
	{
		collabResponse = new SaveCollaborationDataResponse();
		// Transport failures arrive as exception names and get code 1 with a "connectionerror"
		// value of 1001 (connect timeout), 1002 (socket timeout) or 1003 (other). Anything else is
		// parsed as a JSON error body; if that fails, collabResponse is left with no success flag
		// or error set.
		if (value.equalsIgnoreCase("ConnectTimeoutException"))
		{
			collabResponse.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1001);
			collabResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), hm));
		}
		else if (value.equalsIgnoreCase("SocketTimeoutException"))
		{
			collabResponse.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1002);
			collabResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), hm));

		}
		else if (value.equalsIgnoreCase("Exception"))
		{
			collabResponse.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1003);
			collabResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), hm));
		}
		else
		{
			try
			{
				JSONObject jsonObj = new JSONObject(value);

				collabResponse.setSuccess(false);
				collabResponse.setErrorMessage(parseErrorResponse(jsonObj));

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method can be used to check response of the request is successful or
	 * not .
	 */
	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);

			String responseCode = jsonObj.getString("responseCode");

			// The code is compared as text, so only "200" counts; non-JSON or a missing code gives
			// false.
			boolean isSuccess = responseCode.equalsIgnoreCase("200");

			return isSuccess;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public HttpServiceCall getRequestInfo()
	{
		return request;
	}

	/**
	 * Returns the type of service that the request represent
	 * 
	 * @return type of the service
	 * @see SERVICETYPES
	 */
	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}

	/**
	 * Returns the response parsed from the service server.
	 */
	@Override
	public IServiceResponse getData()
	{
		return collabResponse;
	}

	// Keeps only the receivers with a non-zero id for each shared note
	private JSONArray filterReceivers(JSONArray jsonarr)
	{
		// Each note is rebuilt with just "ugcID" (the empty string when absent) and the receivers
		// it keeps. A receiver without "id" counts as 0 and is dropped, so [{id:5},{id:0},{}]
		// becomes [{id:5}]. A JSONException, such as a note without "receivers", ends the loop,
		// and the notes rebuilt so far are returned.
		JSONArray newjsonarr = new JSONArray();
		try
		{
			for (int i = 0; i < jsonarr.length(); i++)
			{
				JSONObject newObject = new JSONObject();
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				String ugcId = jsonobj.has("ugcID") ? jsonobj.getString("ugcID") : "";
				JSONArray receiver = jsonobj.getJSONArray("receivers");

				JSONArray rec = new JSONArray();

				for (int x = 0; x < receiver.length(); x++)
				{
					JSONObject reciever_object = (JSONObject) receiver.getJSONObject(x);

					int id = reciever_object.has("id") ? reciever_object.getInt("id") : 0;

					if (id != 0)
						rec.put(reciever_object);
				}

				newObject.put("ugcID", ugcId);
				newObject.put("receivers", rec);

				newjsonarr.put(newObject);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return newjsonarr;
	}

	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.POST;
	}

	@Override
	public void fillData(String value)
	{
		collabResponse = new SaveCollaborationDataResponse();
		ArrayList<Long> ugcIDList;

		try
		{
			JSONObject jsonObj = new JSONObject(value);
			collabResponse.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));

			// On success "timestamp" is required; if it is missing, the exception leaves success
			// true but no timestamp or ids.
			if (collabResponse.isSuccess())
			{
				collabResponse.setTimestamp(jsonObj.getString("timestamp").toString());
				// The ids are read from the response stored on the HTTP call, not from value. Each
				// "collabData" entry must have a numeric "ugcID", and one bad entry discards the
				// whole list.
				String responseResult = request.getResponse();
				JSONObject responseObj = new JSONObject(responseResult);
				if (responseObj.has("collabData"))
				{
					JSONArray jsonarr = new JSONObject(responseResult).getJSONArray("collabData");
					ugcIDList = new ArrayList<Long>();
					for (int i = 0; i < jsonarr.length(); i++)
					{
						JSONObject jsonobj = jsonarr.getJSONObject(i);
						ugcIDList.add(jsonobj.getLong("ugcID"));
					}

					collabResponse.setUgcID(ugcIDList);
				}
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Method to create service exception based on errornous json
	 * 
	 * @param jsonObj
	 *           unsuccessful response object
	 * @return created service exception
	 */
	private ServiceException parseErrorResponse(JSONObject jsonObj)
	{

		ServiceException exception = null;
		try
		{

			// A body without "invalidFields" gets an empty field map, so responseCode and
			// responseMsg are still kept.
			HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceConstant.jsontoMap(jsonObj.optJSONObject("invalidFields"));
			// responseCode must be an integer; otherwise the catch returns null and the response
			// carries no error.
			exception = new ServiceException(jsonObj.getInt("responseCode"), jsonObj.has("responseMsg") ? jsonObj.getString("responseMsg") : "", getServiceType(), invalidFields);

		}
		catch (Exception e)
		{
			// a malformed error response yields no exception
		}
		return exception;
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
