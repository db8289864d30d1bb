package com.ez.eclient.service.database.impl;

import com.ez.eclient.service.IGenericEntity;

import java.util.UUID;

/**
 * An object read from ZooKeeper: its id, its type and its data.
 */
public class GenericEntityImpl implements IGenericEntity {

	private final UUID id;
	private final String type;
	private final Object data;

	public GenericEntityImpl(UUID id, String type, Object data) {
		this.id=id;
		this.type=type;
		this.data=data;
	}

	public UUID getId() {
		return this.id;
	}

	public String getType() {
		return this.type;
	}

	@Override
	public Object getData() {
		return this.data;
	}
}
