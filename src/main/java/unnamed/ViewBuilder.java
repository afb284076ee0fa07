/*
 * Maps form element classes to view factories and builds Android views from form elements. The
 * constructor registers one factory per element type and installs a global focus listener on the
 * layout. buildView looks up a factory by the exact class and then its superclasses, and sets the
 * shared view state. linkFocusOrder chains forward focus between views by id, so it needs the
 * views to be in the layout already. Static helpers pick values by server version, resolve theme
 * colours and tint buttons.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cz.garbevio.sdclient.MainActivity;
import cz.garbevio.sdclient.SDServerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

public final class ViewBuilder {
    /**
     * The map is keyed by element Class. A second register call for the same class replaces the
     * earlier factory.
     */
    public final HashMap factories = new HashMap();
    public final HashMap cache = new HashMap();
    public final RelativeLayout layout;

    public ViewBuilder(MainActivity mainActivity, RelativeLayout viewGroup) {
        this.layout = viewGroup;
        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focus listener gets the input method manager and is installed once for each builder.
        viewGroup.getViewTreeObserver().addOnGlobalFocusChangeListener(new GlobalFocusListener(this, inputMethodManager));
        register(TextBlock.class, new ItemViewFactory(mainActivity, (byte) 3));
        register(ChartSettings.class, new SpeedometerViewFactory(mainActivity));
        register(ChartElement.class, new ChartViewFactory(mainActivity));
        register(ProgressItem.class, new ItemViewFactory(mainActivity, (byte) 5));
        register(PrintItem.class, new WidgetViewFactory(mainActivity, mainActivity, (byte) 0));
        register(InputItem.class, new WidgetViewFactory(mainActivity, mainActivity, (byte) 2));
        register(CheckBoxItem.class, new ItemViewFactory(mainActivity, (byte) 0));
        register(SettingItem.class, new WidgetViewFactory(mainActivity, mainActivity, (byte) 1));
        register(ImageItem.class, new ItemViewFactory(mainActivity, (byte) 2));
        register(SignatureItem.class, new ItemViewFactory(mainActivity, (byte) 1));
        register(MultilineItem.class, new WidgetViewFactory(mainActivity, mainActivity, (byte) 3));
        register(FormSection.class, new ViewFactoryImpl6(mainActivity, viewGroup));
        register(ListTableConfig.class, new ListController(mainActivity, mainActivity));
        register(DividerItem.class, new WidgetViewFactory(mainActivity, viewGroup, (byte) 4));
        register(LineItem.class, new ItemViewFactory(mainActivity, (byte) 4));
    }

    public static boolean isServerVersion13Plus() {
        SDServerService sDServerService = AppState.service;
        // A missing service counts as version -1, so the result is then false.
        return (sDServerService == null ? -1 : sDServerService.serverVersion) >= 13;
    }

    public static int resolveThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true so that references are followed to the final value. For a colour
        // attribute, data holds the packed ARGB int.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    // newer servers use the given value or its default, older ones always the fallback
    public static int chooseValue(Integer integer, Supplier supplier, Supplier fallback) {
        if (isServerVersion13Plus()) {
            // Only the chosen supplier is called. For example, chooseValue(null, () -> 5, () -> 7)
            // gives 5 on server version 13 and 7 on version 12.
            return integer == null ? (Integer) supplier.get() : integer;
        }
        return (Integer) fallback.get();
    }

    public static void tintButton(Button button, int color) {
        // BlendModeColorFilter exists from API 29; older devices use the PorterDuff overload. Both
        // use SRC_ATOP, which draws the colour only over the background's own pixels.
        if (Build.VERSION.SDK_INT < 29) {
            button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            button.getBackground().setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        }
    }

    public final View buildView(FormElement formElement) {
        ViewFactory viewFactory;
        Class cls = formElement.getClass();
        // walk up the class hierarchy to the nearest registered factory
        while (true) {
            // For example, a subclass of TextBlock with no entry of its own gets the TextBlock
            // factory. Going past Object gives null, so no view is built.
            if (cls == null) {
                viewFactory = null;
                break;
            }
            viewFactory = (ViewFactory) this.factories.get(cls);
            if (viewFactory != null) {
                break;
            }
            cls = cls.getSuperclass();
        }
        if (viewFactory == null) {
            return null;
        }
        View view = viewFactory.createView(formElement);
        // ListTableConfig views are returned as the factory made them. Other views get the enabled
        // state, id, tag set to the id, and focusability, and a focus listener is added only when
        // the element is focusable.
        if (view != null && !(formElement instanceof ListTableConfig)) {
            view.setEnabled(formElement.enabled);
            view.setId(formElement.id);
            view.setTag(formElement.id);
            view.setFocusable(formElement.isFocusable());
            if (formElement.isFocusable()) {
                view.setOnFocusChangeListener(new FocusListener(formElement, (byte) 2));
            }
        }
        return view;
    }

    public final void register(Class cls, ViewFactory viewFactory) {
        this.factories.put(cls, viewFactory);
    }

    public final void linkFocusOrder(FormScreen formScreen) {
        ArrayList arrayList = new ArrayList();
        // Focusable elements are collected in screen order.
        int count = formScreen.size();
        int i = 0;
        while (i < count) {
            FormElement formElement = (FormElement) formScreen.get(i);
            i++;
            if (formElement.isFocusable()) {
                arrayList.add(formElement);
            }
        }
        // each focusable element passes forward focus to the one listed after it
        for (int size = arrayList.size() - 1; size > 0; size--) {
            FormElement next = (FormElement) arrayList.get(size);
            FormElement previous = (FormElement) arrayList.get(size - 1);
            View previousView = this.layout.findViewById(previous.id);
            if (previousView != null) {
                previousView.setNextFocusForwardId(next.id);
            }
        }
    }
}
