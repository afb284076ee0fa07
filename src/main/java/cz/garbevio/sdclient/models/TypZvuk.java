/*
 * Lists the sounds a form can request; Nic is the default when the INI gives none.
 */
package cz.garbevio.sdclient.models;

public enum TypZvuk {
    Nic,
    Ok,Info, Warning, Error;
}
