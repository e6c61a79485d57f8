/*
 * Shows the certificate subjects found on a token in a single-selection list and lets the user
 * pick one. The caller loads the list with setCertList, shows the dialog, and afterwards reads
 * getReturnValue and getSelectedCert. OK with nothing selected shows a notice and keeps the dialog
 * open. OK with a row selected stores that row's text and returns 0. Cancel or closing the window
 * returns 1.
 */
package app.cib.cert.applet;

import app.cib.cert.utils.RBFactory;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 *
 *
 * Show certificate selection form
 *
 */
public class Form_SelectCert extends JDialog implements ActionListener {
    XYLayout xYLayout1 = new XYLayout();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JPanel contentPane = new JPanel();
    
    /**
     * Wrapped in scrollingList1 at construction, so adding the scroll pane also adds the list.
     */
    JList jList1 = new JList();
    JScrollPane scrollingList1 = new JScrollPane(jList1);
    
    JLabel jLabel2 = new JLabel();
    
    /**
     * Stays null until OK succeeds with a row selected.
     */
    private String selectedCert;
    private int returnValue;
    private RBFactory rb;
    
    //Construct the frame
    public Form_SelectCert() {
        // Needed so closing the window reaches processWindowEvent and is recorded as a cancel.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    //Component initialization
    private void jbInit() throws Exception {
        //get resource bundle
        rb = RBFactory.getInstance("applet_message");
        contentPane.setLayout(xYLayout1);
        
        jButton1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton1.setActionCommand("");
        // Reuses the PIN dialog's bundle keys for the OK and Cancel captions.
        jButton1.setText(rb.getString("Info_Form_InputPin_Button_OK")); //set ok button text with defined text
        // Two listeners run for OK: this adapter calls an empty handler, and the dialog's own
        // actionPerformed does the real work.
        jButton1.addActionListener(new Form_SelectCert_jButton1_actionAdapter(this));
        jButton1.addActionListener(this);
        
        jButton2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton2.setActionCommand("CANCEL");
        jButton2.setText(rb.getString("Info_Form_InputPin_Button_Cancel")); //set cancel button text with defined text
        jButton2.addActionListener(this);
        
        this.getContentPane().setBackground(UIManager.getColor("InternalFrame.inactiveTitleForeground"));
        
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        this.setResizable(false);

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        // This heading is a fixed literal, not taken from the bundle like the button texts.
        jLabel2.setText("CERTIFICATE LIST");
        
        contentPane.setAlignmentX(CENTER_ALIGNMENT);
        contentPane.setMinimumSize(new Dimension(400, 200));
        contentPane.setPreferredSize(new Dimension(400, 200));
        contentPane.add(jLabel2, new XYConstraints(20, 5, 200, 25));
        contentPane.add(scrollingList1, new XYConstraints(20, 27, 350, 70));
        contentPane.add(jButton1, new XYConstraints(90, 105, 96, 29));
        contentPane.add(jButton2, new XYConstraints(196, 105, 96, 29));
        scrollingList1.getViewport().setBackground(Color.white);
        // Both scroll bars are always shown, so long subject names can be scrolled sideways.
        scrollingList1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollingList1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.getContentPane().add(contentPane, BorderLayout.CENTER);
    }
    
    //Action Listener for all JButtons
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButton2) {
            returnValue = 1;
            //close when user clicks cancel
            this.dispose();
        }
        
        if (e.getSource() == jButton1) {
            // getSelectedIndex returns -1 when no row is selected.
            if (jList1.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(null, rb.getString("Info_Form_SelectCert_CertNotSelected"));
                // Returning here keeps the dialog open and leaves returnValue and selectedCert
                // unchanged.
                return;
            }
            
            // Set selected cert
            selectedCert = jList1.getSelectedValue().toString();
            
            //input finish when user clicks ok
            returnValue = 0;
            this.dispose();
        }
    }
    
    //Overridden so we listen for window close button, which cancels as the Cancel button does
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // A close from the window frame is given the same result as Cancel.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            returnValue = 1;
            this.dispose();
        }
    }
    
    //OK button handler called by the adapter; does nothing
    void jButton1_actionPerformed(ActionEvent e) {
    
    }
    
    // Set cert list
    public void setCertList(String[] certList) {
        try {
            // Replaces the whole list contents, unlike the PIN dialog's slot list, which appends.
            jList1.setListData(certList);
            // Single selection guarantees that getSelectedValue refers to exactly one chosen row.
            jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } catch (Exception e) {
        }
    }
    
    // Get selected cert
    public String getSelectedCert() {
        return selectedCert;
    }
    
    // Get the return value
    public int getReturnValue() {
        return returnValue;
    }
    
}
