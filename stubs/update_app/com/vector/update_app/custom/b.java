// Stand-in for the update_app library's custom download callback (shrunk name b): a() started, a(error) failed, a(file) finished (true = handled).
package com.vector.update_app.custom;

import java.io.File;

public interface b {

    void a();

    void a(String error);

    boolean a(File file);
}
