/*
 * Builds a ScanEdit, which is an edit text plus an optional scan button, for an edit control
 * model. Read-only fields stay selectable but accept no typed input. Editable fields copy every
 * text change into the model. Enter, or the IME done, go, send or next actions, either moves focus
 * forward or fires the form's default button. A click opens a date/time picker or shows or hides
 * the soft keyboard, and a long press or the scan button can start the scanner. Static helpers
 * recolor the GradientDrawable layers inside a StateListDrawable background.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.MyDatePicker;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TEdit;
import cz.garbevio.sdclient.models.TFControl;
import cz.garbevio.sdclient.models.TypVstupu;
import cz.garbevio.sdclient.utils.FocusSourceTracker;
import cz.garbevio.sdclient.utils.InputModeTracker;
import cz.garbevio.sdclient.views.ScanEdit;

public class EditViewBuilder implements ControlViewBuilder<TEdit> {
    static final int DEFAULT_SD_EDIT_COLOR = Color.rgb(255, 255, 255);
    private final Context _context;
    private final IViewEventsListener _eventsListener;


    public EditViewBuilder(Context context, IViewEventsListener eventsListener) {
        this._context = context;
        this._eventsListener = eventsListener;
    }

    @Override
    public View build(TEdit control) {
        ScanEdit result = new ScanEdit(_context);

        EditText editText = result.getEdit();

        editText.setTag(control.getID());


        // Focus alone does not open the soft keyboard. The click listener below decides whether to
        // show it, based on the model.
        editText.setShowSoftInputOnFocus(false);
        Button scanButton = result.getScanButton();

        editText.setText(control.getText());
        control.getTextX().SetStyleAndSize(editText);
        boolean pouzityServerBarvy = ViewBuilderFactory.SupportsServerColors();
        // The background is recolored only when server colors are supported or the model's back
        // color is something other than -1. For example, with no server colors and a back color of
        // -1, the background drawable keeps its own colors.
        if (pouzityServerBarvy || control.getBackColor() != -1) {
            setEditBackGroundColor(editText, control.getBackColor());
        }

        // In the same way, the text color is taken from the model only with server colors or a
        // non-black font color. Black text without server colors keeps the edit text's own color.
        if (pouzityServerBarvy || control.getTextX().FontColor != Color.BLACK) {
            editText.setTextColor(control.getTextX().FontColor);
        }
        // Read-only fields get none of the listeners in the else branch, so their text never flows
        // back into the model and Enter triggers nothing.
        if (control.ReadOnly) {
            //readonly
            editText.setClickable(false);
            editText.setCursorVisible(true);

            //volbu z contextmenu jeste povolim
            editText.setLongClickable(true);
            //aby nejel keyboard
            editText.setKeyListener(null);
            //pujde vybrat
            editText.setTextIsSelectable(true);
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // The whole current text is copied into the model on each change. This includes
                // changes made by setText from the on-screen keypad, so the model stays in step
                // with any edit source.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    control.setText(s.toString());
                }
            });


            // Runs for every key event, both down and up, and marks the control focused each time.
            // Only Enter on key up is handled. Returning false for everything else lets normal
            // typing and the Enter key-down continue.
            editText.setOnKeyListener((v, keyCode, event) -> {
                control.setFocused();    //nastavime fokus
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

                        InputModeTracker.onKey();

                        return onEditEnter(control, v);
                    }
                }
                return false;
            });

            // Handles the IME action buttons the same way as a hardware Enter. The difference is
            // that the input mode is recorded as touch rather than key.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                ) {
                    InputModeTracker.onTouch();
                    return onEditEnter(control, v);
                }
                return false;
            });
            final InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // On press, the field takes focus if it lacks it. Returning false lets the
                    // normal click and long-press handling still run afterwards.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        FocusSourceTracker.onTouch();

                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    }

                    return false;
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The work is posted to the view's message queue, so it runs after the current
                    // click dispatch returns.
                    v.post(new Runnable() {
                        public void run() {
                            if (control.typVstupu == TypVstupu.Date || control.typVstupu == TypVstupu.DateTime || control.typVstupu == TypVstupu.Time) {
                                // DATE_TIME is the starting mode, which is why the DateTime case
                                // needs no assignment.
                                MyDatePicker.Mode dpm = MyDatePicker.Mode.DATE_TIME;
                                switch (control.typVstupu) {
                                    case DateTime:
                                        break;
                                    case Date:
                                        dpm = MyDatePicker.Mode.DATE_ONLY;
                                        break;
                                    case Time:
                                        dpm = MyDatePicker.Mode.TIME_ONLY;
                                        break;
                                }
                                MyDatePicker myDatePicker = new MyDatePicker(_context, dpm);
                                myDatePicker.showDateTimeDialogOnView(v);

                            } else {
                                // Non-date fields show or hide the soft keyboard on each click,
                                // following the model's keyboard permission.
                                if (control.isKeyboardAllowed()) {
                                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                                } else {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                        }
                    });
                }
            });

            // A long press on a scanner-enabled form starts the scanner and returns true. This
            // consumes the press, so no text-selection context menu appears. In every other case,
            // including an exception, it returns false and the default long-press behavior runs.
            editText.setOnLongClickListener(view -> {
                try {
                    control.setFocused();
                    //touch muze vyvolat i zadost o kontextove menu. Pokud mam nastavene zadam si o skenovani, nechci context.. tak se na to divam jako na touch

                    boolean dlgscanner = control.get_Form().isScanner();
                    //skener je povolenej, tak chci zobrazit skener
                    if (dlgscanner) {
                        this._eventsListener.startScannerActivity();
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    XLog.e(e.getMessage(), e);
                    return false;
                }
            });

            // The input type is applied after the listeners are set up. Date and time types also
            // change clickability here.
            applyInputType(control, editText);

            // Lets a touch give the field focus, which the touch listener above relies on.
            editText.setFocusableInTouchMode(true);

        }


        // The scan button is shown only when all four conditions hold: the profile enables it, the
        // form allows scanning, the field is editable, and the device reports some camera.
        boolean showbutton = Singleton.SDProfileManager.currentProfile().showScannerButton && control.get_Form().isScanner() && !control.ReadOnly && _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

        result.showScanButton(showbutton);
        if (showbutton) {
            control.getTextX().SetStyleAndSize(scanButton);
            // The button follows the model's enabled state. A disabled button never starts the
            // scanner.
            scanButton.setEnabled(control.isEnabled());    //podle enabled
            scanButton.setOnClickListener(view -> {
                try {
                    control.setFocused();    //nastavime fokus
                    //volam skenovaci aktivitu
                    this._eventsListener.startScannerActivity();
                } catch (Exception e) {
                    XLog.e(e.getMessage(), e);
                }
            });
        }

        return result;
    }

    /**
     * Sets a 2-pixel stroke on each GradientDrawable layer of a StateListDrawable background.
     * Layers whose state set includes state_focused get focusedColor, and all other layers get
     * normalColor. Any other background type is left untouched.
     */
    public static void setEditBorderColors(View view, int normalColor, int focusedColor) {
        Drawable background = view.getBackground();

        if (background instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) background;
            for (int i = 0; i < stateListDrawable.getStateCount(); i++) {
                int[] stateSet = stateListDrawable.getStateSet(i);
                Drawable stateDrawable = stateListDrawable.getStateDrawable(i);

                if (stateDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) stateDrawable;

                    // Zjistíme, zda je stav aktivní (focused)
                    if (containsState(stateSet, android.R.attr.state_focused)) {
                        gradientDrawable.setStroke(2, focusedColor); // Focused color
                    } else {
                        gradientDrawable.setStroke(2, normalColor); // Normal color
                    }
                }
            }
        }
    }

    /**
     * Linear search of one state set. The empty set of a default layer returns false, so that
     * layer gets the normal color.
     */
    private static boolean containsState(int[] stateSet, int stateValue) {
        for (int state : stateSet) {
            if (state == stateValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills every GradientDrawable layer with the same color regardless of its state, so focused
     * and unfocused looks share one background. The parameter named Color hides
     * android.graphics.Color inside this method.
     */
    private static void setEditBackGroundColor(View view, int Color) {
        Drawable background = view.getBackground();

        if (background instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) background;
            for (int i = 0; i < stateListDrawable.getStateCount(); i++) {
                Drawable stateDrawable = stateListDrawable.getStateDrawable(i);

                if (stateDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) stateDrawable;
                    gradientDrawable.setColor(Color);
                }
            }
        }
    }

    private static void setEditBorderColor(EditText editText, int color) {
        Drawable background = editText.getBackground();

        if (background instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) background;
            for (int i = 0; i < stateListDrawable.getStateCount(); i++) {

                Drawable stateDrawable = stateListDrawable.getStateDrawable(i);

                if (stateDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) stateDrawable;
                    gradientDrawable.setStroke(2, color); // Nastavení šířky a barvy ohraničení
                }
            }
        }
    }

    /**
     * Returns true only when focus actually moved or the default button's action was sent. In
     * those cases the Enter or IME event is consumed. With EnterAsTab and no next view, or with no
     * default button, or on a locked form, it returns false and the event continues.
     */
    private boolean onEditEnter(TEdit control, View v) {
        // Logika pro stisknutí Enter
        if (control.EnterAsTab) {
            View next = v.focusSearch(View.FOCUS_FORWARD);
            if (next != null) {
                return next.requestFocus();
            }
        } else {
            TFControl defaultButton = control.get_Form().getDeafultButton();
            if (defaultButton != null) {
                if (!control.get_Form().isFormLocked()) {
                    // The action carries the default button's ID rather than this edit's ID, so
                    // pressing Enter behaves like tapping that button.
                    _eventsListener.onViewAction(defaultButton.getID());    //posli to na formular
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the model's input kind to Android input-type flags. Any kind not listed falls back to
     * plain text. The keypad built by KeyBoardViewBuilder reads TYPE_NUMBER_FLAG_DECIMAL and
     * TYPE_NUMBER_FLAG_SIGNED from these flags to enable its "," and "-" keys.
     */
    private void applyInputType(TEdit control, EditText editText) {
        TypVstupu t = control.typVstupu;
        switch (t) {
            // Date and time fields keep the input type they already have. They are made clickable
            // so a tap reaches the picker. Long press is disabled, so neither the scanner shortcut
            // nor a context menu fires on them.
            case Date:
            case Time:
            case DateTime:
                editText.setClickable(true);        //nastavim jako kdyby readonly, aby se mi neukazoval keyb ale nechal si zadat myTouch
                editText.setLongClickable(false);
                break;
            case Decimal:
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case SignedDecimal:
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case SignedInteger:
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case PostAdress:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                break;
            case Integer:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case Heslo:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case EmailAdress:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case Phone:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case URI:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
            case PinHeslo:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }


}
