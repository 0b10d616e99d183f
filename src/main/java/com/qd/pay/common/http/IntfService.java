/*
 * Empty class with no members or behavior of its own.
 */
package com.qd.pay.common.http;

public class IntfService {

}
