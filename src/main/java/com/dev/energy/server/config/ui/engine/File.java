package com.dev.energy.server.config.ui.engine;

/**
 * A file upload widget of a page, with the largest file it takes, in bytes.
 */
public class File extends UI {

	/**
	 * A limit in bytes, taken from the fileSize attribute.
	 */
	private final long fileSize;

	public File(String id, long fileSize) {
		super(id);
		this.fileSize = fileSize;
	}

	public long getFileSize() {
		return fileSize;
	}
}
