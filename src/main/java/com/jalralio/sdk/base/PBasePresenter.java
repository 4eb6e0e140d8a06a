/*
 * Base presenter that holds one view reference between attachView and detachView; getView returns
 * null before attach and after detach, so presenters check it before calling back.
 */
package com.jalralio.sdk.base;

/**
 * 简单封装的BasePresenter,持有界面的View
 */
public abstract class PBasePresenter<V extends PBaseView> {

    private V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    /**
     * 界面关闭后返回null
     */
    public V getView() {
        return mView;
    }
}
