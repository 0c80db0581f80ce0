/*
 * Holds the five values shown for one chooser row, set once in the constructor and read through
 * getters, and lets lists of rows be sorted by name.
 */
package com.lanleria.sego;

// One row of the file chooser: a folder, a file or the parent folder
public class FileEntry implements Comparable<FileEntry> {
	private String name, type, path;
	private boolean directory, parent;

	public FileEntry(String name, String type, String path, boolean directory, boolean parent) {
		this.name = name;
		this.type = type;
		this.path = path;
		this.directory = directory;
		this.parent = parent;
	}

	public String getName() { return name; }
	public String getType() { return type; }
	public String getPath() { return path; }
	public boolean isDirectory() { return directory; }
	public boolean isParent() { return parent; }

	@Override
	public int compareTo(FileEntry other) {
		// Both names are lower-cased before comparing, so "a.pdf" sorts before "B.txt". The folder
		// and parent flags play no part, and a null name throws NullPointerException.
		return name.toLowerCase().compareTo(other.name.toLowerCase());
	}
}
