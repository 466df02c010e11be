package com.dev.energy.client.message;

import com.dev.energy.client.data.DataAccessor;

/**
 * A part of a page that takes messages: the page relays each message its data accessor sends to
 * every part registered with it.
 */
public interface IMessagePage {

	void doDispath(String message);

	/**
	 * A registered part receives each message the page relays.
	 */
	void register(IMessagePage widget);

	boolean remove(IMessagePage widget);

	/**
	 * The accessor whose sendMessage the page relays.
	 */
	DataAccessor getData();
}
