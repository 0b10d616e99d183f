// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.conn.DeviceConnParams: connection parameters.
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
