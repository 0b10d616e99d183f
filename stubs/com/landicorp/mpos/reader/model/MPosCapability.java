// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosCapability (only named by a listener signature).
package com.landicorp.mpos.reader.model;

public class MPosCapability {
}
