/*
 * Parses INI-style text into a map from section name to IniSection, and writes it back out. The
 * String constructor runs parseIni, which fills sections in line order. The typed getters find a
 * section through GetSection and pass the key to that section's own typed getter. They return the
 * caller's default whenever the section or key is missing. WritetValue adds or overwrites single
 * entries, and toString or toStringBuilder write the whole map in a form parseIni reads back.
 */
package cz.garbevio.sdclient;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class IniString extends HashMap<String, IniSection> {

    private void parseIni(String iniString)
    {
        // The pattern splits on runs of CR and LF characters, so blank lines give no entries and
        // CRLF, LF or CR endings all work.
        String[] lines = iniString.split("[\\r\\n]+");
        // Stays null until the first header line; each key=value line goes into whichever section
        // header came last.
        IniSection currSection = null;

        for (String s : lines) {
            String line = s.trim();
            if (line.startsWith("[") && line.endsWith("]"))
            {
                // create new section
                currSection = new IniSection();
                // The text between the brackets is the key as it stands; a repeated header
                // replaces the earlier section and all its entries.
                this.put(line.substring(1,line.length() -1), currSection);
            }
            else
            {
                // Only the first '=' splits, so "url=a=b" gives key "url" and value "a=b"; lines
                // with no '=' that are not headers are skipped.
                Integer eqIdx = line.indexOf("=");
                if (eqIdx > -1)
                {
                    // ++eqIdx steps past the '=' before the value is taken; only the line's outer
                    // spaces were trimmed, so "a = b" stores key "a " and value " b".
                    currSection.put(line.substring(0,eqIdx) , line.substring(++eqIdx ,line.length()));
                }
            }
        }
    }

    public IniString () {
        super();
    }

    public IniString(String sIniString)
    {
        this();
        this.parseIni(sIniString);

    }

    public IniSection GetSection(String sSectionName)
    {
        return ( this.containsKey(sSectionName)) ? this.get(sSectionName) : null ;
    }

    public String getStringValue (String sSectionName, String sVarName,String sDef )
    {
        IniSection section = GetSection(sSectionName);
        return (section != null ) ? section.containsKey(sVarName) ?
                section.getStringValue(sVarName, sDef)
                : sDef
                : sDef;
    }

    public Integer getIntValue (String sSectionName, String sVarName,Integer iDef )
    {
        IniSection section = GetSection(sSectionName);
        return (section != null ) ? section.containsKey(sVarName) ?
                section.getIntValue(sVarName, iDef)
                : iDef
                : iDef;
    }

    public Float getFloatValue (String sSectionName, String sVarName,Float fDef )
    {
        IniSection section = GetSection(sSectionName);
        return (section != null ) ? section.containsKey(sVarName) ?
                section.getFloatValue(sVarName,fDef)
                : fDef
                : fDef;
    }

    public Date getDateValue (String sSectionName, String sVarName ,Date dtDef)
    {
        IniSection section = GetSection(sSectionName);
        if (section == null ) return dtDef;
        if (section.containsKey(sVarName)) {
            try {
                return section.getDateValue(sVarName);
            } catch (ParseException e) {
                e.printStackTrace();
                return dtDef;
            }
        }
        else
            return dtDef;
    }

    public boolean getBooleanFromInteger (String sSectionName, String sVarName,boolean bDef )
    {
        IniSection section = GetSection(sSectionName);
        return (section != null ) ? section.containsKey(sVarName) ?
                section.getBooleanFromInteger(sVarName,bDef)
                : bDef
                : bDef;
    }

    public boolean getBoolean(String sSectionName, String sVarName,boolean bDef )
    {
        IniSection section = GetSection(sSectionName);
        return (section != null ) ? section.containsKey(sVarName) ?
                section.getBoolean(sVarName,bDef)
                : bDef
                : bDef;
    }

    public void WritetValue (String sSectionName, String sVarName , Object  oValue)
    {
        IniSection section = GetSection(sSectionName);
        if (section == null) {
            section = new IniSection();
            this.put(sSectionName,section);
        }

        // oValue must not be null, since toString is called on it; every value is stored as text.
        section.put(sVarName,oValue.toString());
    }


    public  StringBuilder toStringBuilder () {
        StringBuilder res = new StringBuilder();

        // Sections come out in HashMap iteration order, not the order they were read or written;
        // each ends with a blank line, which parseIni skips.
        for (String section_key : this.keySet()) {
            res.append("[" + section_key + "]" + "\r\n");
            IniSection section = this.GetSection(section_key);

            for (String var : section.keySet()) {
                res.append(var + "=" + section.getStringValue(var, "")+ "\r\n");

            }
            res.append("\r\n");
        }

        return res;
    }

    @Override
    public String toString() {
        // Builds the same text as toStringBuilder but returns it as a String.
        StringBuilder res = new StringBuilder();

        for (String section_key : this.keySet()) {
            res.append("[" + section_key + "]" + "\r\n");
            IniSection section = this.GetSection(section_key);

            for (String var : section.keySet()) {
                res.append(var + "=" + section.getStringValue(var, "")+ "\r\n");

            }
            res.append("\r\n");
        }

        return  res.toString();
    }
}
