// Stand-in for ByteRTC's com.ss.bytertc.engine.type.RoomState (Volcengine RTC SDK, not served).
package com.ss.bytertc.engine.type;

public enum RoomState {
    JOINED,
    LEFT
}
