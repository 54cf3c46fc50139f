/*
 * Handles the binding to a device-identifier service: it reads the OAID through the AIDL stub,
 * stores it in preferences and refreshes the common request parameters.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * 获取oaid的回调
 */
public final class OaidServiceConnection implements ServiceConnection {

    private String logTag = getClass().getSimpleName();

    private Context context = null;

    public OaidServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.debug(logTag, "onServiceConnected");
        // asInterface wraps the raw binder in the generated proxy, and a null proxy ends the
        // callback with no read.
        DeviceIdInterface aIdl = DeviceIdInterface.Stub.asInterface(service);
        if (aIdl == null) {
            return;
        }
        try {
            String oaid = aIdl.getOaid();
            String old = PreferenceUtil.getString(IfengNewsApp.getInstance(), "device_oaid", "");
            PreferenceUtil.putString(IfengNewsApp.getInstance(), "device_oaid", oaid);
            // onDeviceIdReady fires only when no OAID was stored before, so it runs on first
            // acquisition and not on later refreshes.
            if (TextUtils.isEmpty(old)) {
                ScreenUtil.onDeviceIdReady();
            }
            ApiUrlBuilder.updateCommonParams(context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unbinding in finally ends the binding after one read attempt, whether the read
            // succeeded or threw.
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.debug(logTag, "onServiceDisconnected");
    }
}
