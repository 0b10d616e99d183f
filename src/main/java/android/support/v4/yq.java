package android.support.v4;

/** TransOrderCardEntity under another short name: one trade of an order in yg's listBusiTransOrder. */
public class yq extends TransOrderCardEntity {
}
