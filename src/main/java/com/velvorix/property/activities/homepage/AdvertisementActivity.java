/*
 * Plays a bundled intro video full screen, then leaves either to a guide screen or by simply
 * finishing. The player lives with the surface: surfaceCreated builds and starts a new player
 * through play, and surfaceDestroyed releases it. Between those two, onPause and onResume pause
 * and restart it, using the paused flag. The hasAction extra, set through makeIntent, decides
 * whether the login and register buttons are shown and whether skipping or reaching the end of the
 * video opens GuideActivity. Login logs the community user out before opening the login screen,
 * register opens registration, and both close this screen.
 */
package com.velvorix.property.activities.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velvorix.property.R;
import com.velvorix.property.activities.login.LoginActivity;
import com.velvorix.property.activities.login.RegisterActivity;
import com.velvorix.property.common.CommunityManager;

import java.io.IOException;

public class AdvertisementActivity extends Activity implements View.OnClickListener {
    private static final String TAG = AdvertisementActivity.class.getSimpleName();

    private SurfaceHolder surfaceHolder;

    /**
     * True only after pause() has paused a live player; play clears it, and onResume restarts the
     * player only while it is set.
     */
    private boolean paused;

    private MediaPlayer mediaPlayer;


    private TextView skipButton;
    private Button loginButton;
    private Button registerButton;
    /**
     * Defaults to true and is replaced in onCreate by the intent's hasAction extra, which itself
     * defaults to true when absent.
     */
    private boolean hasAction = true;
    private SurfaceView surfaceView;

    /**
     * With false, the action buttons are hidden and the screen just finishes after the video or a
     * skip.
     */
    public static Intent makeIntent(Context context, boolean hasAction) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra("hasAction",hasAction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView or Android throws, so the title
        // bar and fullscreen setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        hasAction = getIntent().getBooleanExtra("hasAction", true);
        View actionLayout = findViewById(R.id.action_layout);
        actionLayout.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        // onResume restarts the player where it paused while its surface lives; once the surface
        // is gone, surfaceCreated builds a fresh player from the start.
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Skips a player that never paused, such as on first start, when play has already started
        // it from surfaceCreated.
        if (paused && null != mediaPlayer) {
            mediaPlayer.start();
            paused = false;
        }
    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.movie_surfaceView);
        skipButton = (TextView) findViewById(R.id.skip_btn);
        loginButton = (Button) findViewById(R.id.to_login_btn);
        registerButton = (Button) findViewById(R.id.to_register_btn);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i(TAG, "surfaceHolder destroyed.");
                if (null != mediaPlayer) {
                    // Releasing and nulling the player here keeps pause and onResume from touching
                    // a released player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i(TAG, "surfaceHolder created.");
                play();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i(TAG, "surfaceHolder changed.");
            }
        });
        // Only has effect on old platform versions; newer ones set the surface type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        skipButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void play() {
        Log.i(TAG, "play");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // play runs only from surfaceCreated, so the holder given to the player already has a
        // valid surface.
        mediaPlayer.setDisplay(surfaceHolder);
        AssetFileDescriptor afd = null;
        try {
            // The asset is read through a descriptor plus start offset and length, because the
            // file sits inside the package and the descriptor covers only a span of it.
            afd = getAssets().openFd("on_board_video.mp4");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare blocks until the player is ready; any failure here or above is only logged
            // and leaves the video unplayed.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Reaching the end of the video acts like pressing skip.
                    skipToNext();
                }
            });
            paused = false;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // The descriptor is closed on success and failure alike; MediaPlayer allows closing it
            // once setDataSource has returned.
            if (null != afd) {
                try {
                    afd.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    private void pause() {
        Log.i(TAG, "pause");
        // Guarded so that repeated onPause calls, or a missing player, do nothing.
        if (!paused && null != mediaPlayer) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    private void reset() {
        Log.i(TAG, "reset");
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }

    private void stop() {
        Log.i(TAG, "stop");
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_login_btn:
            {
                CommunityManager communityManager = CommunityManager.getInstance(this);
                // Logout happens first; the last account is read afterwards and handed to the
                // login screen.
                communityManager.logout();
                startActivity(LoginActivity.makeAutoLoginFailureIntent(this, communityManager.getLastAccount()));
                finish();
                break;
            }
            case R.id.to_register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.skip_btn:
                skipToNext();
                break;
            default:
                break;
        }
    }

    private void skipToNext() {
        // Reached both from the skip button and from the end of the video.
        if (hasAction) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            finish();
        }
    }
}
