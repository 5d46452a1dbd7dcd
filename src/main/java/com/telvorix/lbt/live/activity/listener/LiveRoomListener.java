package com.telvorix.lbt.live.activity.listener;

/**
 * What the room's fragments ask of the live room activity (LiveRoomActivity implements it).
 */
public interface LiveRoomListener {

    /** 1 = leave and show the result, any other value = leave without it */
    void handleExit(int choice);

    /** 暂停播放 */
    void pauseLive();

    /** 恢复播放 */
    void resumePlayback();

    /** 开始（重新）播放 */
    void startPlayback();

    /** whether the soft input should be taken down before a dialog shows */
    boolean shouldShowInput();

    void showMessage(String message);

    /** 关闭直播间，把直播信息带回上一页 */
    void finishWithResult();
}
