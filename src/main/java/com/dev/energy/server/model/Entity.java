package com.dev.energy.server.model;

/**
 * Base of the entities: a persistent object identified by a Long id from a sequence.
 */
public abstract class Entity extends DomainModel {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** An entity that has not been stored yet has no id. */
	public boolean isNew() {
		return getId() == null;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Two unsaved entities are equal only when they are the same object, and the exact class
		// must match.
		if (getId() == null || other == null || other.getClass() != getClass())
			return false;
		return getId().equals(((Entity) other).getId());
	}

	public int hashCode() {
		// The hash changes once the id is set; store an entity before adding it to a hash set.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
