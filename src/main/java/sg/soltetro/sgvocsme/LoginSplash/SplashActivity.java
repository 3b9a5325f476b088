/*
 * Plays a chained logo animation and then routes the user. A rectangle scales in, then the mouse,
 * then V and C together, then the mouse arrow, and finally a custom circle view grows on a Timer.
 * When the circle's radius reaches 310, the stored "loginResp" decides the next screen. A null or
 * empty value goes to LoginActivity, a login without the "TNC" flag goes to the terms screen, and
 * any other login goes to MainActivity, each time finishing this activity. In parallel, onCreate
 * records whether the launch came from a notification and asks Firebase for the token that login
 * will send.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Timer;
import java.util.TimerTask;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.cView;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds used by startLoginActivity: 3000 ms, which is 3 s.
     */
    public static final int SPLASH_TIME = 3000;
    ImageView ivRect, ivV, ivC, ivMouse, ivRound, ivMouseArrow;
    cView cView;
    boolean isFromNotification = false;
    /**
     * The circle's Timer, stopped on pause; the next resume starts the chain and a new one.
     */
    Timer roundTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Has to run before routing, because startDashboard reads isFromNotification.
        checkForNotification();
        initFcm();
    }

    private void checkForNotification() {
        if (getIntent().getExtras() != null) {
            // Bundle.getBoolean returns false when the "from_notification" key is absent.
            isFromNotification = getIntent().getExtras().getBoolean("from_notification");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume builds fresh animators and restarts the whole chain from the rectangle, so
        // coming back from the background replays the splash.
        initialise();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (roundTimer != null) {
            roundTimer.cancel();
        }
    }

    private void initialise() {
        ivV = findViewById(R.id.ivV);
        ivMouse = findViewById(R.id.ivMouse);
        ivC = findViewById(R.id.ivC);
        ivRound = findViewById(R.id.ivRound);
        ivMouseArrow = findViewById(R.id.ivMouseArrow);
        cView = findViewById(R.id.cView1);
        ivRect = findViewById(R.id.ivRect);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        // Scales the rectangle on both axes from 0 to 1 over 1000 ms. With three 500 ms stages
        // after it, the circle starts about 1000+500+500+500 = 2500 ms after resume, plus the
        // timer's 200 ms delay.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivRect, pvhX, pvhY);
        objectAnimator.setDuration(1000);
        objectAnimator.start();

        ObjectAnimator scaleMouseArrow = ObjectAnimator.ofFloat(ivMouseArrow, "scaleY", 0, 1);
        scaleMouseArrow.setDuration(500);

        ObjectAnimator scaleMouse = ObjectAnimator.ofFloat(ivMouse, "scaleX", 0, 1);
        scaleMouse.setDuration(500);

        ObjectAnimator scaleV = ObjectAnimator.ofFloat(ivV, "scaleX", 0, 1);
        scaleV.setDuration(500);

        ObjectAnimator scaleC = ObjectAnimator.ofFloat(ivC, "scaleX", 0, 1);
        scaleC.setDuration(500);


        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivMouse.setVisibility(View.VISIBLE);
                // Each stage starts in the previous one's onAnimationEnd, which makes its view
                // visible first and so keeps the order rectangle, mouse, V and C, arrow, circle.
                scaleMouse.start();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        scaleMouse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                ivV.setVisibility(View.VISIBLE);
                ivC.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                // V and C share a 500 ms duration and start together, so only scaleC carries the
                // listener that starts the next stage.
                set.playTogether(scaleV, scaleC);
                set.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The arrow starts when scaleC ends, since V and C finish at the same moment.
        scaleC.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivMouseArrow.setVisibility(View.VISIBLE);
                scaleMouseArrow.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        scaleMouseArrow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startRoundAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    private void startRoundAnimation() {
        cView.setVisibility(View.VISIBLE);
        // The TimerTask captures this local timer and cancels it, so it stops its own timer even
        // after a later resume has put a newer one in roundTimer.
        Timer autoUpdate = new Timer();
        roundTimer = autoUpdate;
        // Starts after 200 ms and grows the radius by 1 every 5 ms until it reaches 310. From
        // radius 0 that is 310 ticks, at least 1.55 s. Ticks queued before the cancel pass 310
        // and route no second time.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // avoid exception:
                        // "original thread that created a view hierarchy can touch its views"

                        cView.setRadious(cView.getRadious() + 1);
                        cView.invalidate();
                        if (cView.getRadious() == 310) {
                            autoUpdate.cancel();
                            // Routes the same way as startLoginActivity does, but once the circle
                            // is fully drawn instead of after a fixed delay.
                            if (AppPref.getString(SplashActivity.this, "loginResp") != null &&
                                    AppPref.getString(SplashActivity.this, "loginResp").length() > 0) {
                                if (AppPref.getBoolean(SplashActivity.this, "TNC")) {
                                    startDashboard();
                                } else {
                                    startTnC();
                                }
                            } else {
                                startLogin();
                            }
                        }
                    }
                });
            }
        }, 200, 5);
    }

    private void initFcm() {
        // The token arrives asynchronously, so a login started from this screen's successors may
        // run before it is stored. On failure the error is only logged and nothing is written.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("Token", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.d("Token", "Token received");
                        AppPref.setString(SplashActivity.this, "device_token", token);
                    }
                });

    }

    private void startLoginActivity() {
        // Posts the same routing check to the main thread's queue after SPLASH_TIME ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppPref.getString(SplashActivity.this, "loginResp") != null &&
                        AppPref.getString(SplashActivity.this, "loginResp").length() > 0) {
                    if (AppPref.getBoolean(SplashActivity.this, "TNC")) {
                        startDashboard();
                    } else {
                        startTnC();
                    }
                } else {
                    startLogin();
                }
            }
        }, SPLASH_TIME);
    }

    private void startTnC() {
        Intent i = new Intent(SplashActivity.this, TermsNServiceActivity.class);
        startActivity(i);
        finish();
    }

    private void startLogin() {
        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    private void startDashboard() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        // The notification flag is passed on only on the dashboard route; the login and terms
        // routes drop it.
        if (isFromNotification)
            i.putExtra("from_notification", true);
        startActivity(i);
        finish();
    }
}
