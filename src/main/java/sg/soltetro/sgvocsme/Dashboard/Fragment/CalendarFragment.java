/*
 * Fragment that only inflates the fragment_gallery layout and returns it, with no further setup.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import sg.soltetro.sgvocsme.R;

public class CalendarFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }
}
