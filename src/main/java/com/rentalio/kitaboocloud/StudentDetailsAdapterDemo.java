/*
 * Lists a class's learners for a picker, with an extra first row that stands for the whole class.
 * The constructor fills studentsData according to the current user's role. Binding shifts
 * positions by one, so row 0 is the class and row n shows studentsData[n-1]. Each row's position
 * is stored as its tag and read back on click. A click hands either the class-wide analytics data
 * or a new per-student AnalyticsDataVo to GlobalDataManager, then asks it to dismiss the dialog.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.analytics.StudentDetailPOJODemo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentDetailsAdapterDemo extends RecyclerView.Adapter<StudentDetailsAdapterDemo.ViewHolder >{

    ArrayList<StudentDetailPOJODemo> students;
    Context mContext;
    private IClass mClass;
    private ArrayList<IUser> studentsData;
    private AnalyticsDataVo mListOfData;
    /**
     * Image URLs are built as this prefix, then an ID, then userPicPost; the same pattern is used
     * for the class row, for learners without a profile picture, and as the first argument on
     * click.
     */
    private String userPicPre = "https://media.example/data/distribution/users/";
    private String userPicPost = ".jpg";

    public StudentDetailsAdapterDemo(Context context, IClass mClass1,
                                 AnalyticsDataVo listOfData) {
        this.mContext = context;
        this.mClass = mClass1;
        this.mListOfData = listOfData;
        // The field has no initializer, so this always creates the list; getItemCount depends on
        // studentsData being non-null.
        if(studentsData == null) studentsData = new ArrayList<>();

        // The role decides how studentsData is filled; for any role other than these two the list
        // stays empty and only the class row is shown.
        String role =  UserController.getInstance(this.mContext).getUserVO().getRoleName();
        if(role.equalsIgnoreCase("LEARNER")){

            if(mClass1 != null && mClass1.getLearnerList() != null && mClass1.getLearnerList().size() > 0 ){
                ArrayList<IUser> learnerList = mClass1.getLearnerList();
                for(IUser user : learnerList) {
                    // A learner is kept only when the first entry of listOfData's user collection,
                    // cast to AnalyticsDataVo, has the same user ID; a null or empty collection
                    // adds nobody.
                    if(listOfData.getUserColl() != null && !listOfData.getUserColl().isEmpty() && ((AnalyticsDataVo) listOfData.getUserColl().get(0)).getUserID() == user.getUserID()) {
                        studentsData.add(user);
                    }
                }
            }
        } else if(role.equalsIgnoreCase("INSTRUCTOR")){
            if(mClass1 != null && mClass1.getLearnerList() != null && !mClass1.getLearnerList().isEmpty() ){
                // The class's own list object is assigned by reference, so later changes to it
                // appear in this adapter.
                studentsData = mClass1.getLearnerList();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = null;

        // Either layout must contain the view IDs and LinearLayout types that ViewHolder casts to.
        if(Utils.isMobile(mContext)){
            view = inflater.inflate(R.layout.students_details_view_mobile, parent, false);
        }else {
            view = inflater.inflate(R.layout.student_details_view_demo, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


       // Setting the tag on every bind means a recycled row always reports its current position to
       // the click listener.
       holder.mParent.setTag(position);

       // Row 0 is the whole class; other rows are offset by one, e.g. position 3 shows
       // studentsData.get(2).
       if(position == 0){
           holder.textStudentName.setText(mContext.getResources().getString(R.string.all_students_text));
           Picasso.with(mContext).
                   load(userPicPre +mClass.getID()+userPicPost ).
                   placeholder(R.drawable.default_user).into(holder.imgStudentImage);
           // The name is tinted when the active analytic class ID equals this class's ID, compared
           // ignoring case.
           if(GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equalsIgnoreCase(mClass.getID()))
               holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));

           } else {
       
            holder.textStudentName.setText(studentsData.get(position-1).getFirstName()+" "+
                    studentsData.get(position-1).getLastName());


            // A non-empty profile picture URL is used directly; otherwise the image is built from
            // the user ID.
            if(studentsData.get(position-1).getProfilePic() != null && !studentsData.get(position-1).getProfilePic().isEmpty())
            {
                Picasso.with(mContext).
                        load(studentsData.get(position-1).getProfilePic()).
                        placeholder(R.drawable.default_user).into(holder.imgStudentImage);
            }
            else
            {
                Picasso.with(mContext).
                        load(userPicPre + studentsData.get(position-1).getUserID() +userPicPost ).
                        placeholder(R.drawable.default_user).into(holder.imgStudentImage);
            }
            if(GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equalsIgnoreCase(mClass.getID()))
                holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
           }

         holder.mParent.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 int postion = (Integer) v.getTag();
                 if(postion == 0) // for entire class
                 {
                     // The whole-class choice passes the adapter's original analytics data, with
                     // the flag pair true, false.
                     GlobalDataManager.getInstance().updateAnalyticData(userPicPre+ mClass.getID()+userPicPost , mListOfData , mClass ,
                             true, false
                     );
                 }
                 else // for specific student
                 {
                     // Converts the row position back to an index into studentsData.
                     postion = postion -1;
                     if(null != studentsData && studentsData.get(postion) != null){
                     AnalyticsDataVo tempVo = null;
                     // The new value carries only the name and user ID; the name is also stored as
                     // the current user name before the update.
                     tempVo = new AnalyticsDataVo();
                     tempVo.setName(studentsData.get(postion).getFirstName() + " " + studentsData.get(postion).getLastName());
                     tempVo.setUserId(studentsData.get(postion).getUserID());
                     GlobalDataManager.getInstance().setCurrentUserName(tempVo.getName());
                     GlobalDataManager.getInstance().updateAnalyticData(userPicPre +studentsData.get(postion).getUserID()+userPicPost , tempVo , mClass,
                             false, true
                     );
                 }
                 }

                 // Runs after either branch, so every click closes the dialog.
                 GlobalDataManager.getInstance().callDismissDialog();
             }
         });

    }

    @Override
    public int getItemCount() {
        // With no learners the count is 1, leaving just the class row.
        return studentsData.size()+1; // first row is the whole class
    }

    /**
     * Caches the row's views; the item root and parent_image_container must both be LinearLayouts,
     * or the casts fail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout layout;
        TextView textStudentName;
        CircularImageView imgStudentImage;
        LinearLayout mParent;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView;
            mParent = (LinearLayout) itemView.findViewById(R.id.parent_image_container);
            textStudentName = (TextView) layout.findViewById(R.id.student_name);
            imgStudentImage = (CircularImageView) layout.findViewById(R.id.student_profile);
        }
    }

}
