/*
 * Binds one category's courses into rows whose layout the caller chooses, loads each course logo
 * with Glide and filters the rows by a text query. Two lists are kept. courseBeanListFull is a
 * copy taken at construction and is the source for every filter pass. courseBeanList is the
 * category bean's own list and is cleared and refilled with each result. Tapping a row hands the
 * course and its category to the click listener, and an optional listener is told whether the list
 * is empty each time the item count is read.
 */
package sg.soltetro.sgvocsme.Dashboard.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import sg.soltetro.sgvocsme.Dashboard.Beans.CategoryCourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.Dashboard.Fragment.CourseClickListener;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.NoDataListener;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> implements Filterable {
    List<CourseBean> courseBeanList;
    /**
     * Copied once in the constructor, so courses added to the bean later are never searched.
     */
    List<CourseBean> courseBeanListFull;
    CateogryBean cateogryBean;
    Context mContext;
    /**
     * Layout resource inflated for each row, letting one adapter serve different row designs such
     * as R.layout.raw_course.
     */
    int viewID;
    CourseClickListener courseClickListener;
    NoDataListener noDataListener;

    public CourseAdapter(Context mContext, CategoryCourseBean categoryCourseBeans, int viewID, CourseClickListener courseClickListener) {
        this.mContext = mContext;
        this.viewID = viewID;
        this.courseClickListener = courseClickListener;
        courseBeanListFull = new ArrayList<>(categoryCourseBeans.getCourseBeans());
        cateogryBean = categoryCourseBeans.getCateogryBean();
        // Same list object as the bean's, not a copy; publishResults rewrites it, so filtering
        // changes the course list seen by anyone else holding this bean.
        this.courseBeanList = categoryCourseBeans.getCourseBeans();
    }

    public CourseAdapter(Context mContext, CategoryCourseBean categoryCourseBeans, int viewID, CourseClickListener courseClickListener, NoDataListener noDataListener) {
        this(mContext, categoryCourseBeans, viewID, courseClickListener);
        // Delegates first so every shared field is set before the listener is stored; with the
        // shorter constructor noDataListener stays null and getItemCount skips the callback.
        this.noDataListener = noDataListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // infalte the item Layout
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(viewID, parent, false);
        return new ViewHolder(v);
    }

    // set the data in items
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CourseBean courseBean = courseBeanList.get(position);
        holder.tvCourseName.setText(courseBean.getCoursename());
        holder.tvCourseDetail.setText(courseBean.getDesc());
        // Only a non-null URL of non-zero length starts a load; any other value goes to the
        // placeholder branch below.
        if (courseBean.getLogourl() != null && courseBean.getLogourl().length() > 0) {
            // The progress bar is optional in the row layout; findViewById returns null when the
            // id is absent, hence the checks here and below.
            if (holder.pbCourse != null)
                holder.pbCourse.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(courseBean.getLogourl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    e.printStackTrace();
                    if (holder.pbCourse != null)
                        holder.pbCourse.setVisibility(View.GONE);
                    // In both callbacks returning false leaves Glide's default handling in place,
                    // so the target still receives the loaded image or the error.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (holder.pbCourse != null)
                        holder.pbCourse.setVisibility(View.GONE);
                    return false;
                }
            }).apply(new RequestOptions().fitCenter()).into(holder.ivCourse);
        } else {
            if (holder.pbCourse != null)
                holder.pbCourse.setVisibility(View.GONE);
            // Cancels a pending logo load and resets the image, so a recycled holder does not keep
            // the previous course's logo.
            Glide.with(mContext).clear(holder.ivCourse);
            holder.ivCourse.setImageResource(R.drawable.img_placeholder);
        }
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is passed with the course so the listener knows which category the
                // tapped course came from.
                courseClickListener.CourseClicked(courseBean, cateogryBean);
            }
        });
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Every count query reports emptiness, so noDataListener may be called many times with the
        // same value; e.g. a query with 0 matches makes it receive true, and clearing the query
        // makes it receive false.
        if (courseBeanList == null || courseBeanList.size() == 0) {
            if (noDataListener != null)
                noDataListener.onNoData(true);
            return 0;
        } else {
            if (noDataListener != null)
                noDataListener.onNoData(false);
            return courseBeanList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCourseName, tvCourseDetail;
        ImageView ivCourse;
        LinearLayout llParent;
        ProgressBar pbCourse;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvCourseDetail = itemView.findViewById(R.id.tvCourseDetail);
            ivCourse = itemView.findViewById(R.id.ivCourse);
            llParent = itemView.findViewById(R.id.llParent);
            pbCourse = itemView.findViewById(R.id.pbCourse);
        }
    }

    @Override
    public Filter getFilter() {
        return courseFilter;
    }

    /**
     * performFiltering builds a new list on a background thread, and publishResults applies it on
     * the main thread, so only publishResults touches the list the adapter draws from.
     */
    private Filter courseFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CourseBean> filteredList = new ArrayList<>();

            // A null or zero-length query restores every course from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(courseBeanListFull);
            } else {
                // The query is lowercased and trimmed, e.g. "  Java " becomes "java" and matches a
                // course named "Advanced JAVA". A query of only spaces passes the length check but
                // trims to nothing, which every non-null name, description or tag contains.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (CourseBean item : courseBeanListFull) {
                    // Name, description and search tag are tried in that order; the else-if chain
                    // adds a course at most once even when several fields match.
                    if (item.getCoursename() != null && item.getCoursename().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getDesc() != null && item.getDesc().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getSearchTag() != null && item.getSearchTag().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is a separate new list, so clearing the shared list first does not
            // empty the result being copied in.
            courseBeanList.clear();
            courseBeanList.addAll((List<CourseBean>) results.values);
            // The whole list is refreshed because the filtered set can differ at any position.
            notifyDataSetChanged();
        }
    };
}
