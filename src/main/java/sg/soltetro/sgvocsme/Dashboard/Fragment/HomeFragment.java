/*
 * Drives the home screen: a banner pager on top and, below it, courses grouped by category. On
 * creation it restores the saved login reply and asks the server for banner info. A successful
 * reply replaces the category list, fills the pager, starts its auto-advance timer and sends one
 * course request per category at once. Those requests share categoryCourseBeans and the callsCount
 * counter: each reply, success or failure, lowers the count, and the last one builds the category
 * list. Pulling to refresh repeats the whole chain, and the banner timer is stopped before it is
 * rebuilt and when the view is destroyed.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.Course.CourseViewActivity;
import sg.soltetro.sgvocsme.Dashboard.Adapters.CategoriesMainAdapter;
import sg.soltetro.sgvocsme.Dashboard.Adapters.PromoAdapter;
import sg.soltetro.sgvocsme.Dashboard.Beans.BannerBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.BannerResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.CategoryCourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseResp;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.loginBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class HomeFragment extends BaseFragment {
    View root;
    ViewPager vpPromo;
    PromoAdapter promoAdapter;
    RecyclerView rvCategories, rvPromo;
    SwipeRefreshLayout srLayout;
    loginBean loginResp;
    /**
     * Holds one entry per category, in request order; course replies fill it and initList prunes
     * the categories that ended up empty.
     */
    ArrayList<CategoryCourseBean> categoryCourseBeans;
    List<CateogryBean> categorylist;
    /**
     * Counts the course requests still awaiting a reply; getCategories sets it before any request
     * goes out.
     */
    int callsCount = 0;
    Handler handler;
    Runnable Update;
    Timer swipeTimer;
    /**
     * Index of the page the next auto-advance step moves to; it is kept across refreshes and wraps
     * to 0 once it reaches the page count.
     */
    int currentPage = 0;
    SearchView svCourse;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        init();
        return root;
    }

    private void init() {
        vpPromo = root.findViewById(R.id.vpPromo);

        rvCategories = root.findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(mContext));
        // Needs the login reply saved as JSON under "loginResp". Its security key goes with every
        // request here, and its category list is used until the banner reply replaces it.
        loginResp = gson.fromJson(AppPref.getString(mContext, "loginResp"), loginBean.class);
        categorylist = loginResp.getCategories().getCategorylist();
        srLayout = root.findViewById(R.id.srLayout);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is dropped at once, so the reload below runs without it
                // showing.
                srLayout.setRefreshing(false);
                apiCallGetBannerInfo();
            }
        });
        startTimer();
        apiCallGetBannerInfo();
    }

    private void getCategories() {
        categoryCourseBeans = new ArrayList<>();
        // The count equals the number of requests the loop is about to send, one per category.
        callsCount = categorylist.size();
        for (int i = 0; i < categorylist.size(); i++) {
            ApiCallGetCategory(categorylist.get(i));
        }
    }

    private void apiCallGetBannerInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        Call<BannerResp> apiResp = ApiClient.getClient().create(ApiInterface.class)
                .getCategoryById(map);
        apiResp.enqueue(new Callback<BannerResp>() {
            @Override
            public void onResponse(Call<BannerResp> call, Response<BannerResp> response) {
                // Retrofit delivers this on the main thread, possibly after the fragment has
                // detached; getString and the UI calls below need an attached fragment, hence the
                // early return.
                if (!isAdded()) return;
                Log.e("resp", "" + gson.toJson(response.body()));
                // The status text is compared ignoring case; any other status leaves the pager and
                // the course list as they were.
                if (response.isSuccessful() && response.body().getStatus().getStatus().equalsIgnoreCase("Success")) {
                    List<BannerBean> bannerList = response.body().getBannerList();
                    // The categories in this reply replace those from the login, so getCategories
                    // requests courses for the server's current list.
                    categorylist = response.body().getCategorylist();
                    initImagePager(bannerList);
                    getCategories();
                } else {
                    hideProgress();
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<BannerResp> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ApiCallGetCategory(final CateogryBean categoryBean) {
        // The entry is added before its request goes out, so the list keeps the category order
        // whatever order the replies arrive in.
        CategoryCourseBean categoryCourseBean = new CategoryCourseBean();
        categoryCourseBean.setCateogryBean(categoryBean);
        categoryCourseBeans.add(categoryCourseBean);
        Map<String, String> map = new HashMap<>();
        map.put("categoryid", "" + categoryBean.getCategoryid());
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        Call<CourseResp> apiResp = ApiClient.getClient().create(ApiInterface.class)
                .getCourseByCategory(map);
        apiResp.enqueue(new Callback<CourseResp>() {
            @Override
            public void onResponse(Call<CourseResp> call, Response<CourseResp> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body().getCoursestatus().getStatus().equalsIgnoreCase("Success")) {
                    List<CourseBean> courseBeanList = response.body().getCourselist();
                    for (int i = 0; i < categoryCourseBeans.size(); i++) {
                        // A reply is matched to its entry by category id, since CourseResp itself
                        // does not say which category it answers.
                        if (categoryCourseBeans.get(i).getCateogryBean().getCategoryid() == categoryBean.getCategoryid()) {
                            categoryCourseBeans.get(i).setCourseBeans(courseBeanList);
                        }
                    }
                } else {
                    // This reply still counts as answered below, so one bad status does not stop
                    // the list from being built.
                    hideProgress();
                    showServerError(getString(R.string.some_issue));
                }
                categoryAnswered();
            }

            @Override
            public void onFailure(Call<CourseResp> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                // A failed category counts as answered too, so the others are still shown.
                categoryAnswered();
            }
        });
    }

    /**
     * Counts one course reply, whatever its outcome; the last one builds the list and ends the
     * loading.
     */
    private void categoryAnswered() {
        // For example, with 3 categories the count goes 3, 2, 1, 0, and the third reply, whichever
        // request it belongs to, triggers the build.
        callsCount--;
        if (callsCount <= 0) {
            initList();
            hideProgress();
            stoptimertask();
        }
    }

    private void initList() {
        Log.e("Init", "List");
        // A removal shifts the next entry into index i, so i is stepped back to check that entry
        // too. With entries [A empty, B empty, C], both A and B are removed and C ends at index 0.
        for (int i = 0; i < categoryCourseBeans.size(); i++) {
            if (categoryCourseBeans.get(i).getCourseBeans() == null || categoryCourseBeans.get(i).getCourseBeans().size() == 0) {
                categoryCourseBeans.remove(i);
                i--;
            }
        }
        // A tapped course opens CourseViewActivity with the category under "Content" and the
        // course under "data"; as intent extras, both bean types have to be Serializable or
        // Parcelable.
        CategoriesMainAdapter categoriesMainAdapter = new CategoriesMainAdapter(mContext, categoryCourseBeans, new CourseClickListener() {
            @Override
            public void CourseClicked(CourseBean course, CateogryBean category) {
                Intent intent = new Intent(mContext, CourseViewActivity.class);
                intent.putExtra("Content", category);
                intent.putExtra("data", course);
                startActivity(intent);
            }
        });
        rvCategories.setAdapter(categoriesMainAdapter);
    }

    private void initImagePager(List<BannerBean> feedBeans) {
        Log.e("init", "imagepager");
        promoAdapter = new PromoAdapter(mContext, feedBeans);
        vpPromo.setAdapter(promoAdapter);
        vpPromo.setCurrentItem(0);
        // Any earlier timer is stopped first, so a refresh does not leave two timers moving the
        // same pager.
        stopBannerTimer();
        // The Handler is created here, on the main thread that runs the Retrofit callback, so
        // posted steps touch the pager on the UI thread while the Timer fires on its own thread.
        handler = new Handler();
        Update = new Runnable() {
            public void run() {
                // The index wraps before the pager moves: with 3 banners the steps show pages 0,
                // 1, 2 and then 0 again.
                if (currentPage >= promoAdapter.getCount()) {
                    currentPage = 0;
                }
                vpPromo.setCurrentItem(currentPage++, true);
            }
        };

        // Auto-advance the banner pager every 10 seconds
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 10000, 10000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer keeps firing on its own thread until it is cancelled, so it is stopped
        // together with the view whose pager it drives.
        stopBannerTimer();
    }

    /**
     * Stops the banner timer, then drops a step it has already posted.
     */
    private void stopBannerTimer() {
        if (swipeTimer != null)
            swipeTimer.cancel();
        if (handler != null && Update != null)
            handler.removeCallbacks(Update);
    }

}
