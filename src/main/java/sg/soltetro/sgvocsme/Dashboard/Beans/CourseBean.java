/*
 * Holds one course as Gson reads it, with each field filled from the key in its SerializedName.
 * There are no setters, so its values come only from parsing.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One course of a category. Serializable, so it travels in Intent extras and in the offline store.
 */
public class CourseBean implements Serializable {

    /**
     * The id that saveCourseContent and getCourseContent match on. It is 0 when the key is absent,
     * because an int field keeps its default.
     */
    @SerializedName("courseid")
    @Expose
    private int courseid;
    @SerializedName("coursename")
    @Expose
    private String coursename;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("logourl")
    @Expose
    private String logourl;
    @SerializedName("launchurl")
    @Expose
    private String launchurl;
    @SerializedName("orientation")
    @Expose
    private String orientation;
    /**
     * Read from the lowercase key "searchtag"; the JSON key, not the field name, must match the
     * server.
     */
    @SerializedName("searchtag")
    @Expose
    private String searchTag;

    public int getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getLaunchurl() {
        return launchurl;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getSearchTag() {
        return searchTag;
    }
}
