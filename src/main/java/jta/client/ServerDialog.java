/*
 * Modal dialog that asks for a server host and port. The caller shows it, and once it is closed
 * reads isOk(), host() and port().
 */
package jta.client;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the server's host and port.
 */
public class ServerDialog extends JDialog {
	
	private final JTextField txtHost = new JTextField("localhost", 15);
	private final JTextField txtPort = new JTextField(6);
	private boolean ok;
	
	public ServerDialog() {
		setTitle("Locate server");
		// Because the dialog is modal, setVisible(true) blocks until dispose(), so the fields can
		// be read right after it returns.
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel p = new JPanel( new GridLayout(0, 2, 6, 6) );
		p.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
		p.add(new JLabel("Host:"));
		p.add(txtHost);
		p.add(new JLabel("Port:"));
		p.add(txtPort);
		JButton btnOk = new JButton("OK"), btnCancel = new JButton("Cancel");
		p.add(btnOk);
		p.add(btnCancel);
		btnOk.addActionListener(new ActionListener() {
			// The flag is set before dispose(), so it is already true when the blocked caller
			// resumes. Cancel and the window's close button leave it false.
			public void actionPerformed(ActionEvent e) { ok = true; dispose(); }
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { dispose(); }
		});
		// Enter in either field acts as OK.
		getRootPane().setDefaultButton(btnOk);
		getContentPane().add(p);
		pack();
	}
	
	public boolean isOk() { return ok; }
	
	public String host() { return txtHost.getText().trim(); }
	
	/**
	 * Unlike host(), the port text is neither trimmed nor parsed.
	 */
	public String port() { return txtPort.getText(); }
	
}
