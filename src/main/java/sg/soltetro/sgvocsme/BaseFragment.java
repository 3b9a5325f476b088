package sg.soltetro.sgvocsme;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.loginBean;
import sg.soltetro.sgvocsme.Utils.AppPref;

/**
 * Base of every fragment: the saved login and profile, and the hosting BaseActivity's progress
 * dialog and messages.
 */
public class BaseFragment extends Fragment {
    /**
     * How long startTimer keeps the progress up at most when no reply ends the loading.
     */
    private static final long LOADING_TIMEOUT = 30000;
    public Context mContext;
    public Gson gson = new Gson();
    public loginBean loginResp;
    public ProfileBean profileBean;
    private Timer timer;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        initValues();
    }

    /**
     * Reads the saved login and profile again.
     */
    public void initValues() {
        loginResp = gson.fromJson(AppPref.getString(mContext, "loginResp"), loginBean.class);
        profileBean = gson.fromJson(AppPref.getString(mContext, "profile_resp"), ProfileBean.class);
    }

    private BaseActivity baseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showProgress() {
        if (baseActivity() != null) {
            baseActivity().showProgress();
        }
    }

    public void hideProgress() {
        if (baseActivity() != null) {
            baseActivity().hideProgress();
        }
    }

    public void showServerError(String message) {
        if (baseActivity() != null) {
            baseActivity().showServerError(message);
        }
    }

    /**
     * Shows the progress while a list loads; stoptimertask ends it, or the timeout does.
     */
    public void startTimer() {
        stoptimertask();
        showProgress();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(BaseFragment.this::hideProgress);
                }
            }
        }, LOADING_TIMEOUT);
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
