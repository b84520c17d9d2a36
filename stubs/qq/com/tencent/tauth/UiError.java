// Stand-in for the QQ Open SDK error (not served); fields under the shrunk names the callers read: a code, b message, c detail.
package com.tencent.tauth;

public class UiError {
    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }

    @Override
    public String toString() {
        return "code:" + a + ", msg:" + b + ", detail:" + c;
    }
}
