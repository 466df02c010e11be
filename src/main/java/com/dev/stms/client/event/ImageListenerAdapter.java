/*
 * Empty implementation of the image callbacks on top of the box component adapter, so a listener
 * can subclass it and override only the events it handles.
 */
package com.dev.stms.client.event;

import com.dev.stms.client.customUI.Image;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.event.BoxComponentListenerAdapter;

public class ImageListenerAdapter extends BoxComponentListenerAdapter implements ImageListener{

	
	public void onClick(Image image, EventObject e) {
		
	}
	
	public void onMouseOver(Image image, EventObject e){
		
	}

	public void onMouseOut(Image image, EventObject e) {
		
	}
}
