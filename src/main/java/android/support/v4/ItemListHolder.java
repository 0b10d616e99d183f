/*
 * Wraps a single list of MerchantUser objects; the list starts as null and the setter stores the
 * caller's reference directly.
 */
package android.support.v4;

import java.util.List;

/**
 * 一个只包含对象列表的实体类对象
 */
public class ItemListHolder {
    List<MerchantUser> items;

    public List<MerchantUser> getItems() {
        return items;
    }

    public void setItems(List<MerchantUser> items) {
        this.items = items;
    }
}
