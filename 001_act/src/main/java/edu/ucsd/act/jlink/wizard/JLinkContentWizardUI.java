/*
 * Provides an AWT window for running the content wizard. Four text fields hold the package name,
 * template path, HTML source path and output path. Browse buttons fill the path fields through
 * file dialogs, and the create button passes all four trimmed values to a new JLinkContentWizard
 * and shows its output. The File > Open menu also sets the template path, and closing the window
 * ends the JVM.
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

public class JLinkContentWizardUI extends Frame implements ActionListener{

	private static final long serialVersionUID = -4532212369454869442L;
	private TextArea	textarea;	
	private TextField	textfieldPackage;
	private TextField	textfield;
	private TextField	textfield1;
	private TextField	textfield2;
	private Button  	commandButton;
    private Label lab;
    /**
     * Inner listener classes use this as the owner of their file dialogs.
     */
    private Frame thisFrame;
    /**
     * Shared column and running row position; the constructor resets yPosn before laying out each
     * row.
     */
    private int xPosn = 0;
    private int yPosn = 0;
    private Image icon;
    private Color bgColor = new Color(0xd1d1d1);
	  private Color textColor = new Color(0x0a0b48);

	  /**
	   * With a null layout, every component must get explicit bounds. Rows sit at y 85, 135, 185
	   * and 235, each label 25 px above its field, with the results area at y 325 and its label
	   * just above.
	   */
	  JLinkContentWizardUI(){
		super("JLink Content Wizard");

    setLayout(null);
		thisFrame = this;
		setBackground(bgColor);

		xPosn = 75;
		yPosn = 325;
    Label results = new Label("Results");
    results.setBounds(xPosn,yPosn-25,140,25);
    results.setFont(new Font("Helvetica",Font.PLAIN, 14));
    results.setForeground(textColor);
		textarea = new TextArea();
		textarea.setBounds(xPosn,yPosn,500,200);
    add(results);
		add(textarea);
		
		MenuBar menubar = new MenuBar();
		setMenuBar(menubar);
		Menu file = new Menu("File");
		menubar.add(file);
		MenuItem open = new MenuItem("Open",new MenuShortcut(KeyEvent.VK_0));
		open.setActionCommand("open"); 	open.addActionListener(this);
		file.add(open);

		Menu help = new Menu("Help");
		menubar.add(help);
		MenuItem about = new MenuItem("About",new MenuShortcut(KeyEvent.VK_1));
		about.setActionCommand("about"); about.addActionListener(this);
		help.add(about);
		
		// The package field starts with a prefix the user completes; Clear empties it, after which
		// no package line is generated.
		yPosn = 85;
		lab = new Label("Set Package Name");
		lab.setBounds(xPosn,yPosn-25,140,25);
		lab.setFont(new Font("Helvetica",Font.PLAIN, 14));
		lab.setForeground(textColor);
		textfieldPackage = new TextField();
		textfieldPackage.setBounds(xPosn,yPosn,300,25);
		textfieldPackage.setText("edu.ucsd.act.");
		// commandButton is reused, so the field ends up referring only to the template's Browse
		// button.
		commandButton = new Button("Clear");
		commandButton.setBounds(xPosn+305,yPosn,50,25);
		commandButton.addActionListener(new PackageButtonObserver());
		add(lab);
		add(commandButton);
		add(textfieldPackage);
		
		yPosn = 135;
		lab = new Label("Set Template File");
		lab.setBounds(xPosn,yPosn-25,140,25);
		lab.setFont(new Font("Helvetica",Font.PLAIN, 14));
		lab.setForeground(textColor);
		textfield = new TextField();
		textfield.setBounds(xPosn,yPosn,300,25);

		commandButton = new Button("Browse");
		commandButton.setBounds(xPosn+305,yPosn,50,25);
		commandButton.addActionListener(new TemplateButtonObserver());		
		add(lab);
		add(commandButton);
		add(textfield);

		yPosn = 185;
		Label lab1 = new Label("Set Source File");
		lab1.setBounds(xPosn,yPosn-25,140,25);
		lab1.setFont(new Font("Helvetica",Font.PLAIN, 14));
		lab1.setForeground(textColor);
		textfield1 = new TextField();
		textfield1.setBounds(xPosn,yPosn,300,25);
		Button commandButton1 = new Button("Browse");
		commandButton1.setBounds(xPosn+305,yPosn,50,25);
		commandButton1.addActionListener(new SourceButtonObserver());
		add(lab1);
		add(commandButton1);
		add(textfield1);

		yPosn = 235;
		Label lab2 = new Label("Set Output File");
		lab2.setBounds(xPosn,yPosn-25,140,25);
		lab2.setFont(new Font("Helvetica",Font.PLAIN, 14));
		lab2.setForeground(textColor);
		textfield2 = new TextField();
		textfield2.setBounds(xPosn,yPosn,300,25);
		Button commandButton2 = new Button("Browse");
		commandButton2.setBounds(xPosn+305,yPosn,50,25);
		commandButton2.addActionListener(new OutputButtonObserver());
		add(lab2);
		add(commandButton2);
		add(textfield2);

    Button createButton = new Button("Create JLink Content");
    // The create button sits on the output row at x 475, to the right of its Browse button.
    createButton.setBounds(xPosn + 400, yPosn,150,25);
    createButton.addActionListener(new CreateButtonObserver());
    add(createButton);
		 
		addWindowListener(new WL());
		setSize(650,550);
		setVisible(true);
		
	}

	  /**
	   * The image is loaded from "wizard.gif" relative to the working directory on every paint and
	   * drawn at (500, 85). Passing this as the observer lets the frame repaint once loading
	   * finishes.
	   */
	  public void paint(Graphics g) {

	  Toolkit toolkit = Toolkit.getDefaultToolkit();
	  icon = toolkit.getImage("wizard.gif");
	  if (icon != null) {
	      g.drawImage(icon, xPosn + 425, 85, this);
	  }

	  }

	  /**
	   * The constructor shows the frame itself, so main only needs to create it.
	   */
	  public static void main(String[] argv){
	    JLinkContentWizardUI sr = new JLinkContentWizardUI();
	    if (sr != null ) {			
	    } else {
	    	JLinkAudit.sysout( "Can not create JLinkContentWizardUI Object", true);
	    	return;
	    }	
	  }
	
	  /**
	   * Any window close request terminates the whole JVM.
	   */
	  class WL extends WindowAdapter {
		public void windowClosing(WindowEvent e){
			System.exit(0);
		}
		}
	
	
	  class CreateButtonObserver implements ActionListener {
		  /**
		   * A fresh wizard per click keeps output and generated JavaScript from earlier runs out
		   * of the results. The text area is cleared and then filled with whatever the run
		   * reported, success or error.
		   */
		  public void actionPerformed(ActionEvent e) {
		    JLinkContentWizard jw = new JLinkContentWizard();
		    textarea.setText("Processing - Please Wait...");
	        jw.process(textfieldPackage.getText().trim(), textfield.getText().trim(), textfield1.getText().trim(), textfield2.getText().trim());
	        textarea.setText("");
	        textarea.append(jw.getOutput()+"\n");
		  }
	  }

	  /**
	   * Emptying the field makes process keep no package name.
	   */
	  class PackageButtonObserver implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			textfieldPackage.setText("");
		}	  
	  }	
	
	  class TemplateButtonObserver implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The chosen directory and file name are joined into one path in the template field.
			FileDialog fd = new FileDialog(thisFrame,"JLinkContentWizard - Template File",FileDialog.LOAD);
			fd.setVisible(true);
			textfield.setText(fd.getDirectory()+fd.getFile());
			fd.dispose();
		}	  
	  }	
	
	  class SourceButtonObserver implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The chosen path goes into the HTML source field.
			FileDialog fd = new FileDialog(thisFrame,"JLinkContentWizard - Html Source File",FileDialog.LOAD);
			fd.setVisible(true);
			textfield1.setText(fd.getDirectory()+fd.getFile());
			fd.dispose();
		}
	  }	

	  class OutputButtonObserver implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The chosen path goes into the output field.
			FileDialog fd = new FileDialog(thisFrame,"JLinkContentWizard - Output File",FileDialog.LOAD);
			fd.setVisible(true);
			textfield2.setText(fd.getDirectory()+fd.getFile());
			fd.dispose();
		}
	  }	

	  /**
	   * Serves the menu items: the "open" command fills the template field through a file dialog,
	   * and any other command returns at once.
	   */
	  public void actionPerformed(ActionEvent e){
		if (!"open".equals(e.getActionCommand())) return;
		FileDialog fd = new FileDialog(this,"JLinkContentWizard - Open File",FileDialog.LOAD);
		fd.setVisible(true);
		textfield.setText(fd.getDirectory()+fd.getFile());
		fd.dispose();
	    JLinkAudit.audit("jlink.JLinkContentWizardUI","FileDialog...");
	  }

}
