/*
 * Turns the rows of a business object into a Swing table model whose columns come from item_cell
 * tags in the XML. The constructor retrieves the object and throws NoResultsFoundException when
 * retrieve reports no rows. getModel builds the model on its first successful call and caches it.
 * It reads column aliases and datatypes from the XML, then walks the rows with next(), converting
 * each column value through CellMeta.
 */
package edu.ucsd.act.jlink.report.util;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.report.exception.NoResultsFoundException;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * 
 * Businessobject class. xml - The xml string should contain the meta information to define the item
 * (columns name only) to be displayed. e.g. <root><item_cell
 * alias="itemdescription"><datatype>java.lang.String</datatype></item_cell><item_cell
 * alias="tax"><datatype>java.lang.Double</datatype></item_cell> </root> This is used for
 * constructing the header names.
 */
public class BusinessObjectTableModelProvider implements TableModelProvider
{

    private BusinessObject bo;

    private XMLTagParser xml;

    /**
     * Null until getModel succeeds; if building fails it stays null and getModel returns null.
     */
    private TableModel model;

    public BusinessObjectTableModelProvider(BusinessObject pBO, XMLTagParser pXML)
            throws BusinessObjectException, NoResultsFoundException
    {
        bo = pBO;

        // A false result from retrieve() means no rows, so construction fails instead of producing
        // an empty table.
        if (!bo.retrieve())
        {
            throw new NoResultsFoundException();
        }

        xml = pXML;
    }

    public TableModel getModel()
    {
        try
        {

            if (model == null)
            {
                Vector headers = new Vector();
                Vector cells = new Vector();
                while (xml.hasMoreTags())
                {
                    String tag = xml.getNextTag();
                    CellMeta cellMeta = new CellMeta();
                    if (xml.isTagType("item_cell"))
                    {
                        String alias = xml.getTagAttribute(tag, "alias");
                        cellMeta.setAlias(alias);
                        cells.addElement(cellMeta);
                        headers.add(alias);
                    }
                    // A datatype tag applies to the most recently added item_cell column. One that
                    // comes before any item_cell makes elementAt(-1) throw, which the catch below
                    // handles.
                    if (xml.isTagType("datatype"))
                    {
                        cellMeta = (CellMeta) cells.elementAt(cells.size() - 1);
                        String datatype = xml.getTagContent();
                        cellMeta.setDatatype(datatype);
                    }
                }

                Vector data = new Vector();
                // A do-while, because the rows are read starting from the position retrieve()
                // left; a null from next() ends the loop. Each row lists values in item_cell
                // order, matching the headers.
                do
                {
                    Vector row = new Vector();
                    Enumeration en = cells.elements();
                    while (en.hasMoreElements())
                    {
                        CellMeta cellMeta = (CellMeta) en.nextElement();
                        Object o = cellMeta.getBOValue(bo);
                        row.add(o);
                    }
                    data.add(row);
                }
                while (bo.next() != null);

                model = new DefaultTableModel(data, headers);
            }
        }
        catch (Exception e)
        {
            // Any parse or conversion failure is audited and swallowed, so callers get null
            // instead of an exception.
            JLinkAudit.audit("jlink.BusinessObjectTableModelProvider", e);

        }
        return model;
    }

    class CellMeta
    {
        private String alias = null;

        private String datatype = null;

        void setAlias(String pAlias)
        {
            alias = pAlias;
        }

        String getAlias()
        {
            return alias;
        }

        void setDatatype(String pDataType)
        {
            datatype = pDataType;
        }

        String getDataType()
        {
            return datatype;
        }

        /**
         * Reads the column as a string and converts it by datatype: "java.lang.String" keeps it
         * and "java.lang.Double" parses it (e.g. "12.50" becomes 12.5); any other or missing
         * datatype throws.
         */
        Object getBOValue(BusinessObject pBO) throws Exception
        {
            String value = pBO.getStringValue(alias);
            if ("java.lang.String".equals(datatype))
            {
                return (Object) value;
            }
            if ("java.lang.Double".equals(datatype))
            {
                return (Object) new Double(value);
            }
            throw new Exception("Datatype: " + datatype + " not supported. Try String or Double.");
        }

    }
}
