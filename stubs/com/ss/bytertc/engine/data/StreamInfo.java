// Stand-in for ByteRTC's com.ss.bytertc.engine.data.StreamInfo (Volcengine RTC SDK, not served): a published stream.
package com.ss.bytertc.engine.data;

public class StreamInfo {

    public String roomId;
    public String userId;
}
