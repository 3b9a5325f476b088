/*
 * Holds the three lists of meetings (past, today and future) that a sessions reply carries, mapped
 * by Gson from its snake_case JSON keys. SessionMainFragment keeps one of these and hands each
 * list to its own tab.
 */
package sg.soltetro.sgvocsme.Sessions.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionData implements Serializable {

    /**
     * Each list stays null when the JSON lacks its key, so readers must check for null as well as
     * for an empty list.
     */
    @SerializedName("past_meetings")
    @Expose
    private ArrayList<MeetingBean> pastMeetings = null;
    @SerializedName("today_meetings")
    @Expose
    private ArrayList<MeetingBean> todayMeetings = null;
    @SerializedName("future_meetings")
    @Expose
    private ArrayList<MeetingBean> futureMeetings = null;

    public ArrayList<MeetingBean> getPastMeetings() {
        return pastMeetings;
    }

    public void setPastMeetings(ArrayList<MeetingBean> pastMeetings) {
        this.pastMeetings = pastMeetings;
    }

    public ArrayList<MeetingBean> getTodayMeetings() {
        return todayMeetings;
    }

    public void setTodayMeetings(ArrayList<MeetingBean> todayMeetings) {
        this.todayMeetings = todayMeetings;
    }

    public ArrayList<MeetingBean> getFutureMeetings() {
        return futureMeetings;
    }

    public void setFutureMeetings(ArrayList<MeetingBean> futureMeetings) {
        this.futureMeetings = futureMeetings;
    }

}
