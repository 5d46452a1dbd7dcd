// Stand-in for the RongCloud IM SDK (io.rong.imkit / io.rong.imlib), written from this app's callers; no vendor code.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** IM client. No message store here, so clearing a conversation succeeds at once. */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Answers true (cleared) to the callback on the main looper. */
    public void clearMessages(Conversation.ConversationType type, String targetId,
                              final ResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(Boolean.TRUE);
            }
        });
    }
}
