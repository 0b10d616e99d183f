// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosKeyBoardData (only named by listener signatures).
package com.landicorp.mpos.reader.model;

public class MPosKeyBoardData {
}
