/*
 * A label showing the system information named by TypSysInformace, "DateTime" by default.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public final class TSysLabel extends TLabel 
{
    private String SystemInformationType = "DateTime";
    public String getSystemInformationType(){return this.SystemInformationType;}
    TSysLabel(TermForm form)
    {
        super(form);
        // The form registered this control during super(form), while its type was still Label.
        this.Typ = TypFormControl.SysLabel;
    }

    @Override
    public void CreateFromINI(IniSection ini)
    {
        super.CreateFromINI(ini);
        this.SystemInformationType = ini.getStringValue("TypSysInformace",this.SystemInformationType);
    }
}
