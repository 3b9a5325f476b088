/*
 * Lists the courses of one category passed in the "data" extra and filters them as the user types
 * in the search box. CourseAdapter receives the whole category bean together with two callbacks. A
 * tapped course opens CourseViewActivity with the course and its category. An empty filter result
 * is reported through NoDataListener, which toggles the no-data label.
 */
package sg.soltetro.sgvocsme.Course;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.Adapters.CourseAdapter;
import sg.soltetro.sgvocsme.Dashboard.Beans.CategoryCourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.Dashboard.Fragment.CourseClickListener;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.NoDataListener;

public class ViewAllCourseActivity extends BaseActivity {
    CategoryCourseBean categoryCourseBean;

    ImageView ivBack;
    TextView tvTitle;
    RecyclerView rvCourses;
    CourseAdapter courseAdapter;
    SearchView svCourse;
    TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewallcourse);
        init();
    }

    private void init() {
        categoryCourseBean = (CategoryCourseBean) getIntent().getSerializableExtra("data");
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        svCourse = findViewById(R.id.svCourse);
        tvNoData = findViewById(R.id.tvNoData);
        // The "data" extra must carry a CategoryCourseBean with a category, because its name is
        // read here without a null check.
        tvTitle.setText(categoryCourseBean.getCateogryBean().getCategoryname());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvCourses = findViewById(R.id.rvCourses);
        rvCourses.setLayoutManager(new LinearLayoutManager(this));
        // Rows use the raw_courseall layout, and the adapter does the filtering that the search
        // box triggers below.
        courseAdapter = new CourseAdapter(this, categoryCourseBean, R.layout.raw_courseall,
                new CourseClickListener() {
            @Override
            public void CourseClicked(CourseBean courseBean, CateogryBean cateogryBean) {
                Intent in = new Intent(ViewAllCourseActivity.this, CourseViewActivity.class);
                in.putExtra("data", courseBean);
                // The category goes under "Content", which CourseViewActivity reads back as a
                // CateogryBean; the course goes under "data".
                in.putExtra("Content", cateogryBean);
                startActivity(in);
            }
        }, new NoDataListener() {
            @Override
            public void onNoData(Boolean noData) {
                // The label is shown only when the adapter reports no matches and is hidden again
                // as soon as results return.
                if (noData){
                    Log.e("No","Data");
                    tvNoData.setVisibility(View.VISIBLE);
                }else {
                    Log.e("Yes","Data");
                    tvNoData.setVisibility(View.GONE);
                }
            }
        });
        rvCourses.setAdapter(courseAdapter);
        svCourse.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to SearchView; filtering has already
                // happened while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke re-filters the list, and an empty query is passed on unchanged to
                // the adapter's filter.
                courseAdapter.getFilter().filter(newText);
                return false;
            }
        });
        svCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search view expands it, not just its icon.
                svCourse.setIconified(false);
            }
        });
    }
}
