/*
 * Declares imports of image files, mostly zip archives, tied to a record id, a folder and a model
 * name.
 */
package com.dev.stms.server.service.interfaceLog;

import com.dev.energy.server.model.Entity;

import java.io.File;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ImageFileManager{
	@Transactional
	public <T extends Entity> void importImageZip(Long id, File file, String folder, String modelName);

	@Transactional
	public <T extends Entity> void importImageZip(File file);

	/**
	 * All ten File parameters share one type, so passing them out of the declared order still
	 * compiles, and callers must keep the positions.
	 */
	@Transactional
	public <T extends Entity> void importImageZip(Long id, File file,
												  File quoteFile, File loadFile, File damageFile, File coolFile, File receiptFile, File effectiveFile, File insuranceFile,
												  File returnFile, File releaseFile,
												  String folder, String modelName);

	@Transactional
	public <T extends Entity> void importLegsImageZip(Long id, File file, File returnFile, File loadFile, File unloadingFile,
													  File leasingFiles, String folder, String modelName);

	@Transactional
    public <T extends Entity> void importImageFile(Long id, File file, String folder, String modelName);
}
