/*
 * Text view that shows the caller's text followed by the current date, time or both. setText and
 * setInfoType only store their input and call updateText, which rebuilds the displayed string. For
 * Time and DateTime, updateText posts itself again on the main thread one second later while the
 * view is attached, and detaching cancels the pending refresh.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemInfoLabelView extends AppCompatTextView {

    public enum InfoType {
        DateTime, Date, Time
    }

    private InfoType type = InfoType.DateTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updater = this::updateText;

    /**
     * Day and month without leading zeros; the time is in 24-hour form with seconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy HH:mm:ss", Locale.getDefault());

    private String userText = "";

    public SystemInfoLabelView(Context context) {
        super(context);
    }

    public void setInfoType(InfoType type) {
        this.type = type;
        updateText();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes empty text, and then only the date or time is shown, with no leading space.
        this.userText = text != null ? text.toString() : "";
        updateText();
    }

    private void updateText() {
        String info = "";

        // When type is null no date or time is added and only the user text appears.
        if (this.type != null) {
            Date now = new Date();
            switch (type) {
                case Date:
                    info = dateFormat.format(now);
                    break;
                case Time:
                    info = timeFormat.format(now);
                    break;
                case DateTime:
                default:
                    info = dateTimeFormat.format(now);
                    break;
            }
        }

        String combined = userText.isEmpty()
                ? info
                : userText + " " + info;

        super.setText(combined, TextView.BufferType.NORMAL);

        // Čas se obnovuje každou sekundu, only while the view is attached
        if (isAttachedToWindow() && (type == InfoType.Time || type == InfoType.DateTime)) {
            // Removing before posting keeps at most one refresh pending, however often setText or
            // setInfoType call updateText.
            handler.removeCallbacks(updater);
            handler.postDelayed(updater, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the one-second refresh, which stops while detached because of the attachment
        // check and the removal in onDetachedFromWindow.
        updateText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(updater);
    }
}
