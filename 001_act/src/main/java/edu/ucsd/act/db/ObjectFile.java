/*
 * Stores serialized objects as records in a random-access file. Each record is a 4-byte length
 * followed by the object's Java-serialized bytes. writeObject always appends and returns the
 * record's starting offset, which readObject later uses to seek back and decode it. The file
 * handle is transient, so a deserialized ObjectFile has no open file.
 */
package edu.ucsd.act.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class ObjectFile implements Serializable {
	transient RandomAccessFile datafile = null;
	String filename = null;

	public ObjectFile(String filename) throws FileNotFoundException {
		this.filename = filename;
		// Mode "rw" opens the file for reading and writing and creates it if absent.
		datafile = new RandomAccessFile(filename,"rw");
	}

	public long writeObject(Serializable obj) throws IOException, FileNotFoundException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		oos.flush();
		int objectlen = baos.size();
		// Appends at the current end. Example: a first object of 120 bytes is written at offset 0,
		// so the next record starts at 124.
		long pos = datafile.length();
		datafile.seek(pos);
		datafile.writeInt(objectlen);
		datafile.write(baos.toByteArray());
		baos = null;
		oos = null;
		return pos;
	}

	public long length() throws IOException {
		return datafile.length();
	}

	public void close() throws IOException {
		datafile.close();
	}

	/**
	 * Returns the stored byte count at an offset without reading the object.
	 */
	public int getObjectLength(long filepointer) throws IOException {
		datafile.seek(filepointer);
		return datafile.readInt();
	}

	public Object readObject(long filepointer) throws IOException,ClassNotFoundException {
		datafile.seek(filepointer);
		int objectlen = datafile.readInt();
		// A length larger than the whole file is reported as corruption. A truncated record
		// instead fails in readFully with an EOFException.
		if (objectlen > datafile.length()) {
			throw new IOException("Datafile is corrupted");
		}
		byte[] object = new byte[objectlen];
		datafile.readFully(object);
		ByteArrayInputStream bais = new ByteArrayInputStream(object);
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object o = ois.readObject();
		bais= null;
		ois = null;
		return o;
	}
}
