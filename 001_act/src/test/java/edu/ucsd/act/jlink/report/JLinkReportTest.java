/*
 * Renders one report screen in three output types and checks the text of each. Before each test
 * the current thread is bound to a jlinkservices session under the demo webapps path, and the
 * binding is removed afterwards. screen() creates the report and a business object over the item
 * rows, hands both to the screen through a JLinkUIManager that answers its property lookups, and
 * returns the output as bytes. HTML output is searched as text, PDF output through PDFBox text
 * extraction, and Excel output through the first column of the first sheet.
 */
package edu.ucsd.act.jlink.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkUIManager;
import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

/**
 * F14: the screen reports/items_screen.xml (JLinkReportUIComponent over the report definition
 * reports/items.xml) on the rows of jlink_demo.report_item (schema.sql), as a library call.
 */
public class JLinkReportTest {

	@Before
	public void bind() {
		JLinkJndi.setWebappsPath(new File("../002_demo/src/main/jlink/webapps").getAbsolutePath() + File.separator);
		// The binding belongs to the current thread and is removed in unbind, so no test leaves it
		// set for the next one.
		JLinkJndi.addCurrentThreadBinding("jlinkservices", JLinkHttpSessionManager.getSession(true).getId());
	}

	@After
	public void unbind() {
		JLinkJndi.removeCurrentThreadBinding();
	}

	/** The screen's output for the item rows; itemId limits them to one item when given. */
	static byte[] screen(JLinkReportOutputType type, String itemId) throws Exception {
		JLinkReport report = JLinkReportFactory.create("reports.items", type);
		BusinessObject bo = BusinessObjectFactory.create("jlinkservices/jlink_demo", "report_item");
		if (itemId != null) {
			// Marking item_id as a key and giving it a value narrows the rows to that item;
			// without an id, every row is reported.
			bo.setKey("report_item.item_id", true);
			bo.setValue("report_item.item_id", itemId);
		}
		String out = JLinkUIFactory.display("reports.items_screen", new JLinkUIManager() {
			public String getProperty(String name) { return null; }
			// The screen asks for objects by name: JLinkReport gets the report and any other name
			// gets the business object, while string lookups return null.
			public Object getProperty(String name, boolean isobject) { return name.equals("JLinkReport") ? report : bo; }
			public void setProperty(String name, String value) { }
			public void setProperties(Hashtable props) { }
		});
		// ISO-8859-1 maps each char below 256 to one byte, so binary PDF or Excel output carried
		// in the string comes back byte for byte.
		return out.getBytes("ISO-8859-1");
	}

	@Test
	public void f14ReportAsHtml() throws Exception {
		String html = new String(screen(JLinkReportOutputType.HTML, null), "ISO-8859-1");
		// The amount must appear with a thousands separator, as 1,250.50.
		assertTrue(html, html.contains("Item Report") && html.contains("Textbook") && html.contains("1,250.50"));
	}

	@Test
	public void f14ReportAsPdf() throws Exception {
		try (PDDocument doc = PDDocument.load(screen(JLinkReportOutputType.PDF, null))) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text, text.contains("Parking permit") && text.contains("7.75"));
		}
	}

	@Test
	public void f14ReportAsExcel() throws Exception {
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(screen(JLinkReportOutputType.EXCEL, null))).getSheetAt(0);
		StringBuilder cells = new StringBuilder();
		// Missing rows or missing first cells are skipped, and the joined values must list the
		// three items in row order.
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++)
			if (sheet.getRow(r) != null && sheet.getRow(r).getCell((short) 0) != null)
				cells.append(sheet.getRow(r).getCell((short) 0).getStringCellValue()).append('|');
		assertTrue(cells.toString(), cells.toString().contains("Textbook|Lab fee|Parking permit|"));
	}

	@Test
	public void emptyResultSaysNoResultsFound() throws Exception {
		// Item 999 matches no row, so the trimmed output must be only the empty-result text.
		assertEquals("No Results Found", new String(screen(JLinkReportOutputType.HTML, "999"), "ISO-8859-1").trim());
	}
}
