// Stand-in for ByteRTC's com.ss.bytertc.engine.type.RoomStateChangeReason (Volcengine RTC SDK, not served).
package com.ss.bytertc.engine.type;

public enum RoomStateChangeReason {
    JOIN_ROOM_SUCCESS,
    LEAVE_ROOM
}
