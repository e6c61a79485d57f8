package app.cib.cert.applet;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the applet's dialogs as a user does, from a thread of its own: picks the
 * token's slot in Form_InputPin, types the PIN and clicks OK; picks CERT in
 * Form_SelectCert and clicks OK; closes JOptionPane messages, keeping
 * their text. A form of the class in closes is closed with its window button instead.
 */
class DialogDriver extends Thread implements AutoCloseable {
	static final String MODULE = "/usr/lib/softhsm/libsofthsm2.so";
	static final String PIN = "123456";
	/** The certificate the driver picks, as the forms list it */
	static final String CERT = "O=Security, CN=Test User 1";

	/**
	 * Written on the event thread and read by the test thread, hence a thread-safe list and
	 * volatile fields.
	 */
	final List<String> messages = new CopyOnWriteArrayList<>();
	volatile String chosenCert;
	volatile boolean keptOpen;
	/** The form class that the driver closes with its window button, or null */
	volatile Class<? extends Window> closes;

	private final String pin;
	private final boolean okWithoutCert;
	/**
	 * Touched only by the driver thread. It is never cleared, so each window is answered once,
	 * even when it stays open or is shown again.
	 */
	private final Set<Window> answered = new HashSet<>();
	private volatile boolean running = true;

	/**
	 * @param pin the PIN to type
	 * @param okWithoutCert first click OK on Form_SelectCert with no certificate chosen
	 */
	DialogDriver(String pin, boolean okWithoutCert) {
		this.pin = pin;
		this.okWithoutCert = okWithoutCert;
		// A daemon thread, so a driver left running does not keep the JVM alive.
		setDaemon(true);
		// Polling starts at construction, before the test's action opens any form.
		start();
	}

	public void run() {
		while (running) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && answered.add(window)) {
					// Answers run on the event dispatch thread, where Swing components must be
					// used. This thread only finds new windows.
					SwingUtilities.invokeLater(() -> answer(window));
				}
			}
			try {
				// A new dialog can wait up to 100 ms before it is answered.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void answer(Window window) {
		// Checked first and by exact class, so the chosen form is closed instead of filled in.
		if (window.getClass() == closes) {
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		} else if (window instanceof Form_InputPin) {
			Form_InputPin form = (Form_InputPin) window;
			// The first slot in the list is taken.
			form.jComboBox1.setSelectedIndex(0);
			form.jPasswordField1.setText(pin);
			form.jButton1.doClick();
		} else if (window instanceof Form_SelectCert) {
			Form_SelectCert form = (Form_SelectCert) window;
			if (okWithoutCert) {
				form.jButton1.doClick();
				// Records whether OK without a certificate left the form open, before the real
				// choice is made.
				keptOpen = form.isShowing();
			}
			form.jList1.setSelectedValue(CERT, false);
			chosenCert = (String) form.jList1.getSelectedValue();
			form.jButton1.doClick();
		} else if (window instanceof JDialog
				&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
			JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
			messages.add(String.valueOf(pane.getMessage()));
			// Setting the value closes the option pane's dialog.
			pane.setValue(JOptionPane.OK_OPTION);
		}
	}

	public void close() {
		// Polling stops after the current pass, and messages stay readable after close.
		running = false;
	}

	/** Runs the job and returns what it printed on System.out. */
	static String captureOut(Runnable job) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush, so everything printed is in the buffer when System.out is restored.
		System.setOut(new PrintStream(buffer, true));
		try {
			job.run();
		} finally {
			// Restored even when the job throws.
			System.setOut(out);
		}
		// Decoded with the platform's default charset.
		return buffer.toString();
	}
}
