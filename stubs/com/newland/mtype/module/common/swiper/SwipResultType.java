// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.swiper.SwipResultType.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType { SUCCESS, FAILED }
