/*
 * Turns touches into the listener's four events using a delayed long-press task and a
 * self-reposting progress task on the view's handler. startTime, set only by the long-press task,
 * is the recording flag that both release handling and onDraw read. Clearing it, in the forced end
 * or on release, is what reports each recording as ended exactly once.
 */
package uni.darius.io.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 录制按钮: a long press starts, release ends, reaching max (ms) ends by force, a short tap is a
 * click. The ring fills as the recording runs.
 */
public class WXRecordButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Limit in milliseconds; it must be set before a press, since at 0 the first progress check
     * ends the recording at once.
     */
    private int max;
    private boolean pressed;
    private long startTime;
    /**
     * Must be set before the first touch; every call on it is unguarded.
     */
    private GestureListener gestureListener;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startTime = SystemClock.uptimeMillis();
            gestureListener.onLongPressStart();
            // Running progress now does the first limit check and redraw without waiting 16 ms.
            progress.run();
        }
    };

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // With max 9000, the first tick at 9000 ms or later ends the recording.
            if (SystemClock.uptimeMillis() - startTime >= max) {
                pressed = false;
                // With startTime and pressed cleared, the release that follows reports neither an
                // end nor a click.
                startTime = 0;
                gestureListener.onLongPressForceOver();
            } else {
                // About one frame at 60 Hz.
                postDelayed(this, 16);
            }
            invalidate();
        }
    };

    public WXRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing both tasks stops a pending long press or a running progress loop.
                removeCallbacks(longPress);
                removeCallbacks(progress);
                if (startTime > 0) {
                    startTime = 0;
                    gestureListener.onLongPressEnd();
                } else if (pressed && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    gestureListener.onClick();
                }
                pressed = false;
                invalidate();
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later UP and CANCEL
        // arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        boolean recording = startTime > 0;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(recording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, radius * (recording ? 0.5f : 0.7f), paint);
        if (recording) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 8);
            paint.setColor(Color.GREEN);
            // A stroke of radius/8 centred on 0.9 radius reaches out to 0.9625 radius, inside the
            // outer disc.
            ring.set(cx - radius * 0.9f, cy - radius * 0.9f, cx + radius * 0.9f, cy + radius * 0.9f);
            // The sweep starts at the top and grows clockwise: 4500 ms into a 9000 ms limit gives
            // 180 degrees.
            canvas.drawArc(ring, -90, 360f * (SystemClock.uptimeMillis() - startTime) / max, false, paint);
        }
    }

    public interface GestureListener {

        void onLongPressStart();

        void onLongPressEnd();

        void onLongPressForceOver();

        void onClick();
    }
}
