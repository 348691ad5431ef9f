/*
 * Builds the menu's column of controls: a name field above the Info, Join, Options, Credits and
 * Exit buttons. Other code can switch the Info and Join buttons off or on from any thread.
 */
package jta.client;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Name field and menu buttons.
 */
public class ControlPanel extends JPanel {
	
	public final JTextField txtName = new JTextField();
	public final JButton btnInfo = new JButton("Info");
	public final JButton btnJoin = new JButton("Join");
	public final JButton btnOptions = new JButton("Options");
	public final JButton btnCredits = new JButton("Credits");
	public final JButton btnExit = new JButton("Exit");
	
	public ControlPanel() {
		setOpaque(false);
		// Zero rows lets the row count follow the number of components. The result is one column
		// with 6 pixels between rows.
		setLayout( new GridLayout(0, 1, 0, 6) );
		setBorder( BorderFactory.createEmptyBorder(10,60,20,60) );
		txtName.setToolTipText("Your name");
		add(txtName);
		add(btnInfo);
		add(btnJoin);
		add(btnOptions);
		add(btnCredits);
		add(btnExit);
	}
	
	/**
	 * Only Info and Join change; Options, Credits and Exit stay enabled. Off the event thread the
	 * change is queued, so it may not have taken effect when the call returns.
	 */
	private void setButtons(final boolean on) {
		Swing.safe( new Runnable() {
			public void run() { btnInfo.setEnabled(on); btnJoin.setEnabled(on); }
		} );
	}
	
	public void disableButtons() { setButtons(false); }
	
	public void enableButtons() { setButtons(true); }
	
}
