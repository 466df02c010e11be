package com.dev.energy.server.model;

/**
 * An entity that also has a business key of its own besides the id.
 */
public abstract class EntityWithUnique extends Entity {

	/**
	 * Declares nothing beyond Entity; the class itself marks the kind.
	 */
	private static final long serialVersionUID = 1L;
}
