package android.support.v4;

public class vk extends ConfigStore {
}
