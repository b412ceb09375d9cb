/*
 * Serializable holder of one row position, kept in key lists.
 */
package edu.ucsd.act.business.persistence;

import java.io.Serializable;

public class IndexHolder implements Serializable {

   public int index = -1;

    public IndexHolder(int index) {
      this.index = index;
    }
}
