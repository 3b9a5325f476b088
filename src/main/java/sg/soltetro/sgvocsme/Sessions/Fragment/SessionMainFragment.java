/*
 * Hosts the sessions screen: it fetches a token, then the user's sessions, and shows them in three
 * tabs under a TabLayout and ViewPager. Calls run in a fixed order: getTokenApi, then
 * getSessionsApi on success. getSessionsApi stores the reply in sessionData before setViewPager
 * builds the pager, so the child tabs read filled lists through the three getters. A swipe to
 * refresh reruns the whole chain. Progress starts with the token call and is hidden on each reply
 * or failure that arrives while the fragment is still added.
 */
package sg.soltetro.sgvocsme.Sessions.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.Dashboard.Adapters.ViewPagerAdapter;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;
import sg.soltetro.sgvocsme.Sessions.Beans.SessionData;
import sg.soltetro.sgvocsme.Sessions.Beans.SessionResp;
import sg.soltetro.sgvocsme.Sessions.Beans.TokenBean;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class SessionMainFragment extends BaseFragment {
    View mainView;
    TabLayout tlSessions;
    ViewPager vpSessions;
    ViewPagerAdapter viewPagerAdapter;
    PastSessionFragment pastSessionFragment;
    UpcomingSessionFragment upcomingSessionFragment;
    TodaysSessionFragment todaysSessionFragment;
    SwipeRefreshLayout srLayout;
    /**
     * Last data from a successful sessions call. It is null before then and is kept through failed
     * refreshes.
     */
    SessionData sessionData;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_sessionmain, null);
        init();
        return mainView;
    }

    private void init() {
        tlSessions = mainView.findViewById(R.id.tlSessions);
        vpSessions = mainView.findViewById(R.id.vpSessions);
        srLayout = mainView.findViewById(R.id.srLayout);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the progress from showProgress stands in
                // for it while the calls run.
                srLayout.setRefreshing(false);
                getTokenApi();
            }
        });

        getTokenApi();
    }

    /**
     * These getters read sessionData, which stays null until getSessionsApi succeeds; until then
     * they answer null, which a tab shows as no data. The child tabs call them from onCreateView,
     * after setViewPager has run, or when the system restores them before the sessions load again.
     */
    public ArrayList<MeetingBean> getPastMeetings() {
        return  sessionData == null ? null : sessionData.getPastMeetings();
    }

    public ArrayList<MeetingBean> getTodaysMeetings() {
        return  sessionData == null ? null : sessionData.getTodayMeetings();
    }

    public ArrayList<MeetingBean> getUpcomingMeetings() {
        return  sessionData == null ? null : sessionData.getFutureMeetings();
    }

    /**
     * Tab fragments are made once and reused, but a new adapter is built on every load, so each
     * refresh sets a fresh adapter on the pager.
     */
    private void setViewPager(SessionData sessionData) {

        if (pastSessionFragment==null){
            pastSessionFragment=new PastSessionFragment();
        }

        if (todaysSessionFragment==null){
            todaysSessionFragment=new TodaysSessionFragment();
        }

        if (upcomingSessionFragment==null){
            upcomingSessionFragment=new UpcomingSessionFragment();
        }
        viewPagerAdapter=new ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragment(todaysSessionFragment, getString(R.string.today));
        viewPagerAdapter.addFragment(upcomingSessionFragment, getString(R.string.upcoming));
        viewPagerAdapter.addFragment(pastSessionFragment, getString(R.string.past));
        vpSessions.setAdapter(viewPagerAdapter);
        // Must follow setAdapter, since TabLayout builds its tabs from the pager's current adapter
        // and its page titles.
        tlSessions.setupWithViewPager(vpSessions);
    }

    /**
     * First step of the chain: asks for a token. Only a successful reply whose status reads
     * Success, in any letter case, goes on to getSessionsApi.
     */
    private void getTokenApi() {
        showProgress();
        Map<String,String> params=new HashMap<>();
        params.put("userName","YOUR_USERNAME");
        params.put("password","YOUR_PASSWORD");
        Call<TokenBean> call= ApiClient.getSessionsClient().create(ApiInterface.class).getToken(params);
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (!isAdded()) return; // the screen was left or turned before the answer
                // An HTTP error or any other status ends the chain here with the some_issue
                // message, whereas a failed sessions reply shows something_went_wrong.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")){
                    getSessionsApi(response.body().getToken());
                }else{
                    hideProgress();
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something",""+t.getMessage());
                Toast.makeText(mContext,getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSessionsApi(String token) {
        // The token is saved in AppPref under "token" before the call, so it is kept even if
        // loading the sessions then fails.
        AppPref.setString(mContext,"token",token);
        Map<String,String> params=new HashMap<>();
        // The user id comes from loginResp, which this class does not set, and the token is sent
        // in the call as "Bearer " followed by the token.
        params.put("user_id",""+loginResp.getUdata().getId());
        Call<SessionResp> call= ApiClient.getSessionsClient().create(ApiInterface.class).getSessions(params,"Bearer "+token);
        call.enqueue(new Callback<SessionResp>() {
            @Override
            public void onResponse(Call<SessionResp> call, Response<SessionResp> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")){
                    // For example, with 2 past, 0 today and 3 upcoming meetings, Past lists 2
                    // rows, Today shows its no-data text and Upcoming lists 3.
                    sessionData=response.body().getData();
                    setViewPager(response.body().getData());
                    hideProgress();
                }else{
                    hideProgress();
                    showServerError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<SessionResp> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something",""+t.getMessage());
                Toast.makeText(mContext,getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
