/*
 * Numbers the message types and builds the end marker that closes each message.
 */
package cz.garbevio.sdclient.models;

public enum TypeMessage {
    mtPing (0),
    mtStartClient(1),
    mtInitClient(2),
    mtExitClient(3),
    mtDefForm(4),
    mtDataForm(5),
    mtNic(6),
    mtFile(7);

    private final int id;

    private TypeMessage(int id) {
        this.id = id;
    }

    public static String EndSekvence(TypeMessage typ){
        // Puts the type number after END0, so mtDataForm (5) gives "\r\n[END05]\r\n".
        return String.format("\r\n[END0%d]\r\n", typ.id);

    }


}
