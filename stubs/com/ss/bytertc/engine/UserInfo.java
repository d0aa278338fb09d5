// Stand-in for ByteRTC's com.ss.bytertc.engine.UserInfo (Volcengine RTC SDK, not served): a user id and its extra info.
package com.ss.bytertc.engine;

public class UserInfo {

    private final String uid;
    private final String extraInfo;

    public UserInfo(String uid, String extraInfo) {
        this.uid = uid;
        this.extraInfo = extraInfo;
    }

    public String getUid() {
        return uid;
    }
}
