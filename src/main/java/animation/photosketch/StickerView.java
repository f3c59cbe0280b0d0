/*
 * Builds a movable sticker by inflating the clip-art layout into itself and putting the subclass's
 * main view where the clip-art picture was. A touch raises the sticker and shows its frame and
 * corner controls, and dragging moves it by the change in raw screen coordinates between events.
 * The scale and rotate controls share one listener that measures the finger against the sticker's
 * centre on screen. ACTION_DOWN records the starting distance, angle, scale and rotation, and each
 * move sets scale or rotation relative to that start.
 */
package animation.photosketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sticker in the editor: the view from getMainView() inside a frame, with controls at its
 * corners to delete it, set its opacity, scale it and turn it. Dragging the sticker moves it, and
 * touching it shows its frame and controls.
 */
public abstract class StickerView extends FrameLayout {
    private View frame, deleteButton, opacityButton, scaleButton, rotateButton;
    /**
     * lastX and lastY hold the previous raw touch point; the start values are captured when a
     * scale or rotate touch begins.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from init during construction, before subclass field initialisers have run, so
     * subclass instance fields are still unassigned when it runs.
     */
    public abstract View getMainView();

    /**
     * Called by the opacity control.
     */
    public abstract void setTextOpacity();

    private void init(Context context) {
        // The sticker's frame and corner controls are the clip art's; the main view takes the
        // place of the clip art's picture.
        LayoutInflater.from(context).inflate(R.layout.clipart, this, true);
        // The main view is inserted at the slot's index with the slot's layout params, so it takes
        // the slot's place and size rules; only then is the slot removed.
        View slot = findViewById(R.id.clipart);
        ViewGroup box = (ViewGroup) slot.getParent();
        box.addView(getMainView(), box.indexOfChild(slot), slot.getLayoutParams());
        box.removeView(slot);
        frame = findViewById(R.id.image);
        deleteButton = findViewById(R.id.del);
        opacityButton = findViewById(R.id.opacity);
        scaleButton = findViewById(R.id.sacle);
        rotateButton = findViewById(R.id.rotate);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The click lets the editor hide every sticker's controls; then this
                        // one's are shown.
                        performClick();
                        bringToFront();
                        setControlsVisible(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the change in raw coordinates since the last event; the view's
                        // own coordinates would shift as it moves. For example, lastX 100 and rawX
                        // 130 move the sticker 30 pixels right.
                        setX(getX() + event.getRawX() - lastX);
                        setY(getY() + event.getRawY() - lastY);
                        break;
                }
                // Updated on every event, ACTION_DOWN included, so the first move is measured from
                // the touch-down point.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        opacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextOpacity();
            }
        });
        OnTouchListener scaleAndTurn = new OnTouchListener() {
            @Override
            public boolean onTouch(View control, MotionEvent event) {
                // Distance and angle of the finger from the sticker's centre, on screen.
                int[] parent = new int[2];
                ((View) getParent()).getLocationOnScreen(parent);
                // The centre is the parent's screen position plus the sticker's x and y plus half
                // its width and height. getWidth ignores scale, so this is the centre of the
                // unscaled box, which is also the view's default pivot for scale and rotation.
                float dx = event.getRawX() - (parent[0] + getX() + getWidth() / 2f);
                float dy = event.getRawY() - (parent[1] + getY() + getHeight() / 2f);
                float distance = (float) Math.hypot(dx, dy);
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDistance = distance;
                    startAngle = angle;
                    startScale = getScaleX();
                    startRotation = getRotation();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The start-distance check avoids dividing by zero when the touch began
                    // exactly on the centre. For example, a start distance of 100 at scale 1 and a
                    // finger now 150 away give scale 1.5.
                    if (control == scaleButton && startDistance > 0) {
                        setScaleX(startScale * distance / startDistance);
                        setScaleY(startScale * distance / startDistance);
                    } else if (control == rotateButton) {
                        // Turns by the angle swept since touch-down: a finger moving from 0 to 90
                        // degrees around the centre adds 90 to the starting rotation.
                        setRotation(startRotation + angle - startAngle);
                    }
                }
                return true;
            }
        };
        scaleButton.setOnTouchListener(scaleAndTurn);
        rotateButton.setOnTouchListener(scaleAndTurn);
    }

    /**
     * Shows or hides only the frame and leaves the controls as they are; INVISIBLE keeps the
     * frame's space in the layout.
     */
    protected void setFrameVisible(boolean visible) {
        frame.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void setControlsVisible(boolean visible) {
        setFrameVisible(visible);
        int visibility = visible ? VISIBLE : INVISIBLE;
        deleteButton.setVisibility(visibility);
        opacityButton.setVisibility(visibility);
        scaleButton.setVisibility(visibility);
        rotateButton.setVisibility(visibility);
    }

    /**
     * Hides the frame and every control by setting them INVISIBLE, not GONE.
     */
    public void setControlItemsHidden() {
        setControlsVisible(false);
    }
}
