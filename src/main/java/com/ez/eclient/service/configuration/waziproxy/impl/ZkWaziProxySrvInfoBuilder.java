/*
 * Builds a ZkWaziProxySrvInfo from an id, a base address, an unload interval and positional
 * endpoint strings.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.eclient.service.rsrv.ZkServiceInfoBuilder;

import java.util.UUID;

public class ZkWaziProxySrvInfoBuilder extends ZkServiceInfoBuilder {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n0000-X00\n\u00a9 Copyright Example Corp. 2003, 2021.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.";
	
	public ZkWaziProxySrvInfoBuilder(UUID id, String addr) {
		super(id, addr);
	}
	
	/**
	 * Values map by position: 0 call graph, 1 status, 2 load, 3 unload, 4 packages, 5 classes, 6
	 * methods.
	 */
	public ZkServiceInfo create(Integer unloadInterval, String...values) {
		ZkWaziProxySrvInfo ret=new ZkWaziProxySrvInfo(id,base);
		// Fewer than seven values throw an exception; extra values beyond index 6 are ignored.
		if(values.length<7) throw new RuntimeException("not all endpoints are present!");
		ret.javaCallGraph=values[0];
		ret.hypercubeStatus=values[1];
		ret.hypercubeLoad=values[2];
		ret.hypercubeUnload=values[3];
		ret.inventoryPackages=values[4];
		ret.inventoryClasses=values[5];
		ret.inventoryMethods=values[6];
		ret.unloadInterval=unloadInterval;
		return ret;
	}
}
