// Stand-in for the AndPermission library (not served at the versions tried): the pending request a rationale dialog resumes or cancels.
package com.yanzhenjie.permission;

public interface Rationale {

    void resume();

    void cancel();
}
