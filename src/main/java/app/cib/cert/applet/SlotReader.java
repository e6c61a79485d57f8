/*
 * Loads a PKCS#11 module from the given library name, initializes it, and lists its slots by
 * description. Call init first and then readSlots; before readSlots the map and name array getters
 * return null. The slot map, keyed by trimmed description, and the name array, in slot order, are
 * then handed out for slot choice and token lookup. Any failure is printed and reported as a
 * CertException with a message key.
 */
package app.cib.cert.applet;

import app.cib.cert.utils.CertException;

import iaik.pkcs.pkcs11.DefaultInitializeArgs;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.SlotInfo;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * A class to read and initialize the module and its slots
 */
public class SlotReader {
    
    // Attributes
    private String pkcs11Module;
    Module pkcs11ModuleObj = null;
    private String[] slotNameArray;
    private Map slotMap;
    
    // Constructor
    public SlotReader(String pkcs11Module) {
        this.pkcs11Module = pkcs11Module;
    }
    
    /**
     * Initialize PKCS#11 module
     *
     * @exception CertException
     */
    public void init() throws CertException {
        // The argument array is created empty, so the check below always takes the
        // initialize(null) branch.
        String[] args = new String[0];
        
        try {
            // get module and initialize it
            pkcs11ModuleObj = Module.getInstance(pkcs11Module);
            if(args.length == 0)
            	pkcs11ModuleObj.initialize(null);
            else
            {
            	DefaultInitializeArgs arguments = new DefaultInitializeArgs();
                byte[] stringBytes = args[1].getBytes();
                byte[] reservedBytes = new byte[stringBytes.length + 5];

                System.arraycopy(stringBytes, 0, reservedBytes, 0, stringBytes.length);
                arguments.setReserved(reservedBytes);
                pkcs11ModuleObj.initialize(arguments);
            }
        } catch (Throwable th) {
            System.out.println("Error initializing pkcs11 module '"+pkcs11Module+"'");
            th.printStackTrace();
            throw new CertException("err.cert.InitError");
        }
    }
    
    /**
     * Get the list of slots
     */
    public void readSlots() throws CertException {
        // Declared outside the try so the error message names the last slot read, or is empty if
        // the failure came first.
        String slotDescription = "";
        
        try {
            // With false, slots are listed whether or not a token is present; calling this before
            // init fails and is reported as the slot error.
            Slot[] slots = pkcs11ModuleObj.getSlotList(false);
            // list the technical information about the available slots and tokens
            slotNameArray = new String[slots.length];
            slotMap = new HashMap();
            
            for (int i=0;i < slots.length; i++) {
                Slot currentSlot = slots[i];
                SlotInfo slotInfo = currentSlot.getSlotInfo();
                
                slotDescription = slotInfo.getSlotDescription().trim();
                
                // getToken gives null for an empty slot; the slot is still listed.
                if (currentSlot.getToken() != null) {
                    System.out.println("Found token in the Slot[" + i + "] (" + slotDescription + "):" + currentSlot.getToken().getTokenInfo());
                }
                
                slotNameArray[i] = slotDescription;
                // Two slots with the same description keep both names in the array, but the map
                // holds only the later slot.
                slotMap.put(slotDescription, slots[i]);
            }
        } catch (Exception ex) {
            System.out.println("Error getting slot info from " + slotDescription);
            ex.printStackTrace();
            throw new CertException("err.cert.SlotError");
        }
    }
    
    /**
     * return exist slot map
     */
    public Map getSlotMap() {
        return slotMap;
    }
    
    /**
     * return exist slot name array
     */
    public String[] getSlotNameArray() {
        return slotNameArray;
    }
    
    /**
     * return pkcs11 module object
     */
    public Module getPkcs11Module() {
        return pkcs11ModuleObj;
    }
}
