// Stand-in for iFlytek MSC engine start listener (speech engine not rebuilt).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
