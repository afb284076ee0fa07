/*
 * Reads an update for an existing form from INI. It keeps the DefForm and Hlavicka sections and
 * gathers the consecutive ObjektN sections as patches, which the caller applies to controls.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;
import cz.garbevio.sdclient.IniString;

import java.util.ArrayList;
import java.util.List;

public class UpdateTermForm {

    private final IniSection Definition;
    private final IniSection Hlavicka;
    private List<IniSection> patches;

    public UpdateTermForm(IniString iniForm)  {
        Definition = iniForm.get("DefForm");
        Hlavicka=iniForm.get("Hlavicka");
        int i=1;
        patches =new ArrayList<>();
        IniSection obj;
        // Collection stops at the first missing index, as in TermForm.
        while ((iniForm.containsKey("Objekt"+String.valueOf(i)))) {
            obj=iniForm.get("Objekt"+String.valueOf(i));
            patches.add(obj);
            i++;
        }
    }

    public List<IniSection> getPatches() {
        return patches;
    }

    /**
     * DefForm must be present; a missing ID gives 0.
     */
    public int getID() {return Definition.getIntValue("ID", 0);    }
}
