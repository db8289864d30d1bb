/*
 * Declares accessors for the proxy's endpoint addresses and unload interval on top of the
 * IWaziProxyMngmService contract; the shown implementation returns null from each when no proxy
 * server is known.
 */
package com.ez.eclient.service.configuration.waziproxy;

/**
 * Interface for interacting with : <br>
 * - wazi proxy service <br>
 * 
 */
public interface IWaziProxyService extends IWaziProxyMngmService {

	public String getJavaCallGraphEndpoint();
	public String getHypercubeStatusEndpoint();
	public Integer getUnloadInterval();
	public String getHypercubeLoadEndpoint();
	public String getHypercubeUnloadEndpoint();
	public String getInventoryPackagesEndpoint();
	public String getInventoryClassesEndpoint();
	public String getInventoryMethodsEndpoint();
	
}
