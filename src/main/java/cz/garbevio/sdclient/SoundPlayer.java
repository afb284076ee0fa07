/*
 * Plays short feedback sounds for TypZvuk values, creating one MediaPlayer per sound from the raw
 * resources on first use and reusing it afterwards. ReleaseResources frees and clears all four
 * players, and a later PlaySound simply creates them again.
 */
package cz.garbevio.sdclient;

import android.content.Context;
import android.media.MediaPlayer;

import cz.garbevio.sdclient.models.TypZvuk;

public class SoundPlayer {

    private Context _context;

    private MediaPlayer playerOK;
    private MediaPlayer playerError;
    private MediaPlayer playerWarning;
    private MediaPlayer playerInfo;

    public  SoundPlayer(Context context) {
        _context = context;
    }

    public void PlaySound (TypZvuk zvuk)
    {
        // Nic means no sound, so no player is created for it.
        if (zvuk == TypZvuk.Nic) return;
        getPlayer(zvuk).start();
    }

    public void ReleaseResources() {
        if (playerOK != null) {
            playerOK.release();
            playerOK = null;
        }

        if (playerError!=null) {
            playerError.release();
            playerError = null;
        }

        if (playerWarning!=null) {
            playerWarning.release();
            playerWarning = null;
        }

        if (playerInfo!=null) {
            playerInfo.release();
            playerInfo = null;
        }
    }

    private MediaPlayer getPlayer (TypZvuk zvuk)
    {
        switch (zvuk)
        {
            case Error:
                        if (playerError == null) playerError = MediaPlayer.create(_context, R.raw.error);
                        return playerError;
            case Info:
                        if (playerInfo ==null) playerInfo = MediaPlayer.create(_context,R.raw.info);
                        return playerInfo;
            case Warning:
                        if (playerWarning == null) playerWarning = MediaPlayer.create(_context,R.raw.warning);
                        return playerWarning;
            // Every value other than Error, Info and Warning falls through to the ok sound; Nic
            // never gets here because PlaySound returns first.
            default:
                        if (playerOK == null) playerOK = MediaPlayer.create(_context,R.raw.ok);
                        return playerOK;
        }
    }


}
