/*
 * Holds one meeting as Gson parses it from the sessions reply, and is Serializable so a whole
 * meeting can travel in an Intent extra. Start and end stay as text, so code that shows or
 * schedules a meeting must parse them, for example into the Date values setCalendarEvent takes.
 */
package sg.soltetro.sgvocsme.Sessions.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One meeting of the sessions lists. Times are "yyyy-MM-dd HH:mm:ss" at +08:00, the duration in minutes.
 */
public class MeetingBean implements Serializable {

    @SerializedName("meeting_id")
    @Expose
    private String meetingId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("start_date_time")
    @Expose
    private String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    private String endDateTime;
    /**
     * An Integer, not an int, so a missing or null duration stays null, and unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;
    /**
     * This field alone keeps the JSON key's underscore in its name, hence getMeeting_logo.
     */
    @SerializedName("meeting_logo")
    @Expose
    private String meeting_logo;
    /**
     * private_url and public_url are separate keys; neither is derived from the other.
     */
    @SerializedName("private_url")
    @Expose
    private String privateUrl;
    @SerializedName("public_url")
    @Expose
    private String publicUrl;
    @SerializedName("password_attendee")
    @Expose
    private String passwordAttendee;

    public String getMeetingId() {
        return meetingId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getMeeting_logo() {
        return meeting_logo;
    }

    public String getPrivateUrl() {
        return privateUrl;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getPasswordAttendee() {
        return passwordAttendee;
    }
}
