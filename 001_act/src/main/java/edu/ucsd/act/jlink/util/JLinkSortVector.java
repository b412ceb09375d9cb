package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Vector;

/**
 * Vector kept sorted by inserting each element at its place found by binary search.
 */
public class JLinkSortVector extends Vector {    
	
	private static final long serialVersionUID = -4114701071785244211L;

	public void orderedAddElement(Comparable obj) {
        orderedInsert(obj, this);
    }   
    
    /**
     * Narrows lo..hi until one or two elements remain, then picks the spot by direct comparison.
     * Empty vector: hi is -1, the search is skipped and the key goes to index 0. Example: [a, c,
     * e] plus d: idx 1 gives c < d, lo becomes 1; then d < e, so d goes to index 2.
     */
    private void orderedInsert(Comparable key, Vector into) {
        
        int lo = 0;
        int hi = into.size() - 1;
        int idx = -1;
        Comparable item = null;
        int cmp = 0;
        
        if (hi >= lo) {
            while((hi - lo) > 1) {
                idx = ((hi - lo) / 2) + lo;
                item = (Comparable)into.elementAt(idx);
                cmp = item.compareTo(key);
                if (cmp == 0) {
                    // A match in the middle puts the key before the equal element.
                    into.insertElementAt(key, idx);
                    return;
                } else if (cmp < 0) {
                    lo = idx;
                } else if (cmp > 0) {
                    hi = idx;
                }
            }
            //two or one element left between lo and hi so just do a brute force search to find the
            //exact point to insert at.
            switch (hi - lo) {
                // Only a one-element vector reaches here. If that element equals the key, idx
                // stays -1 and the key goes to the front.
                case 0:
                    item = (Comparable)into.elementAt(hi);
                    if (item.compareTo(key) == 0) {
                        JLinkAudit.audit("jlink.JLinkSortVector", "Duplicate found... 0");
                        break;
                    }
                    //figure out if we should insert before or after hi.
                    idx = item.compareTo(key) < 0 ? hi + 1 : hi ; 
                    break;
                case 1:
                    Comparable loitem = (Comparable)into.elementAt(lo);
                    Comparable hiitem = (Comparable)into.elementAt(hi);
                    //check to see if the key is the same as either element, if so insert 
                    //right after that one
                    if (loitem.compareTo(key) == 0) {
                        // Equal to either neighbour: insert right after it.
                        idx = lo + 1;
                        break;
                    } else if (hiitem.compareTo(key) == 0) {
                        idx = hi + 1;
                        break;
                    }
                    //if key is before the element insert right before it else check the 
                    //higher element and default 
                    if (key.compareTo(loitem) < 0) {
                        idx = lo;
                        break;
                    } else if (key.compareTo(hiitem) < 0) {
                        idx = hi;
                        break;
                    } else {
                        //key is after the hi element so just insert 
                        //right after the highest element
                        idx = hi + 1;
                        break;
                    }
                // The loop always leaves hi - lo at 0 or 1, so this is never reached.
                default:
                    throw new RuntimeException ("implementation bug.");
            }
        }
        //default case is to stick the elemnt to the front.
        if (idx < 0) {
            idx = 0;
        }
        into.insertElementAt(key   , idx);
    }
}
