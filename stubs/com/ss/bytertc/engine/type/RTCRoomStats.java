// Stand-in for ByteRTC's com.ss.bytertc.engine.type.RTCRoomStats (Volcengine RTC SDK, not served): what a room reports
// when it is left.
package com.ss.bytertc.engine.type;

public class RTCRoomStats {

    /** seconds spent in the room */
    public int totalDuration;

    @Override
    public String toString() {
        return "RTCRoomStats{totalDuration=" + totalDuration + "}";
    }
}
