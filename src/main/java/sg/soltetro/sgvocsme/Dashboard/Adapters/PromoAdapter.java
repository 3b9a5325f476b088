/*
 * Supplies the pages of a ViewPager of promotional banners, one page per BannerBean. Each page
 * inflates raw_promo, loads the banner image with Glide and hides its progress bar once the load
 * ends either way. Tapping a page opens CourseDetailsActivity with the banner's redirect URL as
 * the "data" extra, but only when that URL is non-empty. The inflated view itself is the page key:
 * instantiateItem adds it to the container and returns it, and destroyItem removes it again.
 */
package sg.soltetro.sgvocsme.Dashboard.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import sg.soltetro.sgvocsme.Course.CourseDetailsActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.BannerBean;
import sg.soltetro.sgvocsme.R;

public class PromoAdapter extends PagerAdapter {
    Context mContext;
    List<BannerBean> feedBeans;
    LayoutInflater inflater;

    public PromoAdapter(Context context, List<BannerBean> feedBeans) {
        this.mContext = context;
        this.feedBeans = feedBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        if (feedBeans == null || feedBeans.size() == 0)
            return 0;
        return feedBeans.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.raw_promo, container, false);
        final ImageView ivPromo = view.findViewById(R.id.ivPromo);
        final ProgressBar pbBanner = view.findViewById(R.id.pbBanner);
        // The banner URL is read from the bean at this position when the page is created.
        Glide.with(mContext).load(feedBeans.get(position).getBannerUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ivPromo.setImageResource(R.drawable.img_placeholder);
                        pbBanner.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pbBanner.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(ivPromo);
        container.addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect URL is read at tap time from the list's current entry at this
                // page's position.
                String url = feedBeans.get(position).getRedirectUrl();
                if (url != null && url.length() > 0) {
                    Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                    intent.putExtra("data", url);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the whole test.
        return view == object;
    }

}
