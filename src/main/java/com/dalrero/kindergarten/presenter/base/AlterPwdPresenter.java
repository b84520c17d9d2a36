package com.dalrero.kindergarten.presenter.base;

public interface AlterPwdPresenter {
    AlterPwdPresenter alterPwd(long userId,String oldPwd,String newPwd,String token);

    AlterPwdPresenter release();
}
