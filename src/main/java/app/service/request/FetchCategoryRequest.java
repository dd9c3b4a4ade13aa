/*
 * Fetches the user's categories and builds them into UserCategoryVO objects. parseCategories does
 * the reading and is package-visible, so RegistrationRequest can read the same categories from its
 * own answer. parse puts the result into a FetchCategoryResponse twice: once as the concrete list
 * and once as IUserCategory.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's categories, the tabs of the bookshelf.
 */
public class FetchCategoryRequest extends ServiceRequest {

	public FetchCategoryRequest(Context context, String deviceId, String clientId, String userToken) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchCategories?clientID=%2$s", deviceId, clientId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_CATEGORY_REQUREST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ArrayList<UserCategoryVO> categories = parseCategories(json);
		FetchCategoryResponse response = new FetchCategoryResponse();
		response.setSuccess(true);
		response.setCategoryObjList(categories);
		// A second list is made because an ArrayList<UserCategoryVO> cannot be passed as an
		// ArrayList<IUserCategory>. Both lists hold the same objects.
		response.setCategoryObjIUserCatList(new ArrayList<IUserCategory>(categories));
		return response;
	}

	/** Reads "categories": each category's id, name and number of books and collections. */
	static ArrayList<UserCategoryVO> parseCategories(JSONObject json) throws JSONException {
		ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();
		JSONArray array = json.optJSONArray("categories");
		// A missing categories array yields an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject category = array.getJSONObject(i);
			UserCategoryVO userCategoryVO = new UserCategoryVO();
			// id must be an integer and name must be present; otherwise getInt or getString throws
			// and the whole parse fails.
			userCategoryVO.setCategoryId(category.getInt("id"));
			userCategoryVO.setCategoryName(category.getString("name"));
			// The count adds books and collections, each taken as 0 when absent. For example,
			// bookCount 5 and collectionCount 2 give 7.
			userCategoryVO.setNumberOfBooks(category.optLong("bookCount") + category.optLong("collectionCount"));
			categories.add(userCategoryVO);
		}
		return categories;
	}
}
