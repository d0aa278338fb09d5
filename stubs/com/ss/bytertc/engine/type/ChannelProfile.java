// Stand-in for ByteRTC's com.ss.bytertc.engine.type.ChannelProfile (Volcengine RTC SDK, not served): the room profile.
package com.ss.bytertc.engine.type;

public enum ChannelProfile {
    CHANNEL_PROFILE_COMMUNICATION,
    CHANNEL_PROFILE_CHAT_ROOM
}
