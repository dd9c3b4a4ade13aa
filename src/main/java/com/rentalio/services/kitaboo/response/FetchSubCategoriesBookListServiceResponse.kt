/*
 * Holds the outcome of a multi-category book list request: a success flag, an optional
 * ServiceException, a list of UserCategoryVO and a category name. getResponseRequestType returns
 * one fixed service type. The flag, list and name change only through their setters, while
 * exception is a public property.
 */
package com.rentalio.services.kitaboo.response

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.Interface.IServiceResponse
import org.json.JSONArray

class FetchSubCategoriesBookListServiceResponse : IServiceResponse {
    private var isSuccess = false
    private var categoryArray: JSONArray? = null
    private var categoryObjList: ArrayList<UserCategoryVO>? = null
    private var mCategoryName: String? = null
    var exception: ServiceException? = null

    override fun getResponseRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST
    }

    fun setSuccess(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }

    override fun isSuccess(): Boolean {
        return isSuccess
    }

    /**
     * Returns null until exception is assigned.
     */
    override fun getErrorMessage(): ServiceException? {
        return exception
    }

    fun setSubCategoryObjList(categoryArrayList: ArrayList<UserCategoryVO>) {
        categoryObjList = categoryArrayList
    }

    /**
     * Returns the list instance passed to setSubCategoryObjList, or null before that call.
     */
    fun getSubCategoryObjList(): ArrayList<UserCategoryVO>? {
        return categoryObjList
    }

    fun getCategoryName(): String? {
        return mCategoryName
    }

    /**
     * Takes a non-null String, but getCategoryName can still return null before this is called.
     */
    fun setCategoryName(mCategoryName: String) {
        this.mCategoryName = mCategoryName
    }
}
