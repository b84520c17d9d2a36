// Stand-in for the update_app library's custom check callback (shrunk name c): a() no new version, a(name, url, mustUpdate) a new one.
package com.vector.update_app.custom;

public interface c {

    void a();

    void a(String versionName, String url, boolean mustUpdate);
}
