/*
 * Shows analytics for a class and book as a six-column grid of student cells. onCreate reads the
 * class details and book ID from the arguments. onViewCreated sets up the grid and then calls
 * callAnalytics, which sends the fetch with the user's token and the last synced date for this
 * book. A successful response puts its first data element into a StudentDetailsAdapterDemo. On
 * error code 103 the fragment either shows a session-expired alert that logs the user out, or
 * refreshes the token, stores it and repeats the fetch with itself as the listener, so the
 * fragment's own requestCompleted fills the grid from the second answer.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentDetailsAdapterDemo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * The fragment is itself a response listener only so that it can receive the fetch that is
 * repeated after a token refresh.
 */
public class StudentCollectionFragmentDemo extends Fragment implements IServiceResponseListener {

    RecyclerView recyclerView;
    ArrayList<StudentDetailPOJODemo> studentDetailPOJODemos;
    StudentDetailsAdapterDemo studentDetailsAdapter;
    private long mBookId;
    private IClass iClass;
    /**
     * Holds only the first element of the last non-empty analytics list; the adapter is rebuilt
     * from it each time a response arrives.
     */
    private AnalyticsDataVo mListOfData;
    public StudentCollectionFragmentDemo() {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.student_collection_recyclerview_demo, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        // Span count 6 with the default span size of one gives six student cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The layout manager is set first, so the adapter assigned later in the response callback
        // has a manager to lay out with; the fetch runs again each time the view is recreated.
        callAnalytics();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments iClass stays null and callAnalytics fails when it reads the class
            // ID.
            iClass= getArguments().getParcelable("class_details");
            mBookId = getArguments().getLong("bookId");
        }
    }

    private void callAnalytics() {

            // The date comes from the local database for this book and the current user, with a
            // fixed default when none is stored, and is escaped before it goes into the request.
            String lastSyncedDate = Utils.escapeString(getLastSyncedDateTime(mBookId,
                    UserController.getInstance(getContext()).getUserVO().getUserID()));

            KitabooServiceAPI.getObject()
                    .getServiceAdapter()
                    .getAnalytics(mBookId, iClass.getID(), UserController.getInstance(getContext()).getUserVO()
                            .getToken(), lastSyncedDate, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse requestVo) {
                            // Responses are told apart by request type; any type other than the
                            // analytics fetch is ignored here.
                            if (requestVo.getResponseRequestType().equals(
                                    Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {

                                FetchAnalyticsServiceResponse serviceResponse = (FetchAnalyticsServiceResponse) requestVo;
                                // Only the first element of the returned list is shown; an empty
                                // list leaves the grid as it is.
                                if (serviceResponse.getListOfdata().isEmpty()) {
                                    return;
                                }
                                mListOfData = serviceResponse.getListOfdata().get(0);

                               studentDetailsAdapter=new StudentDetailsAdapterDemo(getContext(),iClass,mListOfData);
                                recyclerView.setAdapter(studentDetailsAdapter);
                        }
                    }

                @Override
                public void requestErrorOccured(ServiceException serviceExcep) {

                    // Only the first entry of the invalid-fields map is read, and its Integer
                    // value is used as the error code; a null exception or an empty map falls
                    // through to the generic toast.
                    if (serviceExcep != null && !serviceExcep.getInvalidFields().isEmpty()) {
                        Set set = serviceExcep.getInvalidFields().entrySet();
                        Iterator iterator = set.iterator();
                        Map.Entry<String, Integer> errorCode = (Map.Entry
                                <String, Integer>) iterator.next();

                        // 103: invalid or expired user token
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && errorCode.getValue() == 103) {
                            // With auto log-off enabled, a 103 never triggers a token refresh; the
                            // user has to confirm the alert and is logged out.
                            showSessionExpiredAlert();
                        } else if (errorCode.getValue() == 103
                                && !serviceExcep.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {

                                // The check on the request type keeps a failed refresh from
                                // starting another refresh; the failed request's type is passed
                                // along as a string.
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
                                        UserController.getInstance(getContext()).getUserVO().getToken(), serviceExcep.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse requestVo) throws JSONException {

                                                if (requestVo.getResponseRequestType().toString()
                                                        .equalsIgnoreCase(SERVICETYPES.REFRESH_USER_TOKEN.toString())) {

                                                    RefreshUserTokenResponse response = (RefreshUserTokenResponse) requestVo;
                                                    // The new token is put into the shared SDK model and
                                                    // written to the database before the fetch is
                                                    // repeated.
                                                    KitabooSDKModel.getInstance().setUserToken(
                                                            response.getUserVO().getToken());
                                                    // Persisting user data.
                                                    DBController.getInstance(getContext()).getManager()
                                                            .updateUserToken(response.getUserVO());


                                                    // The date is read again so that the repeated fetch
                                                    // is built the same way as the first one.
                                                    String lastSyncedDate = Utils.escapeString(getLastSyncedDateTime(mBookId,
                                                            UserController.getInstance(getContext()).getUserVO().getUserID()));

                                                    // The retry passes the fragment as listener, so its
                                                    // response lands in the fragment's requestCompleted,
                                                    // which fills the grid.
                                                    KitabooServiceAPI.getObject()
                                                            .getServiceAdapter()
                                                            .getAnalytics(mBookId, iClass.getID(), UserController.getInstance(getContext()).getUserVO()
                                                                    .getToken(), lastSyncedDate, StudentCollectionFragmentDemo.this);
                                                }
                                            }

                                            // A failed refresh is not reported, so the grid keeps
                                            // whatever it showed before.
                                            @Override
                                            public void requestErrorOccured(ServiceException ex) {

                                            }
                                        }
                                );
                        } else if (serviceExcep.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                // Reached when the failed request was itself a token refresh, with
                                // auto log-off off, whatever its code; other request types with
                                // codes other than 103 get no message at all.
                                DialogUtils.displayToast(getContext(), getContext().getResources().getString(com.rentalio.kitaboocloud.R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    } else {
                        // The message text is looked up for the fixed code 400 whenever the
                        // exception carries no invalid fields.
                        DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), 400),
                                Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            });


    }
    /**
     * Creates a throwaway View only to satisfy showOKAlert's parameter. Pressing OK removes the
     * current user's login from the database by user ID and starts the launcher activity.
     */
    public void showSessionExpiredAlert() {

        View view = new View(getContext());
        DialogUtils.showOKAlert(view, 1, getContext(), getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
                        Utils.startLauncherActivity(getContext());
                    }
                });
    }

    /**
     * This listener only serves the fetch that is repeated after a refresh, so a failure of that
     * fetch shows nothing.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceExcep) {

    }

    /**
     * Handles the repeated fetch the same way as the inline listener in callAnalytics: an empty
     * list returns early, otherwise the first element replaces the adapter.
     */
    @Override
    public void requestCompleted(IServiceResponse requestVo) throws JSONException {
        if (requestVo.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {

            FetchAnalyticsServiceResponse response = (FetchAnalyticsServiceResponse) requestVo;
            if (response.getListOfdata().isEmpty()) {
                return;
            }
            mListOfData = response.getListOfdata().get(0);

            studentDetailsAdapter = new StudentDetailsAdapterDemo(getContext(), iClass, mListOfData);
            recyclerView.setAdapter(studentDetailsAdapter);
        }
    }

    /**
     * Returns "1970-01-01 00:00:01" unless the database gives a string of at least two characters;
     * for example, null, "" or "7" all yield the default.
     */
    private String getLastSyncedDateTime(long bookId, long userID) {
        String lastSyncedDateTimeString = "1970-01-01 00:00:01";

        // getContext() is null once the fragment is detached, and then the database is not read at
        // all.
        if (getContext() != null) {
            String tempDate = DatabaseManager.getInstance(getContext())
                    .getLastSyncedDateTime(userID, bookId);
            if (tempDate != null && tempDate.length() > 1) {
                lastSyncedDateTimeString = tempDate;
            }
        }
        return lastSyncedDateTimeString;
    }


}
