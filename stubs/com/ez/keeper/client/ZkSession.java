// Stand-in for the maker's keeper client session, which no registry serves: hands on to Apache ZooKeeper's client.
package com.ez.keeper.client;

import java.io.IOException;

import org.apache.zookeeper.ZooKeeper;

public class ZkSession {

	private final ZooKeeper zk;

	/**
	 * @param connectString such as "localhost:2181"
	 */
	public ZkSession(String connectString) throws IOException {
		this.zk=new ZooKeeper(connectString, 30000, e -> {});
	}

	public ZooKeeper getZooKeeper() {
		return this.zk;
	}

	public void close() throws InterruptedException {
		this.zk.close();
	}
}
