/*
 * Creates a matrix-scaled image view for an image control. The control's hex picture string is
 * decoded into a bitmap sized to the control's width and height. An empty string or a null bitmap
 * leaves the view without a bitmap. An exception during decoding does the same and is only logged,
 * and the view is still returned either way.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.factories.PictureFactory;
import cz.garbevio.sdclient.models.TImage;
import cz.garbevio.sdclient.views.CustomImageVIew;

public class ImageViewBuilder implements ControlViewBuilder<TImage> {
    private final Context context;

    public ImageViewBuilder(Context context) {
        this.context = context;
    }

    @Override
    public View build(TImage control) {
         CustomImageVIew customImageVIew = new CustomImageVIew(context);
        customImageVIew.setScaleType( ImageView.ScaleType.MATRIX);
        try {
            if ( !control.getPictureHexString().isEmpty() ){
                Bitmap  bmp = PictureFactory.createBitmapFromHex(context, control.getPictureHexString(), new Size(control.Width, control.Height));
                if ( bmp!=null) {
                    customImageVIew.setBitmap(bmp, control);
                }
            }

        } catch ( Exception ex ){
            XLog.e(ex);
        }
        return customImageVIew;
    }
}
