/*
 * Lists the teacher's students in a plain ListView. onCreateView asks the actions listener for the
 * class list, passing itself as the response listener. requestCompleted then fills two parallel
 * lists in the same order: students holds the learners and the adapter holds their display names,
 * so a clicked row's position indexes its learner. A click stores that learner in the static
 * selectedStudentInfo, which TeacherReviewFragment reads, and tells the selection listener.
 */
package com.rentalio.kitaboocloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The students of the teacher's classes for this book; picking one opens that student's work for
 * review. The student picked is kept in {@link #selectedStudentInfo}.
 */
public class StudentListFragment extends Fragment implements IServiceResponseListener {

    /** The reader screen's side of the review: it sends the requests. */
    public interface IStudentReviewActionsListner {
        void sendTeacherDataForSyncing(long userId, ArrayList<PentoolVO> voArrayList, ArrayList<LinkVO> linkVOList,
                                       IServiceResponseListener listener);

        void sendRequestForUserData(long userId, IServiceResponseListener listener);

        /**
         * Its reply, a FetchbookClassesServieResponse, is what requestCompleted reads.
         */
        void sendRequestForStudentList(IServiceResponseListener listener);
    }

    /** Told of the student picked. */
    public interface OnStudentSelected {
        void onStudentSelected(IUser student);
    }

    /** The student whose work is being reviewed. */
    public static IUser selectedStudentInfo;

    /**
     * Parallel to the adapter's rows: entry i is the learner whose name is row i.
     */
    private final ArrayList<IUser> students = new ArrayList<>();
    private IStudentReviewActionsListner actionsListener;
    private OnStudentSelected selectedListener;
    /**
     * Null until onCreateView, so requestCompleted ignores any response that arrives before the
     * view exists.
     */
    private ArrayAdapter<String> adapter;

    public void setActionsListener(IStudentReviewActionsListner actionsListener) {
        this.actionsListener = actionsListener;
    }

    public void setOnStudentSelected(OnStudentSelected selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        list.setId(R.id.student_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes students directly, because requestCompleted fills students
                // and the adapter in the same order.
                selectedStudentInfo = students.get(position);
                if (selectedListener != null) {
                    selectedListener.onStudentSelected(selectedStudentInfo);
                }
            }
        });
        // Both listeners must be set before the view is made. With no actions listener, no request
        // goes out and the list stays empty.
        if (actionsListener != null) {
            actionsListener.sendRequestForStudentList(this);
        }
        return list;
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        if (!(response instanceof FetchbookClassesServieResponse) || adapter == null) {
            return;
        }
        // Clearing both lists together keeps them aligned, and a later response replaces the whole
        // list.
        students.clear();
        adapter.clear();
        for (IClass userClass : ((FetchbookClassesServieResponse) response).getClassesList()) {
            // Classes without learners are skipped. A learner in two classes is listed twice, once
            // for each class.
            if (userClass.getLearnerList() == null) {
                continue;
            }
            for (IUser learner : userClass.getLearnerList()) {
                students.add(learner);
                adapter.add(learner.getFirstName() + " " + learner.getLastName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
    }
}
