// Stand-in for ByteRTC's com.ss.bytertc.engine.handler.IRTCEngineEventHandler (Volcengine RTC SDK, not served): the
// engine's callbacks the app overrides; each does nothing by default.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;

public abstract class IRTCEngineEventHandler {

    public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] audioPropertiesInfos, int totalRemoteVolume) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }
}
