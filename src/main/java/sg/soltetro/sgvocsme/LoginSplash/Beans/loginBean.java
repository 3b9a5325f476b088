/*
 * Gson maps the login response into this holder. It keeps the status, the user data, the category
 * wrapper and a downloaded-course string, each under its JSON key. Getters and setters only store
 * and return the fields.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class loginBean {

    @SerializedName("rstatus")
    @Expose
    private RStatus rstatus;
    @SerializedName("udata")
    @Expose
    private lData udata;
    @SerializedName("categories")
    @Expose
    private lCategories categories;
    @SerializedName("downloadedcourse")
    @Expose
    private String downloadedcourse;

    /**
     * The getter for "rstatus" is named getStatus while its setter is setRstatus, so readers must
     * use this name.
     */
    public RStatus getStatus() {
        return rstatus;
    }

    public void setRstatus(RStatus rstatus) {
        this.rstatus = rstatus;
    }

    public lData getUdata() {
        return udata;
    }

    public void setUdata(lData udata) {
        this.udata = udata;
    }

    public lCategories getCategories() {
        return categories;
    }

    public void setCategories(lCategories categories) {
        this.categories = categories;
    }

    public String getDownloadedcourse() {
        return downloadedcourse;
    }

    public void setDownloadedcourse(String downloadedcourse) {
        this.downloadedcourse = downloadedcourse;
    }

}
