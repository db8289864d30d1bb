/*
 * Adds and removes listeners that hear of wazi proxy server changes.
 */
package com.ez.eclient.service.configuration.waziproxy;

public interface IWaziProxyMngmService {

	public void registerListener(IWaziProxyServiceChangeListener listener);
	public void unregisterListener(IWaziProxyServiceChangeListener listener);
}
