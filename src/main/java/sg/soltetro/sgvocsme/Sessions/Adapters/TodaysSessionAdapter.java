/*
 * Binds MeetingBean records into rows of the raw_todayssession layout for a RecyclerView, showing
 * title, start and end time, duration and an optional logo, without a date line. Rows are inflated
 * in onCreateViewHolder, with ViewHolder finding their views once, and filled per position in
 * onBindViewHolder, which turns the date-time strings and minute count into text through the
 * private helpers. Times are read as +0800 and printed in the device's default zone. Tapping a row
 * passes its bean to the MeetingClickListener given at construction.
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

public class TodaysSessionAdapter extends RecyclerView.Adapter<TodaysSessionAdapter.ViewHolder>
{
    Context mContext;

    List<MeetingBean> feedList;
    /**
     * Reused for every bind; it only parses once getFormatedTime has appended the +0800 offset to
     * a "yyyy-MM-dd HH:mm:ss" string.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZ");
    MeetingClickListener meetingClickListener;

    public TodaysSessionAdapter(Context context, ArrayList<MeetingBean> feedList,MeetingClickListener meetingClickListener) {
        mContext = context;

        this.feedList = feedList;
        this.meetingClickListener = meetingClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.raw_todayssession, parent, false);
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

        // Replaced on every bind, so a recycled row reports the bean bound to it last.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingClickListener.MeetingClicked(meetingBean);
            }
        });

        // The else branch clears any logo left on a recycled row by an earlier meeting.
        if(meetingBean.getMeeting_logo()!=null && meetingBean.getMeeting_logo().length()>0)
        {
            Glide.with(mContext).load(meetingBean.getMeeting_logo()).apply(new RequestOptions().centerCrop()).into(holder.ivSessions);
        }
        else
            holder.ivSessions.setImageDrawable(null);
    }

    /**
     * For example 59 minutes gives "0 h:59 m" and 125 gives "2 h:5 m"; a null duration throws when
     * unboxed.
     */
    private String getDuration(Integer duration) {

        Integer hours = duration/60;
        Integer remainingMins = duration%60;

        return  hours+ " h:" +remainingMins + " m";
    }

    /**
     * Shown on a +0800 device, 09:05:00 becomes "09:05 AM"; other zones shift the hour. Returns
     * null when parsing fails, and that null goes straight to setText.
     */
    private String getFormatedTime(String meetingDateTime) {

        try
        {
            Date date = format.parse(meetingDateTime + " " + "+0800");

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
        // A null list counts as empty, so binding is never asked for a row.
        if(feedList ==null || feedList.size()==0)
            return 0;
        return feedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSessionEndTime;
        TextView tvSessionStartTime;
        TextView tvSessionTime;
        TextView tvSessionname;

        LinearLayout llParent;
        ImageView ivSessions;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSessionEndTime = itemView.findViewById(R.id.tvSessionEndTime);
            tvSessionStartTime = itemView.findViewById(R.id.tvSessionStartTime);
            tvSessionTime = itemView.findViewById(R.id.tvSessionTime);
            tvSessionname = itemView.findViewById(R.id.tvSessionname);

            llParent = itemView.findViewById(R.id.llParent);
            ivSessions = itemView.findViewById(R.id.ivSessions);
        }
    }
}
