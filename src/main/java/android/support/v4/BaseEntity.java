package android.support.v4;

import java.io.Serializable;

/** Base of the gateway's entity beans (merchants, menus, roles, rates, goods, messages). */
public class BaseEntity implements Serializable {
}
