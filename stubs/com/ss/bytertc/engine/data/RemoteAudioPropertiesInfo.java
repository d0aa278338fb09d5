// Stand-in for ByteRTC's com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo (Volcengine RTC SDK, not served): the
// volume of one remote user's audio stream.
package com.ss.bytertc.engine.data;

public class RemoteAudioPropertiesInfo {

    public final String uid;
    public final int linearVolume;

    public RemoteAudioPropertiesInfo(String uid, int linearVolume) {
        this.uid = uid;
        this.linearVolume = linearVolume;
    }
}
