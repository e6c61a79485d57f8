/*
 * Shows a dialog that asks for a smart-card PIN and the slot to use. The caller fills the slot
 * combo box with setSlotList, shows the dialog, and after it closes reads getReturnValue,
 * getSelectedSlot and getInputedPin. Pressing OK copies the typed PIN and chosen slot into fields
 * and sets the result to 0. Cancel or the window close button sets it to 1. Every path that ends
 * the dialog disposes it, so the fields are the only output left to read.
 */
package app.cib.cert.applet;

import app.cib.cert.utils.RBFactory;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

/**
 *
 * InputPIN form display
 * Size: 400*200
 */
public class Form_InputPin extends JDialog implements ActionListener {
    /**
     * Panel holding every control at fixed XYLayout positions; it is placed in the centre of the
     * dialog's own content pane.
     */
    JPanel contentPane = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JComboBox jComboBox1 = new JComboBox();
    JPasswordField jPasswordField1 = new JPasswordField();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    /**
     * Message bundle that supplies the label and button texts.
     */
    private RBFactory rb;
    
    //output referrences
    private String inputedPin = "";
    /**
     * Starts as an empty string rather than null, so the getters return "" if OK was never
     * pressed.
     */
    private String selectedSlot = "";
    /**
     * Holds 0 for OK and 1 for cancel or close; as an int field it also starts at 0.
     */
    private int returnValue;
    
    //Construct the frame
    public Form_InputPin() {
        // Without this mask processWindowEvent would not receive the close event that sets the
        // cancel result.
        enableEvents( AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Any setup failure is only printed, so the dialog still exists, possibly with missing
            // texts or controls.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception  {
        //get resource bundle
        rb = RBFactory.getInstance("applet_message");
        contentPane.setLayout(xYLayout1);
        
        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setText(rb.getString("Info_Form_InputPin_Label_PIN"));
        
        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel2.setText(rb.getString("Info_Form_InputPin_Label_Slot"));
        
        jButton1.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Routing in actionPerformed compares the event source, so these action command strings do
        // not decide which branch runs.
        jButton1.setActionCommand("");
        jButton1.setText(rb.getString("Info_Form_InputPin_Button_OK"));
        jButton1.addActionListener(this);
    
        jButton2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jButton2.setActionCommand("CANCEL");
        jButton2.setText(rb.getString("Info_Form_InputPin_Button_Cancel"));
        jButton2.addActionListener(this);
        
        this.getContentPane().setBackground(UIManager.getColor("InternalFrame.inactiveTitleForeground"));
        
        // The override of processWindowEvent still disposes the dialog on close, after this hide
        // behaviour has run.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        this.setResizable(false);
        contentPane.setAlignmentX(CENTER_ALIGNMENT);
        contentPane.setMinimumSize(new Dimension(400, 200));
        contentPane.setPreferredSize(new Dimension(400, 200));
        contentPane.add(jButton1, new XYConstraints(68, 96, 119, 29));
        contentPane.add(jComboBox1, new XYConstraints(129, 27, 205, -1));
        contentPane.add(jPasswordField1, new XYConstraints(129, 58, 205, 21));
        contentPane.add(jButton2, new XYConstraints(198, 96, 118, 29));
        contentPane.add(jLabel2, new XYConstraints(39, 27, 95, 22));
        contentPane.add(jLabel1, new XYConstraints(41, 56, 84, 31));
        this.getContentPane().add(contentPane, BorderLayout.CENTER );
    }
    
    //Action Listener for all JButtons
    public void actionPerformed(ActionEvent e){
        if ( e.getSource() == jButton2){
            // Cancel leaves the PIN and slot fields unchanged from their previous values.
            returnValue=1;
            //close when user clicks cancel
            this.dispose();
        }
        
        if ( e.getSource() == jButton1){
            
            // Set PIN and selected slot
            inputedPin = new String(jPasswordField1.getPassword());
            selectedSlot = jComboBox1.getSelectedItem().toString();
            
            //input finish when user clicks ok
            returnValue=0;
            this.dispose();
        }
    }
    
    // Set slot list
    public void setSlotList(String[] slotList) {
        try {
            int i;
            // Items are appended, not replaced, so calling this twice lists each slot twice.
            for (i=0; i < slotList.length; i++ ) {
                jComboBox1.addItem(slotList[i]);
                jComboBox1.setEditable(false);
            }
        } catch (Exception e) {}
    }
    
    //Overridden so we listen for window close button, which cancels as the Cancel button does
    protected void processWindowEvent(WindowEvent e) {
        // The default handling runs first; then a closing event is treated the same as Cancel.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            returnValue=1;
            this.dispose();
        }
    }
    
    // used to tell caller if user clicks ok
    // 0 means ok clicked, 1 = cancel
    public int getReturnValue(){
        return returnValue;
    }
    
    // Get user selected slot name
    public String getSelectedSlot() {
        return selectedSlot;
    }
    
    // Get inputed PIN
    public String getInputedPin() {
        return inputedPin;
    }
    
}
