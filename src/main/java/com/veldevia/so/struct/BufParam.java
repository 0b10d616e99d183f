/*
 * Out-parameter passed to package_virefy; set keeps its own copy, and null input leaves DataBuf
 * unchanged.
 */
package com.veldevia.so.struct;

/**
 * 返回数据的包装类
 *
 */
public class BufParam{
    public byte[] DataBuf;
    public BufParam(){
        DataBuf = null;
    }

    public void set(byte[] data){
         if (data != null) {
             DataBuf = new byte[data.length];
            System.arraycopy(data, 0, DataBuf, 0, data.length);
         }
    }
}
