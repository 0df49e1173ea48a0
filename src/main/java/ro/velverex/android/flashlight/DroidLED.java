package ro.velverex.android.flashlight;

import java.lang.reflect.Method;

/**
 * Stand-in for the camera LED of Motorola phones, a device that is not rebuilt here. It reaches
 * the phone's hidden hardware service by reflection; where that service is missing, as anywhere
 * but on such a phone, the constructor throws, and Main.toggleLed catches it.
 */
public class DroidLED {
	private Object svc;
	private Method getFlashlightEnabled, setFlashlightEnabled;

	public DroidLED() throws Exception {
		Object binder = Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "hardware");
		if (binder == null) {
			throw new UnsupportedOperationException("no hardware service, so no LED");
		}
		Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
		svc = stub.getMethod("asInterface", android.os.IBinder.class).invoke(null, binder);
		getFlashlightEnabled = svc.getClass().getMethod("getFlashlightEnabled");
		setFlashlightEnabled = svc.getClass().getMethod("setFlashlightEnabled", boolean.class);
	}

	public boolean isEnabled() throws Exception {
		return (Boolean) getFlashlightEnabled.invoke(svc);
	}

	public void enable(boolean on) throws Exception {
		setFlashlightEnabled.invoke(svc, on);
	}
}
