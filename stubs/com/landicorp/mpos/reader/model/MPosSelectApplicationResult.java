// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosSelectApplicationResult (only named by listener signatures).
package com.landicorp.mpos.reader.model;

public class MPosSelectApplicationResult {
}
