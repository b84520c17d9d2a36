// Stand-in for X5's SSL error (not served).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    String getUrl();
}
