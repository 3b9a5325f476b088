/*
 * Gson fills status, url, name and description from the download reply. courseBean and
 * cateogryBean have setters, so the app can attach the course and its category before the object
 * joins the offline list. Their SerializedName keys let the whole object be written to and read
 * back from that JSON.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;

/**
 * Download reply for a course; once unzipped it is kept for offline use with the course and its category.
 */
public class CourseUrlBean implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("coursename")
    @Expose
    private String coursename;
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * Keyed "coursebean" in the stored JSON. Both offline lookups match on this bean's course id,
     * and getCourseContent skips entries where it is null.
     */
    @SerializedName("coursebean")
    @Expose
    private CourseBean courseBean;
    @SerializedName("cateogrybean")
    @Expose
    private CateogryBean cateogryBean;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lets the url from the reply be replaced before the object is saved.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getDesc() {
        return desc;
    }

    public CourseBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public CateogryBean getCateogryBean() {
        return cateogryBean;
    }

    public void setCateogryBean(CateogryBean cateogryBean) {
        this.cateogryBean = cateogryBean;
    }
}
