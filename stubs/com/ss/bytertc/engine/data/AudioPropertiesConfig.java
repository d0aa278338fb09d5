// Stand-in for ByteRTC's com.ss.bytertc.engine.data.AudioPropertiesConfig (Volcengine RTC SDK, not served): how often
// (ms) the engine reports audio properties.
package com.ss.bytertc.engine.data;

public class AudioPropertiesConfig {

    public int interval;

    public AudioPropertiesConfig(int interval) {
        this.interval = interval;
    }
}
