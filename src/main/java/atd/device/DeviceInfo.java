package atd.device;

/** The device data in its encoded (text) form. */
public final class DeviceInfo {
    private final String encoded;

    public DeviceInfo(String encoded) {
        this.encoded = encoded;
    }

    /**
     * Returns the same text that was given, typed as Object.
     */
    public Object getEncodedValue() {
        return encoded;
    }
}
