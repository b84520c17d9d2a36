// Stand-in for Matisse's thumbnail loader interface (not served).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
