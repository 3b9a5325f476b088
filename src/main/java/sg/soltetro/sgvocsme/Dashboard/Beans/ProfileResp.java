/*
 * Gson model of a profile reply: the user's profile under "userprofile" and a StatusBean under
 * "appstatus", each null when its key is absent from the JSON.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResp {
    @SerializedName("userprofile")
    @Expose
    private ProfileBean userprofile;
    @SerializedName("appstatus")
    @Expose
    private StatusBean appstatus;

    public StatusBean getAppstatus() {
        return appstatus;
    }

    public void setAppstatus(StatusBean appstatus) {
        this.appstatus = appstatus;
    }

    public ProfileBean getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(ProfileBean userprofile) {
        this.userprofile = userprofile;
    }
}
