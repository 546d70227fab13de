/*
 * Holds integer status codes compared against the server's responseCode field; success is positive
 * and every failure kind is negative.
 */
package com.lanretor.pakblood.classes;

public class ResponseCode {

    public static final int SUCCESS = 1;
    public static final int FAILURE = -1;
    public static final int EXCEPTION = -2;
    public static final int MISSINGPARAMETERS = -3;
    public static final int NORECORDFOUND = -4;
    public static final int REGISTRATIONREQUIRED = -5;
    public static final int ACTIVATIONREQUIRED = -6;
}
