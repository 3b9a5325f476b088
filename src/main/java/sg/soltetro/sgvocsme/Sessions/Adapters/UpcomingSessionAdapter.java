/*
 * Binds MeetingBean records into rows of the raw_upcomingsession layout for a RecyclerView: title,
 * start and end time, duration, a date line and an optional logo. onCreateViewHolder inflates a
 * row whose views ViewHolder finds once, and onBindViewHolder fills them for one position through
 * the private helpers, which read the meeting strings as +0800 times and print them in the
 * device's default zone. Both time helpers return an empty string when parsing fails, so bad data
 * leaves blank text rather than a crash. A tap on a row forwards its bean to the
 * MeetingClickListener given at construction.
 */
package sg.soltetro.sgvocsme.Sessions.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UpcomingSessionAdapter extends RecyclerView.Adapter<UpcomingSessionAdapter.ViewHolder>
{
    Context mContext;

    /**
     * Kept by reference; getItemCount treats null as empty.
     */
    List<MeetingBean> feedList;
    /**
     * The meeting strings are parsed after " +0800" is appended. Neither shared format is
     * thread-safe, so both rely on binding running on the UI thread.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZ");
    /**
     * Prints only the day of the parsed instant, in the device's default zone.
     */
    SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy");
    MeetingClickListener meetingClickListener;

    public UpcomingSessionAdapter(Context context, ArrayList<MeetingBean> feedList, MeetingClickListener meetingClickListener) {
        mContext = context;

        this.feedList = feedList;
        this.meetingClickListener = meetingClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.raw_upcomingsession, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final MeetingBean meetingBean = feedList.get(position);

        holder.tvSessionname.setText(meetingBean.getTitle());


        holder.tvSessionStartTime.setText(getFormatedTime(meetingBean.getStartDateTime()));
        holder.tvSessionEndTime.setText(getFormatedTime(meetingBean.getEndDateTime()));
        holder.tvSessionTime.setText(getDuration(meetingBean.getDuration()));
        // Prefixes the localized "date" string resource, giving text such as that label, a space,
        // then dd-MM-yyyy.
        holder.tvDate.setText(mContext.getString(R.string.date)+ " " + getFormattedDate(meetingBean.getStartDateTime()));

        // Clearing the drawable stops a recycled row from showing a logo from an earlier binding.
        if(meetingBean.getMeeting_logo()!=null && meetingBean.getMeeting_logo().length()>0)
        {
            Glide.with(mContext).load(meetingBean.getMeeting_logo()).apply(new RequestOptions().centerCrop()).into(holder.ivSessions);
        }
        else
            holder.ivSessions.setImageDrawable(null);

        // Set on every bind, so a recycled row always reports its latest bean.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingClickListener.MeetingClicked(meetingBean);
            }
        })  ;
    }

    /**
     * The day can differ from the +0800 day near midnight: 01:00 +0800 falls on the previous day
     * at UTC. Returns an empty string when parsing fails.
     */
    private String getFormattedDate(String meetingDateTime) {
        try {

            Date date = format.parse(meetingDateTime+" +0800");



            Calendar cal = Calendar.getInstance();


            cal.setTime(date);

            return   dFormat.format(cal.getTime());
        }
        catch (ParseException e)
        {
            e. printStackTrace();
            return "";
        }
    }

    /**
     * Splits minutes by integer division, e.g. 90 gives "1 h:30 m"; a null duration throws when
     * unboxed.
     */
    private String getDuration(Integer duration) {

        Integer hours = duration/60;
        Integer remainingMins = duration%60;

        return  hours+ " h:" +remainingMins + " m";
    }

    /**
     * Gives a 12-hour time such as "02:30 PM" for 14:30:00 on a +0800 device, with the AM/PM text
     * from the default locale.
     */
    private String getFormatedTime(String meetingDateTime) {
        try
        {
            Date date = format.parse(meetingDateTime+" +0800");



            Calendar cal = Calendar.getInstance();


            cal.setTime(date);

            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm aa");

            return outFormat.format(cal.getTime());
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return "";
    }

    @Override
    public int getItemCount() {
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
        ImageView ivSessions;

        LinearLayout llParent;

        /**
         * Looks up each child view once per inflated row, so later binds reuse the references.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvSessionEndTime = itemView.findViewById(R.id.tvSessionEndTime);
            tvSessionStartTime = itemView.findViewById(R.id.tvSessionStartTime);
            tvSessionTime = itemView.findViewById(R.id.tvSessionTime);
            tvSessionname = itemView.findViewById(R.id.tvSessionname);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivSessions = itemView.findViewById(R.id.ivSessions);
            llParent = itemView.findViewById(R.id.llParent);

        }
    }
}
