/*
 * Callbacks for click, mouse-over and mouse-out on an Image, added to the box component events;
 * each receives the image and the event object.
 */
package com.dev.stms.client.event;

import com.dev.stms.client.customUI.Image;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.event.BoxComponentListener;

public interface ImageListener extends BoxComponentListener{

	void onClick(Image image, EventObject e);
	void onMouseOver(Image image, EventObject e);
	void onMouseOut(Image tip, EventObject e);
}
