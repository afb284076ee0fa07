/*
 * Builds Android views for the controls of a TermForm and places them on one layout. A
 * ControlViewBuilder is chosen per model class, walking up superclasses, and each built control is
 * recorded by ID in controlsMap. The constructor requires the context to implement
 * IViewEventsListener and installs a global focus listener that reads controlsMap to decide caret,
 * selection and soft keyboard behaviour. createControlsForTermForm rebuilds everything, chains
 * forward focus and restores the form's focused control after layout, while refreshForm patches
 * existing views by ID. Static helpers decide server-colour support from the server version and
 * resolve theme colours.
 */
package cz.garbevio.sdclient.factories;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.IniSection;
import cz.garbevio.sdclient.SDServerServiceHolder;
import cz.garbevio.sdclient.builders.BevelViewBuilder;
import cz.garbevio.sdclient.builders.BrowserViewBuilder;
import cz.garbevio.sdclient.builders.ButtonViewBuilder;
import cz.garbevio.sdclient.builders.ChartViewBuilder;
import cz.garbevio.sdclient.builders.CheckBoxViewBuilder;
import cz.garbevio.sdclient.builders.ComboViewBuilder;
import cz.garbevio.sdclient.builders.ControlViewBuilder;
import cz.garbevio.sdclient.builders.DrawBoxViewBuilder;
import cz.garbevio.sdclient.builders.EditViewBuilder;
import cz.garbevio.sdclient.builders.ImageViewBuilder;
import cz.garbevio.sdclient.builders.KeyBoardViewBuilder;
import cz.garbevio.sdclient.builders.LabelViewBuilder;
import cz.garbevio.sdclient.builders.LineViewBuilder;
import cz.garbevio.sdclient.builders.MemoEditViewBuilder;
import cz.garbevio.sdclient.builders.ProgressBarViewBuilder;
import cz.garbevio.sdclient.builders.SpeedometerViewBuilder;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.models.TBevel;
import cz.garbevio.sdclient.models.TBrowser;
import cz.garbevio.sdclient.models.TButton;
import cz.garbevio.sdclient.models.TChart;
import cz.garbevio.sdclient.models.TCheckBox;
import cz.garbevio.sdclient.models.TComboBox;
import cz.garbevio.sdclient.models.TDrawBox;
import cz.garbevio.sdclient.models.TEdit;
import cz.garbevio.sdclient.models.TFControl;
import cz.garbevio.sdclient.models.TImage;
import cz.garbevio.sdclient.models.TKeyboard;
import cz.garbevio.sdclient.models.TLabel;
import cz.garbevio.sdclient.models.TLine;
import cz.garbevio.sdclient.models.TMemo;
import cz.garbevio.sdclient.models.TProgressBar;
import cz.garbevio.sdclient.models.TSpeedProgressBar;
import cz.garbevio.sdclient.models.TermForm;
import cz.garbevio.sdclient.models.UpdateTermForm;
import cz.garbevio.sdclient.utils.FocusSource;
import cz.garbevio.sdclient.utils.FocusSourceTracker;
import cz.garbevio.sdclient.utils.InputMode;
import cz.garbevio.sdclient.utils.InputModeTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ViewBuilderFactory {
    private final Context context;
    private final ViewGroup layout;
    /**
     * Keyed by exact model class; findBuilder falls back through superclasses when no exact entry
     * exists.
     */
    private final Map<Class<?>, ControlViewBuilder<?>> builders = new HashMap<>();
    private final IViewEventsListener events;
    /**
     * Maps control ID to model only for controls that got a view; cleared on each rebuild and read
     * by the focus listener.
     */
    Map<Integer, TFControl> controlsMap = new HashMap<>();

    public ViewBuilderFactory(Context context, ViewGroup layout) {
        this.context = context;
        this.layout = layout;
        // Runs before the interface check; it only needs context and the field-initialised
        // controlsMap.
        setupFocusHandling(layout);
        if (! (context instanceof IViewEventsListener) )
            throw  new IllegalArgumentException("Context must implement ViewEvents interface");
        this.events = (IViewEventsListener)context;

        // Builders that raise events get the context as listener, and the keyboard and bevel
        // builders also receive the layout.
        register(TLabel.class, new LabelViewBuilder(context));
        register(TSpeedProgressBar.class, new SpeedometerViewBuilder(context));
        register(TChart.class, new ChartViewBuilder(context));
        register(TProgressBar.class, new ProgressBarViewBuilder(context));
        register(TButton.class, new ButtonViewBuilder(context, events));
        register(TEdit.class, new EditViewBuilder(context, events));
        register(TCheckBox.class, new CheckBoxViewBuilder(context));
        register(TComboBox.class, new ComboViewBuilder(context, events));
        register(TImage.class, new ImageViewBuilder(context));
        register(TDrawBox.class, new DrawBoxViewBuilder(context));
        register(TMemo.class, new MemoEditViewBuilder(context, events));
        register(TKeyboard.class, new KeyBoardViewBuilder(context, layout));
        register(TBrowser.class, new BrowserViewBuilder(context, events));
        register(TBevel.class, new BevelViewBuilder(context, layout));
        register(TLine.class, new LineViewBuilder(context) );

    }

    private void setupFocusHandling(View rootView) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(
                new ViewTreeObserver.OnGlobalFocusChangeListener() {

                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {

                        // Focus changes reported as coming from TOUCH are left alone: no caret
                        // move, selection or keyboard change.
                        FocusSource src = FocusSourceTracker.consume();

                        if (src == FocusSource.TOUCH) {
                            return;
                        }

                        if (newFocus instanceof EditText) {
                            EditText edit = (EditText) newFocus;
                            // The caret goes to the end first, and selectAll then overrides it
                            // when the profile asks for it.
                            edit.setSelection(edit.getText().length());
                            if (Singleton.SDProfileManager.currentProfile().selectAllOnFocus) {
                                edit.selectAll();
                            }
                            if (Singleton.SDProfileManager.currentProfile().showKeyboardOnFocus) {
                                // The tag is the control ID set in createViewForControl. An ID
                                // with no TEdit behind it, including one missing from controlsMap,
                                // lets the keyboard open.
                                Integer newFocusID = (Integer) newFocus.getTag();
                                TFControl control = controlsMap.get(newFocusID);
                                boolean openKeyboard = control instanceof TEdit
                                        ? ((TEdit)control).isKeyboardAllowed()
                                        : true;
                                // Posting defers the keyboard change until the focus change has
                                // finished. SHOW_FORCED opens the keyboard even when the system
                                // would not show it implicitly.
                                newFocus.post(() -> {
                                    if (openKeyboard)
                                        imm.showSoftInput(newFocus, InputMethodManager.SHOW_FORCED);
                                    else {
                                        // Hiding needs a window token, so the previously focused
                                        // view is used when there is one, otherwise the new one.
                                        imm.hideSoftInputFromWindow(
                                                (oldFocus != null ? oldFocus : newFocus).getWindowToken(),
                                                0
                                        );
                                    }
                                });
                            }
                        } else if (oldFocus != null && ! Singleton.SDProfileManager.currentProfile().showKeyboardOnFocus) {
                            // Focus left an input for something that is not an EditText, and the
                            // profile does not auto-show the keyboard, so it is hidden.
                            imm.hideSoftInputFromWindow(
                                    oldFocus.getWindowToken(),
                                    0
                            );
                        }
                    }
                });
    }


    /**
     * Returns null when no builder matches the class or any superclass. The unchecked cast holds
     * because register ties each builder to its class, and a subclass instance is also an instance
     * of that class.
     */
    private View createViewForControl(TFControl control) {
        ControlViewBuilder<?> builder = findBuilder(control.getClass());
        if (builder == null) {
            return null;
        }

        @SuppressWarnings("unchecked")
        ControlViewBuilder<TFControl> safeBuilder =
                (ControlViewBuilder<TFControl>) builder;

        View view = safeBuilder.build(control);

        // Browser views keep whatever their builder set. All others get the control's enabled
        // state, focusability, and its ID as both view ID and tag.
        if (view != null && ! (control instanceof TBrowser)) {
            view.setEnabled(control.isEnabled());
            view.setId(control.getID());
            // The tag lets the global focus listener find the model in controlsMap.
            view.setTag(control.getID());
            view.setFocusable(control.isFocusable());
            if (control.isFocusable()) {
                view.setOnFocusChangeListener(
                    (v, hasFocus) -> {
                        if (hasFocus){
                            // Only gaining focus is reported to the model; losing it is ignored.
                            control.setFocused();
                        }
                    });
                }
        }

        return view;
    }

    /**
     * Replaces the whole layout content with views for the form. The finally block runs focus
     * restoration even if building or tab ordering throws partway.
     */
    public void createControlsForTermForm(TermForm form) {
        try {
            layout.removeAllViews();

            if (SupportsServerColors()){
                // The form background is applied only with server colour support; otherwise the
                // layout keeps its existing colour.
                layout.setBackgroundColor(form.getBarva());
            }

            controlsMap.clear();

            for (TFControl control : form) {

                // Invisible controls get no view and no controlsMap entry.
                if (!control.Visible) {
                    continue;
                }

                // Each control is guarded on its own, so one failing builder is logged and the
                // rest are still built.
                try {
                    View view = createViewForControl(control);

                    if (view != null) {
                        controlsMap.put(control.getID(), control);
                        // Controls are placed absolutely: width and height come from the model,
                        // and Left and Top become margins.
                        RelativeLayout.LayoutParams lp =
                                new RelativeLayout.LayoutParams(control.Width, control.Height);
                        lp.leftMargin = control.Left;
                        lp.topMargin = control.Top;
                        layout.addView(view, lp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XLog.e(e.getMessage(), e);
                }
            }

            setTabOrder(form);
        } finally {
            TFControl ctl = form.getFocusedControl();
            if (ctl != null && ctl.isFocusable()){
                View fv = layout.findViewById( ctl.getID() );
                if (fv != null) {
                    final View finalView = fv;
                    final TFControl control = ctl;

                    // Focusability in touch mode is forced on so requestFocus can succeed in touch
                    // mode, and the original value is put back afterwards.
                    final boolean isFocusableTouchModeOrigin = fv.isFocusableInTouchMode();
                    finalView.setFocusableInTouchMode(true);

                    finalView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself, so focus is requested only on
                                    // the first layout pass after the rebuild.
                                    finalView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // Buttons are focused only when the input mode is KEYBOARD;
                                    // any other control is always focused.
                                    if (!(control instanceof TButton) || InputModeTracker.get() == InputMode.KEYBOARD) {
                                        finalView.requestFocus();
                                    }
                                    finalView.setFocusableInTouchMode(isFocusableTouchModeOrigin);
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Applies patch sections to views found by their ID key. Unknown keys, and sections whose view
     * is not found, are ignored; "Barva" and "TextBarva" are accepted but change nothing.
     */
    public void refreshForm(UpdateTermForm updateTermForm) {
        for (IniSection section: updateTermForm.getPatches()) {
            View view = layout.findViewById(section.getIntValue("ID",0));
            if (view != null) {
                for( String name: section.keySet()) {
                    switch (name) {
                        case "Barva":
                            break;
                        case "TextBarva":
                            break;
                        case "Enabled":
                            // The value is read as an integer flag, falling back to the view's
                            // current enabled state when absent.
                            view.setEnabled( section.getBooleanFromInteger(name, view.isEnabled()));
                            break;
                        case "Text":
                            if (view instanceof TextView) {
                                TextView txtview = (TextView) view;
                                // Text is changed only on TextView subclasses, and the current
                                // text is the fallback value.
                                txtview.setText( section.getStringValue(name,txtview.getText().toString()));
                            }
                            break;
                    }
                }                   
            }
        }
    }

    /**
     * Links each focusable control to the next in form order, so focusable A, B, C give A→B and
     * B→C, and C keeps the default. A link is skipped when the earlier control has no view.
     */
    private void setTabOrder(TermForm form) {
        List<TFControl> focusable = new ArrayList<>();

        /* 1. Collect focusable controls */
        for (TFControl control : form) {
            if (control.isFocusable()) {
                focusable.add(control);
            }
        }

        /* 2. Chain them using the control IDs as View IDs */
        for (int i = focusable.size() - 1; i > 0; i--) {

            TFControl current = focusable.get(i);
            TFControl prev = focusable.get(i - 1);

            View prevView = layout.findViewById(prev.getID());
            if (prevView == null) continue;

            /* Forward focus goes from each control to the next one in form order */
            prevView.setNextFocusForwardId(current.getID());
        }
    }

    /**
     * For example, an unregistered subclass of TEdit gets EditViewBuilder. The walk ends with null
     * after Object.
     */
    private ControlViewBuilder<?> findBuilder(Class<?> clazz) {
        while (clazz != null) {
            ControlViewBuilder<?> builder = builders.get(clazz);
            if (builder != null) {
                return builder;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * The type parameter ensures a builder is only ever stored under the model class it accepts.
     */
    private <T extends TFControl> void register(
            Class<T> clazz,
            ControlViewBuilder<T> builder) {
        builders.put(clazz, builder);
    }

    public static boolean IsWhiteStyle() { return ( Singleton.SDProfileManager.currentProfile().whiteStyle ); }

    public static boolean SupportsServerColors() {
        // Server colours count as supported from server version 13 upward.
        return ( SDServerServiceHolder.ServerVerze() >= 13 );
    }

    public static int getColorByAttr(Context context, int colorAttrId) {
        TypedValue tv = new TypedValue();
        // References are resolved, so tv.data holds the final colour value when the attribute is a
        // colour.
        context.getTheme().resolveAttribute(colorAttrId, tv, true);
        return tv.data;   // already an ARGB color
    }

    /**
     * Three outcomes: with server colours, a given value wins and a null falls back to the active
     * style; without them, the default is always used and the server value is ignored.
     */
    public static int getServerColorOrDefault(
            Integer serverColor,
            Supplier<Integer> activeStyleValueProvider,
            Supplier<Integer> defaultValueProvider) {

        if (SupportsServerColors()) {
            return (serverColor == null)
                     ? activeStyleValueProvider.get()
                     : serverColor;
        } else {
            return defaultValueProvider.get();
        }
    }

    /**
     * The view must have a background. Both branches tint it with SRC_ATOP; Android 10 and later
     * use BlendModeColorFilter, older versions use PorterDuff.
     */
    public static void setColorFilterSafe(View view, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // old API
            view.getBackground().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            // Android 10+
            view.getBackground().setColorFilter(
                    new android.graphics.BlendModeColorFilter(
                            color,
                            android.graphics.BlendMode.SRC_ATOP
                    )
            );
        }
    }
}
