package com.dev.stms.client.customUI;

import com.dev.energy.client.ui.RemoteUI;
import com.dev.energy.client.ui.page.IPage;

/**
 * The reference picker of the project's custom pages; it knows the page it belongs to.
 */
public class CustomRemoteUI extends RemoteUI {

	protected IPage ownerPage;

	/**
	 * The owner page is kept for subclasses, which reach it through ownerPage.
	 */
	public CustomRemoteUI(IPage ownerPage) {
		this.ownerPage = ownerPage;
	}
}
