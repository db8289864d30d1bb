/*
 * Tracks the proxy server entries found under one configuration's webservice path and answers
 * endpoint lookups from them. The dispatcher listener receives change events for objects of type
 * "waziproxy". It updates the servers map under the instance lock and then forwards each event to
 * the registered change listeners. Each endpoint getter resolves a ZkServiceInfo through
 * getServiceInfo and appends its relative endpoint to the server's base link. The nested adapter
 * factory turns an entity's "metadata" JSON into a ZkWaziProxySrvInfo, and stop drops every
 * listener before delegating to the superclass.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import com.ez.eclient.service.DefaultAbstractService;
import com.ez.eclient.service.IAppLogger;
import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.configuration.waziproxy.IWaziProxyService;
import com.ez.eclient.service.configuration.waziproxy.IWaziProxyServiceChangeListener;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.eclient.service.rsrv.ZkServiceInfo;
import com.ez.json.tools.binding.Path;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.client.ZkSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWaziProxyService extends DefaultAbstractService implements IWaziProxyService {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n0000-X00\n\u00a9 Copyright Example Corp. 2003, 2021.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final Logger L=LoggerFactory.getLogger(DefaultWaziProxyService.class);
		
	/**
	 * Known proxy entities keyed by entity id; every read and write happens while holding this
	 * instance's lock, and an Updated event replaces the stored entity.
	 */
	private Map<UUID, GenericEntityImpl> servers;
	/**
	 * Stays null until the first non-null registration and again after stop; the copy-on-write set
	 * lets notifyListeners iterate while listeners are added or removed.
	 */
	private Set<IWaziProxyServiceChangeListener> listeners;
	
	public DefaultWaziProxyService(ZkSession session, String environmentId, IAppLogger logger,String configurationId) {
		super(session,environmentId,logger,new WaziProxySrvAdapterFactoryImpl());
		// A null, empty or whitespace-only id is rejected here, after the superclass constructor
		// has already run.
		if(configurationId==null || configurationId.trim().isEmpty()) throw new IllegalStateException("Illegal configurationId.");
		this.servers=new HashMap<UUID, GenericEntityImpl>();
		// For configurationId "c1" the suffix is
		// "/configuration/configuration-c1/common/general/webservice", appended to the root path
		// set by the superclass.
		this.rootPath=rootPath+"/configuration/configuration-"+configurationId+"/common/general/webservice";
	}
	
	/**
     * We need to register all the types in order to be notified when changes occurs inside the service.
	 */
	@Override
	protected void registerObjects(){
		// The type name must match the "waziproxy" check in getDispatcherListener, or events for
		// these objects are dropped.
		registerObject("waziproxy", new ArrayList<String>(){{add("metadata");}});
	}
	
	@Override
	protected ObjectListener getDispatcherListener(){
		return new ObjectListener() {
			
			@Override
			public void notify(ObjectEvent e) {
				String objectType=e.getId().getType();
				// Events for any other object type are ignored entirely, and listeners are not
				// told about them.
				if("waziproxy".equals(objectType)) {
				   switch(e.getType()) {
				      // A Deleted event carries the UUID in its id, while Created and Updated
				      // carry the entity as the first argument.
				      case Deleted : DefaultWaziProxyService.this.onServerDeleted((UUID)e.getId().getId());
				                     break;
						  case Updated:
						  case Created: DefaultWaziProxyService.this.onServerAvailable((GenericEntityImpl)e.getArgs().get(0));
						                break;
						  default: break;
				   }
				   // Listeners run after the map has changed, so an endpoint getter called from a
				   // listener already sees the new state.
				   DefaultWaziProxyService.this.notifyListeners(e);
				}
			}
		};
	}
	

	
	private synchronized void onServerAvailable(GenericEntityImpl e) {
		// put returns the previous entity for the same id, so a non-null result means an existing
		// server was replaced.
		if(servers.put(e.getId(), e)!=null) L.info("Wazi Proxy server updated: "+e);
		else L.info("Wazi Proxy server: "+e);
	}
	
	private synchronized void onServerDeleted(UUID uid) {
		// Deleting an unknown id only logs an error and leaves the map unchanged.
		if(servers.remove(uid)==null) L.error("No such Wazi Proxy server: "+uid);
		else L.info("Wazi Proxy server: "+uid);
	}
	
	@Override
	public void registerListener(IWaziProxyServiceChangeListener listener) {
		if(listener!=null) {
			// The set is created on the first registration, and null listeners are skipped.
			if(this.listeners==null) 
				this.listeners=new CopyOnWriteArraySet<IWaziProxyServiceChangeListener>();
			this.listeners.add(listener);
		}
	}
	
	@Override
	public void unregisterListener(IWaziProxyServiceChangeListener listener) {
		if(listener!=null && this.listeners!=null) 
			this.listeners.remove(listener);
	}
	
	/**
	 * Returns null when no server is known, when the converted data is empty, or when the chosen
	 * id is absent from it.
	 */
	protected ZkServiceInfo getServiceInfo() {
		ZkServiceInfo srv=null;
		String id=null;
		synchronized (this) {
			if(servers!=null && !servers.isEmpty()) {
				// Takes the first key of a HashMap, so with several servers the choice follows
				// hash order rather than arrival order.
				id=this.servers.keySet().iterator().next().toString();
				L.info("{} id will be considered!",id);
			}
		}
		// The lock is released between choosing the id and converting the data, so a deletion in
		// between makes the lookup below miss and log a warning.
		if(id!=null && !id.isEmpty()) {
			Map<UUID,Object> data=null;
			synchronized (this) {
			  data=this.getEntitiesFromData(servers);
			}
			if(data!=null && !data.isEmpty()) {
				UUID uid=UUID.fromString(id);
				Object srvObj=data.get(uid);
				if(srvObj!=null) {
					// The converted values are expected to be the ZkWaziProxySrvInfo objects built
					// by the adapter factory, which the endpoint getters rely on when they cast.
					srv=(ZkServiceInfo)srvObj;
				}
				else L.warn("service with id {} not found",uid);
			}
		}
		else {
			L.warn("no service data!");
		}
		return srv;
	}
	
	@Override
	public String getJavaCallGraphEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		// No separator is added: a base link "B" and an endpoint "/graph" yield "B/graph".
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getJavaCallGraphEndpoint();
		return null;
	}
	
	@Override
	public String getHypercubeStatusEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getHypercubeStatusEndpoint();
		return null;
	}
	
	@Override
	public String getHypercubeLoadEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getHypercubeLoadEndpoint();
		return null;
	}
	
	@Override
	public String getHypercubeUnloadEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getHypercubeUnloadEndpoint();
		return null;
	}
	
	@Override
	public String getInventoryPackagesEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getInventoryPackagesEndpoint();
		return null;
	}
	
	@Override
	public String getInventoryClassesEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getInventoryClassesEndpoint();
		return null;
	}
	
	@Override
	public String getInventoryMethodsEndpoint() {
		ZkServiceInfo srv=getServiceInfo();
		if(srv!=null) return srv.getBaseLink()+((ZkWaziProxySrvInfo)srv).getInventoryMethodsEndpoint();
		return null;
	}
	
	@Override
	public Integer getUnloadInterval() {
		ZkServiceInfo srv=getServiceInfo();
		// The interval is returned as stored, without involving the base link.
		if(srv!=null) return ((ZkWaziProxySrvInfo)srv).getUnloadInterval();
		return null;
	}

	private void notifyListeners(ObjectEvent e) {
		// A local copy keeps the loop working if stop sets the field to null while events are
		// being dispatched.
		Set<IWaziProxyServiceChangeListener> listeners=this.listeners;
		if(listeners!=null) {
			for(IWaziProxyServiceChangeListener l : listeners) {
				// Only Deleted, Created and Updated events reach the listeners.
				switch(e.getType()) {
				   case Deleted:
				   case Created:
				   case Updated : l.serviceChanged(e);
				                  break;
				   default: break;
				}
			}
		}
	}
	
	@Override
	public synchronized void stop(boolean releaseSession) {
		// After stop, a later registerListener call creates a fresh set.
		if(this.listeners!=null) {
			this.listeners.clear();
			this.listeners=null;
		}
		super.stop(releaseSession);
	}
	
	static class WaziProxySrvAdapterFactoryImpl extends ServiceEntityAdapterFactoryImpl{
		
		public WaziProxySrvAdapterFactoryImpl() {
			// The base-address path is handed to the superclass.
			super("metadata.baseUrl");
		}
		
		//INFO: Metadata node must exist for this structure.
		@Override
		public Object create(IGenericEntity entity, String type) {
		  Object data=entity.getData();
		  // Every value is read from the entity's data at index 0 of its path, so the "metadata"
		  // node must be present.
		  String id=(String)Path.getObject(data, "metadata.id", String.class, 0);
		  String javaCallGraph=(String)Path.getObject(data, "metadata.endpoints.javaGraph", String.class, 0);
		  String hypercubeStatus=(String)Path.getObject(data, "metadata.endpoints.hypercubeStatus", String.class, 0);
		  String hypercubeLoad=(String)Path.getObject(data, "metadata.endpoints.hypercubeLoad", String.class, 0);
		  String hypercubeUnload=(String)Path.getObject(data, "metadata.endpoints.hypercubeUnload", String.class, 0);
		  String inventoryPackages=(String)Path.getObject(data, "metadata.endpoints.inventoryPackages", String.class, 0);
		  String inventoryClasses=(String)Path.getObject(data, "metadata.endpoints.inventoryClasses", String.class, 0);
		  String inventoryMethods=(String)Path.getObject(data, "metadata.endpoints.inventoryMethods", String.class, 0);
		  // The number is read as a BigDecimal and truncated by intValue, for example 30.9 becomes
		  // 30.
		  Integer unloadInterval=((BigDecimal)Path.getObject(data, "metadata.unloadInterval", BigDecimal.class, 0)).intValue();
		  // The endpoint order must match the indices the builder reads: call graph, status, load,
		  // unload, packages, classes, methods.
		  return new ZkWaziProxySrvInfoBuilder(UUID.fromString(id),getBaseAddress(data)).
		         create(unloadInterval,javaCallGraph,hypercubeStatus,hypercubeLoad,hypercubeUnload,inventoryPackages,inventoryClasses,inventoryMethods);
		}
		
	}
	
}
