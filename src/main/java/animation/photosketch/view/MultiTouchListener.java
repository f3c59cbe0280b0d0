package animation.photosketch.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and turns it about its centre with two.
 * Touch points come in the view's own coordinates, which follow its current move, scale and turn.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float downX, downY;
    private float startSpan, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third one does not restart it, and span
                // and angle always use the first two pointers.
                if (event.getPointerCount() == 2) {
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    // Points come in view coordinates, which shrink and turn with the view.
                    // Multiplying by the scale and adding the rotation gives the span and angle as
                    // seen in the parent.
                    startSpan = span(event) * startScale;
                    startAngle = angle(event) + startRotation;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the one that drags, without a jump.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                downX = event.getX(stays);
                downY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // The same conversion is applied at the move. Example: fingers 100 apart at
                    // scale 1, pulled to 200, give scale 2.
                    float scale = startScale * span(event) * view.getScaleX() / startSpan;
                    // The view turns as far as the line between the two fingers has turned.
                    float rotation = startRotation + angle(event) + view.getRotation() - startAngle;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(rotation);
                } else {
                    // The finger's shift in the view's coordinates, turned and scaled into the
                    // parent's.
                    float[] shift = {event.getX() - downX, event.getY() - downY};
                    // downX and downY stay fixed while dragging. The view moves under the finger,
                    // so each move adds only the gap left between the finger and that anchor.
                    view.getMatrix().mapVectors(shift);
                    view.setTranslationX(view.getTranslationX() + shift[0]);
                    view.setTranslationY(view.getTranslationY() + shift[1]);
                }
                break;
        }
        // Returns true so the rest of the gesture is delivered here.
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
