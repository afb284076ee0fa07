/*
 * Lists the data types a column can hold, with one-letter codes used to read and write them.
 */
package cz.garbevio.sdclient.models;

public enum TypColumnData {
        Text,
        Number,
        DateTime,
        Bool,
        Color;

    /**
     * Maps each type to its code: T, N, B, D or C.
     */
    static String   getShortString(TypColumnData typ){
            switch(typ){
                case Text :return "T";
                case Number :return "N";
                case Bool :return "B";
                case DateTime :return "D";
                case Color: return "C";
            }
            return null;
    }

    /**
     * value must not be null. Any code other than B, D, N or C, including "T", gives Text.
     */
    static TypColumnData getFromShortString(String value){
           if (value.equals("B")) return Bool;
           if (value.equals("D")) return DateTime;
           if (value.equals("N")) return Number;
           if (value.equals("C")) return Color;
           return Text;

    }


}
