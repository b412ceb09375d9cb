package edu.ucsd.act.jlink.wizardui;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class Builder extends JFrame {
  
  private static final long serialVersionUID = 1L;
  private JDesktopPane desktopPane = new JDesktopPane();
  
  public Builder() {
    /** Create the JLink Builder window; its frames live on the desktop pane. */
    super("JLink Builder");
    // The desktop pane is the content pane, so frames added through addInternalFrame fill the
    // window.
    setContentPane(desktopPane);
    // Closing the Builder window ends the JVM.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(800, 600);
  }
  
  public void addInternalFrame(JInternalFrame internalFrame) {
    /** Add an internal frame to the desktop and bring it to the front. */
    desktopPane.add(internalFrame);
    internalFrame.setVisible(true);
    try {
      // Selection can be vetoed. The frame then stays shown but not selected.
      internalFrame.setSelected(true);
    } catch (java.beans.PropertyVetoException e) {
    }
  }
  
  public static void main(String[] args) {
    /** Open the Builder window with the Event Wizard. */
    Builder builder = new Builder();
    builder.addInternalFrame(new EventWizardInternalFrame(builder));
    builder.setVisible(true);
  }
}
