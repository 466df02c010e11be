/*
 * Entity that ties a related bill number and a description to one Collection and one of its
 * CollectionDetail lines.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;

public class CollectionBill  extends Entity{

	private static final long serialVersionUID = 1L;
	/**
	 * Both references are kept, but nothing here checks that the detail belongs to that
	 * collection.
	 */
	private Collection collection;
	private CollectionDetail collectionDetail;
	private String relatedBill;
	private String description;
	
	public Collection getCollection() {
		return collection;
	}
	public void setCollection(Collection collection) {
		this.collection = collection;
	}
	public CollectionDetail getCollectionDetail() {
		return collectionDetail;
	}
	public void setCollectionDetail(CollectionDetail collectionDetail) {
		this.collectionDetail = collectionDetail;
	}
	public String getRelatedBill() {
		return relatedBill;
	}
	public void setRelatedBill(String relatedBill) {
		this.relatedBill = relatedBill;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
