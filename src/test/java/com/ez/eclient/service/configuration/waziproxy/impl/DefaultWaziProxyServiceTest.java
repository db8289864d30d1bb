/*
 * Runs an in-process ZooKeeper server on a free local port and checks DefaultWaziProxyService
 * against nodes written with the plain client. follow gives each test its own session and service,
 * and await polls for the events the listener records. Errors handed to the logger are collected
 * so tests can check their count.
 */
package com.ez.eclient.service.configuration.waziproxy.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.client.ZkSession;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs.Ids;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultWaziProxyServiceTest {

	/**
	 * %s takes the configuration id; appending a UUID gives a server's entry node.
	 */
	private static final String WEBSERVICE="/environment/environment-dev/configuration/configuration-%s/common/general/webservice/waziproxy-";

	@TempDir
	static File dir;
	private static ServerCnxnFactory server;
	/**
	 * Filled from ZooKeeper callback threads while the test thread reads, hence copy-on-write.
	 */
	private final List<ObjectEvent> events=new CopyOnWriteArrayList<ObjectEvent>();
	private final List<String> errors=new CopyOnWriteArrayList<String>();
	private ZkSession session;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 picks a free port, read back by getLocalPort.
		server=ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
		server.startup(new ZooKeeperServer(dir, dir, 2000));
	}

	@AfterAll
	static void stopServer() {
		server.shutdown();
	}

	private DefaultWaziProxyService follow(String configurationId) throws Exception {
		session=new ZkSession("127.0.0.1:"+server.getLocalPort());
		DefaultWaziProxyService service=new DefaultWaziProxyService(session, "dev", (m, t) -> errors.add(m), configurationId);
		service.start();
		// Registered after start, so objects already present at start add no events here.
		service.registerListener(events::add);
		return service;
	}

	/**
	 * Creates each missing ancestor empty first: for /a/b/c it checks /a, then /a/b, then creates
	 * /a/b/c.
	 */
	private static void create(ZooKeeper zk, String path, String data) throws Exception {
		for(int i=path.indexOf('/', 1); i>0; i=path.indexOf('/', i+1))
			if(zk.exists(path.substring(0, i), false)==null) zk.create(path.substring(0, i), null, Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
		zk.create(path, data.getBytes(StandardCharsets.UTF_8), Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
	}

	private static String metadata(Object id, String baseUrl) {
		return "{\"id\":\""+id+"\",\"baseUrl\":\""+baseUrl+"\",\"unloadInterval\":30.9,\"endpoints\":{\"javaGraph\":\"/jg\","
				+"\"hypercubeStatus\":\"/hs\",\"hypercubeLoad\":\"/hl\",\"hypercubeUnload\":\"/hu\",\"inventoryPackages\":\"/ip\","
				+"\"inventoryClasses\":\"/ic\",\"inventoryMethods\":\"/im\"}}";
	}

	private void await(ObjectEvent.Type type) throws InterruptedException {
		// At most 200 polls of 25 ms, about 5 seconds; any matching event counts, not only a new
		// one.
		for(int i=0; i<200 && events.stream().noneMatch(e -> e.getType()==type); i++) Thread.sleep(25);
		assertTrue(events.stream().anyMatch(e -> e.getType()==type), type+" never came");
	}

	@Test
	void followsAServerAsItComesChangesAndGoes() throws Exception {
		DefaultWaziProxyService service=follow("abc");
		UUID uid=UUID.randomUUID();
		String entry=String.format(WEBSERVICE, "abc")+uid;
		ZooKeeper zk=session.getZooKeeper();
		create(zk, entry+"/metadata", metadata(uid, "http://h:1"));
		await(ObjectEvent.Type.Created);
		assertEquals(uid, events.get(0).getId().getId());
		assertEquals("http://h:1/jg", service.getJavaCallGraphEndpoint());
		assertEquals("http://h:1/hs", service.getHypercubeStatusEndpoint());
		assertEquals("http://h:1/hl", service.getHypercubeLoadEndpoint());
		assertEquals("http://h:1/hu", service.getHypercubeUnloadEndpoint());
		assertEquals("http://h:1/ip", service.getInventoryPackagesEndpoint());
		assertEquals("http://h:1/ic", service.getInventoryClassesEndpoint());
		assertEquals("http://h:1/im", service.getInventoryMethodsEndpoint());
		// The metadata stores 30.9; the whole number 30 is expected.
		assertEquals(30, service.getUnloadInterval());

		zk.setData(entry+"/metadata", metadata(uid, "http://h:2").getBytes(StandardCharsets.UTF_8), -1);
		await(ObjectEvent.Type.Updated);
		assertEquals("http://h:2/jg", service.getJavaCallGraphEndpoint());

		// The child goes first: ZooKeeper refuses to delete a node with children.
		zk.delete(entry+"/metadata", -1);
		zk.delete(entry, -1);
		await(ObjectEvent.Type.Deleted);
		// Getters should return null once the server is gone.
		assertNull(service.getJavaCallGraphEndpoint());
		assertNull(service.getUnloadInterval());

		service.stop(true);
		// stop(true) should also close the session the test writes through.
		assertFalse(zk.getState().isAlive());
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void readsWhileServersArrive() throws Exception {
		DefaultWaziProxyService service=follow("many");
		// Reads race with incoming updates until all 40 servers are reported.
		CompletableFuture<Void> reader=CompletableFuture.runAsync(() -> {
			while(events.size()<40) service.getJavaCallGraphEndpoint();
		});
		for(int i=0; i<40; i++) {
			UUID uid=UUID.randomUUID();
			create(session.getZooKeeper(), String.format(WEBSERVICE, "many")+uid+"/metadata", metadata(uid, "http://h:1"));
		}
		// Times out if the 40 events take over 10 seconds.
		reader.get(10, TimeUnit.SECONDS);
		service.stop(true);
	}

	@Test
	void refusesABlankConfigurationId() {
		// Session and logger are null, so the blank id must be refused first.
		assertThrows(IllegalStateException.class, () -> new DefaultWaziProxyService(null, "dev", null, " "));
	}

	@Test
	void leavesOutAServerWhoseIdIsNotAUuid() throws Exception {
		ZkSession publisher=new ZkSession("127.0.0.1:"+server.getLocalPort());
		// The node name holds a valid UUID, but the metadata id does not.
		create(publisher.getZooKeeper(), String.format(WEBSERVICE, "bad")+UUID.randomUUID()+"/metadata", metadata("not-a-uuid", "http://h:1"));
		publisher.close();
		// already there at start: it comes as Created before the listener is registered
		DefaultWaziProxyService service=follow("bad");
		assertNull(service.getJavaCallGraphEndpoint());
		assertEquals(1, errors.size());
		service.stop(true);
	}

	@Test
	void builderRefusesFewerThanSevenEndpoints() {
		// Six endpoint paths, one fewer than seven.
		assertThrows(RuntimeException.class, () -> new ZkWaziProxySrvInfoBuilder(UUID.randomUUID(), "http://h:1").create(30, "/jg", "/hs", "/hl", "/hu", "/ip", "/ic"));
	}
}
