/*
 * Forwards OK-button action events from Form_SelectCert to its jButton1_actionPerformed method,
 * whose body is empty.
 */
package app.cib.cert.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Form_SelectCert_jButton1_actionAdapter implements ActionListener {
    Form_SelectCert adaptee;
    
    Form_SelectCert_jButton1_actionAdapter(Form_SelectCert adaptee) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
