/*
 * Builds one Android view for a form item. The kind of view comes from the viewType byte fixed at
 * construction, not from the item's own class. createView casts the item to the class that byte
 * expects (0 check box, 1 signature, 2 image, 3 text or date/time, 4 line, any other value
 * progress bar), so a mismatched item fails with ClassCastException. Each branch creates the view
 * against the stored activity and copies the item's settings onto it. Check box and signature
 * views also get listeners bound to their item. Several colors depend on
 * ViewBuilder.isServerVersion13Plus, which is read on each call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.MainActivity;

public final class ItemViewFactory implements ViewFactory {

    /**
     * Selects the createView branch; since it is final, one factory instance always produces the
     * same kind of view.
     */
    public final byte viewType;
    /**
     * Context for every created view; it is also passed to BitmapLoader and to the theme color
     * lookup.
     */
    public final MainActivity activity;

    public ItemViewFactory(MainActivity activity, byte viewType) {
        this.viewType = viewType;
        this.activity = activity;
    }

    @Override
    public final View createView(Object item) {
        switch (viewType) {
            case 0:
                final CheckBoxItem checkBoxItem = (CheckBoxItem) item;
                CheckBox chb = new CheckBox(this.activity);
                StateListDrawable stateListDrawable = null;
                chb.setFocusableInTouchMode(false);
                chb.setText(checkBoxItem.text);
                InputSettings inputSettings = checkBoxItem.settings;
                // Settings are applied before the color handling below, which reads
                // inputSettings.color from the same object.
                inputSettings.applyTo(chb);
                boolean isChecked = checkBoxItem.isChecked();
                chb.setChecked(isChecked);
                // A read-only item is neither clickable nor given a listener, so the box only
                // shows the state read from the item.
                chb.setClickable(!checkBoxItem.readOnly);
                if (!checkBoxItem.readOnly) {
                    chb.setOnCheckedChangeListener(new CheckBoxListener(checkBoxItem));
                }
                int textColor = inputSettings.color;
                boolean bIsServer13Plus = ViewBuilder.isServerVersion13Plus();
                // The button is recolored for 13+ servers or for any
                // text color other than black.
                if (bIsServer13Plus || textColor != Color.BLACK) {
                    chb.setTextColor(textColor);
                    // Only a StateListDrawable button is recolored; with any other button drawable
                    // only the text color changes.
                    Drawable buttonDrawable = chb.getButtonDrawable();
                    if (buttonDrawable instanceof StateListDrawable) {
                        stateListDrawable = (StateListDrawable) buttonDrawable;
                    }
                    if (stateListDrawable != null) {
                        int count = stateListDrawable.getStateCount();
                        // Each state drawable is handled by its class: a GradientDrawable becomes
                        // a transparent box with a 2-pixel outline in the text color, and a
                        // LayerDrawable gets the same treatment on layer 0 with layer 1 tinted in
                        // the text color. Null entries and other drawable classes are left as they
                        // are.
                        for (int i = 0; i < count; i++) {
                            Drawable d = stateListDrawable.getStateDrawable(i);
                            if (d != null) {
                                if (d instanceof GradientDrawable) {
                                    GradientDrawable gd = (GradientDrawable) d;
                                    gd.setColor(0);
                                    gd.setStroke(2, textColor);
                                } else if (d instanceof LayerDrawable) {
                                    LayerDrawable layerDrawable = (LayerDrawable) d;
                                    Drawable ringDrawable = layerDrawable.getDrawable(0);
                                    if (ringDrawable instanceof GradientDrawable) {
                                        GradientDrawable gd2 = (GradientDrawable) ringDrawable;
                                        gd2.setColor(0);
                                        gd2.setStroke(2, textColor);
                                    }
                                    Drawable checkDrawable = layerDrawable.getDrawable(1);
                                    if (checkDrawable != null) {
                                        checkDrawable.setTint(textColor);
                                    }
                                }
                            }
                        }
                        // Redraws the check box so the changed drawables show.
                        chb.invalidate();
                    }
                }
                // Servers older than 13 keep the check box's default background.
                if (bIsServer13Plus) {
                    chb.setBackgroundColor(checkBoxItem.backgroundColor);
                }
                return chb;
            case 1:
                final SignatureItem signatureItem = (SignatureItem) item;
                GestureView signatureView = new GestureView(this.activity);
                // The listener is given both the item and the view it belongs to.
                signatureView.setOnSignatureCompleteListener(new SignatureListener(signatureItem, signatureView));
                return signatureView;
            case 2:
                final ImageItem imageItem = (ImageItem) item;
                ZoomImageView imageView = new ZoomImageView(this.activity, null, 0);
                // ZoomImageView state is set field by field here: two fresh matrices, mode 0, a
                // scale of 1 and nine zeroed values, one per entry of a 3x3 Matrix.
                imageView.matrix = new Matrix();
                imageView.savedMatrix = new Matrix();
                imageView.mode = 0;
                imageView.lastPoint = new PointF();
                imageView.startPoint = new PointF();
                imageView.displaySize = new Point();
                imageView.saveScale = 1.0f;
                imageView.matrixValues = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
                imageView.viewWidth = -1;
                imageView.viewHeight = -1;
                imageView.lastMeasured = -1;
                // The view handles its own touch events, and the MATRIX scale type lets its matrix
                // place the bitmap.
                imageView.setOnTouchListener(imageView);
                imageView.viewWidth = imageView.getWidth();
                imageView.viewHeight = imageView.getHeight();
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                try {
                    // An empty imagePath, or a null bitmap from the loader, returns the view with
                    // no image set.
                    if (!imageItem.imagePath.isEmpty()) {
                        // The item's width and height are passed to the loader as the target size.
                        Bitmap imageBitmap = BitmapLoader.loadBitmap(this.activity, imageItem.imagePath, new Size(imageItem.width, imageItem.height));
                        if (imageBitmap != null) {
                            imageView.setImage(imageBitmap, imageItem);
                        }
                    }
                    return imageView;
                } catch (Exception e) {
                    XLog.e(e);
                    return imageView;
                }
            case 3:
                final TextBlock textBlock = (TextBlock) item;
                TextView textView;
                // A DateTimeView is held in the TextView variable, so the text, color, background
                // and gravity setup below applies to both kinds.
                if (textBlock instanceof DateTimeItem) {
                    DateTimeItem dateTimeItem = (DateTimeItem) textBlock;
                    DateTimeView dateTimeView = new DateTimeView(this.activity);
                    textView = dateTimeView;
                    // Only the exact strings "Date" and "Time" pick those modes, and any other
                    // string falls back to DateTime; a null infoType throws NullPointerException
                    // in the string switch.
                    switch (dateTimeItem.infoType) {
                        case "Date":
                            dateTimeView.setInfoType(DateTimeInfoType.Date);
                            break;
                        case "Time":
                            dateTimeView.setInfoType(DateTimeInfoType.Time);
                            break;
                        default:
                            dateTimeView.setInfoType(DateTimeInfoType.DateTime);
                            break;
                    }
                } else {
                    textView = new TextView(this.activity);
                }
                String value = textBlock.text;
                InputSettings inputSettings2 = textBlock.settings;
                textView.setText(value);
                inputSettings2.applyTo(textView);
                boolean bIsServer13Plus2 = ViewBuilder.isServerVersion13Plus();
                int textColor2 = inputSettings2.color;
                // Servers 13 and newer use the configured color as is; older servers replace pure
                // black with a color resolved from the activity theme by a fixed attribute id.
                if (bIsServer13Plus2) {
                    textView.setTextColor(textColor2);
                } else {
                    if (textColor2 == Color.BLACK) {
                        textColor2 = ViewBuilder.resolveThemeColor(this.activity, 2130904534);
                    }
                    textView.setTextColor(textColor2);
                }
                int backgroundColorTb = textBlock.backgroundColor;
                // A background equal to the screen default (servers 13 and newer) or to a fixed
                // color constant (older servers) is replaced by 0, which is fully transparent, so
                // the screen behind shows through.
                if (bIsServer13Plus2) {
                    textView.setBackgroundColor(backgroundColorTb == textBlock.screen.defaultBackgroundColor.intValue() ? 0 : backgroundColorTb);
                } else {
                    textView.setBackgroundColor(backgroundColorTb == -2698282 ? 0 : backgroundColorTb);
                }
                int alignmentHorizontal = textBlock.horizontalAlignment;
                int alignmentVertical = textBlock.verticalAlignment;
                int horizontalGravity = 0;
                // AlignmentUtils.ordinal gives 0 to 2 per axis: horizontal 0 start, 1 end, 2
                // center; vertical 0 top, 1 center, 2 bottom. Any other result leaves that axis at
                // 0.
                switch (AlignmentUtils.ordinal(alignmentHorizontal)) {
                    case 0:
                        horizontalGravity = Gravity.START;
                        break;
                    case 1:
                        horizontalGravity = Gravity.END;
                        break;
                    case 2:
                        horizontalGravity = Gravity.CENTER_HORIZONTAL;
                        break;
                }
                int verticalGravity = 0;
                switch (AlignmentUtils.ordinal(alignmentVertical)) {
                    case 0:
                        verticalGravity = Gravity.TOP;
                        break;
                    case 1:
                        verticalGravity = Gravity.CENTER_VERTICAL;
                        break;
                    case 2:
                        verticalGravity = Gravity.BOTTOM;
                        break;
                }
                // Both axes are OR-ed into one gravity; for example, horizontal ordinal 2 with
                // vertical ordinal 0 gives CENTER_HORIZONTAL | TOP.
                textView.setGravity(horizontalGravity | verticalGravity);
                return textView;
            case 4:
                final LineItem lineItem = (LineItem) item;
                LineIndicatorView lineIndicatorView = new LineIndicatorView(this.activity);
                lineIndicatorView.setTypLine(lineItem.lineType);
                lineIndicatorView.setLineColor(lineItem.lineColor);
                lineIndicatorView.setThickness(lineItem.thickness);
                return lineIndicatorView;
            default:
                // Any viewType other than 0 to 4 lands here, so the item must be a ProgressItem.
                final ProgressItem progressItem = (ProgressItem) item;
                ProgressView mProgressView = new ProgressView(this.activity, null);
                // Defaults are written straight into the fields: range 0 to 100, a blue bar on
                // light gray, black 40-pixel text and a 3-pixel border. The four paints are built
                // from these defaults before the item's own values are applied through the setters
                // below.
                mProgressView.minValue = 0;
                mProgressView.maxValue = 100;
                mProgressView.progressValue = 0;
                mProgressView.barColor = Color.BLUE;
                mProgressView.backgroundColorValue = Color.LTGRAY;
                mProgressView.textColor = Color.BLACK;
                mProgressView.textSize = 40.0f;
                mProgressView.strokeWidth = 3.0f;
                mProgressView.vertical = false;
                mProgressView.text = null;
                mProgressView.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mProgressView.borderPaint.setStyle(Paint.Style.STROKE);
                mProgressView.borderPaint.setStrokeWidth(mProgressView.strokeWidth);
                mProgressView.borderPaint.setColor(Color.BLACK);
                mProgressView.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mProgressView.barPaint.setStyle(Paint.Style.FILL);
                mProgressView.barPaint.setColor(mProgressView.barColor);
                mProgressView.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mProgressView.backgroundPaint.setStyle(Paint.Style.FILL);
                mProgressView.backgroundPaint.setColor(mProgressView.backgroundColorValue);
                mProgressView.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mProgressView.textPaint.setColor(mProgressView.textColor);
                mProgressView.textPaint.setTextSize(mProgressView.textSize);
                mProgressView.textPaint.setTextAlign(Paint.Align.CENTER);
                mProgressView.setBarColor(progressItem.barColor);
                mProgressView.setBackgroundColorValue(progressItem.backgroundColor);
                // Only the exact string "Vertical" gives a vertical bar, and any other orientation
                // is horizontal; a null orientation throws NullPointerException.
                mProgressView.setVertical(progressItem.orientation.equals("Vertical"));
                mProgressView.setText(progressItem.text);
                mProgressView.setMin(progressItem.min);
                mProgressView.setMax(progressItem.max);
                mProgressView.setProgress(progressItem.value);
                // The text size from the item's settings replaces the 40-pixel default.
                mProgressView.setTextSizeValue(progressItem.settings.getTextSize());
                return mProgressView;
        }
    }
}
