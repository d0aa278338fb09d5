// Stand-in for ByteRTC's com.ss.bytertc.engine.RTCEngine (Volcengine RTC SDK, not served; a device and media
// service): one engine at a time, no audio device. It keeps the engine's handler, makes rooms, and passes on the
// volume of remote audio while audio property reports are enabled. Callbacks arrive on the main thread.
package com.ss.bytertc.engine;

import android.os.Handler;
import android.os.Looper;

import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.EngineConfig;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class RTCEngine {

    private static RTCEngine instance;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EngineConfig config;
    private final IRTCEngineEventHandler handler;
    private final List<RTCRoom> rooms = new ArrayList<>();
    private boolean audioCapture;
    private int audioReportInterval;

    private RTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        this.config = config;
        this.handler = handler;
    }

    /** The engine; a second call before destroyRTCEngine returns the same one. */
    public static synchronized RTCEngine createRTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        if (instance == null) {
            instance = new RTCEngine(config, handler);
        }
        return instance;
    }

    /** Destroys the engine and its rooms; nothing more is called back. */
    public static synchronized void destroyRTCEngine() {
        if (instance != null) {
            for (RTCRoom room : new ArrayList<>(instance.rooms)) {
                room.destroy();
            }
            instance = null;
        }
    }

    public int startAudioCapture() {
        audioCapture = true;
        return 0;
    }

    public RTCRoom createRTCRoom(String roomId) {
        RTCRoom room = new RTCRoom(this, roomId);
        rooms.add(room);
        return room;
    }

    /** An interval above 0 turns the reports on. */
    public int enableAudioPropertiesReport(AudioPropertiesConfig config) {
        audioReportInterval = config == null ? 0 : config.interval;
        return 0;
    }

    void removeRoom(RTCRoom room) {
        rooms.remove(room);
    }

    void reportRemoteVolume(String uid, int volume) {
        if (audioReportInterval <= 0) {
            return;
        }
        mainHandler.post(() -> {
            if (instance == this) {
                handler.onRemoteAudioPropertiesReport(
                        new RemoteAudioPropertiesInfo[]{new RemoteAudioPropertiesInfo(uid, volume)}, volume);
            }
        });
    }
}
