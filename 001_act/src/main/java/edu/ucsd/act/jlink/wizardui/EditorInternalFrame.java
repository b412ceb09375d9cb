/*
 * Shows a Java source file, or every .java file directly inside a folder, as monospaced text in a
 * scrollable internal frame. Any exception raised while reading is shown in the text area in place
 * of the source.
 */
package edu.ucsd.act.jlink.wizardui;

import edu.ucsd.act.jlink.wizard.GenericFileIO;

import java.awt.Font;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EditorInternalFrame extends JInternalFrame {
  
  private static final long serialVersionUID = 1L;
  
  public EditorInternalFrame(Builder parent, String path) {
    /** Editor window on a Java source file; for a folder, on the Java sources it holds. */
    super(path, true, true, true, true);
    JTextArea textArea = new JTextArea();
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    try {
      File file = new File(path);
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        // Sorting File objects orders them by pathname, so A.java appears before B.java.
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
          if (files[i].getName().endsWith(".java")) {
            // Each source is preceded by a "// Name.java" line, so the files can be told apart in
            // the combined text.
            textArea.append("// " + files[i].getName() + "\n" + GenericFileIO.getSourceFileString(files[i].getPath()) + "\n");
          }
        }
      } else {
        textArea.setText(GenericFileIO.getSourceFileString(path));
      }
    } catch (Exception e) {
      // Replaces any partly appended text with the exception's text.
      textArea.setText(e.toString());
    }
    // Moves the caret back so the view opens at the top rather than at the end of the appended
    // text.
    textArea.setCaretPosition(0);
    setContentPane(new JScrollPane(textArea));
    setSize(600, 400);
    setVisible(true);
  }
}
