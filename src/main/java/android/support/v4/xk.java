package android.support.v4;

/** TransOrderCardEntity under its short name: one card trade of an order (listBusiTransOrder). */
public class xk extends TransOrderCardEntity {
}
