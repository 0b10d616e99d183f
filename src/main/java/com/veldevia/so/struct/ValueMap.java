package com.veldevia.so.struct;

/**
 * Holder that the SDK's getFrameValue fills with the values it measured on the last frame;
 * {@link FrameInfo} is the one the liveness checks read.
 */
public class ValueMap {
}
