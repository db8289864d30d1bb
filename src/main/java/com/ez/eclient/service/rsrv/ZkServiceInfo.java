package com.ez.eclient.service.rsrv;

import java.util.UUID;

/**
 * Base data of a service registered in ZooKeeper.
 */
public class ZkServiceInfo {

	protected final UUID id;
	protected final String addr;

	public ZkServiceInfo(UUID id, String addr) {
		this.id=id;
		this.addr=addr;
	}

	/**
	 * The base address as stored.
	 */
	public String getBaseLink() {
		return this.addr;
	}
}
