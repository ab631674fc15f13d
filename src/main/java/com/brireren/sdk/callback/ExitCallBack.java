package com.brireren.sdk.callback;

/**
 * 退出回调：onSdkExit 为 SDK 退出框确认退出，onGameExit 交由游戏自行退出。
 */
public interface ExitCallBack {
    void onSdkExit();

    /**
     * Both methods return nothing, so the SDK learns nothing back about how the exit went.
     */
    void onGameExit();
}
