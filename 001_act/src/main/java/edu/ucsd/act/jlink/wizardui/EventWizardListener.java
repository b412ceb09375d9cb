/*
 * Handles the Event Wizard's button clicks, choosing by action command. The two Browse commands
 * open a load or save BuilderFileDialog given the source or output text field. CREATE passes the
 * four trimmed field values to the shared JLinkEventWizard and then opens an editor frame on the
 * output path.
 */
package edu.ucsd.act.jlink.wizardui;

import edu.ucsd.act.jlink.wizard.JLinkEventWizard;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EventWizardListener implements ActionListener {
  
  /**
   * These strings are set as action commands on the frame's buttons and compared here with equals.
   */
  public static String SOURCE = "SOURCE";
  public static String OUTPUT = "OUTPUT";
  public static String CREATE = "CREATE";
  /**
   * Static, so one wizard instance is shared by every listener and every open wizard frame.
   */
  private static JLinkEventWizard eventWizard = new JLinkEventWizard();
  Builder parent;
  EventWizardInternalFrame parentInternalFrame;
  
  public EventWizardListener(Builder parent,EventWizardInternalFrame parentInternalFrame) {
    this.parent = parent;
    this.parentInternalFrame = parentInternalFrame;
  }
  
  public void actionPerformed(ActionEvent actionEvent) {
    String action = actionEvent.getActionCommand();

    if (action.equals(SOURCE)) {
      FileDialog fd= new BuilderFileDialog(parent,"Event Wizard - Source File",FileDialog.LOAD,parentInternalFrame.getJTextField(2));    
      fd.dispose();
      
    } else if (action.equals(OUTPUT)) {
    FileDialog fd= new BuilderFileDialog(parent,"Event Wizard - Output File",FileDialog.SAVE,parentInternalFrame.getJTextField(3));
    fd.dispose();

    } else if (action.equals(CREATE)) {
      // Ensure only one use at a time to Event Wizard
      synchronized (eventWizard) {
        eventWizard.process(parentInternalFrame.getJTextField(0).getText().trim(),
                            parentInternalFrame.getJTextField(1).getText().trim(),
                            parentInternalFrame.getJTextField(2).getText().trim(),
                            parentInternalFrame.getJTextField(3).getText().trim());
      }
      
      // Add editor window with newly created Java Source.
      parent.addInternalFrame(new EditorInternalFrame(parent,parentInternalFrame.getJTextField(3).
                       getText().replace('\\','/')));    	 
    }   
  }
}
