// Stand-in for the maker's keeper binding, which no registry serves: an event on an object kept in ZooKeeper.
package com.ez.keeper.binding;

import java.util.Arrays;
import java.util.List;

public class ObjectEvent {

	public enum Type { Created, Updated, Deleted }

	/**
	 * An object's type and id.
	 */
	public static class ObjectId {
		private final String type;
		private final Object id;

		public ObjectId(String type, Object id) {
			this.type=type;
			this.id=id;
		}

		public String getType() {
			return this.type;
		}

		public Object getId() {
			return this.id;
		}
	}

	private final Type type;
	private final ObjectId id;
	private final List<Object> args;

	public ObjectEvent(Type type, ObjectId id, Object... args) {
		this.type=type;
		this.id=id;
		this.args=Arrays.asList(args);
	}

	public Type getType() {
		return this.type;
	}

	public ObjectId getId() {
		return this.id;
	}

	public List<Object> getArgs() {
		return this.args;
	}
}
