/*
 * Contract for a password change request and for releasing its resources.
 */
package com.dalrero.kindergarten.presenter.base;

public interface AlterPwdPresenter {
    AlterPwdPresenter alterPwd(long timeStamp,String sign,String oldPwd,String newPwd);

    AlterPwdPresenter release();
}
