/*
 * Switches a Handler between direct delivery and buffering. pause and resume flip one flag,
 * handleMessage checks it on every message, and resume empties the buffer through processMessage
 * before it returns.
 */
package com.sytetor.pokerboss.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A Handler that holds messages while paused. A held message is delivered through processMessage
 * on resume, in the order it arrived. While resumed, messages go straight to processMessage.
 */
public abstract class PauseHandler extends Handler {
    private final List<Message> mMessageQueueBuffer = new ArrayList<>();
    private boolean mPaused;

    public final void resume() {
        mPaused = false;

        while (!mMessageQueueBuffer.isEmpty()) {
            // Removing the head each time delivers the held messages in arrival order.
            processMessage(mMessageQueueBuffer.remove(0));
        }
    }

    public final void pause() {
        // Only the flag changes, so buffering starts with the next message handled and nothing
        // already delivered is affected.
        mPaused = true;
    }

    /**
     * Whether a message arriving while paused is kept for resume. A message not kept is dropped.
     */
    protected abstract boolean storeMessage(Message message);

    protected abstract void processMessage(Message message);

    @Override
    public final void handleMessage(Message msg) {
        if (mPaused) {
            if (storeMessage(msg)) {
                // The message is recycled once this returns, so a copy is kept.
                Message copy = new Message();
                copy.copyFrom(msg);
                mMessageQueueBuffer.add(copy);
            }
        } else {
            processMessage(msg);
        }
    }
}
