// Stand-in for ByteRTC's com.ss.bytertc.engine.RTCRoom (Volcengine RTC SDK, not served; a device and media service).
// Joining with a token enters the room (state 0, extra info {"status":"0"}); an empty token is refused (state -1000).
// updateToken replaces the token; leaveRoom leaves (onLeaveRoom); destroy ends all callbacks. Callbacks arrive on the
// main thread. The methods under "the media service's side" are what the RTC service and the other users in the
// room (the AI agent) do: send a binary message, speak, warn that the token will expire.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RoomState;
import com.ss.bytertc.engine.type.RoomStateChangeReason;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class RTCRoom {

    private static final Map<String, RTCRoom> JOINED = new ConcurrentHashMap<>();

    private final RTCEngine engine;
    private final String roomId;
    private IRTCRoomEventHandler handler;
    private UserInfo user;
    private String token;
    private long joinedAt;
    private boolean destroyed;

    RTCRoom(RTCEngine engine, String roomId) {
        this.engine = engine;
        this.roomId = roomId;
    }

    public int setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
        return 0;
    }

    public int joinRoom(String token, UserInfo userInfo, boolean isUserVisible, RTCRoomConfig config) {
        if (destroyed || userInfo == null) {
            return -1;
        }
        String uid = userInfo.getUid();
        if (token == null || token.isEmpty()) {
            callBack(h -> h.onRoomStateChanged(roomId, uid, -1000, "{}"));
            return 0;
        }
        this.user = userInfo;
        this.token = token;
        joinedAt = System.currentTimeMillis();
        JOINED.put(roomId, this);
        callBack(h -> {
            h.onRoomStateChanged(roomId, uid, 0, "{\"status\":\"0\"}");
            h.onRoomStateChangedWithReason(roomId, uid, RoomState.JOINED, RoomStateChangeReason.JOIN_ROOM_SUCCESS);
        });
        return 0;
    }

    public int updateToken(String token) {
        if (destroyed || user == null || token == null || token.isEmpty()) {
            return -1;
        }
        this.token = token;
        return 0;
    }

    public int leaveRoom() {
        if (!JOINED.remove(roomId, this)) {
            return 0;
        }
        RTCRoomStats stats = new RTCRoomStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        callBack(h -> h.onLeaveRoom(stats));
        return 0;
    }

    public void destroy() {
        destroyed = true;
        JOINED.remove(roomId, this);
        handler = null;
        engine.removeRoom(this);
    }

    private void callBack(Consumer<IRTCRoomEventHandler> callback) {
        engine.mainHandler.post(() -> {
            IRTCRoomEventHandler h = handler;
            if (!destroyed && h != null) {
                callback.accept(h);
            }
        });
    }

    // ---- the media service's side ----

    /** The room with this id that a local user is in, null when none is. */
    public static RTCRoom joined(String roomId) {
        return roomId == null ? null : JOINED.get(roomId);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    /** The local user's uid in the room. */
    public String getUserId() {
        return user == null ? null : user.getUid();
    }

    /** Another user in the room (e.g. the AI agent) sends a binary message to the room. */
    public void receiveBinaryMessage(String fromUid, byte[] message) {
        callBack(h -> h.onRoomBinaryMessageReceived(fromUid, ByteBuffer.wrap(message)));
    }

    /** Another user in the room speaks at this volume (0-255). */
    public void receiveRemoteAudio(String fromUid, int volume) {
        if (!destroyed) {
            engine.reportRemoteVolume(fromUid, volume);
        }
    }

    /** The service warns that the room's token will expire soon. */
    public void tokenWillExpire() {
        callBack(IRTCRoomEventHandler::onTokenWillExpire);
    }
}
