/*
 * Wraps one WebrtcSession, created in the constructor, and passes call control to it: rendering,
 * start and stop, feed swapping, audio and video toggles, capture format, camera switch, DTMF,
 * orientation and screen-capture data. Every forwarding method checks the session for null first
 * and otherwise does nothing. The class also holds an optional AudioDeviceManager, started by
 * initAudioManager, whose device-change callback is only logged. stopEngine stops and drops that
 * manager before it stops the session. startEngine and stopEngine are synchronized on the engine,
 * so a start and a stop cannot run at the same time.
 */
package com.ralmenix.codec;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralmenix.codec.audio.AudioDeviceManager;

import java.util.Set;

import org.webrtc.Logging;
import org.webrtc.SurfaceViewRenderer;

public class WebrtcEngine {
    private static final String TAG = WebrtcEngine.class.getSimpleName();
    /**
     * Assigned only in the constructor, so after construction every forwarding method below
     * reaches the same session.
     */
    private WebrtcSession webrtcSession = null;
    /**
     * Stays null until initAudioManager runs; stopEngine sets it back to null so a second stop
     * skips the audio step.
     */
    private AudioDeviceManager audioManager = null;

    /**
     * The listener goes straight to the session; the engine keeps no reference to it.
     */
    public WebrtcEngine(Context ct, WebrtcListener audioObserver) {
        if (this.webrtcSession == null) {
            this.webrtcSession = new WebrtcSession(ct, audioObserver);
        } else {
            Logging.e(TAG, "webrtcSession forget to release?!");
        }
    }

    /**
     * 设置本地渲染
     */
    public void setLocalRender(SurfaceViewRenderer render, IScalingType scalingType) {
        if (this.webrtcSession != null) {
            // scalingType must not be null whenever a session exists, because its getValue() is
            // read before the call.
            this.webrtcSession.setLocalRender(render, scalingType.getValue());
        }
    }

    /**
     * 设置远程渲染
     */
    public void setRemoteRender(SurfaceViewRenderer render, IScalingType scalingType) {
        if (this.webrtcSession != null) {
            this.webrtcSession.setRemoteRender(render, scalingType.getValue());
        }
    }

    /**
     * 开始通话
     */
    public synchronized void startEngine(final MediaParameter parameter) {
        // Holds the engine lock for the whole session start, so stopEngine waits until it returns.
        Log.d(TAG, "start()");
        if (this.webrtcSession != null) {
            this.webrtcSession.start(parameter);
        }
    }

    /**
     * 停止通话
     */
    public synchronized void stopEngine() {
        // The audio manager is stopped before the session, and only if initAudioManager created
        // one.
        if (null != audioManager) {
            audioManager.stop();
            audioManager = null;
        }

        if (this.webrtcSession != null) {
            this.webrtcSession.stop();
        }
    }

    /**
     * 设置swapped 状态
     */
    protected void setSwappedFeedsWhenInit(boolean swappedFeeds) {
        // Protected, unlike the public swap methods below, so only subclasses and this package can
        // set the initial swap state.
        if (this.webrtcSession != null) {
            this.webrtcSession.setSwappedFeedsWhenInit(swappedFeeds);
        }
    }

    /**
     * 设置swapped 状态
     */
    public void setSwappedFeedsExchange() {
        if (this.webrtcSession != null) {
            // Asks the session to swap feeds and passes no flag, unlike setSwappedFeeds, which
            // passes an explicit state.
            this.webrtcSession.swapFeeds();
        }
    }

    /**
     * 设置swapped 状态
     */
    public void setSwappedFeeds(boolean swappedFeeds) {
        if (this.webrtcSession != null) {
            this.webrtcSession.setSwappedFeeds(swappedFeeds);
        }
    }

    /**
     * on/off audio
     */
    public void setAudioEnabled(boolean enabled) {
        if (this.webrtcSession != null) {
            this.webrtcSession.setAudioEnabled(enabled);
        }
    }

    /**
     * on/off video
     */
    public void setVideoEnabled(boolean enabled) {
        if (this.webrtcSession != null) {
            this.webrtcSession.setVideoEnabled(enabled);
        }
    }

    /**
     * on/off video
     */
    public void pauseVideo() {
        if (this.webrtcSession != null) {
            this.webrtcSession.pauseVideo();
        }
    }

    /**
     * on/off video
     */
    public void resumeVideo() {
        if (this.webrtcSession != null) {
            this.webrtcSession.resumeVideo();
        }
    }

    /**
     * 在线切换采集格式
     */
    public void changeCaptureFormat(int videoWidth, int videoHeight, int videoFps) {
        if (this.webrtcSession != null) {
            this.webrtcSession.changeCaptureFormat(videoWidth, videoHeight, videoFps);
        }
    }

    /**
     * 在线切换摄像头
     */
    public void switchCamera() {
        if (this.webrtcSession != null) {
            this.webrtcSession.switchCamera();
        }
    }

    /**
     * 发送dtmf
     */
    public void sendDtmf(int dtmf) {
        if (this.webrtcSession != null) {
            this.webrtcSession.sendDtmf(dtmf);
        }
    }

    /**
     * 禁止方向锁
     */
    public void disableOrientationExtend() {
        if (this.webrtcSession != null) {
            this.webrtcSession.disableOrientationExtend();
        }
    }

    /**
     * 测试用
     */
    public void runTest() {
        // A fixed parameter set for testing: 352x288 video at 10 fps with bitrate 512, video
        // payload 99, audio payload 0, both directions 3, in-band DTMF on payload 126.
        MediaParameter parameter = new MediaParameter();
        parameter.audio_payload = 0;
        parameter.audio_direct = 3;
        parameter.video_payload = 99;
        parameter.video_direct = 3;
        parameter.video_width = 352;
        parameter.video_height = 288;
        parameter.video_frameRate = 10;
        parameter.video_bitRate = 512;
        parameter.dtmf_inband = 1;
        parameter.dtmf_payload = 126;
        // Goes through startEngine, so the test start takes the same lock as a normal start.
        this.startEngine(parameter);
    }

    public void setScreenCaptureData(Intent data, int resultCode) {
        if (this.webrtcSession != null) {
            // The Intent and result code reach the session unchanged.
            this.webrtcSession.setScreenCaptureData(data, resultCode);
        }
    }

    public void initAudioManager(Context context) {
        // Each call creates and starts a new manager and stores it in the field that stopEngine
        // later stops.
        audioManager = AudioDeviceManager.create(context);
        Log.d(TAG, "Starting the audio manager...");
        audioManager.start(new AudioDeviceManager.AudioDeviceListener() {
            @Override
            public void onAudioDeviceChanged(
                    AudioDeviceManager.AudioDevice device,
                    Set<AudioDeviceManager.AudioDevice> availableDevices) {
                // The anonymous listener only forwards to the private method below, which logs the
                // chosen device and the set of available devices.
                onAudioManagerDevicesChanged(device, availableDevices);
            }
        });
    }

    // This method is called when the audio manager reports audio device change.
    private void onAudioManagerDevicesChanged(
            final AudioDeviceManager.AudioDevice device, final Set<AudioDeviceManager.AudioDevice> availableDevices) {
        Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }


}
