/*
 * Holds a table model supplied through the constructor or setModel and hands it to callers of
 * getModel.
 */
package edu.ucsd.act.jlink.report.util;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** @see edu.ucsd.act.jlink.report.util.TableModelProvider */
public class StaticTableModelProvider implements TableModelProvider
{

    private TableModel model;

    public StaticTableModelProvider()
    {

    }

    public StaticTableModelProvider(TableModel model)
    {
        this.model = model;
    }

    public TableModel getModel()
    {
        if (model == null)
        {
            // With no model set, each call returns a fresh empty table model, which is not stored.
            return new DefaultTableModel();
        }
        else
        {
            return model;
        }
    }

    public void setModel(TableModel model)
    {
        this.model = model;
    }

}
