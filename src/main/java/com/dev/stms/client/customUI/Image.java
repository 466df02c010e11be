package com.dev.stms.client.customUI;

/**
 * An image of the project's pages, the one the ImageListener callbacks receive.
 */
public class Image extends com.google.gwt.user.client.ui.Image {

	/**
	 * Both constructors mirror GWT's Image, so this type can replace it anywhere.
	 */
	public Image() {
	}

	public Image(String url) {
		super(url);
	}
}
