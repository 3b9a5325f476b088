/*
 * Shows the upcoming meetings tab. Each time its view is made, it takes the future list from
 * SessionMainFragment and fills a RecyclerView through UpcomingSessionAdapter. When the list is
 * null or empty, it shows the no-data text instead. A tapped meeting is logged as JSON and opens
 * SessionDetailActivity with an upcoming_session flag set to true.
 */
package sg.soltetro.sgvocsme.Sessions.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Adapters.UpcomingSessionAdapter;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;
import sg.soltetro.sgvocsme.Sessions.SessionDetailActivity;

public class UpcomingSessionFragment extends BaseFragment {
    View mainView;
    RecyclerView rvListing;
    ArrayList<MeetingBean> meetingBeans;
    TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read each time the page's view is made, so that the lists of a refresh show. The parent
        // must be SessionMainFragment, else the cast throws. Before the sessions load it is null.
        meetingBeans = ((SessionMainFragment) getParentFragment()).getUpcomingMeetings();
        mainView = inflater.inflate(R.layout.fragment_recyclerview, null);
        init();
        return mainView;
    }

    private void init() {
        tvNoData = mainView.findViewById(R.id.tvNoData);
        rvListing = mainView.findViewById(R.id.rvListing);
        rvListing.setLayoutManager(new LinearLayoutManager(mContext));
        // A list of 0 meetings is treated like null: no adapter is set and only the no-data text
        // shows.
        if (meetingBeans != null && meetingBeans.size() > 0) {
            rvListing.setAdapter(new UpcomingSessionAdapter(mContext, meetingBeans, new MeetingClickListener() {
                @Override
                public void MeetingClicked(MeetingBean meetingBean) {
                    startSessionDetail(meetingBean);
                }
            }));
        }else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void startSessionDetail(MeetingBean meetingBean) {
        Intent detailIntent = new Intent(mContext, SessionDetailActivity.class);
        Gson json = new Gson();
        // Serializes the meeting with Gson twice, once for its length and once for the text, and
        // logs both at error level; this does not change what is sent.
        Log.e("Pasrsing",json.toJson(meetingBean).length()+"::"+json.toJson(meetingBean));
        detailIntent.putExtra("data", meetingBean);
        // The upcoming_session flag sets this launch apart from Past, which sends past_session,
        // and from Today, which sends no flag.
        detailIntent.putExtra("upcoming_session", true);
        mContext.startActivity(detailIntent);
    }
}
