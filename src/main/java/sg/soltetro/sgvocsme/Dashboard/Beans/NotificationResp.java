/*
 * Gson model of a notifications reply: the user's notifications under "usernotifications" and a
 * StatusBean under "rstatus", which is exposed through getStatus and setStatus. The list stays
 * null when its key is missing.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationResp {
    @SerializedName("usernotifications")
    @Expose
    private ArrayList<NotificationBean> usernotifications = null;

    @SerializedName("rstatus")
    @Expose
    private StatusBean rstatus;

    public StatusBean getStatus() {
        return rstatus;
    }

    public void setStatus(StatusBean status) {
        this.rstatus = status;
    }

    public ArrayList<NotificationBean> getUsernotifications() {
        return usernotifications;
    }

    public void setUsernotifications(ArrayList<NotificationBean> usernotifications) {
        this.usernotifications = usernotifications;
    }
}
