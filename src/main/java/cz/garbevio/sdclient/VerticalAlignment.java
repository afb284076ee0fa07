/*
 * Vertical text placement, matched by exact name from the "Umisteni" key.
 */
package cz.garbevio.sdclient;

enum VerticalAlignment {Top, Center, Bottom}
