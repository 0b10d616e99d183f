package com.qd.qdcode.payment;

/** A pay channel by its code (DeviceChannelType). */
public interface IPayChannel {
    String getPayChannel();
}
