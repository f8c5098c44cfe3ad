// Stand-in for HMS Core's ApiException (the HMS SDKs are not served): the failure HmsInstanceId
// reports.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
