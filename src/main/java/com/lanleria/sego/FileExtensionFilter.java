/*
 * Limits the file chooser to directories and to files whose extension owner.extensions contains.
 */
package com.lanleria.sego;

import java.io.File;
import java.io.FileFilter;

final class FileExtensionFilter implements FileFilter {
	final FileChooser owner;

	FileExtensionFilter(FileChooser paramFileChooser) {
		this.owner = paramFileChooser;
	}

	public final boolean accept(File paramFile) {
		if (paramFile.isDirectory())
			return true;
		if (!paramFile.getName().contains("."))
			return false;
		// The extension keeps its dot and comes from the last dot in the name: "a.tar.gz" gives
		// ".gz".
		return owner.extensions
				.contains(paramFile.getName().substring(
						paramFile.getName().lastIndexOf(".")));
	}
}
