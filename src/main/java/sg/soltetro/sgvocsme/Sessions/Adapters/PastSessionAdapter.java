/*
 * Binds a list of MeetingBean records into rows of the raw_pastsession layout for a RecyclerView,
 * showing title, start and end time, duration, a date line and an optional logo.
 * onCreateViewHolder inflates a row and ViewHolder looks up its child views once; onBindViewHolder
 * then fills them for one position, using the private helpers to turn the meeting's date-time
 * strings and minute count into display text. The time strings carry no zone, so the helpers read
 * them as +0800 times and print them in the device's default zone. Tapping a row hands its bean to
 * the MeetingClickListener given at construction.
 */
package sg.soltetro.sgvocsme.Sessions.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;
import sg.soltetro.sgvocsme.Sessions.Fragment.MeetingClickListener;

public class PastSessionAdapter extends RecyclerView.Adapter<PastSessionAdapter.ViewHolder>
{
    Context mContext;

    /**
     * Kept by reference, not copied; a null list is reported as zero rows by getItemCount.
     */
    List<MeetingBean> feedList;
    /**
     * Shared parser for both date helpers, which append a +0800 offset before parsing, so the
     * incoming strings must be "yyyy-MM-dd HH:mm:ss".
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZ");
    SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy");

    MeetingClickListener meetingClickListener;

    public PastSessionAdapter(Context context, ArrayList<MeetingBean> feedList,MeetingClickListener meetingClickListener) {
        mContext = context;

        this.feedList = feedList;
        this.meetingClickListener = meetingClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.raw_pastsession, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        final MeetingBean meetingBean = feedList.get(position);

        holder.tvSessionname.setText(meetingBean.getTitle());


        holder.tvSessionStartTime.setText(getFormatedTime(meetingBean.getStartDateTime()));
        holder.tvSessionEndTime.setText(getFormatedTime(meetingBean.getEndDateTime()));
        holder.tvSessionTime.setText(getDuration(meetingBean.getDuration()));

        // A new listener replaces the old one on every bind, so a recycled row always reports the
        // bean it was bound to last.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingClickListener.MeetingClicked(meetingBean);
            }
        });

        holder.tvDate.setText(mContext.getString(R.string.date) + " " + getFormattedDate(meetingBean.getStartDateTime()));

        // Clearing the drawable in the else branch stops a recycled row from keeping a logo loaded
        // for an earlier meeting.
        if(meetingBean.getMeeting_logo()!=null && meetingBean.getMeeting_logo().length()>0)
        {
            Glide.with(mContext).load(meetingBean.getMeeting_logo()).apply(new RequestOptions().centerCrop()).into(holder.ivSessions);
        }
        else
            holder.ivSessions.setImageDrawable(null);

    }

    /**
     * Prints the day of the parsed instant in the device's zone, so near midnight it can differ
     * from the +0800 day: 01:00 +0800 is the previous day's 17:00 at UTC. Returns an empty string
     * when parsing fails.
     */
    private String getFormattedDate(String meetingDateTime) {
        try {

            Date date = format.parse(meetingDateTime + " "+"+0800");

            Calendar cal = Calendar.getInstance();


            cal.setTime(date);

            return  dFormat.format(cal.getTime());
        }
        catch (ParseException e)
        {
            e. printStackTrace();
            return "";
        }
    }

    /**
     * Integer division and remainder split minutes, e.g. 135 gives "2 h:15 m"; a null duration
     * throws when unboxed.
     */
    private String getDuration(Integer duration) {

        Integer hours = duration/60;
        Integer remainingMins = duration%60;

       return   hours+ " h:" + remainingMins + " m";
    }

    /**
     * Gives a 12-hour time, e.g. 14:30:00 shown on a +0800 device becomes "02:30 PM", with the
     * AM/PM text from the default locale; returns null if parsing fails.
     */
    private String getFormatedTime(String meetingDateTime) {

        try
        {
           Date date = format.parse(meetingDateTime + "  " + "+0800");

            Calendar cal = Calendar.getInstance();


            cal.setTime(date);

            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm aa");

            return outFormat.format(cal.getTime());
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // Guards the null list so RecyclerView sees zero rows instead of failing.
        if(feedList ==null || feedList.size()==0)
            return 0;
        return feedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSessionEndTime;
        TextView tvSessionStartTime;
        TextView tvSessionTime;
        TextView tvSessionname;

        TextView tvDate;
        Button btnLaunchCall;
        LinearLayout llParent;
        ImageView ivSessions;



        public ViewHolder(View itemView) {
            super(itemView);

            tvSessionEndTime = itemView.findViewById(R.id.tvSessionEndTime);
            tvSessionStartTime = itemView.findViewById(R.id.tvSessionStartTime);
            tvSessionTime = itemView.findViewById(R.id.tvSessionTime);
            tvSessionname = itemView.findViewById(R.id.tvSessionname);
            btnLaunchCall = itemView.findViewById(R.id.btnLaunchCall);
            llParent = itemView.findViewById(R.id.llParent);
            tvDate =itemView.findViewById(R.id.tvDate);
            ivSessions = itemView.findViewById(R.id.ivSessions);

        }
    }
}
