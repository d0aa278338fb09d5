// Stand-in for ByteRTC's com.ss.bytertc.engine.handler.IRTCRoomEventHandler (Volcengine RTC SDK, not served): the
// room's callbacks the app overrides; each does nothing by default.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.StreamInfo;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RoomState;
import com.ss.bytertc.engine.type.RoomStateChangeReason;

import java.nio.ByteBuffer;

public abstract class IRTCRoomEventHandler {

    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onRoomStateChangedWithReason(String roomId, String uid, RoomState state, RoomStateChangeReason reason) {
    }

    /**
     * The room stub never calls onUserJoined, onUserLeave or either stream publish callback; the
     * real SDK does when users and streams change.
     */
    public void onUserJoined(UserInfo userInfo) {
    }

    public void onUserLeave(String uid, int reason) {
    }

    public void onUserPublishStreamAudio(String streamId, StreamInfo streamInfo, boolean isPublish) {
    }

    public void onUserPublishStreamVideo(String streamId, StreamInfo streamInfo, boolean isPublish) {
    }

    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onTokenWillExpire() {
    }

    public void onLeaveRoom(RTCRoomStats stats) {
    }
}
