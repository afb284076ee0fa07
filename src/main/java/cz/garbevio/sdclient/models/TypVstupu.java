/*
 * Lists the kinds of input an edit field can accept, such as text, password, numbers, dates and
 * addresses.
 */
package cz.garbevio.sdclient.models;

public enum TypVstupu {
    Text,
    Heslo,
    Integer,
    SignedInteger,
    Decimal,
    SignedDecimal,
    Date,
    Time,
    DateTime,
    PinHeslo,
    Phone,
    EmailAdress,
    PostAdress,
    URI
}
