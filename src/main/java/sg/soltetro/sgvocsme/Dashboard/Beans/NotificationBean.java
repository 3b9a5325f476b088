/*
 * Carries one notification as Gson parses it, with read-only fields. The date and the time arrive
 * as two separate strings and are kept unparsed.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One push notification of the user. Serializable for the detail screen's Intent.
 */
public class NotificationBean implements Serializable {

    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("detail")
    @Expose
    private String detail;
    /**
     * Date and time are separate keys, so code that needs one moment must join notificationdate
     * and notificationtime itself.
     */
    @SerializedName("notificationdate")
    @Expose
    private String notificationdate;
    @SerializedName("notificationtime")
    @Expose
    private String notificationtime;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public String getNotificationdate() {
        return notificationdate;
    }

    public String getNotificationtime() {
        return notificationtime;
    }
}
