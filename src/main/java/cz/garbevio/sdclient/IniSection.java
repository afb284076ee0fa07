/*
 * String-to-string map for one INI section, with typed getters. Every getter treats a missing or
 * empty value as absent. Most return the caller's default, or null, instead of throwing on bad
 * text. getDateValue is the exception and throws ParseException.
 */
package cz.garbevio.sdclient;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class IniSection extends HashMap<String, String> {

    public Date getDateValue(String key) throws ParseException {
        // Parses with dd.MM.yyyy in the default time zone. Unlike the other getters, it takes no
        // default value: a missing key parses as "" and throws ParseException.
        return new SimpleDateFormat("dd.MM.yyyy").parse(getStringValue(key, ""));
    }

    public String getStringValue(String key, String defValue) {
        String val = super.get(key);

        if (val == null || val.isEmpty()) {
            return defValue;
        }

        return val;
    }

    /**
     * Returns a boxed Integer that is never null, because every failure path returns the primitive
     * default.
     */
    public Integer getIntValue(String key, int defValue) {
        String val = super.get(key);

        if (val == null || val.isEmpty()) {
            return defValue;
        }

        try {
            // Integer.valueOf accepts no spaces or decimals, so " 5" or "5.0" return defValue.
            return Integer.valueOf(val);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Uses the same parsing as above but returns null for missing, empty or bad values, so callers
     * can tell a missing value from a real 0.
     */
    public Integer getIntValue(String key) {
        String val = super.get(key);

        if (val == null || val.isEmpty()) {
            return null;
        }

        try {
            return Integer.valueOf(val);
        } catch (Exception e) {
            return null;
        }
    }

    public Float getFloatValue(String key, Float defValue) {
        String val = super.get(key);

        if (val == null || val.isEmpty()) {
            return defValue;
        }

        try {
            // Float.valueOf trims whitespace and accepts forms such as "1e3". "1,5" falls back to
            // defValue.
            return Float.valueOf(val);
        } catch (Exception e) {
            return defValue;
        }
    }

    public BigDecimal getAmountValue(String key, BigDecimal defValue) {
        String val = super.get(key);

        if (val == null || val.isEmpty()) {
            return defValue;
        }

        try {
            // BigDecimal keeps the exact decimal text, so "12.50" keeps scale 2. A comma decimal
            // separator fails and falls back to defValue.
            return new BigDecimal(val);
        } catch (Exception e) {
            return defValue;
        }
    }

    public boolean getBooleanFromInteger(String key, boolean defValue) {
        // Only exactly 1 counts as true. "0" or "2" give false, and a missing or bad value uses
        // defValue.
        int onOff = getIntValue(key, defValue ? 1 : 0);
        return onOff == 1;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String val = super.get(key);

        if (val == null || val.isEmpty()) {
            return defValue;
        }

        try {
            // Boolean.valueOf never throws and gives true only for "true" in any letter case, so
            // "1" gives false.
            return Boolean.valueOf(val);
        } catch (Exception e) {
            return defValue;
        }
    }
}
