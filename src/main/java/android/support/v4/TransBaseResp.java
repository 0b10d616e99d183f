/*
 * Empty Serializable class with no fields or methods.
 */
package android.support.v4;

import java.io.Serializable;

public  class TransBaseResp implements Serializable {
}
