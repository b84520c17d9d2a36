/*
 * Marker type with no methods, implemented by the card record presenter.
 */
package com.dalrero.kindergarten.presenter.base;

public interface CardRecordPresenter {}
