/*
 * Base class for one-shot requests to the payment application's bound service. start first checks
 * that the payment package is installed, then binds. When the connection arrives, the service stub
 * is stored and the subclass's onServiceReady sends its request. Failures before that point go to
 * the subclass's onError. Subclasses call unbindService once their request has finished or failed.
 */
package cz.garbevio.sdclient.utils.globalpayments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import cn.dorvovan.smartconnect.ISmartconnectService;

abstract class BasePaymentTask {
    protected static final String GP_TOM_PACKAGE =  "com.globalpayments.atom";
    protected final Context context;
    protected ISmartconnectService service;
    private boolean isBound = false;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The field is set before onServiceReady runs because subclasses reach the service
            // through this field, not through the parameter.
            BasePaymentTask.this.service = ISmartconnectService.Stub.asInterface(service);
            onServiceReady(BasePaymentTask.this.service);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the stub is cleared but isBound stays true, so a later
            // unbindService still releases the binding.
            BasePaymentTask.this.service = null;
        }
    };
    protected abstract void onError(ErrorData error);
    protected abstract void onServiceReady(ISmartconnectService service);

    public BasePaymentTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        // A null package info means the payment app is missing. The error is reported as -100 and
        // no bind is attempted.
        if(checkApplicationInstalled(context)==null) {
            onError(new ErrorData(-100,"Platební aplikace není nainstalována"));
            return;
        }
        bindService();
    }

    protected void bindService() {
        // A call made while a binding is already held does nothing, so calling start twice binds
        // only once.
        if (isBound) return;
        final Intent intent = new Intent();
        ComponentName componentName = new ComponentName(GP_TOM_PACKAGE,"com.globalpayments.atom.data.external.api.DorvovanAPIService");
        intent.setComponent(componentName);
        // isBound stays false if the system refuses the bind. In that case onServiceReady is never
        // called, so the refusal is reported as an error.
        isBound = context.bindService(intent, connection,  Context.BIND_AUTO_CREATE | 0x200);
        if (!isBound) onError(new ErrorData(-10, "Platební službu nelze připojit"));
    }

    protected void unbindService() {
        // An exception from unbinding is swallowed and isBound is reset anyway, so repeated calls
        // do nothing after the first.
        if (isBound) {
            try {
                context.unbindService(connection);
            } catch (Exception ignored) {}
            isBound = false;
        }
    }

    /**
     * Returns null instead of throwing when the package is absent. Flag 0 asks for no extra
     * package details.
     */
    public static PackageInfo checkApplicationInstalled(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(GP_TOM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
