// Stand-in for ByteRTC's com.ss.bytertc.engine.data.EngineConfig (Volcengine RTC SDK, not served): the app context and
// app id an engine is created with.
package com.ss.bytertc.engine.data;

import android.content.Context;

public class EngineConfig {

    public Context context;
    public String appID;
}
