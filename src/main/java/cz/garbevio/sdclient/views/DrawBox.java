package cz.garbevio.sdclient.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature box: the finger's path is drawn with a black stroke on white.
 */
public class DrawBox extends View {

    public interface OnSignatureCompleteListener {
        void onSignatureComplete();
    }

    private final Path path = new Path();
    private final Paint paint = createPaint();
    /**
     * True until the first touch and again after clear, so GetBitMap can tell an empty box.
     */
    private boolean empty = true;
    private OnSignatureCompleteListener onSignatureCompleteListener;

    public DrawBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A round cap also draws a plain tap as a dot.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        return paint;
    }

    /**
     * The listener runs after each finished stroke and after clear.
     */
    public void setOnSignatureCompleteListener(OnSignatureCompleteListener listener) {
        onSignatureCompleteListener = listener;
    }

    /**
     * Returns the drawing on white at the view's size, or null when nothing is drawn or the view
     * has no size yet.
     */
    public Bitmap GetBitMap() {
        if (empty || getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Erases the drawing. The listener is told, so the control's data becomes empty too.
     */
    public void clear() {
        path.reset();
        empty = true;
        invalidate();
        if (onSignatureCompleteListener != null)
            onSignatureCompleteListener.onSignatureComplete();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A scrolling parent must not take the stroke over.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                empty = false;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++)
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                invalidate();
                if (onSignatureCompleteListener != null)
                    onSignatureCompleteListener.onSignatureComplete();
                return true;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
