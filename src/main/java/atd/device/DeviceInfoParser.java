package atd.device;

/** Reads the device data back from its encoded form. */
public final class DeviceInfoParser {
    private DeviceInfoParser() {
    }

    public static DeviceInfo parseDeviceInfo(String encoded) {
        // Wraps the text as is; nothing is checked or decoded here.
        return new DeviceInfo(encoded);
    }
}
