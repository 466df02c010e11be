package com.dev.energy.client.ui;

import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.Widget;

/**
 * A file field, posted under its id when the page's form is submitted; its value is the name of
 * the chosen file, or null. The server takes files up to fileSize bytes.
 */
public class FileUI extends AbstractUI {

	private long fileSize;

	protected Widget createWidget() {
		FileUpload upload = new FileUpload();
		// The name is the key the file is posted under when the form is submitted.
		upload.setName(getId());
		return upload;
	}

	protected void applySettings(Widget widget) {
		super.applySettings(widget);
		((FileUpload) widget).setEnabled(!isReadOnly());
	}

	public Object getValue() {
		String name = ((FileUpload) getInputWidget()).getFilename();
		// An empty file name means no file is chosen.
		return name == null || name.length() == 0 ? null : name;
	}

	/** A file field cannot be filled by the program; the value is ignored. */
	public void setValue(Object value) {
	}

	public void reset() {
		FileUpload upload = (FileUpload) getInputWidget();
		// A browser only lets a file input's value be set to empty, which clears the choice.
		upload.getElement().setPropertyString("value", "");
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
