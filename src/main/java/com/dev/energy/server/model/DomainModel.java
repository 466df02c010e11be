package com.dev.energy.server.model;

import java.io.Serializable;

/**
 * Base of every persistent class: entities and the value objects that are mapped as components.
 */
public abstract class DomainModel implements Serializable {

	/**
	 * Subclasses declare their own serialVersionUID, each fixed at 1.
	 */
	private static final long serialVersionUID = 1L;
}
