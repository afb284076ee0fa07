/*
 * Message kinds with numeric IDs used to build the end marker of each message.
 */
package cz.garbevio.sdclient;

enum TypeMessage {
    mtPing(0),
    mtStartClient(1),
    mtInitClient(2),
    mtExitClient(3),
    mtDefForm(4),
    mtDataForm(5),
    mtNic(6),
    mtFile(7);

    private final int id;

    TypeMessage(int id) {
        this.id = id;
    }

    public static String EndSekvence(TypeMessage typeMessage) {
        // For example, mtDataForm with ID 5 gives "\r\n[END05]\r\n". The fixed 0 keeps two digits
        // only for IDs 0 to 9.
        return String.format("\r\n[END0%d]\r\n", typeMessage.id);
    }
}
