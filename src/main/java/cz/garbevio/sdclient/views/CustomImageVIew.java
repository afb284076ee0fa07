/*
 * Shows a bitmap that the user can pan with one finger and pinch-zoom with two, by keeping a
 * Matrix and applying it through setImageMatrix. setBitmap centres a new bitmap in the area given
 * by the control's Width and Height. onTouch runs a small state machine: a first or second finger
 * copies the current matrix into savedMatrix and records the start point, or the finger spacing
 * and midpoint. Each later move rebuilds the matrix from that copy plus the whole offset or scale
 * since the gesture began, so the changes from single events never pile up.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cz.garbevio.sdclient.models.TFControl;

public class CustomImageVIew extends AppCompatImageView  implements View.OnTouchListener {
    /**
     * NONE ignores moves, DRAG translates and ZOOM scales; only onTouch changes the mode.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private int mode = NONE;
  
    // Remember some things for zooming
    private PointF mStartPoint = new PointF();
    private PointF mMiddlePoint = new PointF();
    private Point mBitmapMiddlePoint = new Point();
    private float oldDist = 1f;
    private float[] matrixValues = new float[]
            {0, 0, 0, 0, 0, 0, 0, 0, 0};
  
    private int mViewWidth = -1;
    private int mViewHeight = -1;
    private int mBitmapWidth = -1;
    private int mBitmapHeight = -1;
  
    public CustomImageVIew(Context context) {
        this(context, null, 0);
    }
  
    public CustomImageVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
  
    public CustomImageVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
  
        this.mViewWidth = this.getWidth();
        this.mViewHeight = this.getHeight();
    }
  
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHeight = h;
    }
  
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    public void setBitmap(Bitmap bitmap, TFControl control)
    {
        // Centring uses the control's declared size rather than the measured view size, and
        // overwrites what onSizeChanged stored.
        mViewHeight = control.Height;
        mViewWidth = control.Width;
        if (bitmap != null)
        {
            setImageBitmap(bitmap);
            this.mBitmapWidth = bitmap.getWidth();
            this.mBitmapHeight = bitmap.getHeight();
            // Integer halves centre the bitmap: a 1000×600 area and a 400×200 bitmap give an
            // offset of (500-200, 300-100) = (300, 200); with odd sizes each half rounds down.
            mBitmapMiddlePoint.x = (mViewWidth / 2 - mBitmapWidth / 2);
            mBitmapMiddlePoint.y = (mViewHeight / 2 - mBitmapHeight / 2);
            matrix.reset(); // a new bitmap starts centred, without an earlier pan or zoom
            matrix.postTranslate(mBitmapMiddlePoint.x, mBitmapMiddlePoint.y);
            setImageMatrix(matrix);
        }
    }
  
    public boolean onTouch(View v, MotionEvent event) {
  
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
  
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                mStartPoint.set(event.getX(), event.getY());
                mode = DRAG;
                break;
  
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Below 10 pixels the mode stays DRAG; a tiny oldDist would make the scale
                // newDist/oldDist jump sharply for small finger movements.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mMiddlePoint, event);
                    mode = ZOOM;
                }
                break;
  
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger does nothing until a
                // new ACTION_DOWN starts a fresh drag.
                mode = NONE;
                break;
  
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    drag(event);
                } else if (mode == ZOOM) {
                    zoom(event);
                }
                break;
        }
  
        // Returning true consumes every event, so the later MOVE and UP events of the gesture keep
        // arriving here.
        return true;
    }
  
    public void drag(MotionEvent event) {
        matrix.getValues(matrixValues);
  
        // Starting from savedMatrix and adding the full offset from mStartPoint makes the shift
        // absolute: a finger moved from (100,100) to (160,130) shifts the image (60,30) from the
        // copy, whatever moves came between.
        matrix.set(savedMatrix);
        matrix.postTranslate(event.getX() - mStartPoint.x, event.getY() -
                mStartPoint.y);
        setImageMatrix(matrix);
    }
  
    /*
     * pinch zooming
     */
    public void zoom(MotionEvent event) {
        matrix.getValues(matrixValues);
  
        float newDist = spacing(event);
        boolean zoomIn = (newDist > oldDist);

        // Zooming in is allowed while the current horizontal scale is below 10, and zooming out
        // while it is above 1; the test reads the scale before this move, so the scale that
        // results is not clamped to that range.
        if ((zoomIn == true && matrixValues[Matrix.MSCALE_X] < 10) ||
                (zoomIn == false && matrixValues[Matrix.MSCALE_X] > 1))
        {
            matrix.set(savedMatrix);
            // Scale is relative to the pinch start: fingers 200 px apart that are now 300 px apart
            // give 1.5, applied to savedMatrix around the midpoint recorded at
            // ACTION_POINTER_DOWN.
            float scale = (newDist / oldDist);
            matrix.postScale(scale, scale, mMiddlePoint.x, mMiddlePoint.y);
            setImageMatrix(matrix);
        }
    }
  
    /** Calculate the space between the two fingers */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers, as it does at
        // POINTER_DOWN and on moves in ZOOM; fingers at (0,0) and (30,40) are 50 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
  
    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        // Fingers at (100,200) and (300,400) give a midpoint of (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
