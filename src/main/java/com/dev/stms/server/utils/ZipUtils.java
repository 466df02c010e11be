package com.dev.stms.server.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Extracts uploaded zip archives, such as the packed sign images of orders.
 */
public class ZipUtils {

	/**
	 * Extracts every file of the zip into the directory that holds the zip, keeping the folders
	 * of the entries, and returns the absolute paths of the extracted files in archive order
	 * (folders are not listed). Entry names are read as UTF-8, or as GBK for archives made on
	 * Chinese Windows. An unreadable archive, or an entry that would land outside that
	 * directory, throws UncheckedIOException.
	 */
	public static List<String> unZip(String zipPath) {
		File zip = new File(zipPath);
		File targetDir = zip.getAbsoluteFile().getParentFile();
		Charset charset = Charset.forName("UTF-8");
		try (ZipFile zipFile = new ZipFile(zip, charset)) {
			// Listing every entry forces each name to be decoded. A wrong charset then throws
			// IllegalArgumentException or ZipException, which is the signal to retry with GBK. The
			// archive is closed before it is reopened.
			Collections.list(zipFile.entries());
		} catch (IllegalArgumentException | ZipException e) {
			// Entry names that are not UTF-8 are read as GBK instead.
			charset = Charset.forName("GBK");
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot unzip " + zipPath, e);
		}
		List<String> files = new ArrayList<String>();
		try (ZipFile zipFile = new ZipFile(zip, charset)) {
			// The trailing separator stops a sibling folder whose name starts with the same text
			// from passing the check.
			String targetRoot = targetDir.getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				File out = new File(targetDir, entry.getName());
				// The canonical path resolves ".." and symbolic links, so an entry such as "../x"
				// is rejected before anything is written.
				if (!out.getCanonicalPath().startsWith(targetRoot)) {
					throw new IOException("Zip entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created because an archive may list a file without a separate
				// entry for its folder.
				out.getParentFile().mkdirs();
				try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					int n;
					while ((n = in.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				}
				// When two entries share a name, the later one overwrites the file and the path is
				// listed twice.
				files.add(out.getAbsolutePath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot unzip " + zipPath, e);
		}
		return files;
	}
}
