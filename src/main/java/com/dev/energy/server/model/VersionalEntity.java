package com.dev.energy.server.model;

/**
 * An entity with a version number for optimistic locking.
 */
public abstract class VersionalEntity extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so never null; a new entity starts at 0.
	 */
	private long version;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
