/*
 * Fetches the signed-in user's push notifications from the server and lists them in a
 * RecyclerView, opening a detail screen when one is tapped. init sets up the list and the
 * swipe-to-refresh gesture and makes the first request, and each refresh repeats the same request.
 * On success the asynchronous callback builds a new NotificationAdapter over the returned list,
 * and the adapter's click listener hands the tapped bean to openNotificationDetail, which passes
 * it on as the "data" extra.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.Dashboard.Adapters.NotificationAdapter;
import sg.soltetro.sgvocsme.Dashboard.Beans.NotificationBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.NotificationResp;
import sg.soltetro.sgvocsme.Dashboard.NotificationDetailsActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AdapterClickListener;

public class NotificationsFragment extends BaseFragment {

    View root;
    RecyclerView rvListing;
    SwipeRefreshLayout srLayout;
    /**
     * Holds the list from the latest successful response; each fetch replaces it rather than
     * merging into it.
     */
    ArrayList<NotificationBean> notificationBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        init();
        return root;
    }

    private void init() {
        rvListing = root.findViewById(R.id.rvListing);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvListing.setLayoutManager(linearLayoutManager);
        getPushNotifications();

        srLayout = root.findViewById(R.id.srLayout);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once because loading is shown through
                // showProgress instead; the request below still runs.
                srLayout.setRefreshing(false);
                getPushNotifications();
            }
        });
    }


    private void getPushNotifications() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The request is a form map carrying the user's security key from loginResp and an API
        // key.
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        Call<NotificationResp> call = ApiClient.getClient().create(ApiInterface.class).getPushNotifications(map);
        call.enqueue(new Callback<NotificationResp>() {
            @Override
            public void onResponse(Call<NotificationResp> call, Response<NotificationResp> response) {
                // Retrofit may deliver the callback after the fragment has left its activity;
                // returning early skips getString and view work on a detached fragment.
                if (!isAdded()) return;
                hideProgress();
                if (response.isSuccessful() && response.body().getStatus().getStatus().equalsIgnoreCase("Success")) {
                    notificationBeans = response.body().getUsernotifications();
                    // A null or empty list leaves the current adapter in place, so an earlier list
                    // stays on screen.
                    if (notificationBeans != null && notificationBeans.size() > 0) {
                        // A new adapter is built on every successful fetch; its listener receives
                        // the item as Object and casts it back to NotificationBean.
                        NotificationAdapter notificationAdapter = new NotificationAdapter(mContext, notificationBeans, new AdapterClickListener() {
                            @Override
                            public void AdpterItemClicked(Object o) {
                                NotificationBean notificationBean = (NotificationBean) o;
                                openNotificationDetail(notificationBean);
                            }
                        });
                        rvListing.setAdapter(notificationAdapter);
                    }
                } else {
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<NotificationResp> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openNotificationDetail(NotificationBean notificationBean) {
        Intent intent = new Intent(mContext, NotificationDetailsActivity.class);
        // The bean goes in the "data" extra, so NotificationDetailsActivity reads it back under
        // that key.
        intent.putExtra("data", notificationBean);
        startActivity(intent);
    }
}
