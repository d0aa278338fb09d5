// Stand-in for ByteRTC's com.ss.bytertc.engine.RTCRoomConfig (Volcengine RTC SDK, not served): how a room is joined.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.type.ChannelProfile;

/**
 * RTCRoom.joinRoom in these stubs ignores this config, so its publish and subscribe flags change
 * nothing.
 */
public class RTCRoomConfig {

    public ChannelProfile profile;
    public String streamId;
    public boolean isPublishAudio;
    public boolean isPublishVideo;
    public boolean isAutoSubscribeAudio;
    public boolean isAutoSubscribeVideo;

    public RTCRoomConfig(ChannelProfile profile, String streamId, boolean isPublishAudio, boolean isPublishVideo,
                         boolean isAutoSubscribeAudio, boolean isAutoSubscribeVideo) {
        this.profile = profile;
        this.streamId = streamId;
        this.isPublishAudio = isPublishAudio;
        this.isPublishVideo = isPublishVideo;
        this.isAutoSubscribeAudio = isAutoSubscribeAudio;
        this.isAutoSubscribeVideo = isAutoSubscribeVideo;
    }
}
