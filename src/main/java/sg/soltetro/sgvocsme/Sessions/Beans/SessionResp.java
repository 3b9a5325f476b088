/*
 * Wraps the sessions reply: Gson reads the status text and parses the "data" object into
 * SessionData, which stays null when the key is missing.
 */
package sg.soltetro.sgvocsme.Sessions.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the sessions call.
 */
public class SessionResp {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private SessionData data;

    public String getStatus() {
        return status;
    }

    public SessionData getData() {
        return data;
    }
}
