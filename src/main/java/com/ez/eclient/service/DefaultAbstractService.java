package com.ez.eclient.service;

import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.eclient.service.rsrv.ServiceEntityAdapterFactoryImpl;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.client.ZkSession;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.zookeeper.AddWatchMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.Watcher.Event.EventType;

/**
 * Follows the objects kept below rootPath in ZooKeeper. An object of a registered type is the node
 * rootPath/&lt;type&gt;-&lt;uuid&gt;; its data maps each registered child node to its content parsed as JSON.
 */
public abstract class DefaultAbstractService {

	private static final ObjectMapper JSON=new ObjectMapper();

	protected String rootPath;
	private final ZkSession session;
	private final IAppLogger logger;
	private final ServiceEntityAdapterFactoryImpl factory;
	private final Map<String, List<String>> types=new HashMap<String, List<String>>();
	private final Set<String> known=new HashSet<String>();
	private final Watcher watcher=e -> onEvent(e);
	private ObjectListener dispatcher;

	public DefaultAbstractService(ZkSession session, String environmentId, IAppLogger logger, ServiceEntityAdapterFactoryImpl factory) {
		this.session=session;
		this.logger=logger;
		this.factory=factory;
		this.rootPath="/environment/environment-"+environmentId;
	}

	protected abstract void registerObjects();

	protected abstract ObjectListener getDispatcherListener();

	/**
	 * @param children the child nodes that an object of this type must have
	 */
	protected void registerObject(String type, List<String> children) {
		types.put(type, children);
	}

	/**
	 * The objects already there come as Created, those that come or change later as they do.
	 */
	public synchronized void start() throws KeeperException, InterruptedException {
		registerObjects();
		dispatcher=getDispatcherListener();
		session.getZooKeeper().addWatch(rootPath, watcher, AddWatchMode.PERSISTENT_RECURSIVE);
		try {
			for(String name : session.getZooKeeper().getChildren(rootPath, false)) update(new String[]{name}, false);
		}
		catch(KeeperException.NoNodeException e) {
			// rootPath comes later: the watch sees it
		}
	}

	private synchronized void onEvent(WatchedEvent e) {
		String path=e.getPath();
		if(dispatcher==null || path==null || !path.startsWith(rootPath+"/")) return;
		// An object's data is its children's, and its node goes only after them: child events suffice.
		String[] names=path.substring(rootPath.length()+1).split("/");
		if(names.length==2) update(names, e.getType()==EventType.NodeDeleted);
	}

	/**
	 * @param names the object node's name, and the name of its child that changed, if any
	 */
	private void update(String[] names, boolean deleted) {
		for(Map.Entry<String, List<String>> t : types.entrySet()) {
			String type=t.getKey();
			if(!names[0].startsWith(type+"-") || (names.length>1 && !t.getValue().contains(names[1]))) continue;
			UUID uid;
			try {
				uid=UUID.fromString(names[0].substring(type.length()+1));
			}
			catch(IllegalArgumentException e) {
				continue;
			}
			ObjectEvent.ObjectId id=new ObjectEvent.ObjectId(type, uid);
			if(deleted) {
				if(known.remove(names[0])) dispatcher.notify(new ObjectEvent(ObjectEvent.Type.Deleted, id));
				return;
			}
			Map<String, Object> data=new HashMap<String, Object>();
			try {
				for(String child : t.getValue())
					data.put(child, JSON.readValue(session.getZooKeeper().getData(rootPath+"/"+names[0]+"/"+child, false, null), Object.class));
			}
			catch(KeeperException.NoNodeException e) {
				return; // not complete yet, or going
			}
			catch(Exception e) {
				logger.error("Cannot read "+rootPath+"/"+names[0], e);
				return;
			}
			ObjectEvent.Type eventType=known.add(names[0]) ? ObjectEvent.Type.Created : ObjectEvent.Type.Updated;
			dispatcher.notify(new ObjectEvent(eventType, id, new GenericEntityImpl(uid, type, data)));
			return;
		}
	}

	/**
	 * Converts each entity with the factory. One that fails is left out and reported.
	 */
	protected Map<UUID, Object> getEntitiesFromData(Map<UUID, GenericEntityImpl> entities) {
		Map<UUID, Object> ret=new HashMap<UUID, Object>();
		for(GenericEntityImpl entity : entities.values()) {
			try {
				ret.put(entity.getId(), factory.create(entity, entity.getType()));
			}
			catch(RuntimeException e) {
				logger.error("Cannot convert "+entity.getType()+" "+entity.getId(), e);
			}
		}
		return ret;
	}

	/**
	 * No event reaches the dispatcher afterwards.
	 */
	public synchronized void stop(boolean releaseSession) {
		dispatcher=null;
		try {
			if(releaseSession) session.close();
			else session.getZooKeeper().removeWatches(rootPath, watcher, Watcher.WatcherType.Any, true);
		}
		catch(Exception e) {
			logger.error("Cannot stop following "+rootPath, e);
		}
	}
}
