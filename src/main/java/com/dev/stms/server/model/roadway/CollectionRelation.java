/*
 * Entity joining one Collection to one BoxModell, with only the two references and their
 * accessors.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;

public class CollectionRelation extends Entity {

	private static final long serialVersionUID = 1L;
	private Collection collection;
	private BoxModell boxModell;
	public Collection getCollection() {
		return collection;
	}
	public void setCollection(Collection collection) {
		this.collection = collection;
	}
	public BoxModell getBoxModell() {
		return boxModell;
	}
	public void setBoxModell(BoxModell boxModell) {
		this.boxModell = boxModell;
	}

}
