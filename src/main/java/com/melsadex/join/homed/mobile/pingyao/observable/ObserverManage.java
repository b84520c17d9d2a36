/*
 * Lazily created shared Observable; setMessage marks it changed, then notifies every registered
 * observer with the given object.
 */
package com.melsadex.join.homed.mobile.pingyao.observable;

import java.util.Observable;

public class ObserverManage extends Observable
{
	public static ObserverManage instance = null;
	
	public static ObserverManage getObserverManage(){
		
		if (instance == null)
		{
			instance = new ObserverManage();
		}
		return instance;
	}
	
	public void setMessage(Object obj)
	{
		instance.setChanged();
		instance.notifyObservers(obj);
	}

}
