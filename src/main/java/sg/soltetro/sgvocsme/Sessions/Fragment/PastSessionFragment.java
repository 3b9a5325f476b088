/*
 * Shows the past meetings tab. Each time its view is made, it takes the past list from the parent
 * SessionMainFragment and fills a RecyclerView through PastSessionAdapter. When the list is null
 * or empty, it shows the no-data text instead. A tapped meeting opens SessionDetailActivity with
 * the meeting and a past_session flag set to true.
 */
package sg.soltetro.sgvocsme.Sessions.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Adapters.PastSessionAdapter;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;
import sg.soltetro.sgvocsme.Sessions.SessionDetailActivity;

public class PastSessionFragment extends BaseFragment {
    View mainView;
    RecyclerView rvListing;
    ArrayList<MeetingBean> meetingBeans;
    TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read each time the page's view is made, so that the lists of a refresh show. The parent
        // must be SessionMainFragment, else the cast throws. Before the sessions load it is null.
        meetingBeans = ((SessionMainFragment) getParentFragment()).getPastMeetings();
        mainView = inflater.inflate(R.layout.fragment_recyclerview, null);
        init();
        return mainView;
    }

    private void init() {
        tvNoData = mainView.findViewById(R.id.tvNoData);
        rvListing = mainView.findViewById(R.id.rvListing);
        // The layout manager is set before any adapter, because the RecyclerView needs one to lay
        // out its rows.
        rvListing.setLayoutManager(new LinearLayoutManager(mContext));
        // A null list and an empty one both fall to the no-data branch, so no adapter is set and
        // the list area stays blank.
        if (meetingBeans!=null && meetingBeans.size()>0) {
            rvListing.setAdapter(new PastSessionAdapter(mContext, meetingBeans, new MeetingClickListener() {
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
        Intent detailIntent=new Intent(mContext,SessionDetailActivity.class);
        // The meeting travels under the key "data". The past_session flag is what sets this launch
        // apart from Today's, which sends no flag.
        detailIntent.putExtra("data",meetingBean);
        detailIntent.putExtra("past_session",true);
        mContext.startActivity(detailIntent);
    }
}
