/*
 * Builds Android views for form elements, with the kind fixed by the type byte given at
 * construction. Type 1 gives a settings spinner, 2 an input field with an optional scan button, 3
 * a multiline text field, and 0 a button with an optional picture. Any other type adds divider
 * lines to the host RelativeLayout and returns null. Buttons share bindButton for enablement,
 * listeners, settings and colors, and the edge builders share createLine. Most colors depend on
 * ViewBuilder.isServerVersion13Plus: when it is true the element's own colors are used, otherwise
 * theme colors or view defaults. Listeners receive this factory as an argument.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.elvishew.xlog.XLog;
import com.google.android.material.button.MaterialButton;

import cz.garbevio.sdclient.MainActivity;

/**
 * Creates visual representation of elements
 */
public final class WidgetViewFactory implements ViewFactory {
    /**
     * type selects the branch in createView. host is cast to MainActivity for input fields and
     * buttons, and to RelativeLayout for dividers, so it must match the type.
     */
    public final byte type;
    public final MainActivity activity;
    public final KeyEvent.Callback host;

    public WidgetViewFactory(MainActivity activity, KeyEvent.Callback host, byte type) {
        this.type = type;
        this.activity = activity;
        this.host = host;
    }

    /**
     * Overload for callers whose host is itself an activity.
     */
    public WidgetViewFactory(MainActivity host, MainActivity activity, byte type) {
        this.type = type;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final View createView(final Object element) {
        // Types 0, 2 and 3 are handled in createElementView, 1 falls through to the spinner code
        // below, and every other value draws dividers.
        switch (type) {
            case 0:
            case 2:
            case 3:
                return createElementView(element);
            case 1:
                break;
            default:
                return addDividerLines(element);
        }
        final Spinner result = new Spinner(activity);
        final ArrayAdapter adapter = new SettingSpinnerAdapter(this, activity, (SettingItem) element);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        result.setAdapter(adapter);
        final String resultTag = ((SettingItem) element).key.toString();
        // The saved setting under the element key is read, with the element's default value used
        // when it is absent, and the result is taken as the selected position.
        final int selection = ((SettingItem) element).screen.getSettings().getInt(((SettingItem) element).defaultValue, resultTag);
        result.setSelection(selection);
        result.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, (SettingItem) element));
        return result;
    }

    private View createElementView(final Object element) {
        View result;
        InputSettings settings;
        if (type == 2) {
            final InputItem input = (InputItem) element;
            // The layout supplies both the edit field and the scan button, and it is returned as
            // the view for this element.
            ScannerEditLayout editLayout = new ScannerEditLayout((MainActivity) host);
            final EditText view = editLayout.getEdit();
            view.setTag(input.key);
            // The soft keyboard is not shown automatically when the field gains focus.
            view.setShowSoftInputOnFocus(false);
            final Button scanView = editLayout.getScanButton();
            final FormScreen userData = input.screen;

            final String resultTag = input.key.toString();
            final String defaultValue = input.text;

            String valueString;
            // A stored value is used only when it is a String. Any other stored type, or no entry,
            // falls back to the element's text.
            final Object candidate = userData.getSettings().values.get(resultTag);

            if (candidate instanceof String) {
                valueString = (String) candidate;
            } else {
                valueString = defaultValue;
            }

            view.setText(valueString);

            settings = ((InputItem) element).settings;
            settings.apply(view);

            final boolean serverVersion13 = ViewBuilder.isServerVersion13Plus();

            // On older servers a background color of -1 leaves the default background unchanged.
            // Only StateListDrawable backgrounds are recolored, and only their GradientDrawable
            // states.
            if (serverVersion13 || input.backgroundColor != -1) {
                int color = input.backgroundColor;
                Drawable background = view.getBackground();
                if (background instanceof StateListDrawable) {
                    StateListDrawable selector = (StateListDrawable) background.mutate(); // not shared with other inputs
                    final int count = selector.getStateCount();
                    for (int x = 0; x < count; x++) {
                        Drawable bg = selector.getStateDrawable(x);
                        if (bg instanceof GradientDrawable) {
                            ((GradientDrawable) bg).setColor(color);
                        }
                    }
                }
            }

            // Same rule for text color: older servers skip it when textColor is Color.BLACK.
            if (serverVersion13 || settings.textColor != Color.BLACK) {
                view.setTextColor(settings.textColor);
            }

            // Read-only fields keep a visible cursor and selectable, long-clickable text, but have
            // no key listener, so the text cannot be edited.
            if (input.readOnly) {
                view.setClickable(false);
                view.setCursorVisible(true);
                view.setLongClickable(true);
                view.setKeyListener(null);
                view.setTextIsSelectable(true);
                view.setShowSoftInputOnFocus(false);
            } else {
                // Only editable fields get change, key, editor-action, touch, click and long-click
                // listeners.
                view.addTextChangedListener(new InputTextWatcher(input, (byte) 0));
                view.setOnKeyListener(new InputKeyListener(this, input));

                view.setOnEditorActionListener(new InputEditorActionListener(this, input));

                InputMethodManager manager = (InputMethodManager) ((MainActivity) host).getSystemService(Context.INPUT_METHOD_SERVICE);

                view.setOnTouchListener(new InputTouchListener());
                view.setOnClickListener(new InputClickListener(this, input, manager, (byte) 1));

                view.setOnLongClickListener(new InputLongClickListener(this, input, (byte) 0));

                // Codes 6 to 8 keep the current input type and only make the field clickable and
                // not long-clickable. Unknown codes get plain text input.
                switch (AlignmentUtils.toCode(input.inputType)) {
                    case 1:
                        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    case 2:
                        view.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        break;
                    case 4:
                        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case 5:
                        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        view.setClickable(true);
                        view.setLongClickable(false);
                        break;
                    case 9:
                        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        break;
                    case 10:
                        view.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    case 11:
                        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case 12:
                        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                        break;
                    case 13:
                        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                        break;
                    default:
                        view.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                }

                // Allows the field to take focus from a touch.
                view.setFocusableInTouchMode(true);
            }

            boolean scanner = false;

            // The scan button appears only when the app setting is on, the screen has its scanner
            // active, the field is editable and the device has some camera.
            if (AppSettings2.get().showScannerButton) {
                if (userData.isScannerActive()) {
                    if (!input.readOnly) {
                        scanner = ((MainActivity) host).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
                    }
                }
            }
            final int scannerVisibility = scanner ? View.VISIBLE : View.GONE;
            // GONE removes the button's space from the layout, not just its drawing.
            editLayout.container.setVisibility(scannerVisibility);
            editLayout.requestLayout();

            if (scanner) {
                // The scan button gets the same settings as the field, and follows the element's
                // enabled flag.
                settings.apply(scanView);
                scanView.setEnabled(input.enabled);
                scanView.setOnClickListener(new DialogCancelListener(this, input, (byte) 1));
            }
            return editLayout;
        } else if (type == 3) {
            final EditText view = new EditText(activity);
            view.setTag(((MultilineItem) element).key);
            // Sets 10 px of horizontal padding and no vertical padding.
            view.setPadding(10, 0, 10, 0);
            settings = ((MultilineItem) element).settings;
            settings.apply(view);

            final String valueString;
            // The same rule as the input field: a stored String wins, otherwise the default text
            // is used.
            final Object candidate = ((MultilineItem) element).screen.getSettings().values.get(((MultilineItem) element).key.toString());
            final String defaultText = ((MultilineItem) element).defaultText;

            if (candidate instanceof String) {
                valueString = (String) candidate;
            } else {
                valueString = defaultText;
            }

            view.setText(valueString);
            view.setEnabled(((MultilineItem) element).enabled);
            // Configures the field to wrap lines and scroll vertically, with text starting at the
            // top.
            view.setSingleLine(false);
            view.setVerticalScrollBarEnabled(true);
            view.setHorizontallyScrolling(false);
            view.setGravity(Gravity.TOP);

            // rounded border used as the background of the text field
            GradientDrawable mBorder = new GradientDrawable();
            mBorder.setShape(GradientDrawable.RECTANGLE);
            mBorder.setCornerRadius(5);
            // Adds a 2 px border in a theme color, whatever the server version.
            mBorder.setStroke(2, ViewBuilder.resolveThemeColor(activity, 2130903527));

            if (ViewBuilder.isServerVersion13Plus()) {
                // apply style individually
                mBorder.setColor(((MultilineItem) element).backgroundColor);
                view.setTextColor(settings.textColor);
            } else {
                // apply theme colors
                mBorder.setColor(ViewBuilder.resolveThemeColor(activity, 2130903526));
                view.setTextColor(ViewBuilder.resolveThemeColor(activity, 2130904534));
            }
            view.setBackground(mBorder);

            // Read-only here only removes the key listener. Whether the field is enabled still
            // follows the element's enabled flag.
            if (((MultilineItem) element).readOnly) {
                view.setKeyListener(null);
            } else {
                // When the keyboard-on-focus setting is on, the existing text starts out selected.
                if (AppSettings2.get().showKeyboardOnFocus) {
                    view.selectAll();
                }
                view.setOnLongClickListener(new InputLongClickListener(this, (MultilineItem) element, (byte) 1));
                view.addTextChangedListener(new InputTextWatcher((MultilineItem) element, (byte) 1));
            }
            return view;
        }

        {
            // A center picture alignment, compared without case, gives a plain Button. Any other
            // alignment gives a MaterialButton. In both cases, keyboard items produce no view
            // (null).
            final PrintItem button = (PrintItem) element;

            if (button.pictureAlignment.equalsIgnoreCase("center")) {
                if (button.keyboard) {
                    result = null;
                } else {
                    final Button view;
                    result = view = new Button((MainActivity) host);
                    bindButton(view, button);

                    try {
                        // The bitmap is decoded within computeIconSize bounds. A null bitmap
                        // leaves a button that shows text only.
                        if (!button.picture.isEmpty()) {
                            Context myContext = view.getContext();
                            Size maxSize = computeIconSize(button);
                            Bitmap bitmap = BitmapLoader.decode(myContext, button.picture, maxSize);

                            if (bitmap != null) {
                                BitmapDrawable bmpDrawable = new BitmapDrawable(myContext.getResources(), bitmap);
                                // Adds a 5 px inset on every side of the picture.
                                InsetDrawable insetDraw = new InsetDrawable(bmpDrawable, 5, 5, 5, 5);
                                InsetDrawable leftDraw = null, topDraw = null, rightDraw = null, bottomDraw = null;

                                // This branch is entered only with a center alignment, so the
                                // lowercase value takes the center case.
                                switch (button.pictureAlignment.toLowerCase()) {
                                    case "left":
                                        leftDraw = insetDraw;
                                        break;
                                    case "right":
                                        rightDraw = insetDraw;
                                        break;
                                    case "center":
                                        view.setGravity(Gravity.CENTER);
                                        // Posting defers the UiTask to the view's message queue,
                                        // after the current setup, and the method returns before
                                        // any compound drawables are set.
                                        view.post(new UiTask(view, bitmap, bmpDrawable, (byte) 0));
                                        return view;
                                    case "top":
                                        topDraw = new InsetDrawable(bmpDrawable, 0, 10, 0, 0);
                                        break;
                                    case "bottom":
                                        bottomDraw = insetDraw;
                                        break;
                                    case "beforetext":
                                        view.post(new SwitchTask(view, bmpDrawable, (byte) 4));
                                        return view;
                                    default:
                                        break;
                                }

                                view.setCompoundDrawablesWithIntrinsicBounds(leftDraw, topDraw, rightDraw, bottomDraw);
                            }
                        }
                    } catch (Exception e2) {
                        // Decode or drawable errors are logged, and the already-bound button is
                        // still returned.
                        XLog.e(e2.getMessage());
                    }
                }
            } else {
                if (button.keyboard) {
                    result = null;
                } else {
                    final MaterialButton view;
                    // The button uses a themed context wrapper and an explicit style.
                    result = view = new MaterialButton(new ContextThemeWrapper((MainActivity) host, 2131820899), null, 2131820898);
                    // Tint, ripple and stroke are cleared so the background drawable shows as it
                    // is.
                    view.setBackgroundResource(2131165313);
                    view.setBackgroundTintList(null);
                    view.setRippleColor(null);
                    view.setStrokeColor(null);
                    view.setStrokeWidth(0);
                    bindButton(view, button);

                    try {
                        if (!button.picture.isEmpty()) {
                            Context myContext = view.getContext();
                            Size maxSize = computeIconSize(button);
                            Bitmap bitmap = BitmapLoader.decode(myContext, button.picture, maxSize);

                            if (bitmap != null) {
                                BitmapDrawable bmpDrawable = new BitmapDrawable(myContext.getResources(), bitmap);
                                // Sets the icon bounds to the bitmap's pixel size.
                                bmpDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                view.setIcon(bmpDrawable);
                                // A null tint keeps the bitmap's own colors.
                                view.setIconTint(null);
                                // Bottom alignment only adds padding and keeps the default icon
                                // gravity. An unknown alignment keeps the icon with the default
                                // gravity and padding.
                                switch (button.pictureAlignment.toLowerCase()) {
                                    case "left":
                                        view.setIconGravity(MaterialButton.ICON_GRAVITY_START);
                                        view.setIconPadding(5);
                                        break;
                                    case "right":
                                        view.setIconGravity(MaterialButton.ICON_GRAVITY_END);
                                        view.setIconPadding(5);
                                        break;
                                    case "center":
                                        // A centered picture replaces the text, and the icon sits
                                        // above where the text would be.
                                        view.setText("");
                                        view.setIconGravity(MaterialButton.ICON_GRAVITY_TOP);
                                        view.setGravity(Gravity.CENTER);
                                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                                        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                        break;
                                    case "top":
                                        view.setIconGravity(MaterialButton.ICON_GRAVITY_TOP);
                                        view.setIconPadding(10);
                                        break;
                                    case "bottom":
                                        view.setIconPadding(10);
                                        break;
                                    case "beforetext":
                                        view.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                                        break;
                                }
                            }
                        }
                    } catch (Exception e2) {
                        XLog.e(e2.getMessage());
                    }
                }
            }
            // This is null for keyboard items.
            return result;
        }
    }

    /**
     * Side code 0 adds the top line, 1 the bottom, 2 the left, 3 the right, and 4 all four. Other
     * codes add nothing. The method always returns null, because the lines go straight into the
     * host layout.
     */
    private View addDividerLines(final Object element) {
        final DividerItem divider = (DividerItem) element;
        final RelativeLayout layout = (RelativeLayout) this.host;
        switch (AlignmentUtils.toCode(divider.side)) {
            case 0:
                layout.addView(createTopLine(divider));
                break;
            case 1:
                layout.addView(createBottomLine(divider));
                break;
            case 2:
                layout.addView(createLeftLine(divider));
                break;
            case 3:
                layout.addView(createRightLine(divider));
                break;
            case 4:
                layout.addView(createTopLine(divider));
                layout.addView(createBottomLine(divider));
                layout.addView(createLeftLine(divider));
                layout.addView(createRightLine(divider));
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * The weights depend on alignment. For example, with height 40 and width 100, "top" gives 90
     * by 20, "left" gives 30 by 28, and "center" gives 90 by 28. The comparison ignores case, and
     * unknown values use the default weights.
     */
    public static Size computeIconSize(PrintItem button) {
        int iconMaxHeight;
        float iconWidthWeight;
        switch (button.pictureAlignment.toLowerCase()) {
            case "top":
            case "bottom":
                iconMaxHeight = (int) Math.round(button.height * 0.5f);
                iconWidthWeight = 0.9f;
                break;
            case "left":
            case "right":
            case "beforetext":
                iconMaxHeight = (int) Math.round(button.height * 0.7f);
                iconWidthWeight = 0.3f;
                break;
            default:
                iconMaxHeight = (int) Math.round(button.height * 0.7f);
                iconWidthWeight = 0.9f;
                break;
        }
        final int iconMaxWidth = (int) Math.round(button.width * iconWidthWeight);
        return new Size(iconMaxWidth, iconMaxHeight);
    }

    public final View createBottomLine(final DividerItem divider) {
        final View line;
        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                divider.width,
                1);
        layout.leftMargin = divider.leftMargin;
        // Placed on the lower edge, height pixels below the divider's top.
        layout.topMargin = divider.topMargin + divider.height;
        line = this.createLine(divider);
        line.setLayoutParams(layout);
        return line;
    }

    /**
     * Builds a 1 px wide vertical line at the divider's left edge, spanning its height.
     */
    public final View createLeftLine(final DividerItem divider) {
        final View line;
        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                1,
                divider.height);
        layout.leftMargin = divider.leftMargin;
        layout.topMargin = divider.topMargin;
        line = this.createLine(divider);
        line.setLayoutParams(layout);
        return line;
    }

    public final View createRightLine(final DividerItem divider) {
        final View line;
        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                1,
                divider.height);
        // Placed width pixels to the right of the left margin, on the divider's right edge.
        layout.leftMargin = divider.leftMargin + divider.width;
        layout.topMargin = divider.topMargin;
        line = this.createLine(divider);
        line.setLayoutParams(layout);
        return line;
    }

    public final View createLine(final DividerItem divider) {
        final View line = new View(activity);
        // The divider's own color is used only on newer servers. Otherwise a theme color is used.
        int color = ViewBuilder.isServerVersion13Plus() ? divider.color : ViewBuilder.resolveThemeColor(activity, 2130903175);
        line.setBackgroundColor(color);
        return line;
    }

    /**
     * Builds a 1 px line across the divider's top edge, at its margins.
     */
    public final View createTopLine(final DividerItem divider) {
        View line;
        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                divider.width,
                1);
        layout.leftMargin = divider.leftMargin;
        layout.topMargin = divider.topMargin;
        line = this.createLine(divider);
        line.setLayoutParams(layout);
        return line;
    }

    /**
     * Moves focus to the next view, or runs the screen's default action.
     *
     * @return true if the input was handled
     */
    public final boolean onInputConfirmed(InputItem input, View view) {
        if (input.focusNext) {
            View next = view.focusSearch(View.FOCUS_FORWARD);
            // When focusNext is set but there is no next view or it refuses focus, the method
            // returns false and does not run the default action.
            if (next != null && next.requestFocus()) {
                return true;
            }
        } else {
            // Runs the screen's default action, if there is one, by its id on the activity.
            ActionItem action = input.screen.getDefaultAction();
            if (action != null) {
                activity.runAction(action.id);
                return true;
            }
        }
        return false;
    }

    public final void bindButton(Button result, PrintItem button) {
        // Prevents the first tap from being used to take focus instead of clicking.
        result.setFocusableInTouchMode(false);
        result.setGravity(Gravity.CENTER);
        result.setId(button.id);

        final InputSettings settings = button.settings;
        boolean allowed = button.enabled;
        // A camera button is enabled only if the element is enabled and the device has a camera or
        // gallery picking is allowed.
        if (button.camera) {
            if (button.enabled) {
                allowed = ((MainActivity) host).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                        || AppSettings2.get().pickImageGallery;
            } else {
                allowed = false;
            }
        }

        result.setEnabled(allowed);
        result.setText(button.text);
        result.setOnClickListener(new DialogCancelListener(this, button, (byte) 0));
        result.setOnTouchListener(new ButtonTouchListener(button, (byte) 0));
        // Settings are applied after text and listeners, and the color rules below come after
        // them.
        settings.apply(result);

        boolean serverVersion13 = ViewBuilder.isServerVersion13Plus();

        // recolor the gradient states of a selector background, other backgrounds are replaced by the plain color
        if (serverVersion13) {
            int color = button.backgroundColor;
            Drawable background = result.getBackground();
            // A null background is left as it is. mutate keeps the recoloring from changing
            // drawables shared with other views.
            if (background != null) {
                Drawable mutated = background.mutate();
                if (mutated instanceof StateListDrawable) {
                    StateListDrawable selector = (StateListDrawable) mutated;
                    final int count = selector.getStateCount();
                    for (int x = 0; x < count; x++) {
                        Drawable bg = selector.getStateDrawable(x);
                        if (bg instanceof GradientDrawable) {
                            ((GradientDrawable) bg.mutate()).setColor(color);
                        }
                    }
                    result.setBackground(mutated);
                } else {
                    result.setBackgroundColor(color);
                }
            }
        }

        // As with input fields, older servers apply the text color only when it is not black.
        if (serverVersion13 || settings.textColor != Color.BLACK) {
            result.setTextColor(settings.textColor);
        }

        // Without word wrap the text is limited to one line.
        if (!button.wordWrap) {
            result.setMaxLines(1);
        }
    }
}
