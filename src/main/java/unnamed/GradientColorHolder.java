/*
 * Turns a compiled color XML resource into either a gradient shader or a color state list, and
 * also reads string settings and an action code into the same three fields. createFromXml moves to
 * the first start tag and picks a path by its name: selectors go to ColorStateListParser,
 * gradients to createGradientColorFromXmlInner. That method reads the gradient attributes,
 * collects direct item children into color and offset lists, and falls back to the start, center
 * and end colors when there are no items. It then builds a linear, radial or sweep shader.
 * isStateful reads the shader and state-list fields that the parser filled in.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GradientColorHolder {
    /**
     * Depending on the source, fileName holds a Shader or a String, file holds a ColorStateList or
     * a String, and action holds a default color or an action code.
     */
    public Object fileName;
    public Object file;
    public int action;

    public GradientColorHolder() {
    }

    public GradientColorHolder(Shader fileName, ColorStateList file, int action) {
        this.fileName = fileName;
        this.file = file;
        this.action = action;
    }

    public static GradientColorHolder createFromXml(Resources r, int resource, Resources.Theme theme) throws IOException, XmlPullParserException {
        final XmlResourceParser parser = r.getXml(resource);
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;

        // Skips prolog events such as the document start, whitespace or comments, and stops at the
        // first element or at the end of an empty document.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        // Reached only when END_DOCUMENT came first, meaning the resource has no root element.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        GradientColorHolder complexColor;
        String name = parser.getName();
        switch (name) {
            case "gradient":
                complexColor = createGradientColorFromXmlInner(r, parser, attrs, theme);
                break;
            case "selector":
                ColorStateList colorStateList = ColorStateListParser.parse(r, parser, attrs, theme);
                // Selector results carry no shader, and store the list's default color in the int
                // field.
                complexColor = new GradientColorHolder(null, colorStateList, colorStateList.getDefaultColor());
                break;
            default:
                throw new XmlPullParserException(
                        parser.getPositionDescription() + ": unsupported complex color tag " + name);
        }
        return complexColor;
    }

    private static GradientColorHolder createGradientColorFromXmlInner(Resources r, XmlPullParser parser,
                                                                       AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        final Shader shader;
        String name = parser.getName();
        if (name.equals("gradient")) {
            // Indexes into this TypedArray follow StyleableAttrs.GRADIENT: 0 start color, 1 end
            // color, 2 type, 3 and 4 center, 5 radius, 6 tile mode, 7 center color, 8 to 11 start
            // and end points.
            final TypedArray a = PermissionHelper.obtainAttributes(r, theme, attrs, StyleableAttrs.GRADIENT);

            // Each value is read only when the raw tag has that attribute in the android
            // namespace; otherwise it is 0. For example, a missing type gives 0, which selects the
            // linear case below.
            final float startX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null
                    ? a.getFloat(8, 0) : 0;
            final float startY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null
                    ? a.getFloat(9, 0) : 0;
            final float endX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null
                    ? a.getFloat(10, 0) : 0;
            final float endY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null
                    ? a.getFloat(11, 0) : 0;
            final float centerX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null
                    ? a.getFloat(3, 0) : 0;
            final float centerY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null
                    ? a.getFloat(4, 0) : 0;
            final int type = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null
                    ? a.getInt(2, 0) : 0;
            final int startColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null
                    ? a.getColor(0, 0) : 0;
            // Chooses between the three-color and two-color fallback when no item children exist.
            final boolean hasCenterColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
            final int centerColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null
                    ? a.getColor(7, 0) : 0;
            final int endColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null
                    ? a.getColor(1, 0) : 0;
            final int tileMode = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null
                    ? a.getInt(6, 0) : 0;
            final float gradientRadius = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null
                    ? a.getFloat(5, 0) : 0;

            // All values are already copied into locals, so the array can be returned before the
            // children are parsed.
            a.recycle();

            // Load up the inner element.
            final int innerDepth = parser.getDepth() + 1;
            int depth;
            int type2;

            final ArrayList<Float> offsets = new ArrayList<>(20);
            final ArrayList<Integer> colors = new ArrayList<>(20);
            // Stops at the end of the document or at the first end tag shallower than innerDepth,
            // which is the gradient's own closing tag.
            while (((type2 = parser.next()) != XmlPullParser.END_DOCUMENT)
                    && ((depth = parser.getDepth()) >= innerDepth
                    || type2 != XmlPullParser.END_TAG)) {
                // Only start tags named item at exactly innerDepth are read. Deeper tags, text and
                // end tags are skipped.
                if (type2 != XmlPullParser.START_TAG || depth > innerDepth
                        || !parser.getName().equals("item")) {
                    continue;
                }

                // attrs is bound to the same parser, so it now describes the current item tag.
                final TypedArray ta = PermissionHelper.obtainAttributes(r, theme, attrs,
                        StyleableAttrs.ITEM);
                final boolean hasColor = ta.hasValue(0);
                final boolean hasOffset = ta.hasValue(1);
                // Both color and offset are required, and the array is recycled before the
                // exception leaves.
                if (!hasColor || !hasOffset) {
                    ta.recycle();
                    throw new XmlPullParserException(parser.getPositionDescription() +
                            ": <item> tag requires a 'color' attribute and a 'offset' " + "attribute!");
                }
                final int tempColor = ta.getColor(0, 0);
                final float offset = ta.getFloat(1, 0.0f);
                ta.recycle();
                colors.add(tempColor);
                offsets.add(offset);
            }
            GradientColors gradientColorHolder = null;
            // Any item child overrides the start, center and end color attributes completely.
            if (colors.size() > 0) {
                gradientColorHolder = new GradientColors(colors, offsets);
            }
            if (gradientColorHolder == null) {
                if (hasCenterColor) {
                    gradientColorHolder = new GradientColors(startColor, centerColor, endColor);
                } else {
                    gradientColorHolder = new GradientColors(startColor, endColor);
                }
            }
            switch (type) {
                case 1: // radial
                    // A missing radius reads as 0, so a radial type without gradientRadius always
                    // fails here.
                    if (gradientRadius <= 0) {
                        throw new XmlPullParserException(
                                "<gradient> tag requires 'gradientRadius' attribute with " + "radial type");
                    }
                    // Tile mode 1 maps to REPEAT, 2 to MIRROR, and every other value to CLAMP. The
                    // same mapping is used in the linear case.
                    shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) gradientColorHolder.colors, (float[]) gradientColorHolder.offsets,
                            tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                    break;
                case 2: // sweep
                    // Sweep gradients take no tile mode, so the tileMode value is ignored.
                    shader = new SweepGradient(centerX, centerY, (int[]) gradientColorHolder.colors, (float[]) gradientColorHolder.offsets);
                    break;
                default:
                    // Covers type 0 and any unknown type value.
                    shader = new LinearGradient(startX, startY, endX, endY, (int[]) gradientColorHolder.colors, (float[]) gradientColorHolder.offsets,
                            tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                    break;
            }
        } else {
            throw new XmlPullParserException(parser.getPositionDescription() +
                    ": invalid gradient color tag " + name);
        }
        // Gradient results carry no state list and 0 in the int field.
        return new GradientColorHolder(shader, null, 0);
    }

    /**
     * "Open", which is also the default when the key is missing, maps to 2. "Print" maps to 3, and
     * any other name maps to 1.
     */
    public final void readFrom(final ConfigReader xml) {
        final String actionName = xml.getString("Akce", "Open");

        action = actionName.equals("Open") ? 2 : (actionName.equals("Print") ? 3 : 1);

        // The current field values are the defaults, so a key that is missing keeps the previous
        // value.
        fileName = xml.getString("FileName", (String) fileName);
        file = xml.getString("File", (String) file);
    }

    /**
     * Indicates whether this color selector changes color based on state.
     *
     * @return True if this ColorStateList can change color based on state, False otherwise.
     */
    public final boolean isStateful() {
        // A held shader makes the result non-stateful, whatever is in the state-list field.
        if ((Shader) fileName == null) {
            final ColorStateList colorStateList = (ColorStateList) file;
            return colorStateList != null && colorStateList.isStateful();
        }
        return false;
    }
}
