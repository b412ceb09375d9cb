/*
 * Converts a shape description file into a UIScreen XML document. processShapes reads the source
 * file and sorts its tags into rows, cells and components, each carrying a rectangle.
 * addComponentsToCells and addCellsToRows then nest these by rectangle containment, and
 * writeLayout and writeComponents write the rows and the component definitions into one string. A
 * grid frame acts as a row whose cells become item_cell definitions inside a generated grid
 * component. The screen name and the output directory are static fields shared by all instances;
 * the name is set during parsing and read when the output path is built, so convert must run
 * before that path is formed.
 */
package edu.ucsd.act.jlink.uibuilder;

import edu.ucsd.act.db.ManagedVector;
import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class UIShapes2UIXML {
    /**
     * Layout type written into the UILayout element; parseHeader replaces it when the header has a
     * Layout tag.
     */
    private String layout = "table";
    private static char FS = File.separatorChar;
    /**
     * Gates debugout; while false, no debug audit messages are written.
     */
    private static boolean DEBUG = false;

    private static void debugout(String message) {
        if (DEBUG)
            JLinkAudit.audit("jlink.UIShapes2UIXML", "UIShapes2UIXML : " + message);
    }

    /**
     * Holds the whole output built by convert; nothing here clears it, so each instance serves one
     * conversion.
     */
    StringBuffer buffer = new StringBuffer(1000);
    ManagedVector layoutRows = new ManagedVector();
    /**
     * Every Cell, GridCell and space cell, in file order; addCellsToRows later offers each one to
     * every row.
     */
    List layoutCells = new ArrayList();
    /**
     * Working list of components still waiting for a cell; addComponentsToCells removes entries as
     * cells claim them.
     */
    List uiComponents = new ArrayList();
    /**
     * Components that get a UIComponent definition in the output: ComponentInfo and CompositeInfo
     * shapes plus the GridComponent each GridFrame registers. GridComponentInfo shapes are not
     * added, so they appear only inside grid cells.
     */
    List uiComponentsList = new ArrayList();
    /**
     * Static, so shared by every instance; buildUIScreen and main set it before converting.
     */
    private static String configPath = null;
    /**
     * Static and set from the LayoutHeader name while convert parses; callers read it to build the
     * output path after convert returns.
     */
    private static String screenDocName = null;
    /**
     * Header XML built by parseHeader and placed right after the UILayout start tag.
     */
    private String headerTags = null;
    /**
     * Used only for convertXmlIdentities when writing property values.
     */
    private XMLTagParser xmlparser = new XMLTagParser("");

    /**
     * Takes the web application root from JLinkJndi and delegates to the two-argument form.
     */
    public void buildUIScreen(String context) {
        buildUIScreen(JLinkJndi.getRootPath(), context);
    }

    public void buildUIScreen(String webapppath, String context) {
        try {
            JLinkAudit.audit("jlink.UIShapes2UIXML", "Converting UIShapes ... ver 1.3");
            // No separator is added between the two arguments. Example: "/srv/webapps/" plus
            // "shop" gives "/srv/webapps/shop/WEB-INF/xml" with a Unix separator.
            configPath = webapppath + context + FS + "WEB-INF" + FS + "xml";
            JLinkAudit.audit("jlink.UIShapes2UIXML", "deploy path : " + configPath);

            final String servicexml = "/tmp/uishapes.xml";
            // Conversion runs on a fresh instance that reads the fixed file path, not on this
            // instance.
            UIShapes2UIXML uis2u = new UIShapes2UIXML(servicexml);
            // Java evaluates arguments left to right, so convert has set screenDocName before the
            // path is built. Dots become directories, e.g. "admin.login" writes
            // configPath/admin/login.xml.
            GenericFileIO.outputToFile(uis2u.convert(), configPath + "/" + screenDocName.replace('.', '/') + ".xml");
        } catch (Exception ex) {
            // Any failure, including an unreadable source file, is printed and not rethrown.
            ex.printStackTrace();
        }

    }

    private static void sysout(String pMessage) {
        JLinkAudit.sysout(pMessage, true);
    }

    /**
     * @param args args[0] is the output directory
     */
    public static void main(String[] args) {
        final String servicexml = "uishapes.xml";
        try {
            sysout("Converting UIShapes ... ver 1.3");
            // With no arguments, args[0] throws here, and the catch prints the exception before
            // the exit.
            debugout("x args " + args[0]);
            configPath = args[0];
            UIShapes2UIXML uis2u = new UIShapes2UIXML(servicexml);
            // Unlike buildUIScreen, the screen name is used as is, so dots stay in the file name.
            GenericFileIO.outputToFile(uis2u.convert(), configPath + "/" + screenDocName + ".xml");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the process exits with status 0 either way.
            System.exit(0);
        }
    }

    public UIShapes2UIXML() {
        super();
    }

    public UIShapes2UIXML(String stream) {
        super();
        // Path of the shape file that processShapes reads.
        SERVICEXML = stream;
    }

    private String SERVICEXML = "uishapes.xml";

    /**
     * The converter entry point.
     *
     * @return String
     * @throws Exception
     */
    public String convert() throws Exception {
        // Parsing fills the lists first. Components must then be placed in cells, and cells in
        // rows, before writeLayout writes the rows.
        processShapes();
        addComponentsToCells();
        addCellsToRows();
        // If the source has no LayoutHeader, screenDocName keeps its previous static value, or
        // null.
        buffer.append("<UIScreen name =\"" + screenDocName + "\">");
        writeLayout(buffer);
        writeComponents(buffer);
        buffer.append("\n</UIScreen>");
        return buffer.toString();
    }

    /**
     * parse screen header.
     *
     * @param header
     * @return String
     */
    private String parseHeader(String header) {
        // Form tags take effect only after a FormActive tag with content yes has been seen; the
        // flag then stays set for the rest of the header.
        boolean formActive = false;
        StringBuffer buffer = new StringBuffer(300);
        XMLTagParser xml = new XMLTagParser(header);
        while (xml.hasMoreTags()) {
            xml.getNextTag();
            // Appending "" turns null content into "null", so a missing value simply fails to
            // match yes.
            if (xml.isTagType("FormActive") && (xml.getTagContent() + "").equals("yes"))
                formActive = true;
            // FormName opens the Form element and FormAction closes it, so the header must list
            // FormName before FormMethod and FormAction. Example: login, post and /do give <Form
            // name="login" method="post" >/do</Form>.
            if (formActive && xml.isTagType("FormName"))
                buffer.append("\n\t\t<Form name=\"" + xml.getTagContent() + "\"");
            if (formActive && xml.isTagType("FormMethod"))
                buffer.append(" method=\"" + xml.getTagContent() + "\"");
            if (formActive && xml.isTagType("FormEncoding"))
                ;
            if (formActive && xml.isTagType("FormOnSubmit"))
                ;
            if (formActive && xml.isTagType("FormAction"))
                buffer.append(" >" + xml.getTagContent() + "</Form>");
            if (xml.isTagType("StyleBorder"))
                buffer.append("\n\t\t<Border>" + xml.getTagContent() + "</Border>");
            if (xml.isTagType("StyleWidth"))
                buffer.append("\n\t\t<Width>" + xml.getTagContent() + "</Width>");
            if (xml.isTagType("StyleCellPadding"))
                buffer.append("\n\t\t<CellPadding>" + xml.getTagContent() + "</CellPadding>");
            if (xml.isTagType("StyleCellSpacing"))
                buffer.append("\n\t\t<CellSpacing>" + xml.getTagContent() + "</CellSpacing>");
            if (xml.isTagType("StyleBGColor"))
                buffer.append("\n\t\t<BackgroundColor>" + xml.getTagContent() + "</BackgroundColor>");
            if (xml.isTagType("Layout"))
                layout = xml.getTagContent() + "";
        }
        return buffer.toString();
    }

    /**
     * @param props
     * @param properties map that receives the parsed name=value pairs
     */
    private void parseProperties(String props, HashMap properties) {
        int idx = 0;
        String ln = null;
        // Null or empty input leaves the map unchanged.
        if (props == null || props.length() <= 0)
            return;
        // ~rtn~ markers become line breaks, so "a=1~rtn~b=2" yields two lines.
        StringTokenizer tok = new StringTokenizer(GenericFileIO.findAndReplace(props, "~rtn~", "\n", false), "\n");
        while (tok.hasMoreTokens()) {
            ln = tok.nextToken();
            if (ln == null || ln.trim().length() <= 0)
                continue;
            // Splits at the first '=', so "a = b=c" stores key a with value b=c. A non-blank line
            // without '=' gives index -1, and substring throws. When a name repeats, the last
            // value wins.
            idx = ln.indexOf('=');
            properties.put((ln.substring(0, idx) + "").trim(), (ln.substring(idx + 1, ln.length()) + "").trim());
        }
    }

    /**
     * @param buffer
     * @throws Exception
     */
    private void writeLayout(StringBuffer buffer) throws Exception {
        // headerTags is appended as it stands, so processShapes must have filled it by this point.
        buffer.append("\n\t<UILayout type=\""+layout+"\">"+headerTags);
        // Rows are written in the order layoutRows holds them, and each row writes its own cells.
        for (int i = 0; i < layoutRows.size(); i++) {
            Row r = (Row) layoutRows.elementAt(i);
            buffer.append(r.getTags());
        }
        buffer.append("\n\t</UILayout>");
    }

    /**
     * @param buffer
     * @throws Exception
     */
    private void writeComponents(StringBuffer buffer) throws Exception {
        UIComponent uic = null;
        // Writes one UIComponent element per entry in uiComponentsList, in insertion order.
        for (int x = 0; x < uiComponentsList.size(); x++) {
            uic = (UIComponent) uiComponentsList.get(x);
            buffer.append(uic.getTags());
        }
    }

    /**
     * @throws Exception
     */
    private void addCellsToRows() throws Exception {
        // Every cell is tested against every row and none is removed, so a cell whose rectangle
        // lies inside two rows is added to both. A cell inside no row never reaches the layout.
        for (int i = 0; i < layoutRows.size(); i++) {
            Row r = (Row) layoutRows.elementAt(i);
            debugout("show sort key " + r.getSortKey());
            for (int x = 0; x < layoutCells.size(); x++) {
                Cell cx = (Cell) layoutCells.get(x);
                debugout("Cell Tags : " + cx.getTags());
                if (r.addCell(cx)) {
                    debugout("Adding cell ...");
                }
                else {
                    debugout("no add cell ...");
                }
            }
        }
    }

    /**
     * @throws Exception
     */
    private void addComponentsToCells() throws Exception {
        // Each cell scans the components still unplaced. A cell that contains several keeps the
        // last one it accepts, because addComponent overwrites.
        for (int i = 0; i < layoutCells.size(); i++) {
            Cell cx = (Cell) layoutCells.get(i);
            for (int x = 0; x < uiComponents.size(); x++) {
                UIComponent uic = (UIComponent) uiComponents.get(x);
                if (cx.addComponent(uic)) {
                    debugout("Adding Component ...");
                    // Removing the claimed component keeps later cells from taking it again.
                    uiComponents.remove(x);
                }
                else {
                    debugout("no add Component ...");
                }
            }
        }
    }

    /**
     * @param map
     * @param attrib
     * @return String
     */
    private String getAttribute(Map map, String attrib) {
        // Returns "" rather than null when the attribute fails checkAttribute.
        if (checkAttribute(map, attrib))
            return (String) map.get(attrib);
        return "";
    }

    /**
     * @param map
     * @param attrib
     * @return boolean
     */
    private boolean checkAttribute(Map map, String attrib) {
        // A value counts as set only when it is non-null, non-empty and does not start with '#'.
        // Example: "#ff0000" is treated as unset, so callers of this check never emit a colour
        // written that way.
        String val = (String) map.get(attrib);
        if (val != null && (val + "").length() > 0) {
            // check for valid character
            if (val.charAt(0) == '#')
                return false;
            return true;
        }
        return false;
    }

    /**
     * @throws Exception
     */
    private void processShapes() throws Exception {
        // Every single quote becomes a double quote before parsing, so attributes may be quoted
        // either way; apostrophes inside text are converted as well.
        XMLTagParser xml = new XMLTagParser(XMLTagParser.getSourceFileString(SERVICEXML).replace('\'', '"'));
        String tag = null;
        UIComponent uic = null;
        while (xml.hasMoreTags()) {
            // Each branch reads the shape's rectangle from xposn, yposn, width and height.
            // UIContainer parses these as doubles, so they must be numeric.
            tag = xml.getNextTag();
            if (xml.isTagType("ComponentInfo")) {
                debugout("Found Component ...");
                uic = new UIComponent(xml.getTagAttribute(tag, "name"), xml.getTagAttribute(tag, "class"), xml.getTagAttribute(tag, "description"), xml.getTagAttribute(tag, "properties"),
                  xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"), xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"), false);
                // uiComponents is consumed while components are placed in cells, whereas
                // uiComponentsList keeps the component for output.
                uiComponents.add(uic);
                uiComponentsList.add(uic); // dup 4 tracking
            }
            else if (xml.isTagType("CompositeInfo")) {
                debugout("Found Composite ...");
                // For composites, the clayout attribute fills the class slot, and the composite
                // flag makes the component emit UIClass type="xml".
                uic = new UIComponent(xml.getTagAttribute(tag, "name"), xml.getTagAttribute(tag, "clayout"), xml.getTagAttribute(tag, "description"), xml.getTagAttribute(tag, "properties"),
                  xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"), xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"), true);
                uiComponents.add(uic);
                uiComponentsList.add(uic); // dup 4 tracking
            }
            else if (xml.isTagType("CellInfo")) {
                debugout("Found Cell ...");
                Cell c = new Cell(xml.getTagAttribute(tag, "align"), xml.getTagAttribute(tag, "valign"), xml.getTagAttribute(tag, "cellwh"), xml.getTagAttribute(tag, "cellht"),
                  xml.getTagAttribute(tag, "rowspan"), xml.getTagAttribute(tag, "colspan"), xml.getTagAttribute(tag, "cssclass"), xml.getTagAttribute(tag, "bgcolor"),
                  xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"), xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"));
                layoutCells.add(c);
            }
            else if (xml.isTagType("CellSpace")) {
                debugout("Found Space Cell ...");
                // A space cell carries only its rectangle and always renders as the literal text
                // space.
                Cell c = new Cell("space", xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"), xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"));
                layoutCells.add(c);
            }
            else if (xml.isTagType("RowInfo")) {
                debugout("Found Row ...");
                Row r = new Row(xml.getTagAttribute(tag, "align"), xml.getTagAttribute(tag, "cssclass"), xml.getTagAttribute(tag, "bgcolor"), xml.getTagAttribute(tag, "xposn"),
                  xml.getTagAttribute(tag, "yposn"), xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"));
                // GridFrame rows also go into layoutRows, so grid cells are assigned to them by
                // the same containment test.
                layoutRows.orderedAddElement(r);
            }
            else if (xml.isTagType("GridFrame")) {
                debugout("Found GridFrame ...");
                // Maps shape attribute names to the property names the grid component writes;
                // empty or '#'-prefixed values are later skipped by checkAttribute.
                HashMap attributes = new HashMap(20);
                attributes.put("grid-page", xml.getTagAttribute(tag, "pageno"));
                attributes.put("grid-pagesize", xml.getTagAttribute(tag, "pagesize"));
                attributes.put("grid-dbo", xml.getTagAttribute(tag, "dbo"));
                attributes.put("entityname", xml.getTagAttribute(tag, "entity"));
                attributes.put("grid-cell-handlers", xml.getTagAttribute(tag, "handlers"));
                attributes.put("pageno-onclick", xml.getTagAttribute(tag, "ocpageno"));
                attributes.put("next-onclick", xml.getTagAttribute(tag, "ocnext"));
                attributes.put("prev-onclick", xml.getTagAttribute(tag, "ocprev"));
                attributes.put("grid-highlight-color", xml.getTagAttribute(tag, "highlightcolor"));
                attributes.put("grid-page-url", xml.getTagAttribute(tag, "gridurl"));
                attributes.put("grid-border", xml.getTagAttribute(tag, "gridborder"));
                attributes.put("grid-footer-component", xml.getTagAttribute(tag, "gridfooter"));
                // Building the frame also creates its GridComponent and registers it in
                // uiComponentsList.
                GridFrame r = new GridFrame(attributes, xml.getTagAttribute(tag, "name"), xml.getTagAttribute(tag, "gridclass"), xml.getTagAttribute(tag, "gcrowalign"),
                  xml.getTagAttribute(tag, "gcrowclass"), xml.getTagAttribute(tag, "gcrowbgcolor"), xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"),
                  xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"));
                layoutRows.orderedAddElement(r);
            }
            else if (xml.isTagType("GridCell")) {
                debugout("Found Cell ...");
                HashMap attributes = new HashMap(20);
                attributes.put("htitle", xml.getTagAttribute(tag, "htitle"));
                attributes.put("halign", xml.getTagAttribute(tag, "halign"));
                attributes.put("hvalign", xml.getTagAttribute(tag, "hvalign"));
                attributes.put("hbgcolor", xml.getTagAttribute(tag, "hbgcolor"));
                attributes.put("hcssclass", xml.getTagAttribute(tag, "hcssclass"));
                attributes.put("hfontcolor", xml.getTagAttribute(tag, "hfontcolor"));
                attributes.put("hfontsize", xml.getTagAttribute(tag, "hfontsize"));
                attributes.put("chandler", xml.getTagAttribute(tag, "chandler"));
                attributes.put("calign", xml.getTagAttribute(tag, "calign"));
                attributes.put("cvalign", xml.getTagAttribute(tag, "cvalign"));
                attributes.put("cbgcolor", xml.getTagAttribute(tag, "cbgcolor"));
                attributes.put("ccssclass", xml.getTagAttribute(tag, "ccssclass"));
                attributes.put("cwh", xml.getTagAttribute(tag, "cwh"));
                attributes.put("cht", xml.getTagAttribute(tag, "cht"));
                // The alias is the first argument of the five-argument Cell constructor, so the
                // cell is flagged as a space cell; GridCell's own getTags replaces that space
                // output.
                GridCell c = new GridCell(xml.getTagAttribute(tag, "alias"), attributes, xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"),
                  xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"));
                layoutCells.add(c);
            }
            else if (xml.isTagType("GridComponentInfo")) {
                debugout("Found Component ...");
                uic = new UIComponent(xml.getTagAttribute(tag, "name"), xml.getTagAttribute(tag, "class"), xml.getTagAttribute(tag, "description"), xml.getTagAttribute(tag, "properties"),
                  xml.getTagAttribute(tag, "xposn"), xml.getTagAttribute(tag, "yposn"), xml.getTagAttribute(tag, "width"), xml.getTagAttribute(tag, "height"), false);
                // Added only to uiComponents, so it can fill a grid cell but gets no UIComponent
                // definition of its own.
                uiComponents.add(uic);
            }
            else if (xml.isTagType("LayoutHeader")) {
                debugout("Found LayoutHeader ...");
                // Overwrites the static name shared across instances.
                screenDocName = xml.getTagAttribute(tag, "name");
                headerTags = parseHeader(xml.getTagContent());
            }
        }
    }
    /**
     * UIContainer class
     * container of a ui component
     * a ui component is single
     * compare container to get a sort key
     * only works when the UIComponent width and
     * y and x values must be spaced appropriately
     * else stacking issues
     *
     */
    class UIContainer implements Comparable {
        private double x = 0d;
        private double y =0d;
        private double w=0d;
        private double h =0d;
        public UIContainer() {
            super();
        }
        
        public UIContainer(String X,String Y,String W,String H) {
            super();
            // Null or non-numeric strings throw here, which aborts processShapes and so convert.
            x=Double.parseDouble(X);
            y=Double.parseDouble(Y);
            w=Double.parseDouble(W);
            h=Double.parseDouble(H);
        }
        /**
         * @return double
         */
        public double getX(){
        	return x;
        }
        /**
         * @return double
         */
        public double getY(){
        	return y;
        }        
        /**
         * @return double
         */
        public double getWidth(){
        	return w;
        }        
        /**
         * @return double
         */
        public double getHeight(){
        	return h;
        }
        /**
         * @param inner
         * @return boolean
         */
        public boolean  contains(UIContainer inner){
          debugout("inner X : " + inner.getX());
          debugout("inner Y : " + inner.getY());
          debugout("inner W : " + inner.getWidth());
          debugout("inner H : " + inner.getHeight());
        	// Tests the top-left corner (x, y) and the bottom-right corner (x + w, y - h); if both
        	// lie inside, edges included, the whole inner rectangle does.
        	if( checkPoint(inner.getX(),inner.getY()) &&
        		checkPoint(inner.getX()+inner.getWidth(),inner.getY()-inner.getHeight()))
        		return true;
        	return false;
        }
        /**
         * @param xposn
         * @param yposn
         * @return boolean
         */
        public boolean checkPoint(double xposn, double yposn){
        	// The four bounds add different weights. Example: container x=0, y=100, w=50, h=20 and
        	// point (10, 90) scores 1+2+3+4 = 10 and passes; point (60, 90) fails the right edge,
        	// loses the 2 and scores 8.
        	int checks = 0;
        	// check x
        	if( xposn >= x)
        		checks++;
        	if( xposn <= x+w)
        		checks+=2;
        	// check y
        	if( yposn <= y)
        		checks+=3;
        	if( yposn >= y-h)
        		checks+=4;
        	debugout("x checks: "+checks+ " y: "+ yposn +" x: "+xposn+" >>"+(y-h));
        	// only the sum of all four checks (1+2+3+4) exceeds 9
        	if( checks >9)
        		return true;
        	return false;
        }
       /**
        * Containers have no name by default; UIComponent supplies one.
        */
       public String getName(){ return null;}
       /**
        * @return double
        */
       public double getSortKey(){ return y;}
       /**
        * @param o
        * @return int
        */
       public int compareTo(Object o){
           // Orders by descending key: a key of 200 compared with 100 returns -1, so higher keys
           // come first in natural order, and equal keys return 0. An argument that is not a
           // UIContainer throws ClassCastException.
           UIContainer c = (UIContainer)o;
           if( getSortKey() > c.getSortKey())
               return -1;
           else if( c.getSortKey() > getSortKey())
               return 1;
           return 0;
        }
    }
    /*****************************************************************************************/
    class GridComponent extends UIComponent
    {
        /**
         * Hides the inherited propertiesMap. The inherited map holds only p=1 from the literal
         * passed to super, and getPropertiesMap and writeAttributeProperties still read that
         * inherited map.
         */
        private Map propertiesMap = null;
        private GridFrame gridframe = null;
        
        /**
         * @param gridframe
         * @param name
         * @param xclass
         * @param description
         * @param properties
         * @param X
         * @param Y
         * @param W
         * @param H
         * @param composite
         */
        public GridComponent(GridFrame gridframe,String name,String xclass,String description,Map properties, String X, String Y,String W, String H,boolean composite)
        {
            // The fixed string parses to the single entry p=1, and passing false makes the grid
            // emit a plain UIClass element.
            super(name,xclass,description,"p=1~rtn~",X,Y,W,H,false);
            this.propertiesMap = properties;
            this.gridframe = gridframe;
        }
        
        public void writeProperties(StringBuffer buffer)
        {
            // Iterates a HashMap, so the order of properties in the output is not fixed.
            Iterator keys =  this.propertiesMap.keySet().iterator();
            while(keys.hasNext())
            {
                String s = (String)keys.next();
                if(checkAttribute(propertiesMap,s))
                    buffer.append("\n\t\t<Property name=\""+s+"\">"+xmlparser.convertXmlIdentities(this.propertiesMap.get(s)+"")+"</Property>");
            }
            // After the plain properties, the grid's cell definitions are nested as one property
            // that holds the item_cells block.
            buffer.append("\n\t\t<Property name=\"grid-cell-definitions\">");
            gridframe.writeGridCells(buffer);
            buffer.append("\n\t\t</Property>");
        }
    }
    /*****************************************************************************************/
    class GridFrame extends Row
    {
        private GridComponent grid = null;
        private String name = null;
        /**
         * @param properties
         * @param name
         * @param gclass
         * @param align
         * @param cssclass
         * @param bgcolor
         * @param X
         * @param Y
         * @param W
         * @param H
         */
        public GridFrame(Map properties,String name,String gclass, String align, String cssclass,String bgcolor, String X, String Y, String W, String H)
        {
            super(align,cssclass,bgcolor,X,Y,W,H);
            this.name = name;
            this.grid = new GridComponent(this,name,gclass,"Grid Component Definition",properties,X,Y,W,H,false);
            // Registers in the outer instance's list, so a GridFrame must be built inside a
            // UIShapes2UIXML instance; writeComponents then outputs its component.
            uiComponentsList.add(this.grid);
        }
        
        public void writeCells(StringBuffer buffer)
        {
            // Example: a frame holding three grid cells writes <Cell colspan="3">name</Cell>.
            buffer.append("\n\t\t\t<Cell colspan=\""+super.getCells().size()+"\">"+this.name+"</Cell>");
        }
        
        /**
         * @param buffer
         */
        public void writeGridCells(StringBuffer buffer)
        {
            // Walks the cells from last to first, so items come out in reverse of the order the
            // ManagedVector holds them.
            int sz = super.getCells().size()-1;
            buffer.append("\n\t\t<item_cells>");

            for (int i = 0; i < super.getCells().size(); i++) {
                final Cell c = (Cell) super.getCells().elementAt(sz--);
                buffer.append(c.getTags());
            }
            buffer.append("\n\t\t</item_cells>");
        }
    }
    /**
     *
     * Grid cell shape class
     *
     *
     */
    class GridCell extends Cell
    {
        String alias = null;
        Map attributes = null;
        /**
         * @param alias
         * @param attributes
         * @param X
         * @param Y
         * @param W
         * @param H
         */
        public GridCell(String alias,Map attributes, String X, String Y, String W, String H)
        {
            super(alias,X,Y,W,H);
            this.alias = alias;
            this.attributes = attributes;
        }
        
        /**
         * Writes an item_cell in three parts: a header_cell block, only when at least one header
         * attribute passes checkAttribute; then a cellprop element; then, if a component was
         * placed, an element named after that component with its properties as attributes.
         */
        public String getTags()
        {
            StringBuffer buffer = new StringBuffer(200);
            buffer.append("\n\t\t\t<item_cell alias=\""+this.alias+"\" >");
            StringBuffer bufferTmp = new StringBuffer(500);
            boolean hasHeader = false;
            bufferTmp.append("\n\t\t\t\t<header_cell>");
            // Header parts go into a scratch buffer first, so the header_cell wrapper can be
            // dropped when every header attribute is unset.
            if(checkAttribute(attributes, "hbgcolor")){
                bufferTmp.append("\n\t\t\t\t\t<bgcolor>"+getAttribute(attributes, "hbgcolor")+"</bgcolor>");
                hasHeader = true;
            }
            if(checkAttribute(attributes, "halign")){
                bufferTmp.append("\n\t\t\t\t\t<align>"+getAttribute(attributes, "halign")+"</align>");
                hasHeader = true;
            }
            if(checkAttribute(attributes, "hvalign")){
                bufferTmp.append("\n\t\t\t\t\t<valign>"+getAttribute(attributes, "hvalign")+"</valign>");
                hasHeader = true;
            }
            if(checkAttribute(attributes, "hfontcolor")){
                bufferTmp.append("\n\t\t\t\t\t<font_color>"+getAttribute(attributes, "hfontcolor")+"</font_color>");
                hasHeader = true;
            }
            if(checkAttribute(attributes, "hfontsize")){
                bufferTmp.append("\n\t\t\t\t\t<font_size>"+getAttribute(attributes, "hfontsize")+"</font_size>");
                hasHeader = true;
            }
            if(checkAttribute(attributes, "hcssclass")){
                bufferTmp.append("\n\t\t\t\t\t<cssclass>"+getAttribute(attributes, "hcssclass")+"</cssclass>");
                hasHeader = true;
            }
            if(checkAttribute(attributes, "htitle")){
                bufferTmp.append("\n\t\t\t\t\t<text>"+getAttribute(attributes, "htitle")+"</text>");
                hasHeader = true;
            }
            bufferTmp.append("\n\t\t\t\t</header_cell>");
            if(hasHeader){ buffer.append(bufferTmp);}
            // cell
            buffer.append("\n\t\t\t\t<cellprop");
            if(checkAttribute(attributes, "calign"))
            	buffer.append(" align=\""+attributes.get("calign")+"\"");
            if(checkAttribute(attributes, "cvalign"))
            	buffer.append(" valign=\""+attributes.get("cvalign")+"\"");
            if(checkAttribute(attributes, "ccssclass"))
            	buffer.append(" cssclass=\""+(String)attributes.get("ccssclass")+"\"");
            if(checkAttribute(attributes, "cbgcolor"))
            	buffer.append(" bgcolor=\""+(String)attributes.get("cbgcolor")+"\"");
            buffer.append(" />");
            if( getComponent() != null)
            {
                buffer.append("\n\t\t\t\t"+"<"+getComponent().getName());
                getComponent().writeAttributeProperties(buffer);
                // The handler comes from the grid cell's own chandler attribute, not from the
                // component.
                if(checkAttribute(attributes, "chandler"))
                   buffer.append(" handler=\""+(String)attributes.get("chandler")+"\"");
                buffer.append(" />");
            }
            buffer.append("\n\t\t\t</item_cell>");
            return buffer.toString();
        }
    }
    /*****************************************************************************************/
    class Row extends UIContainer
    {
        private String align = null;
        private String cssclass = null;
        private String bgcolor = null;
        /**
         * Cells accepted by addCell, kept in the ManagedVector's ordering.
         */
        private ManagedVector cells = new ManagedVector();
        
        
        public Row(String align,String cssclass, String bgcolor, String X, String Y, String W, String H) 
        {
            super(X,Y,W,H);
            this.align=align; 
            this.cssclass=cssclass;
            this.bgcolor=bgcolor;
        }
        
        public boolean addCell(Cell cell){
            // Only cells lying entirely within the row's rectangle are taken.
            if(contains(cell)){
                cells.orderedAddElement(cell);
                return true;}
            return false;
        }
        // use elementAt(int idx)
        public Vector getCells(){  return cells;}
        public String getTags()
        {
            StringBuffer buffer = new StringBuffer(200);
            buffer.append("\n\t\t<Row");
            // Null or empty attributes are left out rather than written empty.
            if(this.align != null && this.align.length() > 0)
                buffer.append(" align=\""+this.align+"\"");
            if(this.cssclass != null && this.cssclass.length() > 0)
                buffer.append(" class=\""+this.cssclass+"\"");
            if(this.bgcolor != null && this.bgcolor.length() > 0)
                buffer.append(" bgcolor=\""+this.bgcolor+"\"");
            buffer.append(" >");
            // Dispatches dynamically, so a GridFrame writes its single spanning cell here instead
            // of its cells.
            this.writeCells(buffer);
            buffer.append("\n\t\t</Row>");
            return buffer.toString();
        }
        public void writeCells(StringBuffer buffer)
        {
            // Walks last to first, as writeGridCells does.
            int sz = cells.size()-1;
            for(int i=0;i<cells.size();i++)
            {
                final Cell c = (Cell)getCells().elementAt(sz--);
                buffer.append(c.getTags());
            }
        }
    }
    /*****************************************************************************************/

    class Cell extends UIContainer
    {
        String align = null;
        String valign = null;
        String cellwidth = null;
        String cellheight = null;
        String rowspan = null;
        String colspan = null;
        String cssclass = null;
        String bgcolor = null;
        UIComponent component = null;
        /**
         * Set only by the five-argument constructor; getTags then returns fixed text.
         */
        private boolean cellSpace = false;
        public Cell(String align,String valign,String cellwidth,
                String cellheight,String rowspan, String colspan, String cssclass, String bgcolor, 
                String X, String Y, String W, String H) 
        {
            super(X,Y,W,H);
            this.align = align;
            this.valign = valign;
            this.cellwidth = cellwidth;
            this.cellheight = cellheight;
            this.rowspan = rowspan;
            this.colspan = colspan;
            this.cssclass = cssclass;
            this.bgcolor = bgcolor;
        }
        /**
         * The first argument is not stored, and all attribute fields stay null.
         */
        public Cell(String space,String X, String Y, String W, String H) 
        {
        	super(X,Y,W,H);
        	cellSpace=true;
        }        
        /**
         * Cells within a row sort by x instead of y.
         */
        public double getSortKey() { return getX(); }
        public UIComponent getComponent(){ return this.component;}
        public boolean addComponent(UIComponent component){
            // Replaces any earlier component, so only the last component accepted is written.
            if(contains(component)){
                this.component = component;
                return true;}
            return false;
        }
        public String getTags()
        {
            // Space cells ignore attributes and any component.
            if(cellSpace ==true) return "\n\t\t\t<Cell>space</Cell>";
            StringBuffer buffer = new StringBuffer(200);
            buffer.append("\n\t\t\t<Cell");
            if(this.align != null && this.align.length() > 0)
                buffer.append(" align=\""+this.align+"\"");
            if(this.valign != null && this.valign.length() > 0)
                buffer.append(" valign=\""+this.valign+"\"");
            if(this.cellwidth != null && this.cellwidth.length() > 0)
                buffer.append(" width=\""+this.cellwidth+"\"");
            if(this.cellheight != null && this.cellheight.length() > 0)
                buffer.append(" height=\""+this.cellheight+"\"");
            if(this.rowspan != null && this.rowspan.length() > 0)
                buffer.append(" rowspan=\""+this.rowspan+"\"");
            if(this.colspan != null && this.colspan.length() > 0)
                buffer.append(" colspan=\""+this.colspan+"\"");
            if(this.cssclass != null && this.cssclass.length() > 0)
                buffer.append(" cssclass=\""+this.cssclass+"\"");
            if(this.bgcolor != null && this.bgcolor.length() > 0)
                buffer.append(" bgcolor=\""+this.bgcolor+"\"");
            buffer.append(" >");
            if(this.component != null)
            {
                // Only the component's name goes into the cell; writeComponents writes its
                // definition separately.
                buffer.append(component.getName()+"");
            }
            buffer.append("</Cell>");
            return buffer.toString();
        }
    }
    /*****************************************************************************************/

    class UIComponent extends UIContainer
    {
        boolean composite = false;
        String name = null;
        String xclass = null;
        String description = null;
        HashMap propertiesMap = new HashMap(20);
        public UIComponent(String name,String xclass,String description,String properties, String X, String Y, String W, String H,boolean composite) 
        {
        	super(X,Y,W,H);
            this.name = name;
            this.xclass = xclass;
            this.description = description;
            // properties uses the name=value lines with ~rtn~ separators that parseProperties
            // reads.
            parseProperties(properties,propertiesMap);
            this.composite = composite;
        }
        public String getName(){ 
        	return this.name;
        }
        public Map getPropertiesMap(){ return propertiesMap;}
        public String getTags()
        {
            StringBuffer buffer = new StringBuffer(200);
            if(description != null && description.length() > 0)
                buffer.append("\n\t<!--"+isComposite()+"\n\t"+description+"\n\t-->");
            buffer.append("\n\t<UIComponent");
            buffer.append(" name=\""+this.name+"\"");
            buffer.append(" >");
            if(composite)
                buffer.append("\n\t\t<UIClass type=\"xml\" >"+this.xclass+"</UIClass>");
            else
                buffer.append("\n\t\t<UIClass>"+this.xclass+"</UIClass>");
            // A virtual call, so a GridComponent writes its own properties and cell definitions
            // here.
            this.writeProperties(buffer);
            buffer.append("\n\t</UIComponent>");
            return buffer.toString();
        }
        /**
         * @return String
         */
        private String isComposite()
        {
            if( composite)
                return "\n\t#Composite: "+xclass;
            return "";
        }        
        public void writeProperties(StringBuffer buffer)
        {
            Iterator keys =  this.propertiesMap.keySet().iterator();
            while(keys.hasNext())
            {
                String s = (String)keys.next();
                // Values that are empty or start with '#' are skipped.
                if(checkAttribute(propertiesMap,s))
                    buffer.append("\n\t\t<Property name=\""+s+"\">"+
                      xmlparser.convertXmlIdentities(this.propertiesMap.get(s)+"")+"</Property>");
            }
        }
        /**
         * Applies the same filtering but writes each property as name="value" on the enclosing
         * element; e.g. size=10 becomes size="10".
         */
        public void writeAttributeProperties(StringBuffer buffer) {
            Iterator keys =  this.getPropertiesMap().keySet().iterator();
            while(keys.hasNext())
            {
                String s = (String)keys.next();
                if(checkAttribute(propertiesMap,s))
                    buffer.append(" "+s+"=\""+
                            xmlparser.convertXmlIdentities(this.getPropertiesMap().get(s)+"")+"\"");
            }        	
        }
    }

}
