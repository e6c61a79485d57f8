/*
 * Dialog that paints a waiting message from the bundle in red. The message is split at " / " and
 * drawn as two lines at fixed pixel positions.
 */
package app.cib.cert.applet;

import app.cib.cert.utils.RBFactory;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.JDialog;

public class Form_Waiting extends JDialog{
  
  RBFactory rb;
  String showStr1;
  String showStr2;
  
  public Form_Waiting(Dialog parentFrame, boolean modal) {
   try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    rb = RBFactory.getInstance("applet_message");
    String showStr = rb.getString("Info_Form_InputPin_Label_Waiting");
    // For "Please wait / Reading" the index is 11, giving "Please wait" and, after skipping the
    // three separator characters, "Reading".
    int iSplit = showStr.indexOf(" / ");
    if (iSplit >= 0) {
        showStr1 = showStr.substring(0, iSplit);
        showStr2 = showStr.substring(iSplit + 3);
    } else {
        showStr1 = showStr;
        showStr2 = "";
    }
  }
  
  public void itemStateChanged(ItemEvent e) {
    repaint();
  }
  
  /**
   * Replaces normal painting, so only the two strings are drawn over the dialog.
   */
  public void paint(Graphics g) {
    try {
        g.setColor(new Color(240, 0, 0));
        g.drawString(showStr1, 70, 40);
        g.drawString(showStr2, 120, 60);
    }
    catch (Exception e)  {
        System.out.println(e);
    }
  }
}
