package com.ez.eclient.service.configuration.waziproxy;

import com.ez.eclient.service.configuration.waziproxy.impl.DefaultWaziProxyService;
import com.ez.keeper.client.ZkSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Prints each change of the wazi proxy servers of one configuration, until a line is entered.
 * Arguments: the ZooKeeper connect string, the environment id, the configuration id.
 */
public class WaziProxyExample {

	public static void main(String[] args) throws Exception {
		ZkSession session=new ZkSession(args[0]);
		try {
			DefaultWaziProxyService service=new DefaultWaziProxyService(session, args[1], (m, t) -> System.err.println(m+": "+t), args[2]);
			service.registerListener(e -> System.out.println(e.getType()+" "+e.getId().getId()
					+"\n  javaCallGraph:     "+service.getJavaCallGraphEndpoint()
					+"\n  hypercubeStatus:   "+service.getHypercubeStatusEndpoint()
					+"\n  hypercubeLoad:     "+service.getHypercubeLoadEndpoint()
					+"\n  hypercubeUnload:   "+service.getHypercubeUnloadEndpoint()
					+"\n  inventoryPackages: "+service.getInventoryPackagesEndpoint()
					+"\n  inventoryClasses:  "+service.getInventoryClassesEndpoint()
					+"\n  inventoryMethods:  "+service.getInventoryMethodsEndpoint()
					+"\n  unloadInterval:    "+service.getUnloadInterval()));
			service.start();
			new BufferedReader(new InputStreamReader(System.in)).readLine();
			service.stop(true);
		}
		finally {
			session.close(); // also when the service fails; a second close does nothing
		}
	}
}
