package com.alvario.calooladiy.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that calls its listener repeatedly while it is held down, every 35 ms after the first
 * immediate pulse.
 */
public final class PulsingCompatImageView extends AppCompatImageView {

    private long delayMillis;
    private final Handler handler;
    private PulsingCompatImageView.PulseListener listener;
    private boolean pressed;


    public PulsingCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.delayMillis = (long) 35f;
        this.handler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Release or a cancelled gesture ends the pulsing; the pending runnable sees pressed as
        // false and stops.
        if (event != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && this.pressed) {
            this.pressed = false;
        } else if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Guards against starting a second pulse chain if a repeated down event arrives while
            // already pressed.
            if (!this.pressed) {
                // A runnable still queued from the last press is dropped, so only one chain runs.
                this.handler.removeCallbacksAndMessages(null);
                this.handler.post(new PulsingCompatImageView.PulseRunnable());
            }

            this.pressed = true;
        }

        // Every touch is consumed, so click listeners and parent views never receive these events.
        return true;
    }

    public final void setListener(PulsingCompatImageView.PulseListener listener) {
        this.listener = listener;
    }

    public interface PulseListener {
        void onPulse();
    }

    // Notifies the listener and reschedules itself for as long as the view stays pressed
    public final class PulseRunnable implements Runnable {
        public void run() {
            if (PulsingCompatImageView.this.pressed) {
                PulsingCompatImageView.PulseListener listener = PulsingCompatImageView.this.listener;
                if (listener != null) {
                    listener.onPulse();
                }

                // Each run schedules a fresh runnable, so at most one chain is active per press.
                PulsingCompatImageView.this.handler.postDelayed(new PulseRunnable(), PulsingCompatImageView.this.delayMillis);
            }
        }
    }
}
