package cz.garbevio.sdclient;

// Enum obsahuje seznam řídících příkazů na úrovni komunikace klient-server
enum  TypMessage
{
    mtPing(0),
    mtStartClient(1),
    mtInitClient(2),
    mtExitClient(3),
    mtDefForm(4),
    mtDataForm(5),
    mtNic(6),
    mtFile(7);

    private final int id;

    TypMessage(int id) { this.id = id; }

    public static String EndSekvence(TypMessage mess)
    {
        // mtDataForm (id 5) gives CRLF "[END05]" CRLF; the zero is literal, not padding.
        return String.format("\r\n[END0%d]\r\n", mess.id);
    }

}
