/*
 * Shows a vertical list of course categories, each row holding its category name, a "view all"
 * link and its own horizontal list of courses. For each bound row, the category bean supplies both
 * the title and the courses. The courses go to a fresh CourseAdapter along with the shared click
 * listener, so taps on any course in any row reach the same callback. Tapping "view all" opens
 * ViewAllCourseActivity with the whole category bean attached.
 */
package sg.soltetro.sgvocsme.Dashboard.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sg.soltetro.sgvocsme.Course.ViewAllCourseActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.CategoryCourseBean;
import sg.soltetro.sgvocsme.Dashboard.Fragment.CourseClickListener;
import sg.soltetro.sgvocsme.R;

public class CategoriesMainAdapter extends RecyclerView.Adapter<CategoriesMainAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show up after the adapter is
     * next notified.
     */
    List<CategoryCourseBean> feedBeans;
    Context mContext;
    CourseClickListener courseClickListener;

    public CategoriesMainAdapter(Context mContext, ArrayList<CategoryCourseBean> feedBeans, CourseClickListener courseClickListener) {
        this.mContext = mContext;
        this.feedBeans = feedBeans;
        this.courseClickListener = courseClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // infalte the item Layout
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.raw_maincategory, parent, false);
        return new ViewHolder(v);
    }

    // set the data in items
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryCourseBean categoryCourseBean = feedBeans.get(position);
        // A new layout manager and course adapter are built on every bind, because a recycled
        // holder may now show a different category; the previous ones are replaced.
        holder.rvCategory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.rvCategory.setAdapter(new CourseAdapter(mContext, categoryCourseBean, R.layout.raw_course, courseClickListener));
        holder.tvCategoryName.setText(categoryCourseBean.getCateogryBean().getCategoryname());
        holder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ViewAllCourseActivity.class);
                // The category bean travels under the key "data"; the opened screen must read the
                // same key.
                intent.putExtra("data", categoryCourseBean);
                mContext.startActivity(intent);
            }
        });
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any categories have
        // arrived.
        if (feedBeans == null || feedBeans.size() == 0)
            return 0;
        else
            return feedBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvCategory;
        TextView tvCategoryName,tvViewAll;

        public ViewHolder(View itemView) {
            super(itemView);
            rvCategory = itemView.findViewById(R.id.rvCategory);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            tvViewAll = itemView.findViewById(R.id.tvViewAll);
        }
    }
}
