package sg.soltetro.sgvocsme.Sessions.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;

/**
 * Reply to a meeting launch: the join URL, or a refusal's message.
 */
public class MeetingResp extends StatusBean {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
