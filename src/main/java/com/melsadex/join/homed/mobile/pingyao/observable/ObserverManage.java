package com.melsadex.join.homed.mobile.pingyao.observable;

import java.util.Observable;

public class ObserverManage extends Observable
{
	public static ObserverManage mObserverManage = null;
	
	/**
	 * Lazily creates the shared instance on the first call; every later call returns that same
	 * object.
	 */
	public static ObserverManage getObserverManage(){
		
		if (mObserverManage == null)
		{
			mObserverManage = new ObserverManage();
		}
		return mObserverManage;
	}
	
	public void setMessage(Object obj)
	{
		// Observers are only notified after setChanged, so each call delivers obj to all
		// registered observers.
		mObserverManage.setChanged();
		mObserverManage.notifyObservers(obj);
	}

}
