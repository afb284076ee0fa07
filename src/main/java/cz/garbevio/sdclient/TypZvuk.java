/*
 * Sounds a form can request; Nic is the default.
 */
package cz.garbevio.sdclient;

enum TypZvuk {
    Nic,
    Ok,Info,Warning,Error
}
