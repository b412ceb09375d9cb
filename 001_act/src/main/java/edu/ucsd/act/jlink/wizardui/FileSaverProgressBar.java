/*
 * Shows a small internal frame holding one progress bar that callers advance with setProgress
 * while saving.
 */
package edu.ucsd.act.jlink.wizardui;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class FileSaverProgressBar extends JInternalFrame {
  
  private static final long serialVersionUID = -7889441658547907586L;
  JProgressBar progressBar;
  
  public FileSaverProgressBar(int minimumValue,int maximumValue) {
    /** Create File Saver ProgressBar object. */
    super("Saving...", true, true, true, true);
    setFrameIcon(new ImageIcon("edu/ucsd/act/jlink/wizardui/images/tb_save.gif"));
    int minimum = minimumValue;
    int maximum = maximumValue;
    // The bar spans minimumValue to maximumValue and, with string painting, shows a percentage:
    // range 0 to 200 at value 50 reads 25%.
    progressBar = new JProgressBar(minimum,maximum);
    progressBar.setStringPainted(true);
    JPanel jPanel = new JPanel();
    jPanel.add(progressBar);
    jPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    setContentPane(jPanel);
    setSize(600, 400);
    // pack replaces the 600 by 400 size set above with the preferred size of the bar plus its
    // 20-pixel border on each side.
    pack();
    setVisible(true);
  }
  
  /**
   * JProgressBar keeps the value within the range given at construction, so out-of-range values
   * are clamped.
   */
  public void setProgress(int value) {
   /** Set Progress Value. */
    progressBar.setValue(value);
    progressBar.repaint();
  }
}
