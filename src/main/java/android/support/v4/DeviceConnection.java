package android.support.v4;

/** CardStore under the name the card screens use (the saved reader, its link and the card data read). */
public class DeviceConnection extends CardStore {
}
