/*
 * Desktop AWT front end for JLinkEventWizard. It lays out labelled text fields for the package
 * name, servlet name, HTML source file and output folder at fixed pixel positions, with Clear and
 * Browse buttons beside them and a results area below. Each button has its own inner listener
 * class. The Create button passes the four trimmed field values to a new wizard's process call and
 * shows either a success message or the wizard's collected error text. The File menu's Open item
 * fills the servlet name field with a chosen file path, and closing the window exits the JVM.
 */
package edu.ucsd.act.jlink.wizard;

import edu.ucsd.act.jlink.JLinkAudit;

import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

public class JLinkEventWizardUI extends Frame implements ActionListener
{
	private static final long serialVersionUID = 5812926031621510492L;

	private TextArea textarea;
	private TextField textfieldPackage;
	/**
	 * textfield holds the servlet name, textfield1 the HTML source path and textfield2 the output
	 * folder.
	 */
	private TextField textfield;
	private TextField textfield1;
	private TextField textfield2;

	private Button commandButton;
	private Label lab;
	private Frame thisFrame;
	/**
	 * xPosn and yPosn act as a layout cursor that the constructor moves row by row; paint still
	 * reads the final xPosn of 75 to place the image.
	 */
	private int xPosn = 0;
	private int yPosn = 0;

	private Image icon;

	private Color bgColor = new Color(0xd1d1d1); 
	private Color textColor = new Color(0x0a0b48); 


	JLinkEventWizardUI()
	{
		super("JLink Event Wizard");

		// With no layout manager, every component needs explicit setBounds or it will not be shown
		// at a usable size.
		setLayout(null);
		thisFrame=this;

		setBackground(bgColor);

		// Position of the results area
		xPosn = 75;
		yPosn = 325;

		// Results Label
		Label results = new Label("Results");
		// Each label sits in the 25 pixels directly above its field, so a row's label and field
		// share one yPosn.
		results.setBounds(xPosn,yPosn-25,140,25);
		results.setFont(new Font("Helvetica", Font.PLAIN, 14));
		results.setForeground(textColor);

		// Textarea for read only text
		textarea = new TextArea();
		textarea.setBounds(xPosn,yPosn,500,200);

		add(results);
		add(textarea);


		// Add menu bar
		MenuBar menubar = new MenuBar();
		setMenuBar(menubar);


		Menu file = new Menu("File");
		menubar.add(file);

		// The shortcut key is the digit 0, and the About item below uses 1.
		MenuItem open = new MenuItem("Open",new MenuShortcut(KeyEvent.VK_0));
		open.setActionCommand("open");
		// The frame itself listens to both menu items, and its actionPerformed tells them apart by
		// action command.
		open.addActionListener(this);
		file.add(open);


		Menu help = new Menu("Help");
		menubar.add(help);

		MenuItem about = new MenuItem("About", new MenuShortcut(KeyEvent.VK_1));
		about.setActionCommand("about");
		about.addActionListener(this);
		help.add(about);


		// Set Package Name Label
		yPosn = 85;
		lab = new Label("Set Package Name");
		lab.setBounds(xPosn,yPosn-25,140,25);
		lab.setFont(new Font("Helvetica", Font.PLAIN, 14));
		lab.setForeground(textColor);

		// Textfield
		textfieldPackage = new TextField();
		textfieldPackage.setBounds(xPosn, yPosn, 300, 25);
		textfieldPackage.setText("edu.ucsd.act.");

		// Command Button
		commandButton = new Button("Clear");
		// 300-pixel field plus a 5-pixel gap: at xPosn 75 the button starts at x 380.
		commandButton.setBounds(xPosn+305,yPosn,50,25);
		commandButton.addActionListener(new PackageButtonObserver());

		add(lab);
		add(commandButton);
		add(textfieldPackage);


		// Set Servlet Name Label
		yPosn = 135;
		lab = new Label("Set Servlet Name");
		lab.setBounds(xPosn,yPosn-25,140,25);
		lab.setFont(new Font("Helvetica", Font.PLAIN, 14));
		lab.setForeground(textColor);

		// Textfield
		textfield = new TextField();
		textfield.setBounds(xPosn, yPosn, 300, 25);

		// Command Button
		commandButton = new Button("Clear");
		commandButton.setBounds(xPosn+305,yPosn,50,25);
		commandButton.addActionListener(new ServletButtonObserver());

		add(lab);
		add(commandButton);
		add(textfield);


		// HTML file Label
		yPosn = 185;
		Label lab1 = new Label("Set Source File");
		lab1.setBounds(xPosn,yPosn-25,140,25);
		lab1.setFont(new Font("Helvetica", Font.PLAIN, 14));
		lab1.setForeground(textColor);

		// Textfield
		textfield1 = new TextField();
		textfield1.setBounds(xPosn, yPosn, 300, 25);

		// Command Button
		Button commandButton1 = new Button("Browse");
		commandButton1.setBounds(xPosn+305,yPosn,50,25);
		commandButton1.addActionListener(new SourceButtonObserver());

		add(lab1);
		add(commandButton1);
		add(textfield1);


		// Output Folder Label 
		yPosn = 235;
		Label lab2 = new Label("Set Output Folder");
		lab2.setBounds(xPosn,yPosn-25,140,25);
		lab2.setFont(new Font("Helvetica", Font.PLAIN, 14));
		lab2.setForeground(textColor);

		// Textfield
		textfield2 = new TextField();
		textfield2.setBounds(xPosn, yPosn, 300, 25);

		// Command Button
		Button commandButton2 = new Button("Browse");
		commandButton2.setBounds(xPosn+305,yPosn,50,25);
		commandButton2.addActionListener(new OutputButtonObserver());

		add(lab2);
		add(commandButton2);
		add(textfield2);

		Button createButton = new Button("Create JLink Events Stubs");
		// Shares the output folder row at x 455, to the right of that row's Browse button.
		createButton.setBounds(xPosn+380,yPosn,170,25);
		createButton.addActionListener(new CreateButtonObserver());
		add(createButton);

		addWindowListener(new WL());

		setSize(650,550);
		// The frame shows itself here, so main only needs to construct it.
		setVisible(true);
	}

	public void paint(Graphics g) { 
		Toolkit toolkit = Toolkit.getDefaultToolkit(); 
		// The image name is relative, so it resolves against the working directory; passing this
		// as observer lets the frame repaint once the image finishes loading.
		icon = toolkit.getImage("wizard.gif"); 
		// With xPosn 75 the image is drawn at x 500, y 85, to the right of the package row.
		if (icon != null) { g.drawImage(icon, xPosn+425, 85, this); } 
	} 

	public static void main(String[] argv) {
		
		JLinkEventWizardUI ui = new JLinkEventWizardUI();
		if (ui == null) {
			JLinkAudit.sysout("Can not create JLinkEventWizardUI Object",true);
		}
	}

	class WL extends WindowAdapter
	{
		/**
		 * Ends the whole JVM, not just this frame.
		 */
		public void windowClosing(WindowEvent e)
		{ System.exit(0); }
	}


	/**
	* Create Button pressed - generate the event stubs
	*/
	class CreateButtonObserver implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			JLinkEventWizard wizard = new JLinkEventWizard();
			textarea.setText("Processing - Please Wait...");
			wizard.process(textfieldPackage.getText().trim(),textfield.getText().trim(),textfield1.getText().trim(),textfield2.getText().trim());
			// An empty string means process caught no exception; otherwise the error text is
			// appended after the processing message.
			if (wizard.getOutput().equals("")) {
				textarea.setText("Event Files Created Successfully");
			}else {
				textarea.append(wizard.getOutput()+"\n");
			}
		}
	}

	/**
	* Package Name Button clear
	*/
	class PackageButtonObserver implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			textfieldPackage.setText("");
		}
	}

	/**
	* Servlet Name Button clear
	*/
	class ServletButtonObserver implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			textfield.setText("");
		}
	}



	/**
	* Html file open Button pressed
	*/
	class SourceButtonObserver implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			FileDialog dialog = new FileDialog(thisFrame, "JLinkEventWizard - Html Source File", FileDialog.LOAD);

			dialog.setVisible(true);
			textfield1.setText(dialog.getDirectory() + dialog.getFile());
			dialog.dispose();
		}
	}

	/**
	* Output Folder Button pressed
    *
	* This stores the /dir/dir of source value
	*/
	class OutputButtonObserver implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			FileDialog dialog = new FileDialog(thisFrame, "JLinkEventWizard - Html Source File", FileDialog.LOAD);

			dialog.setVisible(true);
			// Cancelling leaves the current folder unchanged.
			if (dialog.getFile() == null) { dialog.dispose(); return; }
			String path = dialog.getDirectory() + dialog.getFile();
			// Only the directory of the chosen file is kept, without a trailing separator, because
			// process adds one; "/tmp/out/a.html" becomes "/tmp/out".
			path = path.substring(0,path.lastIndexOf(File.separatorChar));
			textfield2.setText(path);
			dialog.dispose();
		}
	}

	/*
	* Menu selection - put the chosen file path in the servlet name field
	*/
	public void actionPerformed(ActionEvent e) {
			// The About item reaches here too but does nothing, since only "open" is handled.
			if (!"open".equals(e.getActionCommand())) return;
			FileDialog dialog = new FileDialog(this, "JLinkEventWizard - Open File", FileDialog.LOAD);

			dialog.setVisible(true);
			textfield.setText(dialog.getDirectory() + dialog.getFile());
			dialog.dispose();
	}

}
