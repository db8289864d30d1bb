/*
 * Holds one proxy server's relative endpoint paths and unload interval alongside the id and base
 * address kept by ZkServiceInfo. The builder in this package fills the fields directly, and the
 * getters return them unchanged.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import com.ez.eclient.service.rsrv.ZkServiceInfo;

import java.util.UUID;

public class ZkWaziProxySrvInfo extends ZkServiceInfo {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n0000-X00\n\u00a9 Copyright Example Corp. 2003, 2021.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * These fields are package-private with no setters, so only code in this package, such as
	 * ZkWaziProxySrvInfoBuilder, assigns them.
	 */
	String javaCallGraph;
	String hypercubeStatus;
	String hypercubeUnload;
	String hypercubeLoad;
	String inventoryPackages;
	String inventoryClasses;
	String inventoryMethods;
	Integer unloadInterval;
	
	/**
	 * The constructor is protected, so outside this package instances are normally obtained
	 * through the builder.
	 */
	protected ZkWaziProxySrvInfo(UUID id, String addr) {
		super(id, addr);
	}
	
	public String getJavaCallGraphEndpoint() {
		return this.javaCallGraph;
	}
	
	public String getHypercubeStatusEndpoint() {
		return this.hypercubeStatus;
	}
	
	public Integer getUnloadInterval() {
		return this.unloadInterval;
	}
	
	public String getHypercubeUnloadEndpoint() {
		return this.hypercubeUnload;
	}
	
	public String getHypercubeLoadEndpoint() {
		return this.hypercubeLoad;
	}
	
	public String getInventoryPackagesEndpoint() {
		return this.inventoryPackages;
	}
	
	public String getInventoryClassesEndpoint() {
		return this.inventoryClasses;
	}
	
	public String getInventoryMethodsEndpoint() {
		return this.inventoryMethods;
	}
	
}
