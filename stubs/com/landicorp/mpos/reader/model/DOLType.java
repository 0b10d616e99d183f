// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.DOLType: which data-object list configDOL sets.
package com.landicorp.mpos.reader.model;

public enum DOLType { ONLINE_DOL, RESPONSE_DOL }
