/*
 * Runs a one-off demo that passes a fixed, space-separated test message to SecurityUtil.encode and
 * prints the returned string to standard output.
 */
package android.support.v4;

import java.security.GeneralSecurityException;

public class EncodedStringDemo {

    /**
     * 处理一段测试报文数据并输出结果
     *
     * @throws GeneralSecurityException
     */
    public static void main(String[] args) throws GeneralSecurityException {
        String data = "0210 300000 109946 094843 1229 00 0803021000 A0 07785501 010700053116746";


        String string = SecurityUtil.encode(data);
        System.out.println(string);


    }
}
