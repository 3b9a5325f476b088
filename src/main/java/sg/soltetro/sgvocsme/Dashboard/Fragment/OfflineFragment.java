/*
 * Shows the courses saved for offline use, read from AppPref, in a list, or a "no data" message
 * when none are stored. Tapping a course opens CourseViewActivity with the course and its category
 * as extras.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.Course.CourseViewActivity;
import sg.soltetro.sgvocsme.Dashboard.Adapters.OfflineCourseAdapter;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseUrlBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class OfflineFragment extends BaseFragment {

    View mainView;
    RecyclerView rvListing;
    ArrayList<CourseUrlBean> courseUrlBeans;
    TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_recyclerview, null);
        init();
        return mainView;
    }

    private void init() {
        tvNoData = mainView.findViewById(R.id.tvNoData);
        rvListing = mainView.findViewById(R.id.rvListing);
        rvListing.setLayoutManager(new LinearLayoutManager(mContext));
        // getOfflineCourseContent returns null for an empty store, so the check below covers both
        // the null and the empty case.
        courseUrlBeans = getOfflineCourseContent();
        if (courseUrlBeans != null && courseUrlBeans.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            // The listener gets both the CourseBean and its CateogryBean, which are passed on as
            // the "data" and "Content" extras.
            OfflineCourseAdapter courseAdapter = new OfflineCourseAdapter(mContext, courseUrlBeans, new CourseClickListener() {
                @Override
                public void CourseClicked(CourseBean courseBean, CateogryBean cateogryBean) {
                    Intent intent = new Intent(mContext, CourseViewActivity.class);
                    intent.putExtra("data", courseBean);
                    intent.putExtra("Content", cateogryBean);
                    startActivity(intent);
                }
            });
            rvListing.setAdapter(courseAdapter);
        } else {
            // The message text and its visibility are set only on this path; when courses are
            // present the view is hidden instead.
            tvNoData.setText(getString(R.string.no_data_found));
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Normalises the stored list: a non-empty list is returned as is, while null or an empty list
     * both become null.
     */
    public ArrayList<CourseUrlBean> getOfflineCourseContent() {
        ArrayList<CourseUrlBean> courseUrlBeans = AppPref.getOfflineCourses(mContext);
        if (courseUrlBeans != null && courseUrlBeans.size() > 0) {
            return courseUrlBeans;
        }
        return null;
    }
}
