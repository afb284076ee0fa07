/*
 * Broadcast receiver that tears down a serial link on any broadcast, with type choosing how target
 * is read. Type 0 disconnects a SerialConnection. Any other value reports an IOException to the
 * holder's service, if there is one, and then releases the holder.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.garbevio.USB.SerialService;

import java.io.IOException;

public final class BackgroundDisconnectReceiver extends BroadcastReceiver {
    public final byte type;
    // its semantics depends on type
    public final Object target;

    /**
     * type must match the class of target, or the cast in onReceive throws ClassCastException.
     */
    public BackgroundDisconnectReceiver(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        switch (type) {
            case 0:
                // target = SerialConnection
                ((SerialConnection) target).disconnect();
                break;
            default:
                // target = SerialHolder
                SerialHolder holder = (SerialHolder) target;
                SerialService service = holder.service;
                if (service != null) {
                    service.onSerialIoError(new IOException("background disconnect"));
                }
                // Release runs even when no service is attached.
                holder.release();
                break;
        }
    }
}
