/*
 * Gathers unrelated callbacks in one class: kind picks the behavior, and payload holds the object
 * that behavior needs. Each method casts payload to its own type, so an instance must be built
 * with the kind and payload that match the method it serves. accept sends binder calls to location
 * and payload services for a TaskCompletion, and onTaskComplete forwards a failed task's exception
 * to the completion in payload. The other methods encode UPC-A through an EAN-13 writer, cache
 * serial drivers read from /proc/tty/drivers, hide the keyboard or move focus, and cache
 * availability results per version.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.WorkSource;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.location.LocationRequest;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class TaskDispatcher implements OnTaskCompleteListener, ClientCall, BarcodeWriter, CancelListener, SoftInputController {
	/**
	 * Selects the constructor's payload and the branch taken in accept; kind 20 is used below for
	 * a failure listener.
	 */
	public final byte kind;
	public Object payload;

	public TaskDispatcher(byte kind) {
		this.kind = kind;

		// Kind 7 gets the writer that encodeBarcode uses and kind 12 the cache that
		// getAvailabilityCode uses; every other kind starts with an empty ArrayList.
		switch (kind) {
			case 7:
				this.payload = new Ean13Writer((byte) 0);
				break;
			case 12:
				Object instance = AvailabilityChecker.defaultInstance;
				this.payload = new SparseIntArray();
				break;
			default:
				this.payload = new ArrayList();
				break;
		}
	}

	public TaskDispatcher(ListenerEntry entry, ListenerAdapter adapter, byte kind) {
		this.kind = kind;
		this.payload = adapter;
	}

	/**
	 * Leaves payload null, which readSerialDrivers treats as not yet loaded.
	 */
	public TaskDispatcher(byte kind, boolean z) {
		this.kind = kind;
	}

	@Override
	public final void onTaskComplete(ActionHandler task) {
		if (!task.isSuccessful()) {
			TaskCompletion completion = (TaskCompletion) this.payload;
			Exception exception = task.getException();
			Objects.requireNonNull(exception);
			completion.setException(exception);
		}
	}

	@Override
	public final void accept(Object o, Object o1) {
		try {
			switch (kind) {
				default: {
					TaskCompletion completion = (TaskCompletion) o1;
					com.google.android.gms.common.internal.a client = (LocationClient) o;
					LocationQuery query = (LocationQuery) this.payload;

					ServiceProxy proxy = (LocationServiceProxy) client.i();
					// The completion is handed to the StatusCallback binder written after the
					// query, and this branch does not settle it itself.
					StatusCallback callback = new StatusCallback(completion, (byte) 0);
					Parcel parcel = proxy.obtainData();

					ParcelWriter.writeTyped(parcel, query);
					parcel.writeStrongBinder(callback);
					parcel.writeString(null);
					proxy.transactOneWay(parcel, 63);

					return;
				}

				case 13: {
					TaskCompletion completion = (TaskCompletion) o1;
					ServiceProxy proxy = (PayloadServiceProxy) ((PayloadClient) o).i();
					ServicePayload data = (ServicePayload) this.payload;

					Parcel parcel = Parcel.obtain();
					parcel.writeInterfaceToken(proxy.descriptor);
					int flags = ParcelSupport.flags;
					// The 1 marks a present object ahead of its parcelled fields. Flag 1 on
					// transact is IBinder.FLAG_ONEWAY, so no reply is read and the completion gets
					// null once the call is sent; finally recycles the parcel even if transact
					// throws.
					parcel.writeInt(1);
					data.writeToParcel(parcel, 0);
					try {
						proxy.remote.transact(1, parcel, null, 1);
					} finally {
						parcel.recycle();
					}
					completion.setResult(null);

					return;
				}

				case 14: {
					TaskCompletion completion = (TaskCompletion) o1;
					ServiceProxy proxy = (OptionalPayloadServiceProxy) ((OptionalPayloadClient) o).i();
					OptionalServicePayload data = (OptionalServicePayload) this.payload;

					Parcel parcel = Parcel.obtain();
					parcel.writeInterfaceToken(proxy.descriptor);
					int flags = ParcelSupport.flags;
					// A null payload is written as a bare 0 marker, so the service can tell it
					// apart from a present one.
					if (data == null) {
						parcel.writeInt(0);
					} else {
						parcel.writeInt(1);
						data.writeToParcel(parcel, 0);
					}
					try {
						proxy.remote.transact(1, parcel, null, 1);
					} finally {
						parcel.recycle();
					}
					completion.setResult(null);

					return;
				}

				// Three routes are tried in order: a callback call with code 92 when
				// location_updates_with_callback is at version 1 or higher, a current-location
				// call with code 87 when get_current_location is at version 2 or higher, and
				// otherwise a listener registered for regular updates.
				case 15: {
					TaskCompletion completion = (TaskCompletion) o1;
					LocationClient client = (LocationClient) o;
					LocationRequestParams params = (LocationRequestParams) this.payload;

					ApiFeature callbackFeature = null;
					ApiFeature[] features = client.e();
					// A null feature array or no matching name leaves callbackFeature null and
					// skips this route.
					if (features != null) {
						for (int i = 0; i < features.length; i++) {
							ApiFeature feature = features[i];
							if ("location_updates_with_callback".equals(feature.name)) {
								callbackFeature = feature;
								break;
							}
						}
					}

					if (callbackFeature != null && callbackFeature.getVersion() >= 1L) {
						ServiceProxy proxy = (LocationServiceProxy) client.i();
						StatusCallback callback = new StatusCallback(completion, (byte) 1);
						CallbackRegistration registration = new CallbackRegistration(4, null, callback, null, null);
						Parcel parcel = proxy.obtainData();

						ParcelWriter.writeTyped(parcel, params);
						ParcelWriter.writeTyped(parcel, registration);
						Parcel reply = proxy.transact(parcel, 92);
						IBinder binder = reply.readStrongBinder();
						int code = CancelTokenStub.code;
						if (binder != null) {
							binder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
						}
						reply.recycle();

						return;
					}

					ApiFeature currentFeature = null;
					ApiFeature[] currentFeatures = client.e();
					if (currentFeatures != null) {
						for (int i = 0; i < currentFeatures.length; i++) {
							ApiFeature feature = currentFeatures[i];
							if ("get_current_location".equals(feature.name)) {
								currentFeature = feature;
								break;
							}
						}
					}

					if (currentFeature != null && currentFeature.getVersion() >= 2L) {
						ServiceProxy proxy = (LocationServiceProxy) client.i();
						StatusCallback callback = new StatusCallback(completion, (byte) 1);
						Parcel parcel = proxy.obtainData();

						ParcelWriter.writeTyped(parcel, params);
						parcel.writeStrongBinder(callback);
						Parcel reply = proxy.transact(parcel, 87);
						IBinder binder = reply.readStrongBinder();
						int code = CancelTokenStub.code;
						if (binder != null) {
							binder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
						}
						reply.recycle();

						return;
					}

					// Fallback: one-off location via regular location updates
					LocationCallbackBridge bridge = new LocationCallbackBridge(client, completion);
					ListenerWrapper wrapper = new ListenerWrapper(bridge);
					Objects.requireNonNull((ListenerHolderKey) wrapper.key);

					ListenerSource source = new LocationListenerSource(client, wrapper, completion);

					TaskCompletion registration = new TaskCompletion();

					int priority = params.priority;
					Checks.checkArgument("intervalMillis must be greater than or equal to 0", 0L >= 0L);

					MiscUtils.checkPriority(priority);

					long duration = params.durationMillis;
					// Parameters are checked before the request is built. A duration of 0 fails
					// here, and a granularity or throttle value outside 0 to 2, such as 3, throws
					// IllegalArgumentException with the value in its message.
					Checks.checkArgument("durationMillis must be greater than 0", duration > 0L);

					int granularity = params.granularity;
					boolean validGranularity = granularity == 0 || granularity == 1 || granularity == 2;
					Object[] granularityArgs = {granularity};
					if (!validGranularity) {
						throw new IllegalArgumentException(String.format("granularity %d must be a Granularity.GRANULARITY_* constant", granularityArgs));
					}

					long maxUpdateAge = params.maxUpdateAgeMillis;
					Checks.checkArgument("maxUpdateAgeMillis must be greater than or equal to 0, or IMPLICIT_MAX_UPDATE_AGE",
							maxUpdateAge == -1L || maxUpdateAge >= 0L);

					boolean bypass = params.bypass;

					int throttle = params.throttleBehavior;
					boolean validThrottle = throttle == 0 || throttle == 1 || throttle == 2;
					Object[] throttleArgs = {throttle};
					if (!validThrottle) {
						throw new IllegalArgumentException(String.format("throttle behavior %d must be a ThrottleBehavior.THROTTLE_* constant", throttleArgs));
					}

					WorkSource workSource = params.workSource;
					LocationRequest request = new LocationRequest(priority, 0L, 0L, 0L, Long.MAX_VALUE, duration,
							Integer.MAX_VALUE, 0.0F, true, maxUpdateAge, granularity, throttle, bypass, new WorkSource(workSource), null);
					ListenerWrapper currentWrapper = source.getWrapper();
					ListenerHolderKey key = (ListenerHolderKey) currentWrapper.key;
					Objects.requireNonNull(key);

					// The feature is looked up again, this time to choose between callback
					// registration and the older update request.
					ApiFeature updatesFeature = null;
					boolean callbackSupported = false;
					ApiFeature[] updatesFeatures = client.e();
					if (updatesFeatures != null) {
						for (int i = 0; i < updatesFeatures.length; i++) {
							ApiFeature feature = updatesFeatures[i];
							if ("location_updates_with_callback".equals(feature.name)) {
								updatesFeature = feature;
								break;
							}
						}
					}

					if (updatesFeature != null && updatesFeature.getVersion() >= 1L) {
						callbackSupported = true;
					}

					ArraySet2 listeners = client.listenerMap;
					// Holding the map's lock makes the lookup, the reuse or insertion, and the
					// binder call one step for other code that locks the same map. Without
					// callback support an existing entry is reused with the new wrapper; otherwise
					// a new entry is stored, and with callback support any earlier entry goes into
					// the CallbackRegistration.
					synchronized (listeners) {
						ListenerEntry previous = (ListenerEntry) listeners.get(key);
						ListenerEntry entry;
						if (previous != null && !callbackSupported) {
							previous.holder.setWrapper(currentWrapper);
							entry = previous;
							previous = null;
						} else {
							entry = new ListenerEntry(source);
							listeners.put(key, entry);
						}

						// Both routes are one-way calls: code 88 carries the callback
						// registration, and code 59 carries the wrapped update request.
						if (callbackSupported) {
							ServiceProxy proxy = (LocationServiceProxy) client.i();
							String tag = key.getTag();
							CallbackRegistration callbackRegistration = new CallbackRegistration(2, previous, entry, null, tag);
							CompletionCallback callback = new CompletionCallback(null, registration);
							Parcel parcel = proxy.obtainData();

							ParcelWriter.writeTyped(parcel, callbackRegistration);
							ParcelWriter.writeTyped(parcel, request);
							parcel.writeStrongBinder(callback);
							proxy.transactOneWay(parcel, 88);
						} else {
							ServiceProxy proxy = (LocationServiceProxy) client.i();
							LocationRequestWrapper wrappedRequest = new LocationRequestWrapper(request, null, false, false, false, false, Long.MAX_VALUE);
							RegistrationCallback callback = new RegistrationCallback(registration, entry);
							String tag = key.getTag();
							UpdateRequest update = new UpdateRequest(1, wrappedRequest, null, entry, null, callback, tag);
							Parcel parcel = proxy.obtainData();

							ParcelWriter.writeTyped(parcel, update);
							proxy.transactOneWay(parcel, 59);
						}
					}

					// A kind 20 listener on the main executor passes a failed registration's
					// exception to the caller's completion through onTaskComplete.
					ActionHandler task = registration.task;
					TaskDispatcher failureListener = new TaskDispatcher(completion, (byte) 20);
					task.getClass();
					MainExecutor executor = Executors2.main;
					ListenerTask listenerTask = new ListenerTask(executor, failureListener);
					task.listeners.push(listenerTask);
					task.notifyListeners();

					return;
				}
			}
		} catch (Throwable thrown) {
			// Rethrows checked and unchecked throwables unchanged without declaring them.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final BarcodeMatrix encodeBarcode(String contents, BarcodeType format, int width, int height, Map map) {
		if (format == BarcodeType.UPC_A) {
			return ((Ean13Writer) this.payload).encodeBarcode("0".concat(contents), BarcodeType.EAN_13, width, height, map);
		}
		Logger2.log("Can only encode UPC-A, but got ".concat(String.valueOf(format)));
		return null;
	}

	public final Vector readSerialDrivers() throws IOException {
		if (this.payload == null) {
			// Cached only once the whole file has been read, so a failed read is tried again.
			Vector drivers = new Vector();
			FileReader fr = new FileReader("/proc/tty/drivers");
			String line;
			LineNumberReader lnr = new LineNumberReader(fr);

			while ((line = lnr.readLine()) != null) {
				// The name is taken from the first 0x15 characters, trimmed. Only lines with at
				// least five space-separated fields that end in serial are kept, and for the
				// fields serial, /dev/ttyS, 4, 64-111, serial the root is /dev/ttyS, the fourth
				// from the end.
				String drivername = line.substring(0, 0x15).trim();
				String[] w = line.split(" +");
				if ((w.length >= 5) && (w[w.length - 1].equals("serial"))) {
					Log.d("SerialPort", "Found new driver " + drivername + " on " + w[w.length - 4]);

					String str = w[w.length - 4];
					SerialDriver ld = new SerialDriver();

					ld.devices = null;
					ld.name = drivername;
					ld.deviceRoot = str;
					drivers.add(ld);
				}
			}

			lnr.close();
			this.payload = drivers;
		}

		// Later calls return the same cached Vector, so all callers share one list.
		return (Vector) this.payload;
	}

	@Override
	public final void onCancel() {
		((androidx.fragment.app.t) this.payload).a();
	}

	/**
	 * Does nothing without a view; otherwise asks the input method service to hide the keyboard
	 * for the view's window, with no flags.
	 */
	public void hideKeyboard() {
		View view = (View) this.payload;
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void requestViewFocus() {
		View view = (View) this.payload;
		if (view == null) {
			return;
		}

		View focused;
		// A view that is neither in edit mode nor a text editor leaves focus where its root has
		// it; otherwise the view takes focus itself. The content view is the last fallback, and
		// the runnable is posted only when the chosen view's window has focus.
		if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
			focused = view.getRootView().findFocus();
		} else {
			view.requestFocus();
			focused = view;
		}

		if (focused == null) {
			focused = view.getRootView().findViewById(android.R.id.content);
		}

		if (focused != null && focused.hasWindowFocus()) {
			focused.post(new ViewRunnable(focused, (byte) 1));
		}
	}

	/**
	 * Results are cached in the SparseIntArray payload, keyed by minVersion, with -1 as the miss
	 * value.
	 */
	public final int getAvailabilityCode(Context context, com.google.android.gms.common.internal.a client) {
		Checks.checkNotNull(context);
		Checks.checkNotNull(client);

		int minVersion = client.g();
		SparseIntArray array = (SparseIntArray) this.payload;
		int cached;
		synchronized (array) {
			cached = array.get(minVersion, -1);
		}

		if (cached != -1) {
			return cached;
		}

		array = (SparseIntArray) this.payload;
		synchronized (array) {
			// A higher version already known to be available means this one is available too
			int result = 0;
			int i = 0;
			while (true) {
				if (i >= array.size()) {
					result = -1;
					break;
				}
				int key = array.keyAt(i);
				// With key 20 cached as 0 and minVersion 10, the scan stops with result 0, so no
				// check runs and 0 is stored for 10.
				if (key > minVersion && array.get(key) == 0) {
					break;
				}
				i++;
			}

			// AvailabilityChecker runs only when the scan finds nothing, and in both cases the
			// result is cached for minVersion.
			if (result == -1) {
				result = AvailabilityChecker.instance.checkAvailability(context, minVersion);
			}

			array.put(minVersion, result);
			return result;
		}
	}

	public TaskDispatcher(Object payload, byte kind) {
		this.kind = kind;
		this.payload = payload;
	}

	/**
	 * From API 30 the payload is an InsetsHelper wrapping the view. Below that it is a kind 1
	 * TaskDispatcher holding the view, whose hideKeyboard and requestViewFocus act on it.
	 */
	public TaskDispatcher(View view) {
		this.kind = 2;
		if (Build.VERSION.SDK_INT >= 30) {
			InsetsHelper helper = new InsetsHelper(view, (byte) 1);
			helper.view = view;
			this.payload = helper;
		} else {
			this.payload = new TaskDispatcher(view, (byte) 1);
		}
	}

	public TaskDispatcher(WindowInsetsController controller) {
		this.kind = 2;
		InsetsHelper helper = new InsetsHelper(null, (byte) 1);
		helper.controller = controller;
		this.payload = helper;
	}

	/**
	 * T is erased, so the cast checks nothing at runtime; the return type only lets callers write
	 * this as a throw statement.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
