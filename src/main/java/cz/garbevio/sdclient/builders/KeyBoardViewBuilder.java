/*
 * Inflates an on-screen keypad grid and wires each key to edit the form's currently focused Edit
 * or Memo field. The field is found in the shared layout by the focused control's ID. Digits are
 * inserted at the cursor, "←" deletes the character before it and "C" clears the field. "✓" moves
 * focus forward, "," inserts "." only into decimal fields, and "-" negates signed fields. Button
 * text colors come from a color state list loaded once in the constructor.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TFControl;
import cz.garbevio.sdclient.models.TKeyboard;
import cz.garbevio.sdclient.models.TypFormControl;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.xmlpull.v1.XmlPullParserException;

public class KeyBoardViewBuilder implements ControlViewBuilder<TKeyboard> {
    private final Context context;
    private final ViewGroup layout;
    /**
     * Stays null when the color resource cannot be parsed. In that case every key falls back to
     * the theme text color in build.
     */
    private ColorStateList buttonColors;

    /**
     * A key is tinted only when the model's color differs from this value. Keys whose model color
     * equals it keep their own appearance.
     */
    final int DEFAULT_SD_BUTTON_COLOR = Color.rgb(214, 211, 214);

    public KeyBoardViewBuilder(Context context,  ViewGroup layout) {
        this.context = context;
        this.layout = layout;
        // Inicializace buttonColors
        // whiteStyle selects the light text colors. If the XML fails to parse, buttonColors
        // stays null and build uses the theme text color. The parser is closed either way.
        try (XmlResourceParser drawable = context.getResources().getXml(Singleton.SDProfileManager.currentProfile().whiteStyle ? R.color.button_text_color_light : R.color.button_text_color)) {
            buttonColors = ColorStateList.createFromXml(context.getResources(), drawable, context.getTheme());
        } catch (XmlPullParserException | IOException e) {
            buttonColors = null;
        }
    }

    @Override
    public View build(TKeyboard control) {
        // Vytvoření view klávesnice
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.keyboard_grid, null);

        // Získání tlačítek mřížky
        Button[] buttons = new Button[]{view.findViewById(R.id.b0), view.findViewById(R.id.b1), view.findViewById(R.id.b2),
                view.findViewById(R.id.b3), view.findViewById(R.id.b4), view.findViewById(R.id.b5),
                view.findViewById(R.id.b6), view.findViewById(R.id.b7), view.findViewById(R.id.b8),
                view.findViewById(R.id.b9), view.findViewById(R.id.bBack), view.findViewById(R.id.bMinus),
                view.findViewById(R.id.bC), view.findViewById(R.id.bOk), view.findViewById(R.id.bComma)};



        // Text size is half of one quarter of the control height, in pixels. For example, a Height
        // of 400 gives 100, so keys get 50 px text.
        int buttonHeight = control.Height / 4;
        for (Button button : buttons) {
            // A non-focusable key never takes focus from the field being edited, so
            // getFocusedControl keeps pointing at that field.
            button.setFocusable(false);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight * 0.5f);
            if (buttonColors != null) {
                button.setTextColor(buttonColors);
            } else {
                button.setTextColor(ViewBuilderFactory.getColorByAttr(context, R.attr.text_color));
            }
            if (control.Barva != DEFAULT_SD_BUTTON_COLOR) {
                ViewBuilderFactory.setColorFilterSafe(button, control.Barva);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button ButtonX = (Button) v;

                    // The target is whatever control the form model marks as focused. With no
                    // focused control, or one that is not Edit or Memo, the key does nothing.
                    TFControl focused = control.get_Form().getFocusedControl();
                    if (focused != null) {
                        View element = layout.findViewById(focused.getID());

                        if (focused.Typ == TypFormControl.Edit || focused.Typ == TypFormControl.Memo) {
                            EditText et = (EditText) element;
                            boolean smazano = false;
                            //pokud je neco oznaceno, smazu to
                            if (et.getSelectionStart() != et.getSelectionEnd()) {
                                et.getText().replace(et.getSelectionStart(), et.getSelectionEnd(), "");
                                smazano = true;  //aby se pri smazani neposouvala pozice o 1
                            }

                            // The value is read after any selection has been removed, so the
                            // backspace substring math works on the shortened text.
                            String value = et.getText().toString();
                            if (ButtonX.getText().toString().equals("←")) {
                                //backspace.. mazu znak pred kurzorem
                                if (et.getText().length() > 0 && !smazano) {
                                    int poz = et.getSelectionStart();  //pokud je nejaka selection, vymazala se v dane selectium takze du dal
                                    try {

                                        String shortened = value.substring(0, poz - 1) + value.substring(poz);
                                        et.setText(shortened);
                                        et.setSelection(poz - 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (ButtonX.getText().toString().equals("✓")) {
                                // Confirm only moves focus to the next field. It sends no action
                                // to the form.
                                View next = et.focusSearch(View.FOCUS_FORWARD);
                                if (next != null) {
                                    next.requestFocus();
                                }
                            } else if (ButtonX.getText().toString().equals("C")) {
                                // Clears the entire field. The edit's own text watcher then copies
                                // the empty text into the model.
                                et.setText("");
                            } else if (ButtonX.getText().toString().equals(",")) {
                                //pokud neumi desetinna cisla, radsi do nich nebudu vlozovat
                                if (!et.getText().toString().contains(".")) {
                                    if (et.getText().length() > 0 && (et.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0) {
                                        int poz = et.getSelectionStart();
                                        et.setText(et.getText().insert(poz, "."));
                                        // Refresh the position
                                        et.setSelection(poz + 1);
                                    }
                                }
                            } else if (ButtonX.getText().toString().equals("-")) {
                                //je to zaporna povolena akce, hodnotu zneguji
                                if (et.getText().length() > 0 && (et.getInputType() & InputType.TYPE_NUMBER_FLAG_SIGNED) > 0) {
                                    //Decimal
                                    if ((et.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0) {
                                        // Signed fields negate the whole value instead of
                                        // inserting "-". Decimal ones go through double, so "3"
                                        // becomes "-3.0", and are written without an exponent.
                                        double d = Double.parseDouble(et.getText().toString());
                                        d = d * -1;
                                        et.setText(BigDecimal.valueOf(d).toPlainString());
                                    } else {
                                        // Integer fields of any length: "12" becomes "-12".
                                        BigInteger i = new BigInteger(et.getText().toString());
                                        i = i.negate();
                                        et.setText(i.toString());
                                    }
                                    // After negation the cursor is placed at the end of the new
                                    // text.
                                    et.setSelection(et.getText().length());
                                }
                            } else {
                                // Any other key inserts its own label at the cursor, without
                                // checking the field's input type. Example: "15" with the cursor
                                // at 1 and the key "7" gives "175" with the cursor at 2.
                                int poz = et.getSelectionStart();
                                et.setText(et.getText().insert(poz, ButtonX.getText().toString()));
                                // Refresh the position
                                et.setSelection(poz + 1);
                            }
                        }
                    }
                }
            });
        }

        return view;
    }


}
