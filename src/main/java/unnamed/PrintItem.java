/*
 * Form element of kind 4 (60 by 25 by default) whose button-like options, text, picture and
 * pay-card data are read from a ConfigReader. load runs the base loading first and then reads each
 * key. Most booleans fall back to the current field values, but WordWrap, Picture and PayCard fall
 * back to fixed defaults, so a reload resets them.
 */
package unnamed;

import java.math.BigDecimal;

public final class PrintItem extends FormElement {
    public boolean defaultFlag;
    public boolean cancel;

    public boolean camera;
    public boolean keyboard;

    public String text;

    public final InputSettings settings;

    public int hotKey;

    public boolean wordWrap;

    public String picture;
    public String pictureAlignment;

    public boolean payCardEnabled;

    public PrintItem(FormScreen owner) {
        super(owner, 4, true);

        pictureAlignment = "";

        width = 60;
        height = 25;
        cancel = false;

        defaultFlag = false;
        camera = false;
        keyboard = false;

        text = "";

        settings = new InputSettings();

        picture = "";
        wordWrap = true;
    }

    @Override
    public final void load(ConfigReader range) {
        super.load(range);
        defaultFlag = range.getBoolean("Default", defaultFlag);
        cancel = range.getBoolean("Cancel", cancel);
        keyboard = range.getBoolean("Keyboard", keyboard);
        // unescape line breaks and backslashes
        text = range.getString("Text", text).replace(" \\n", "\r\n").replace("\\\\", "\\");

        // Settings read their own keys from the same reader.
        settings.load(range);

        camera = range.getBoolean("Camera", camera);
        // -1 is passed as the fallback for a missing HotKey.
        hotKey = range.getInt(-1, "HotKey");
        this.wordWrap = range.getBoolean("WordWrap", true);

        this.picture = range.getString("Picture", "");
        // Alignment depends on text, so text must already be loaded here. With an empty text the
        // picture is always centred and PictureAlignment is ignored; with no picture,
        // pictureAlignment keeps its previous value.
        if (!picture.isEmpty()) {
            if (text.isEmpty()) {
                pictureAlignment = "Center";
            } else {
                pictureAlignment = range.getString("PictureAlignment", "Left");
            }
        }

        payCardEnabled = range.getBoolean("PayCard", false);
        if (payCardEnabled) {
            String castka = (String) range.get("PayCard_Castka");
            BigDecimal castkaNum = null;
            if (castka != null && !castka.isEmpty()) {
                try {
                    // BigDecimal rejects a comma decimal such as "12,50", and castkaNum then stays
                    // null.
                    castkaNum = new BigDecimal(castka);
                } catch (Exception e) {
                    // an invalid amount is ignored
                }
            }
            String popis = range.getString("PayCard_Popis", null);
            String uctenkaEmail = range.getString("PayCard_Uctenka_Email", null);
            String uctenkaMobil = range.getString("PayCard_Uctenka_Mobil", null);
        }
    }
}
