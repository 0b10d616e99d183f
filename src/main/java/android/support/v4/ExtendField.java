/*
 * Wraps a single order identifier string in a Serializable object whose toString prints it as
 * busiOrderId='value', or 'null' when unset.
 */
package android.support.v4;

import java.io.Serializable;

public class ExtendField implements Serializable {

	private static final long serialVersionUID = -5758728324933628176L;
	private String busiOrderId;// 业务系统订单ID

	public String getBusiOrderId() {
		return busiOrderId;
	}

	public void setBusiOrderId(String busiOrderId) {
		this.busiOrderId = busiOrderId;
	}

	@Override
	public String toString() {
		return "ExtendField{" + "busiOrderId='" + busiOrderId + '\'' + '}';
	}
}
