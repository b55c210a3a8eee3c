package atd.device;

/** Reads the device data back from its encoded form. */
public final class AuthenticationRequestParameters {
    private AuthenticationRequestParameters() {
    }

    public static DeviceInfo parseDeviceInfo(String encoded) {
        return new DeviceInfo(encoded);
    }
}
