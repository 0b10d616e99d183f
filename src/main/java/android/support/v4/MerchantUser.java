package android.support.v4;

import java.io.Serializable;

/** A merchant's user (MerchantStaff.merUser, ItemListHolder's items); no member of it is read. */
public class MerchantUser implements Serializable {
}
