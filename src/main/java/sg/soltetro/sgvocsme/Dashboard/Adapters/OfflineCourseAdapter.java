/*
 * Shows a list of course entries as rows of the raw_courseall layout in a RecyclerView. Each bind
 * fills a row's name and description from the entry. It loads the logo from the entry's nested
 * course bean with Glide while a progress bar spins, and shows a placeholder image when there is
 * no logo URL. A tap on the row hands the nested course and its category to the
 * CourseClickListener given to the constructor. The adapter keeps the caller's list by reference,
 * so changes the caller makes show up once the caller notifies the adapter.
 */
package sg.soltetro.sgvocsme.Dashboard.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.Dashboard.Beans.CourseUrlBean;
import sg.soltetro.sgvocsme.Dashboard.Fragment.CourseClickListener;
import sg.soltetro.sgvocsme.R;

public class OfflineCourseAdapter extends RecyclerView.Adapter<OfflineCourseAdapter.ViewHolder> {
    Context mContext;
    /**
     * The same list object the caller passed in; rows are read from it by position at bind time.
     */
    ArrayList<CourseUrlBean> courseBeanListFull;
    CourseClickListener courseClickListener;

    public OfflineCourseAdapter(Context mContext, ArrayList<CourseUrlBean> courseBeanList, CourseClickListener courseClickListener) {
        this.mContext = mContext;
        this.courseClickListener = courseClickListener;
        courseBeanListFull = courseBeanList;
    }

    int viewID;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.raw_courseall, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CourseUrlBean courseurlBean = courseBeanListFull.get(position);
        holder.tvCourseName.setText(courseurlBean.getCoursename());
        holder.tvCourseDetail.setText(courseurlBean.getDesc());
        // The logo URL comes from the nested course bean, not from the entry itself; a null or
        // empty URL takes the else branch, so no Glide request is made for it.
        if (courseurlBean.getCourseBean().getLogourl() != null && courseurlBean.getCourseBean().getLogourl().length() > 0) {
            // findViewById returns null when the row layout has no pbCourse view, so every use of
            // the progress bar is guarded the same way.
            if (holder.pbCourse != null)
                holder.pbCourse.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(courseurlBean.getCourseBean().getLogourl())
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide still applies its own result to
                        // the ImageView; they only hide the progress bar.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            e.printStackTrace();
                            if (holder.pbCourse != null)
                                holder.pbCourse.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (holder.pbCourse != null)
                                holder.pbCourse.setVisibility(View.GONE);
                            return false;
                        }
                    }).apply(new RequestOptions().fitCenter())
                    .into(holder.ivCourse);
        } else {
            if (holder.pbCourse != null)
                holder.pbCourse.setVisibility(View.GONE);
            // A pending load is cancelled and the placeholder set explicitly, because holders are
            // reused, and a recycled row would otherwise keep the previous course's logo.
            Glide.with(mContext).clear(holder.ivCourse);
            holder.ivCourse.setImageResource(R.drawable.img_placeholder);
        }
        // The listener is set again on every bind so it captures this position's entry rather than
        // the one a recycled holder showed before.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseClickListener.CourseClicked(courseurlBean.getCourseBean(), courseurlBean.getCateogryBean());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks to bind a position from it.
        if (courseBeanListFull == null || courseBeanListFull.size() == 0)
            return 0;
        else
            return courseBeanListFull.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so that each bind only sets
     * content.
     */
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

}
