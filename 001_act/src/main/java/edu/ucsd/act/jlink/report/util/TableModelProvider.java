package edu.ucsd.act.jlink.report.util;

import javax.swing.table.TableModel;

/**
 * Objects that need to provide the jlink report engine with a table of information to display
 * should implement this interface. For example datawindows, for which a table model will be
 * required.
 * <p>
 * It is recommended that when implementing this interface, that it be installed as a session
 * object. This would make it highly efficient from the point of caching, and re-use. Take a look at
 * the StaticTableModelProvider class as an example.
 */
public interface TableModelProvider
{

    /**
     * Implementations may build lazily. BusinessObjectTableModelProvider caches its model and
     * returns null when building fails.
     */
    TableModel getModel();

}
