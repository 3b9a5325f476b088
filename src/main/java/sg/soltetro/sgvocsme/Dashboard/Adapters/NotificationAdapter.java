/*
 * Shows notifications in a RecyclerView, one row per NotificationBean with its subject, its date
 * and time, and its message. Tapping a row passes that bean to the AdapterClickListener given at
 * construction. The list is held by reference, so the caller updates it by changing the list and
 * notifying the adapter.
 */
package sg.soltetro.sgvocsme.Dashboard.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import sg.soltetro.sgvocsme.Dashboard.Beans.NotificationBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AdapterClickListener;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    List<NotificationBean> feedList;
    Context mContext;
    AdapterClickListener adapterClickListener;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NotificationAdapter(Context mContext, ArrayList<NotificationBean> feedList, AdapterClickListener adapterClickListener) {
        this.mContext = mContext;
        this.feedList = feedList;
        this.adapterClickListener = adapterClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte the item Layout
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.raw_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below captures this row's bean; a new listener is set on
        // every bind, so a recycled holder never reports the bean it showed before.
        final NotificationBean notificationBean = feedList.get(position);
        holder.tvNotificationTitle.setText(notificationBean.getSubject());
        // Date and time are joined by one space; string concatenation prints a null part as the
        // text "null".
        holder.tvNotificationTime.setText(notificationBean.getNotificationdate() + " " + notificationBean.getNotificationtime());
        holder.tvNotificationDetail.setText(notificationBean.getMessage());
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterClickListener.AdpterItemClicked(notificationBean);
            }
        });
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list reads as empty, so no rows are requested before data is set.
        if (feedList == null || feedList.size() == 0)
            return 0;
        else
            return feedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNotificationTitle, tvNotificationTime, tvNotificationDetail;
        LinearLayout llParent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNotificationDetail = itemView.findViewById(R.id.tvNotificationDetail);
            tvNotificationTitle = itemView.findViewById(R.id.tvNotificationTitle);
            tvNotificationTime = itemView.findViewById(R.id.tvNotificationTime);
            llParent = itemView.findViewById(R.id.llParent);
        }
    }
}
