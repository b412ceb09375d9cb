/*
 * Wraps an int array in a Serializable object; the array reference is stored and returned as is,
 * not copied.
 */
package edu.ucsd.act.db;

import java.io.Serializable;

public class ArrayHolder implements Serializable {
	private static final long serialVersionUID = -903545056495656929L;

	private int[] array = null;

    public ArrayHolder(int[] array) {
    	this.array = array;
    }

    public int[] getArray() {
    	return array;
    }

}
