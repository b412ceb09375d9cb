package edu.ucsd.act.jlink.wizardui;

import java.awt.FileDialog;

import javax.swing.JTextField;

public class BuilderFileDialog extends FileDialog {
  
  private static final long serialVersionUID = 1L;
  
  public BuilderFileDialog(Builder parent, String title, int mode, JTextField textField) {
    /** Show the dialog and put the chosen file (SAVE: the chosen folder) into the text field. */
    super(parent, title, mode);
    // A FileDialog is modal, so this blocks until the user picks or cancels. getFile() is null on
    // cancel, and the field is then left unchanged.
    setVisible(true);
    if (getFile() != null) {
      if (mode == FileDialog.SAVE) {
        String path = getDirectory() + getFile();
        // Keeps only the folder, cut at the last separator: /a/b/x.java gives /a/b.
        textField.setText(path.substring(0, path.lastIndexOf(java.io.File.separatorChar)));
      } else {
        textField.setText(getDirectory() + getFile());
      }
    }
  }
}
