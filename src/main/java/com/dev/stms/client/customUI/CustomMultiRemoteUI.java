/*
 * A remote UI that switches the inherited multiple flag on when constructed.
 */
package com.dev.stms.client.customUI;

import com.dev.energy.client.ui.page.IPage;

public class CustomMultiRemoteUI extends CustomRemoteUI {

	public CustomMultiRemoteUI(IPage ownerPage) {
		super(ownerPage);
		multiple = true;
	}

	
}
