/*
 * Keeps a service's id and base address in protected fields.
 */
package com.ez.eclient.service.rsrv;

import java.util.UUID;

public class ZkServiceInfoBuilder {

	protected final UUID id;
	protected final String base;

	public ZkServiceInfoBuilder(UUID id, String addr) {
		this.id=id;
		this.base=addr;
	}
}
