/*
 * Gson model of a course-list reply for one category: an RStatus under "coursestatus" and the
 * courses under "courselist". The list stays null when its key is absent from the JSON.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import sg.soltetro.sgvocsme.LoginSplash.Beans.RStatus;

public class CourseResp {

    @SerializedName("coursestatus")
    @Expose
    private RStatus coursestatus;
    @SerializedName("courselist")
    @Expose
    private List<CourseBean> courselist = null;

    public RStatus getCoursestatus() {
        return coursestatus;
    }

    public void setCoursestatus(RStatus coursestatus) {
        this.coursestatus = coursestatus;
    }

    public List<CourseBean> getCourselist() {
        return courselist;
    }

    public void setCourselist(List<CourseBean> courselist) {
        this.courselist = courselist;
    }

}
