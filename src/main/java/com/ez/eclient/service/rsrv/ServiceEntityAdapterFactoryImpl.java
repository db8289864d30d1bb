package com.ez.eclient.service.rsrv;

import com.ez.eclient.service.IGenericEntity;
import com.ez.json.tools.binding.Path;

/**
 * Converts an entity read from ZooKeeper into its service info.
 */
public abstract class ServiceEntityAdapterFactoryImpl {

	private final String basePath;

	/**
	 * @param basePath dotted path of the base address in an entity's data
	 */
	public ServiceEntityAdapterFactoryImpl(String basePath) {
		this.basePath=basePath;
	}

	protected String getBaseAddress(Object data) {
		return (String)Path.getObject(data, basePath, String.class, 0);
	}

	public abstract Object create(IGenericEntity entity, String type);
}
