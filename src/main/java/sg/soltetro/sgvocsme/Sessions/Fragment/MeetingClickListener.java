/*
 * Hands the meeting tapped in a tab's list back to that tab.
 */
package sg.soltetro.sgvocsme.Sessions.Fragment;

import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;

public interface MeetingClickListener {
    public void MeetingClicked(MeetingBean meetingBean);
}
