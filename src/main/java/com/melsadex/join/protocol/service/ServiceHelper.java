package com.melsadex.join.protocol.service;

/** The service caller under its other package name; see a7.ServiceHelper. */
public class ServiceHelper extends com.melsadex.join.protocol.a7.ServiceHelper {

	public static ServiceHelper getHelper() {
		return new ServiceHelper();
	}
}
