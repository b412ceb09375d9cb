/*
 * Builds and shows the Event Wizard as a closable, resizable internal frame. Its form collects
 * four settings: a package name, a servlet name, an HTML source file and an output folder. The
 * constructor fills the content pane from getWizardComponent, which lays the form out in a
 * five-row GridBagLayout. It wires the two Browse buttons and the create button to one shared
 * EventWizardListener. That listener later reads the typed values back through getJTextField,
 * using the index order 0 package, 1 servlet, 2 source, 3 output.
 */
package edu.ucsd.act.jlink.wizardui;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EventWizardInternalFrame extends JInternalFrame {
  
  private static final long serialVersionUID = 4089033529765695577L;
  /**
   * Owning Builder, passed on to the listener, which uses it for its file dialogs and to add the
   * editor frame.
   */
  private Builder parent;
  private JTextField packageTextField;
  private JTextField servletTextField;
  private JTextField sourceTextField;
  private JTextField outputTextField;
  
  public EventWizardInternalFrame(Builder parent) {
    /** Create EventWizardInternalFrame object. */
    super("Event Wizard", true, true, true, true);
    this.parent = parent;
    setFrameIcon(new ImageIcon("edu/ucsd/act/jlink/wizardui/images/tb_event_wizard.gif"));
    // The text fields are created inside getWizardComponent, so getJTextField returns null for
    // every index until this call has run.
    setContentPane(getWizardComponent());
    setSize(500, 300);
    setVisible(true);
  }
  
  private Container getWizardComponent() {
    // One listener serves all three buttons and tells them apart by action command; it keeps a
    // reference to this frame to read the fields.
    EventWizardListener listener = new EventWizardListener(parent,this);
    GridBagLayout gridBagLayout = new GridBagLayout();
    // A single constraints object is mutated and reused for every component. This works because
    // GridBagLayout.setConstraints stores a copy, and the insets, fill and anchor set below stay
    // in force for all later rows.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    JPanel jPanel = new JPanel(gridBagLayout);
    
    // Label for Package Name
    Font labelFont = new Font("Helvetica",Font.PLAIN,14);
    JLabel packageLabel = new JLabel("Set Package Name");
    packageLabel.setFont(labelFont);
    gridBagConstraints.insets = new Insets(2,4,2,4);
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Column 0 holds labels, column 1 text fields and column 2 Browse buttons; rows 0 to 3 are the
    // four settings.
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,0,0,0.2,0.2);
    gridBagLayout.setConstraints(packageLabel,gridBagConstraints);
    jPanel.add(packageLabel);
    
    // TextField for Package Name
    packageTextField = new JTextField(50);
    // GridBagLayout gives each column the largest weightx found in it. Column 1 therefore ends up
    // at 1.0 from the create button rather than 0.7, and takes most of the extra width.
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,1,0,0.7,0.7);
    gridBagLayout.setConstraints(packageTextField,gridBagConstraints);
    jPanel.add(packageTextField);
    
    // Label for Servlet Name
    JLabel servletLabel = new JLabel("Set Servlet Name");
    servletLabel.setFont(labelFont);
    // These are the same values already set on the shared object, so repeating them changes
    // nothing.
    gridBagConstraints.insets = new Insets(2,4,2,4);
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,0,1,0.2,0.2);
    gridBagLayout.setConstraints(servletLabel,gridBagConstraints);
    jPanel.add(servletLabel);
    
    // TextField for Servlet Name
    servletTextField = new JTextField(50);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,1,1,0.7,0.7);
    gridBagLayout.setConstraints(servletTextField,gridBagConstraints);
    jPanel.add(servletTextField);
    
    // Label for Source Name
    JLabel sourceLabel = new JLabel("Set HTML Source File");
    sourceLabel.setFont(labelFont);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,0,2,0.2,0.2);
    gridBagLayout.setConstraints(sourceLabel,gridBagConstraints);
    jPanel.add(sourceLabel);
    
    // TextField for Source Name
    sourceTextField = new JTextField(50);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,1,2,0.7,0.7);
    gridBagLayout.setConstraints(sourceTextField,gridBagConstraints);
    jPanel.add(sourceTextField);
    
    // Source Button
    JButton sourceButton = new JButton("Browse");
    sourceButton.setActionCommand(EventWizardListener.SOURCE);
    sourceButton.addActionListener(listener);
    // Browse buttons sit only on the source and output rows, in column 2.
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,2,2,0.1,0.1);
    gridBagLayout.setConstraints(sourceButton,gridBagConstraints);
    jPanel.add(sourceButton);
    
    // Label for Output Name
    JLabel outputLabel = new JLabel("Set Output Folder");
    outputLabel.setFont(labelFont);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,0,3,0.2,0.2);
    gridBagLayout.setConstraints(outputLabel,gridBagConstraints);
    jPanel.add(outputLabel);
    
    // TextField for Output Name
    outputTextField = new JTextField(50);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,1,3,0.7,0.7);
    gridBagLayout.setConstraints(outputTextField,gridBagConstraints);
    jPanel.add(outputTextField);
    
    // Output Button
    JButton outputButton = new JButton("Browse");
    outputButton.setActionCommand(EventWizardListener.OUTPUT);
    outputButton.addActionListener(listener);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,2,3,0.1,0.1);
    gridBagLayout.setConstraints(outputButton,gridBagConstraints);
    jPanel.add(outputButton);
    
    // Create Button
    JButton createButton = new JButton("Create Event Scripts");
    // The create button sits in row 4 under the text fields. Its weighty of 1.0 beats the 0.7 of
    // the field rows, so that row takes most of the spare height.
    createButton.setActionCommand(EventWizardListener.CREATE);
    createButton.addActionListener(listener);
    gridBagConstraints = setGridBagConstraints(gridBagConstraints,1,4,1.0,1.0);
    gridBagLayout.setConstraints(createButton,gridBagConstraints);
    jPanel.add(createButton);
    
    return jPanel;
  }
  
  /**
   * Mutates and returns the same object passed in, so the reassignments at the call sites keep one
   * shared instance.
   */
  private GridBagConstraints setGridBagConstraints(GridBagConstraints gridBagConstraints,int gridX,int gridY,double weightX,double weightY) { 
    /** Set GridBagConstraints. **/
    gridBagConstraints.gridx = gridX;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.weightx = weightX;
    gridBagConstraints.weighty = weightY;   
    return gridBagConstraints;
  }
  
  /**
   * Indexes 0 to 3 map to package, servlet, source and output in form order; any other index
   * yields null.
   */
  public JTextField getJTextField(int index) {
    /** Returns JTextField according to index. */
    switch (index) {
      case 0: return packageTextField;
      case 1: return servletTextField;
      case 2: return sourceTextField;
      case 3: return outputTextField;
    }
    return null;
  }
}
