/*
 * Shows one meeting passed in the "data" extra and manages joining it. init fills the texts. For a
 * current session, setBtnTime either runs a one-second countdown to the start or uses
 * checkIfCallStarted to choose between a pulsing "started" label and a completed state. The join
 * button asks the sessions API for a URL and opens SessionStartActivity with it. Other links copy
 * the private URL, share a summary, or add a calendar event once calendar permissions are held.
 * Every server time is parsed as UTC+8 through InFormat.
 */
package sg.soltetro.sgvocsme.Sessions;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingResp;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.RequestPermissionHandler;

public class SessionDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvStartIn,tvTitle,tvSessionStartTime,tvSessionEndTime,tvDescription,
    tvSessionTime,tvCopyUrl,tvShare,tvAddToCalendar,tvAgenda,tvSessionname;
    MeetingBean meetingBean;
    Button btnLaunchCall;
    /**
     * Created by setBtnTime and cancelled when the countdown passes the start or in onDestroy.
     */
    Timer timer;
    /**
     * The countdown value shared between setBtnTime and its timer task. It is changed only on the
     * UI thread, drops by one per tick and ends the countdown once it is negative.
     */
    long secondsToStart;
    View vBtnCover;
    RequestPermissionHandler requestPermissionHandler;
    ImageView ivSession;

    /**
     * Server times carry no zone, so every parse appends " +0800". The times are then read as
     * UTC+8 whatever the device zone is.
     */
    SimpleDateFormat InFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZ");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sessiondetail);
        init();
    }

    private void init() {
        backInit();
        // The caller must supply a MeetingBean under "data", because every later step dereferences
        // it without a check.
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("data");
        Log.e("Check","1");
        vBtnCover = findViewById(R.id.vBtnCover);
        tvStartIn = findViewById(R.id.tvStartIn);
        tvTitle = findViewById(R.id.tvTitle);
        tvSessionEndTime = findViewById(R.id.tvSessionEndTime);
        tvSessionStartTime = findViewById(R.id.tvSessionStartTime);
        tvDescription = findViewById(R.id.tvDescription);
        tvSessionTime = findViewById(R.id.tvSessionTime);
        tvSessionname = findViewById(R.id.tvSessionname);
        btnLaunchCall = findViewById(R.id.btnLaunchCall);
        ivSession = findViewById(R.id.ivSession);

        // The listener is always attached. Whether the button can be pressed is decided by
        // setBtnTime, which enables it and hides vBtnCover once the call is under five minutes
        // away or underway.
        btnLaunchCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Clicked","ok");
                getMeetingUrl();
            }
        });


        // Upcoming and past sessions show neither the join button nor the countdown. Only sessions
        // without these extras go through setBtnTime.
        if(getIntent().getBooleanExtra("upcoming_session",false) || getIntent().getBooleanExtra("past_session",false)){
            btnLaunchCall.setVisibility(View.GONE);
            tvStartIn.setVisibility(View.GONE);
            if(getIntent().getBooleanExtra("past_session",false)){
                hidePublicSection();
            }
        }else{
            setBtnTime();
        }
        // This runs on every path, so llPublic ends up hidden whatever extras were passed.
        hidePublicSection();

        Log.e("Check","2");
        tvTitle.setText(meetingBean.getTitle());
        tvSessionname.setText(meetingBean.getTitle());
        // getFormatedTime returns null on a parse failure, and the TextView then shows nothing.
        tvSessionStartTime.setText(getFormatedTime(meetingBean.getStartDateTime()));
        tvSessionEndTime.setText(getFormatedTime(meetingBean.getEndDateTime()));
        tvSessionTime.setText(getDuration(meetingBean.getDuration()));
        // The description is treated as HTML markup, so tags in it are rendered rather than shown
        // as text.
        tvDescription.setText(Html.fromHtml(meetingBean.getDescription()));
        // A logo is loaded only for a non-empty URL. Otherwise ivSession keeps whatever it already
        // shows.
        if(meetingBean.getMeeting_logo()!=null && meetingBean.getMeeting_logo().length()>0){
            Glide.with(this).load(meetingBean.getMeeting_logo())
                    .apply(new RequestOptions().centerCrop()).into(ivSession);
        }
        tvCopyUrl = findViewById(R.id.tvCopyUrl);
        tvShare = findViewById(R.id.tvShare);
        tvAddToCalendar = findViewById(R.id.tvAddToCalendar);
        tvAgenda = findViewById(R.id.tvAgenda);

        tvCopyUrl.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvAddToCalendar.setOnClickListener(this);
        tvAgenda.setOnClickListener(this);
        Log.e("Check","3");
    }

    /**
     * Returns true only when now lies strictly between start and end, for example start 10:00, end
     * 11:00, now 10:15 gives diffStart 15 min and diffEnd 45 min. In that case it also sets the
     * started label and starts the pulse, so calling it changes the screen. A parse failure counts
     * as not started.
     */
    private boolean checkIfCallStarted() {
        Calendar start = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            start.setTime(InFormat.parse(meetingBean.getStartDateTime()+" +0800"));
            end.setTime(InFormat.parse(meetingBean.getEndDateTime()+" +0800"));
            Log.e("parsed",""+end.getTime());
            long diffStart = now.getTimeInMillis()-start.getTimeInMillis();
            long diffEnd = end.getTimeInMillis()-now.getTimeInMillis();
            if(diffStart>0 && diffEnd>0){
                tvStartIn.setText(getString(R.string.call_started));
                animateTime();
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The two 2-second animators restart each other from their end callbacks, so tvStartIn fades
     * between alpha 1 and 0.1 with no end condition here.
     */
    private void animateTime() {
        final ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(tvStartIn, "alpha", 1f, 0.1f);
        animFadeOut.setDuration(2000);
        animFadeOut.start();

        // Not started here; the fade-out's end listener starts it, and its own end listener
        // restarts the fade-out.
        final ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(tvStartIn, "alpha", 0.1f, 1f);
        animFadeIn.setDuration(2000);

        animFadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animFadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        animFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animFadeOut.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCopyUrl:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the private URL, while the shared and calendar texts carry the public
                // URL.
                ClipData clip = ClipData.newPlainText("Meeting Url", meetingBean.getPrivateUrl());
                clipboard.setPrimaryClip(clip);
                showMessageDialog(getString(R.string.success),getString(R.string.meeting_copied_to_clipboard));
                break;
            case R.id.tvShare:
                shareMeeting();
                break;
            case R.id.tvAddToCalendar:
                // Both calendar permissions must already be granted. Otherwise the request path
                // below adds the same event after the user grants them.
                if(ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_CALENDAR)==PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_CALENDAR)==PackageManager.PERMISSION_GRANTED){
                    // getDate returns null on a parse failure, and that null is passed on as the
                    // event time.
                    setCalendarEvent(this,
                            getDate(meetingBean.getStartDateTime()),
                            getDate(meetingBean.getEndDateTime()),
                            meetingBean.getTitle(),
                            getShareMeetingText());

                }else{
                    requestForPermissions();
                }

                break;

        }
    }

    private void hidePublicSection() {
        findViewById(R.id.llPublic).setVisibility(View.GONE);

    }

    /**
     * A new handler is made for each request, with 123 as the request code. Success adds the same
     * event as the direct path, and refusal only shows a short toast.
     */
    private void requestForPermissions() {
        requestPermissionHandler = new RequestPermissionHandler();
        final int REQUEST_CODE = 123;
                String[] permissions = new String[]{
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                };
                requestPermissionHandler.requestPermission(SessionDetailActivity.this, permissions, REQUEST_CODE, new RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        setCalendarEvent(SessionDetailActivity.this,getDate(meetingBean.getStartDateTime()),getDate(meetingBean.getEndDateTime()),meetingBean.getTitle(),getShareMeetingText());
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getApplicationContext(), "request permission failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a multi-line summary: the public join URL, then the raw start and end strings as
     * received, without zone or reformatting. A duration line from getDuration follows, then "VOC"
     * and a fixed link. Sharing and the calendar description both use this text.
     */
    private String getShareMeetingText() {
        final String link = "https://meetings.example";
        return "Join Url "+meetingBean.getPublicUrl()
                +"\n" +
                " Start Date & Time: "+meetingBean.getStartDateTime()+"\n"
                +" End Date & Time: "+meetingBean.getEndDateTime()+"\n"
                +" Duration: "+getDuration(meetingBean.getDuration())
                +"\n" +
                " VOC"
                +"\n" +
                link;
    }


    /*This function sends a text with meeting information to the app chosen by the user*/
    private void shareMeeting() {
        String shareText = getShareMeetingText();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, meetingBean.getTitle());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(intent, getString(R.string.share_meeting_via)));
    }

    /**
     * Parses the server time as UTC+8 and prints it in the device zone on a 12-hour clock. For
     * example, "09:30:00" gives "09:30 AM" on a UTC+8 device and "01:30 AM" on a UTC device. It
     * returns null when parsing fails.
     */
    private String getFormatedTime(String time){
        try {
            Date in = InFormat.parse(time+" +0800");
            Calendar cal = Calendar.getInstance();
            cal.setTime(in);
            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm aa");
            return outFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Uses the same UTC+8 parse as getFormatedTime but returns the instant itself, or null when
     * parsing fails.
     */
    private Date getDate(String time){
        try {
            Date in = InFormat.parse(time+" +0800");
            Calendar cal = Calendar.getInstance();
            cal.setTime(in);
            return cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits minutes into hours and remainder, so 90 gives "1 h:30 m".
     */
    private String getDuration(Integer duration) {
        // A null duration fails here on unboxing. Negative minutes give negative parts: -90 gives
        // "-1 h:-30 m".
        final int hours = duration / 60;
        final int remainingMins = duration % 60;
        return hours+" h:" + remainingMins +" m";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the tick task, so it no longer posts updates to this activity's views.
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * Counts down to the start. For example, a start 330 s away shows "5m 30s" on the first tick
     * (delay 0). The button stays locked while minutes is 5. Thirty-one ticks later secondsToStart
     * is 299, minutes becomes 4, and the button unlocks at "4m 59s". If the start has already
     * passed, it checks at once whether the call is in progress.
     */
    private void setBtnTime() {
        timer = new Timer();
        Calendar start = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        try {
            start.setTime(InFormat.parse(meetingBean.getStartDateTime()+" +0800"));
            Log.e("parsed",""+start.getTime());
            long diff = start.getTimeInMillis()-now.getTimeInMillis();
            if(diff>0){
                // Integer division drops the milliseconds, so a 5.9 s gap counts as 5 seconds.
                secondsToStart = diff/1000;
                Log.e("diff",secondsToStart+"::");
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread. Posting to the UI thread keeps
                        // both the view updates and the secondsToStart changes on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Past the start the countdown ends in the started state.
                                if(secondsToStart<0){
                                    // The task is cancelled before checkIfCallStarted, so no more
                                    // ticks run. The button was already enabled during the last
                                    // five minutes.
                                    timer.cancel();
                                    checkIfCallStarted();
                                    return;
                                }
                                long minutes = secondsToStart / 60;
                                tvStartIn.setText(getString(R.string.starts_in)+" "+minutes+"m "+ secondsToStart%60+"s");
                                secondsToStart--;
                                // The condition stays true from then on, so these calls repeat
                                // each tick with no further effect.
                                if(minutes<5){
                                    vBtnCover.setVisibility(View.GONE);
                                    btnLaunchCall.setEnabled(true);
                                }
                            }
                        });
                    }
                }, 0, 1000);
            }else {
                // The start has passed. Inside the call window the button is enabled; after the
                // end, or if the end time fails to parse, the session is shown as completed and
                // the button is hidden.
                if(checkIfCallStarted()){
                    vBtnCover.setVisibility(View.GONE);
                    btnLaunchCall.setEnabled(true);
                }else{
                    tvStartIn.setText(getString(R.string.call_completed));
                    btnLaunchCall.setVisibility(View.GONE);
                }
            }
        } catch (ParseException e) {
            // When the start time fails to parse, no countdown runs and the button keeps its
            // layout state.
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's userid and id from the inherited loginResp, together with the meeting id
     * and attendee password, using the stored "token" as a bearer token. Progress is shown until
     * either callback hides it.
     */
    private void getMeetingUrl() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("user_name",loginResp.getUdata().getUserid());
        map.put("meeting_id",meetingBean.getMeetingId());
        map.put("meeting_password",meetingBean.getPasswordAttendee());
        map.put("user_id",loginResp.getUdata().getId());
        ApiInterface apiInterface = ApiClient.getSessionsClient().create(ApiInterface.class);
        apiInterface.getMeetingUrl(map,"Bearer "+ AppPref.getString(this, "token")).enqueue(new Callback<MeetingResp>() {
            @Override
            public void onResponse(Call<MeetingResp> call, Response<MeetingResp> response) {
                hideProgress();
                // isSuccessful is checked first, so the body is read only for a successful HTTP
                // status. The status text is compared case-insensitively against "Success".
                if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")){
                    Intent intent = new Intent(SessionDetailActivity.this,SessionStartActivity.class);
                    // The meeting URL travels under "data", the key SessionStartActivity reads
                    // before launching.
                    intent.putExtra("data",response.body().getUrl());
                    startActivity(intent);
                }else{
                    // error responses carry no parsed body
                    showServerError(""+(response.body()!=null ? response.body().getMessage() : response.message()));
                }
            }

            @Override
            public void onFailure(Call<MeetingResp> call, Throwable t) {
                hideProgress();
                Log.e("something",""+t.getMessage());
                Toast.makeText(SessionDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
