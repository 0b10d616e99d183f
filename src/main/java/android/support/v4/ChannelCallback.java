/*
 * Mutable bean describing one reader choice; CardStore.getReaderByDeviceId sets only the id and
 * the name, leaving mode, keyboard flag, icon and Bluetooth fields at their defaults.
 */
package android.support.v4;

/**
 * A card reader offered for selection: its device id ("1007", "0005"...), name, connection mode
 * ("0" audio, "1" Bluetooth, "3" other), soft-keyboard flag and icon, and once connected over
 * Bluetooth the reader's name and address.
 */
public class ChannelCallback {
    private String deviceId;
    private String deviceName;
    /**
     * CardStore's reader table uses "0" for readers chosen directly and "1" for Bluetooth ones.
     */
    private String connectionMode;
    private boolean softKeyboard;
    /**
     * Drawable resource id; 0 when unset.
     */
    private int img;
    /**
     * Both Bluetooth fields stay null until set explicitly.
     */
    private String deviceBluetoothName;
    private String deviceBluetoothMac;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public boolean isSoftKeyboard() {
        return softKeyboard;
    }

    /**
     * Takes a boxed Boolean so that null is stored as false instead of failing on unboxing.
     */
    public void setSoftKeyboard(Boolean softKeyboard) {
        this.softKeyboard = softKeyboard != null && softKeyboard;
    }

    public int getImg() {
        return img;
    }

    /**
     * Null becomes 0, the same value an unset icon has.
     */
    public void setImg(Integer img) {
        this.img = img == null ? 0 : img;
    }

    public String getDeviceBluetoothName() {
        return deviceBluetoothName;
    }

    public void setDeviceBluetoothName(String deviceBluetoothName) {
        this.deviceBluetoothName = deviceBluetoothName;
    }

    public String getDeviceBluetoothMac() {
        return deviceBluetoothMac;
    }

    public void setDeviceBluetoothMac(String deviceBluetoothMac) {
        this.deviceBluetoothMac = deviceBluetoothMac;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "device " + deviceId + " " + deviceName + " mode " + connectionMode + " bluetooth "
                + deviceBluetoothName + " " + deviceBluetoothMac + " softKeyboard " + softKeyboard;
    }
}
