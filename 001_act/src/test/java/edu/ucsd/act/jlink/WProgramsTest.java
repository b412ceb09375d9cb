/*
 * Drives the code generators and command-line tools on inputs written into a JUnit temporary
 * folder. write puts text files there. compile runs the system Java compiler with the test
 * classpath into a fresh folder and asserts a zero result. runMain starts a separate JVM on a main
 * class with the temporary folder as working directory and returns its exit code, which is how the
 * tools that read ./uishapes.xml or ./security.xml find the files the tests wrote. The content
 * wizard's template is read from java.templates relative to where the tests run.
 */
package edu.ucsd.act.jlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.ucsd.act.jlink.wizard.JLinkContentWizard;
import edu.ucsd.act.jlink.wizard.JLinkEventWizard;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** W1, W2, W4, W5: the programs with a main, on files the test makes (run from 001_act, where java.templates/ is). */
public class WProgramsTest {

	/**
	 * Surefire's test classpath is preferred, with java.class.path as the fallback, so the
	 * compiler and child JVMs see the project's classes and libraries both under Maven and in a
	 * plain run.
	 */
	private static final String CP = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	private File compile(File... sources) throws Exception {
		File classes = tmp.newFolder();
		List<String> args = new ArrayList<>(Arrays.asList("-d", classes.getPath(), "-cp", CP));
		for (File f : sources)
			args.add(f.getPath());
		// run returns 0 only on success; the null streams mean the standard in, out and err, so
		// compiler diagnostics appear in the test output.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		return classes;
	}

	private int runMain(File dir, String main, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", CP, main));
		cmd.addAll(Arrays.asList(args));
		// inheritIO sends the child's output to this console, and waitFor blocks until the child
		// exits and returns its exit code.
		return new ProcessBuilder(cmd).directory(dir).inheritIO().start().waitFor();
	}

	/** W1: a servlet, one event per submit button inside JLINKCONTENT, the Error and Default events; all compile. */
	@Test
	public void w1EventWizardMakesStubsThatCompile() throws Exception {
		// The Outside button lies before JLINKCONTENT, so no event is made for it; the two
		// jlinkevent buttons inside give Save and Cancel.
		File html = write("page.html", "<html><body>\n<input type=\"submit\" value=\"Outside\">\n<JLINKCONTENT>\n"
				+ "<form name=\"f\" method=\"post\">\n<input type=\"text\" name=\"pid\">\n"
				+ "<input type=\"submit\" name=\"jlinkevent\" value=\"Save\">\n<input type=\"submit\" name=\"jlinkevent\" value=\"Cancel\">\n"
				+ "</form>\n</JLINKCONTENT>\n</body></html>\n");
		File out = tmp.newFolder("out");
		JLinkEventWizard.main(new String[] { "edu.ucsd.act.w1", "Enrol", html.getPath(), out.getPath() });
		String[] made = out.list();
		Arrays.sort(made);
		// Sorted, the names are the servlet Enrol, one event per button inside the content, and
		// the Default and Error events: five files in all.
		assertEquals("[Enrol.java, EnrolCancelEvent.java, EnrolDefaultEvent.java, EnrolErrorEvent.java, EnrolSaveEvent.java]", Arrays.toString(made));
		// Compiling the whole generated set shows the stubs are valid Java against the project
		// classpath.
		File classes = compile(out.listFiles());
		assertTrue(new File(classes, "edu/ucsd/act/w1/EnrolSaveEvent.class").exists());
	}

	/** W2: the content wizard turns JLINKOBJECT / JLINKMETHOD blocks and static html into a content class. */
	@Test
	public void w2ContentWizardMakesContentClass() throws Exception {
		File html = write("content.html", "<html><body>\n<JLINKCONTENT>\n<h1>Welcome \"student\"</h1>\n"
				+ "<JLINKOBJECT class=\"edu.ucsd.act.jlinkservices.ui.components.TextLabel\">\n<PARAM name=\"textlabel\" value=\"Name:\">\n</JLINKOBJECT>\n<p>Title:</p>\n"
				+ "<JLINKMETHOD name=\"getParameter\">\n<PARAM value=\"title\">\n</JLINKMETHOD>\n</JLINKCONTENT>\n</body></html>\n");
		File out = new File(tmp.newFolder("src"), "Welcome.java");
		new JLinkContentWizard().process("edu.ucsd.act.w2", new File("java.templates/JLinkContentTemplate.java").getAbsolutePath(), html.getPath(), out.getPath());
		File classes = compile(out);
		// The loader's parent is the test's class loader, so the generated class sees the same
		// JLinkContent type and the cast below works.
		try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] { classes.toURI().toURL() }, getClass().getClassLoader())) {
			JLinkContent content = (JLinkContent) loader.loadClass("edu.ucsd.act.w2.Welcome").getDeclaredConstructor().newInstance();
			content.setParameter("title", "Dean's list");
			String page = content.getHtml();
			// The quoted heading must pass through unchanged as static html, the TextLabel must
			// render its label in bold, and the getParameter method block must print the title set
			// above.
			assertTrue(page, page.contains("<h1>Welcome \"student\"</h1>") && page.contains("<b>Name:</b>") && page.contains("Dean's list"));
		}
	}

	/** W2 rule: the template and the output may not share a name. */
	@Test
	public void w2RefusesOutputNamedLikeTemplate() throws Exception {
		File html = write("c.html", "<html><body>x</body></html>\n");
		File out = new File(tmp.getRoot(), "JLinkContentTemplate.java");
		new JLinkContentWizard().process("p", new File("java.templates/JLinkContentTemplate.java").getAbsolutePath(), html.getPath(), out.getPath());
		// The wizard refuses and writes nothing, shown by the output file not existing.
		assertFalse(out.exists());
	}

	/** W4: ./uishapes.xml becomes the screen XML <outdir>/<screen name>.xml, components placed in the cells that hold them. */
	@Test
	public void w4UIShapesBecomeScreenXml() throws Exception {
		// Both cells share the row's yposn of 100; the component at xposn 10 lies inside the cell
		// spanning 0 to 200, so label goes into that cell, which the expected output puts first
		// although it is listed second, and the right-aligned cell at 200 stays empty.
		write("uishapes.xml", "<UIShapes>\n<LayoutHeader name=\"w4screen\"><StyleBorder>1</StyleBorder></LayoutHeader>\n"
				+ "<RowInfo align=\"left\" xposn=\"0\" yposn=\"100\" width=\"400\" height=\"20\"/>\n"
				+ "<CellInfo align=\"right\" xposn=\"200\" yposn=\"100\" width=\"200\" height=\"20\"/>\n"
				+ "<CellInfo xposn=\"0\" yposn=\"100\" width=\"200\" height=\"20\"/>\n"
				+ "<ComponentInfo name=\"label\" class=\"edu.ucsd.act.jlinkservices.ui.components.TextLabel\" properties=\"textlabel=Name~rtn~\" xposn=\"10\" yposn=\"95\" width=\"100\" height=\"10\"/>\n"
				+ "</UIShapes>\n");
		File out = tmp.newFolder("xml");
		// The output directory is the only argument; the screen file is named after the
		// LayoutHeader name, w4screen.
		assertEquals(0, runMain(tmp.getRoot(), "edu.ucsd.act.jlink.uibuilder.UIShapes2UIXML", out.getPath()));
		// Runs of whitespace are collapsed to single spaces so the checks don't depend on the
		// tool's line breaks and indentation.
		String xml = new String(Files.readAllBytes(new File(out, "w4screen.xml").toPath())).replaceAll("\\s+", " ");
		assertTrue(xml, xml.contains("<UILayout type=\"table\"> <Border>1</Border> <Row align=\"left\" > <Cell >label</Cell> <Cell align=\"right\" ></Cell> </Row>"));
		assertTrue(xml, xml.contains("<UIComponent name=\"label\" > <UIClass>edu.ucsd.act.jlinkservices.ui.components.TextLabel</UIClass> <Property name=\"textlabel\">Name</Property>"));
	}

	/** W5: ./security.xml checks out with exit 0 (list-valued Facilities and RelatedTypes included). */
	@Test
	public void w5GoodSecurityXmlExitsZero() throws Exception {
		write("security.xml", "<Roles><Role name=\"Student\"><type name=\"Transactional\"><Level>2</Level>"
				+ "<Facilities type=\"array\"><Facility>/studentlink</Facility></Facilities>"
				+ "<RelatedTypes type=\"array\"><RelatedType>Staff.Inquiry</RelatedType></RelatedTypes></type></Role></Roles>\n");
		assertEquals(0, runMain(tmp.getRoot(), "edu.ucsd.act.jlink.security.LoadSecurity"));
	}

	/** W5: a broken ./security.xml (an unclosed Role) exits 9. */
	@Test
	public void w5BrokenSecurityXmlExitsNine() throws Exception {
		// Role is opened but never closed before Roles closes.
		write("security.xml", "<Roles><Role name=\"Student\"><type name=\"Transactional\"><Level>2</Level></type></Roles>\n");
		assertEquals(9, runMain(tmp.getRoot(), "edu.ucsd.act.jlink.security.LoadSecurity"));
	}
}
