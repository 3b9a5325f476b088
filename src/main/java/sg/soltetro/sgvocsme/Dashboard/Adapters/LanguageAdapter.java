/*
 * Spinner adapter listing languages, each row showing a flag image and a name, taken from the list
 * LanguageBeans.getLanguages() returns when the adapter is created.
 */
package sg.soltetro.sgvocsme.Dashboard.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.LoginSplash.Beans.LanguageBeans;
import sg.soltetro.sgvocsme.R;

public class LanguageAdapter extends BaseAdapter {
    ArrayList<LanguageBeans> lBeans = LanguageBeans.getLanguages();
    Context c;
    public static int maxWidth;

    @Override
    public int getCount() {
        return lBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return lBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and c is cast to Activity to reach its inflater, so
        // the adapter must be built with an Activity context.
        View row = ((Activity) c).getLayoutInflater().inflate(R.layout.raw_spinner, parent, false);
        TextView tvName = row.findViewById(R.id.tvName);
        ImageView ivFlag = row.findViewById(R.id.ivFlag);

        tvName.setText(lBeans.get(position).getLanguangeName());

        ivFlag.setImageResource(lBeans.get(position).getDrawableId());
        return row;
    }


    public LanguageAdapter(Context c) {
        this.c = c;
    }
}
