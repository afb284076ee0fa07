/*
 * Turns a TButton model into an Android button view for the form. build chooses a plain Button
 * when the picture alignment is "center" and a MaterialButton for every other alignment. Both
 * kinds go through setButtonCommonProperties for the id, enabled state, text, click and touch
 * handling and colors, and then through an icon method. The icon method decodes the control's hex
 * picture string into a bitmap, limited to the size getPictureMaxSize computes. Clicks are passed
 * to the IViewEventsListener as a camera or gallery request, a card payment request or a plain
 * view action. Keyboard controls produce no view, so build returns null for them.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.google.android.material.button.MaterialButton;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.factories.PictureFactory;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TButton;
import cz.garbevio.sdclient.utils.globalpayments.PaymentOperationRequest;

public class ButtonViewBuilder implements ControlViewBuilder<TButton> {


    private final Context _context;
    private ColorStateList buttonColors;
    private final IViewEventsListener events;
    final int DEFAULT_SD_BUTTON_COLOR = Color.rgb(214,211,214);

    public ButtonViewBuilder(Context context, IViewEventsListener events) {
        this.events = events;
        _context = context;
    }

    @Override
    public View build(TButton data) {
        // equalsIgnoreCase also routes "Center" or "CENTER" to the plain button, and the alignment
        // string must not be null or this call throws.
        if(data.getPictureAlignment().equalsIgnoreCase("center")) return BuildButtonWithCenterIcon(data); //pro center ikonu nepouzivame materialButton!
        else return BuildMaterialButton(data);
    }

    private MaterialButton BuildMaterialButton(TButton control) {
        if (control.Keyboard) return null;

        // The wrapper supplies the MyMaterialButtonTheme theme that the MaterialButton below is
        // created against, whatever theme the incoming context carries.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(_context, R.style.MyMaterialButtonTheme);

        MaterialButton materialButton = new MaterialButton(
                wrapper,
                null,
                R.style.MyMaterialButtonStyle
        );


        // The custom background must be set here, before setButtonCommonProperties, because
        // SetButtonBackgroundColor later casts the background to a StateListDrawable. Clearing the
        // tint and ripple lets the drawable's own state colors show unaltered.
        materialButton.setBackgroundResource(R.drawable.button_background);
        materialButton.setBackgroundTintList(null);
        materialButton.setRippleColor(null);

        materialButton.setStrokeColor(null);
        materialButton.setStrokeWidth(0);



        setButtonCommonProperties(materialButton,control);
        CreateMaterialIconIfExists(materialButton, control);
        return materialButton;
    }

    private void setButtonCommonProperties(final TextView button, final TButton control)
    {

        button.setFocusableInTouchMode(false);
        button.setGravity(Gravity.CENTER);

        button.setId(control.getID());

        // camera button needs a camera or gallery picking
        boolean enabled = control.isEnabled();
        // A camera button stays enabled only if the model enables it and the device either has a
        // camera or the current profile allows picking from the gallery. Without both, the button
        // is disabled.
        if (control.Camera)
            enabled = enabled && (_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || Singleton.SDProfileManager.currentProfile().pickImageGallery);

        button.setEnabled(enabled);
        button.setText(control.Text);

        // Only one action runs per click, checked in this order: camera, then card payment, then a
        // generic view action. The locked-form check applies only to the generic action, so camera
        // and payment clicks still fire on a locked form.
        button.setOnClickListener(view -> {
            if (control.Camera)
                events.takeFromCamerOrPickFromGalleryImageEvent();
            else if (control.isPayCard())
            {
                // The request is built on each click from the model's values at click time, so an
                // amount changed after the view was built is still used.
                final PaymentOperationRequest request = new PaymentOperationRequest(control.getPayCardAmount());
                request.setEmail(control.getPayCard_Uctenka_Email());
                request.setSms(control.getPayCard_Uctenka_Mobil());
                request.setDescription(control.getPayCard_Popis());

                events.startPaymentRequest(request,control.getID());
            }
            else if (!control.get_Form().isFormLocked())
                events.onViewAction(control.getID());
        });

        // Returning false leaves the touch event unconsumed, so the click listener above still
        // receives the tap. ACTION_DOWN only moves focus to this control.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    //focus na tento button
                    control.setFocused();

                return false;
            }

        });


        control.getTextX().SetStyleAndSize(button);
        // With server colors the background and text color always come from the design. Without
        // them, only a font color other than black is applied, and black leaves the theme's
        // default text color.
        boolean forceDesignColor = (ViewBuilderFactory.SupportsServerColors());

        if (forceDesignColor)
            SetButtonBackgroundColor(button, control.getBackColor());

        if (forceDesignColor || control.getTextX().FontColor != Color.BLACK)
            button.setTextColor(control.getTextX().FontColor);

        // Without WordWrap the caption is limited to one line. With it, no line limit is set here.
        if (!control.WordWrap)
            button.setMaxLines(1);


    }

    /**
     * Used for "center" pictures. The icon is placed with compound drawables instead of the
     * MaterialButton icon.
     */
    public View BuildButtonWithCenterIcon(TButton control) {
        if (control.Keyboard) return null;

        Button button = new Button(_context);


        setButtonCommonProperties(button,control);
        CreateIconIfExists(button, control);

        return button;
    }

    /**
     * The bitmap is set as the MaterialButton icon with its tint cleared, so the picture keeps its
     * own colors. The alignment string picks the icon gravity and the padding in pixels. An
     * alignment that matches no case keeps the default gravity and padding. An empty hex string
     * adds no icon.
     */
    private void CreateMaterialIconIfExists(MaterialButton button, final TButton control)
    {
        Context context;
        try {
            if (!control.getPictureHexString().isEmpty()) {

                context = button.getContext();


                Size maxSize = getPictureMaxSize(control);
                Bitmap bitmap = PictureFactory.createBitmapFromHex(context, control.getPictureHexString(), maxSize);

                // A picture that cannot be decoded gives a null bitmap, and the button is then
                // returned without an icon.
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());


                    button.setIcon(drawable);
                    button.setIconTint(null);

                    switch (control.getPictureAlignment().toLowerCase()) {

                        case "left":
                            button.setIconGravity(MaterialButton.ICON_GRAVITY_START);
                            button.setIconPadding(5);
                            break;
                        case "right":
                            button.setIconGravity(MaterialButton.ICON_GRAVITY_END);
                            button.setIconPadding(5);
                            break;
                        case "top":
                            button.setIconGravity(MaterialButton.ICON_GRAVITY_TOP);
                            button.setIconPadding(10);
                            break;
                        case "bottom":
                            button.setIconPadding(10);
                            break;
                        case "beforetext":
                            button.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                            break;

                        case "center":
                            button.setText("");//smazeme text
                            button.setIconGravity(MaterialButton.ICON_GRAVITY_TOP);
                            button.setGravity(Gravity.CENTER);
                            button.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            break;

                    }

                }
            }
        }
        catch (Exception e)
        {
            // Any failure while decoding or placing the picture is only logged, and the button is
            // still returned to the caller.
            XLog.e(e.getMessage()); //je to SD picture je nejaky poskozeny problem tuna neresime
        }

    }


    /**
     * Recolors every GradientDrawable state of a StateListDrawable background, so the shapes and
     * state switching are kept. States of any other drawable type keep their color. The background
     * is mutated first, so buttons made from the same resource keep their own colors.
     */
    private static void SetButtonBackgroundColor(View v, int color) {
        // The caller must have given the view a StateListDrawable background, because any other
        // background type fails this cast.
        StateListDrawable selector = (StateListDrawable) v.getBackground().mutate();
        int count = selector.getStateCount();

        for (int i = 0; i < count; i++) {
            Drawable drawable = selector.getStateDrawable(i);
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(color);

            }
        }
    }


    /**
     * Places the picture as a compound drawable on a plain Button. Left, right and bottom pictures
     * get a 5 px inset on every side. "beforetext" and "center" are deferred with post, because
     * the button's height is still 0 until layout has run.
     */
    private void CreateIconIfExists(Button button, final TButton control) {
        Context context = button.getContext();
        int padding = 5;
        try {
            if (!control.getPictureHexString().isEmpty()) {

                Size maxSize = getPictureMaxSize(control);

                Bitmap bitmap = PictureFactory.createBitmapFromHex(context, control.getPictureHexString(), maxSize);

                if (bitmap == null)
                    return;

                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                InsetDrawable drawable;

                InsetDrawable left = null;
                InsetDrawable top = null;
                InsetDrawable right = null;
                InsetDrawable bottom = null;

                drawable = new InsetDrawable(bitmapDrawable, padding,padding,padding,padding);


                switch (control.getPictureAlignment().toLowerCase()) {
                    case "beforetext":
                        button.post(() -> {
                            // For example, a 100 px high button gets a left padding of round(100 *
                            // 0.30) = 30 px, and the icon sits 5 px before the text.
                            int inset = Math.round(button.getHeight() * 0.30f);

                            button.setPadding(
                                    inset,
                                    button.getPaddingTop(),
                                    button.getPaddingRight(),
                                    button.getPaddingBottom()
                            );
                            button.setCompoundDrawablePadding(5);
                            button.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null,null,null);

                        });


                        // Returning skips the call at the end of the method, so the compound
                        // drawables are set only once, by the posted runnable.
                        return;
                    case "left":
                        left = drawable;
                        break;
                    case "right":
                        right = drawable;
                        break;
                    case "top":
                        // A top picture uses its own inset of 10 px above it and none on the
                        // sides, instead of the shared 5 px inset.
                        top = new InsetDrawable(bitmapDrawable, 0, 10, 0, 0);
                        break;
                    case "center":
                        button.setGravity(Gravity.CENTER);
                        button.post(() -> {
                            // center the icon vertically once the button is measured
                            int height = button.getHeight();
                            int bitmapHeight = bitmap.getHeight();
                            // For example, with a 120 px button and a 40 px bitmap, the inset is
                            // (120 - 40) / 2 = 40. A bitmap taller than the button gives a
                            // negative value, which is clamped to 0.
                            int topInset = Math.max(0,(height - bitmapHeight) / 2);

                            Drawable centeredIcon = new InsetDrawable(bitmapDrawable,0, topInset,0,0);
                            button.setCompoundDrawablesWithIntrinsicBounds(null, centeredIcon, null, null);

                        });
                        return;
                    case "bottom":
                        bottom = drawable;
                        break;

                    // An unknown alignment leaves all four drawables null, so the call below
                    // clears any compound drawables.
                    default:
                        break;
                }

                button.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

            }
        }
        catch (Exception e)
        {
            XLog.e(e.getMessage()); //je to SD picture je nejaky poskozeny problem tuna neresime
        }
    }

    /**
     * Computes the largest bitmap size as fractions of the control's Width and Height. Side and
     * before-text pictures may take 70 % of the height and 30 % of the width. Top and bottom
     * pictures may take 50 % of the height and 90 % of the width. Every other alignment, "center"
     * included, may take 70 % of the height and 90 % of the width. For example, Width 200 and
     * Height 100 with "left" give Size(60, 70).
     */
    private Size getPictureMaxSize(TButton button)
    {
        int maxHeight;
        int maxWidth;

        switch (button.getPictureAlignment().toLowerCase()) {

            case "beforetext":
            case "left":
            case "right":
                maxHeight = Math.round(button.Height * 0.7F);
                maxWidth = Math.round(button.Width * 0.3F);
                break;

            case "bottom":
            case "top":
                maxHeight = Math.round(button.Height * 0.5F);
                maxWidth = Math.round(button.Width  * 0.9F);
                break;


            default:
                maxHeight = Math.round(button.Height * 0.7F);
                maxWidth = Math.round(button.Width  * 0.9F);
        }

        // Size takes the width first, so the arguments are in the reverse order of the variables
        // computed above.
        return new Size(maxWidth, maxHeight);
    }

}
