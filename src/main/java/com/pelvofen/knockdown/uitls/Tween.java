package com.pelvofen.knockdown.uitls;

public class Tween {

    private static final String TAG = "Tween";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EASE_IN = 1; // from slow to fast
    public static final int TYPE_EASE_OUT = 2; // from fast to slow

    public boolean isMotionFinished = false;
    public float[] positions;

    private long startTime;
    private float progress;
    private int duration;
    private float[] starts;
    private float[] ends;
    private int type = TYPE_NORMAL;

    public Tween(float[] starts, float[] ends, int duration, int type) {
        startTime = System.currentTimeMillis();
        progress = 0;
        this.starts = starts;
        this.ends = ends;
        this.duration = duration;
        this.type = type;
        positions = new float[starts.length];
    }

    // Generate positions to be used for placing object
    public void update() {
        // Update progress depending on elapsed time
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime <= duration) {
            if (type == TYPE_NORMAL) {
                progress = elapsedTime / (float)duration;
            }
        } else {
            progress = 1.0f;
            isMotionFinished = true;
        }
        // Update positions depending on start and end positions with progress
        for (int i = 0; i < starts.length; i++) {
            if (starts[i] <= ends[i]) {
                positions[i] = starts[i] + ((ends[i] - starts[i]) * progress);
            } else {
                positions[i] = starts[i] - ((starts[i] - ends[i]) * progress);
            }
        }
    }
}
