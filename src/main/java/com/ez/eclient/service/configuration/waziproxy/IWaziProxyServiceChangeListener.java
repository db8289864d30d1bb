package com.ez.eclient.service.configuration.waziproxy;

import com.ez.keeper.binding.ObjectEvent;

/**
 * Told when a wazi proxy server comes (Created), changes (Updated) or goes (Deleted).
 */
public interface IWaziProxyServiceChangeListener {

	public void serviceChanged(ObjectEvent e);
}
