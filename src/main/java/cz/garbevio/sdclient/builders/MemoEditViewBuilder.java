/*
 * Builds a multi-line, vertically scrolling EditText for a TMemo and ties it back to the model.
 * Colours come from the server-sent values or from theme attributes, depending on the factory
 * switch. A read-only memo gets a field that shows text but takes no typing and has no listeners.
 * An editable memo copies every edit back into the TMemo and uses a long press to focus the memo
 * and, on scanner forms, start the scanner.
 */
package cz.garbevio.sdclient.builders;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TMemo;

public class MemoEditViewBuilder implements ControlViewBuilder<TMemo> {

    private final Context context;
    private final IViewEventsListener listener;

    public MemoEditViewBuilder(Context context, IViewEventsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View build(TMemo memo){
        EditText editText = new EditText(context);
        // The memo ID is stored as the view tag so the view can be matched to its model later.
        editText.setTag(memo.getID());
        editText.setPadding(10, 0, 10, 0);
        memo.getTextX().SetStyleAndSize(editText);
        // The initial text is set before the TextWatcher is added further down, so filling the
        // field does not call memo.setText.
        editText.setText(memo.getText());
        editText.setEnabled(memo.isEnabled());
        editText.setSingleLine(false);
        editText.setVerticalScrollBarEnabled(true);
        editText.setHorizontallyScrolling(false);
        editText.setGravity(Gravity.TOP);

        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setShape(GradientDrawable.RECTANGLE);
        gdDefault.setCornerRadius(5);
        gdDefault.setStroke(2, ViewBuilderFactory.getColorByAttr(context, R.attr.edit_border_color));
        // With server colours, both background and text colour come from the model; otherwise both
        // come from theme attributes, so the two never mix.
        if(ViewBuilderFactory.SupportsServerColors()){
            gdDefault.setColor(memo.getBackColor().intValue());
            editText.setTextColor(memo.getTextX().FontColor.intValue());
        }
        else{
            gdDefault.setColor(ViewBuilderFactory.getColorByAttr(context, R.attr.edit_background_color));
            editText.setTextColor(ViewBuilderFactory.getColorByAttr(context, R.attr.text_color));
        }
        editText.setBackground(gdDefault);

        if(memo.ReadOnly){
            // A null key listener blocks typing but still displays the text, unlike
            // setEnabled(false).
            editText.setKeyListener(null);
        }
        else{
            // Pre-selecting the text follows the profile's keyboard-on-focus switch, not its
            // select-all switch.
            if(Singleton.SDProfileManager.currentProfile().showKeyboardOnFocus){
                editText.selectAll();
            }

            editText.setOnLongClickListener(v -> {
                try {
                    memo.setFocused();
                    if(memo.get_Form().isScanner()){
                        listener.startScannerActivity();
                    }
                    // Returning true consumes the long press, so no context menu or selection
                    // handles appear.
                    return true;
                }
                catch (ActivityNotFoundException anfe) {
                    XLog.e(anfe.getMessage(), anfe);
                    // If no activity can handle the scanner request, the error is logged and false
                    // lets the long press fall through to default handling.
                    return false;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change, including deletions, overwrites the whole memo text, so the
                    // model always mirrors the field.
                    memo.setText(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });
        }
        return editText;
    }
}
