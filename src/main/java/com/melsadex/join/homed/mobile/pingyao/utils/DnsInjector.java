package com.melsadex.join.homed.mobile.pingyao.utils;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DNS 劫持
 */
public class DnsInjector {
	/**
	 * Internal address cache of InetAddress, read by reflection. If the lookup throws, it stays
	 * null and the update loop writes nothing.
	 */
	protected Object cache;
	protected Method cachePut;
	protected Map<String,InetAddress[]> hostsMap = new LinkedHashMap<String,InetAddress[]>();
	protected int updateDelay = 1000;
	protected boolean stop = false; 
	protected int ifid;
	public DnsInjector() {
		try {
			Field addressCache = InetAddress.class.getDeclaredField("addressCache");
			addressCache.setAccessible(true);		
			cache = addressCache.get(InetAddress.class);

			// Before API 21 the cache put takes (host, addresses); from 21 on it takes an extra
			// int. The invoke in the loop must use the same branch, passing 0 there.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
				cachePut = cache.getClass().getMethod("put", String.class, InetAddress[].class);
			else
				cachePut = cache.getClass().getMethod("put",String.class,int.class,InetAddress[].class);
			// The refresh thread starts only if every reflective lookup above succeeded.
			new Thread(updateTask).start();
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
	}
	
	public void removeHost(String host){
		synchronized (hostsMap) {
			hostsMap.remove(host);
		}
	}
	
	/**
	 * Replaces any earlier entry for host. If any ip fails to resolve, the map is left unchanged
	 * for that host.
	 */
	public DnsInjector addHost(String host,String ...ip){
		InetAddress[] addrs;
		synchronized (hostsMap) {		
			try {
				addrs = new InetAddress[ip.length];
				for (int i = 0; i < addrs.length; i++) {
					addrs[i] = InetAddress.getByName(ip[i]);				
				}
				hostsMap.put(host, addrs);
			} catch (UnknownHostException e) {				
				e.printStackTrace();
			}
			
		}
	
		return this;
	}

	final Object mutex = new Object();
	/**
	 * Wakes the loop so it rewrites the cache now instead of after updateDelay.
	 */
	public void updateCache() {
		synchronized (mutex) {
			mutex.notifyAll();
		}
	};
	
	Runnable updateTask = new Runnable() {
		
		@Override
		public void run() {
			
			// Every mapped host is re-put into the cache each updateDelay ms (1000 by default).
			// Locks are always taken mutex first, then hostsMap.
			while(!stop){
				synchronized (mutex){
					if(cache!=null){
						synchronized (hostsMap) {
							for (Map.Entry<String,InetAddress[]> entry : hostsMap.entrySet() ) {
								try {
									if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
										cachePut.invoke(cache, entry.getKey(),entry.getValue());
									else
										cachePut.invoke(cache, entry.getKey(),0,entry.getValue());

								} catch (Exception e) {
									e.printStackTrace();
								} 
							}
						}
					}
					
					try {
						mutex.wait(updateDelay);						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}				
			}
		}
	};
	
	/**
	 * The notify lets the loop see stop without waiting out the delay.
	 */
	public void stop(){
		stop = true;
		synchronized (mutex){
			mutex.notifyAll();
		}
	}

}
