/*
 * Launcher and lobby window of the client. main takes host and port from exactly two arguments or
 * from a dialog, then builds the frame: a presentation panel that holds a menu of status,
 * player-list and control panels, with the menu kept hidden until the intro animation reveals it.
 * The Info and Join buttons run their network calls on worker threads through the one shared
 * Client, disabling the buttons while a request is pending. A successful join builds a Game, hands
 * it to the GameFrame and disposes this window.
 */
package jta.client;

import images.Images;

import galvania.client.Client;
import galvania.client.InfoWriter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import jta.Common;
import jta.client.game.Game;
import jta.client.game.GameFrame;
import jta.messages.MatchInfo;

import sounds.Sounds;

public class MainFrame extends JFrame {

	public static final String TITLE = "jTanks - A R E N A";
	
	private PresentationPanel pnMenu;
	private StatusPanel pnStatus;
	private ListPanel pnList;
	private ControlPanel pnCtrl;
	private GameFrame frmGame;
	private Client cli;
	private Box menu;
	
	//MAIN

	public static void main(String[] args) {
		// Class.forName runs the static initialisation of Images before any window exists; a
		// failure is ignored.
		try {Class.forName(Images.class.getName());} catch (ClassNotFoundException ex) {}
		// Nimbus is used when available; any failure keeps the default look and feel.
		try {UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");} catch(Exception ex) {}
		String host; int port;
		try {
			// Any argument count other than two opens the dialog; a bad port from either source
			// reaches the NumberFormatException handler, which shows an error and ends main.
			if ( args.length == 2 ) {
				host = args[0];
				port = Integer.parseInt(args[1]);
			}
			else {
				ServerDialog d = new ServerDialog();
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				// A cancelled dialog ends main without opening any window.
				if ( !d.isOk() ) return;
				host = d.host();
				port = Integer.parseInt(d.port());
			}
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(null, "Invalid port number.", "Locate server", JOptionPane.ERROR_MESSAGE);
			return;
		}
		MainFrame m = new MainFrame(host, port);
		m.setLocationRelativeTo(null);
		// Blocks until the presentation images are ready, since PresentationPanel paints them from
		// its first frame.
		Images.awaitPresentationImages();
		m.open();
		m.pnMenu.startPresentation();
		//sounds init
		try {Class.forName(Sounds.class.getName());} catch (ClassNotFoundException ex) {}
	}
	
	//CONSTRUCTOR

	public MainFrame(String host, int port) {
		super(TITLE);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		// This single Client serves both the Info and Join handlers and is later passed to the
		// Game.
		cli = new Client(host, Common.settings(port));
		pnMenu = new PresentationPanel(this);
		buildMenu(pnMenu);
		getContentPane().add(pnMenu);
		pack();
		setResizable(false);
		
		// The menu is hidden only after pack, so the packed frame size still includes it; showMenu
		// makes it visible later.
		menu.setVisible(false);
		
		frmGame = new GameFrame(this);
	}

    public void showMenu() {
        Swing.safe( new Runnable() {
            public void run() {
                menu.setVisible(true);
                pnCtrl.txtName.requestFocus();
            }
        } );
    }
	
	public void open() {
		Swing.safe( new Runnable() {
            public void run() {
				setVisible(true);
				pnCtrl.txtName.requestFocus();
				//load server status
				btnInfoActionPerformed(null);
            }
        } );
	}
	
	/**
	 * Disables the buttons so the UI cannot start a second request while one runs, and clears the
	 * player list shown from the last query.
	 */
	private void connecting() {
		pnCtrl.disableButtons();
		pnStatus.report("Connecting to server...");
		pnList.reset();
		pnCtrl.txtName.requestFocus();			
	}
	
	/**
	 * Falls back to toString when the exception has no message, and strips a leading "REJECT: ",
	 * so "REJECT: full" is shown as "Error: full".
	 */
	private void error(Exception ex) {
		String e = ex.getMessage();
		if ( e == null ) e = ex.toString();
		if ( e.startsWith("REJECT: ") ) e = e.substring("REJECT: ".length());
		pnStatus.reportErr("Error: "+e);
		pnCtrl.txtName.requestFocus();
	}
	
	private void openGame(Game game) {
		Images.awaitGameImages();
		frmGame.open(game);
		// Disposes the lobby only after the game frame is open, so a window stays on screen
		// throughout.
		dispose();
		System.gc();
	}
	
	
	//---------------------------------------WIDGETS EVENTS-----------------------------------------
	
	private void btnInfoActionPerformed(ActionEvent e) {
		connecting();
		// The request runs off the event thread so the window keeps responding while the server is
		// contacted.
		new Thread("Info") {
			@Override public void run() {
				try {
					MatchInfo info = (MatchInfo)cli.getInfoMsg();
					pnStatus.report(info);
					pnList.setPlayers(info);
				} catch (IOException | ClassNotFoundException ex) {
					error(ex);
				}
				// Runs on both success and failure, so the buttons come back either way.
				pnCtrl.enableButtons();
			}
		}.start();
	}
	
	private void btnJoinActionPerformed(ActionEvent e) {
		connecting();
		new Thread("Join") {
			@Override public void run() {
				// The name is trimmed and sent as a UTF string through the InfoWriter callback
				// during the join.
				final String name = pnCtrl.txtName.getText().trim();
				try{
					cli.join(new InfoWriter() {
						@Override public void writeInfo(DataOutputStream out) throws IOException {
							out.writeUTF(name);
						}
					});
					// The Game constructor reads the match data, so its "Invalid match data."
					// IOException also lands in the catch below. On success the buttons stay
					// disabled because this window is disposed.
					openGame( new Game(cli, name, frmGame) );
				}
				catch (IOException | ClassNotFoundException ex) {
					// After a failed join the client is disconnected and the buttons re-enabled,
					// so Join can be tried again.
					error(ex);
					cli.disconnect();
					pnCtrl.enableButtons();
				}
			}
		}.start();
	}
	
	//-----------------------------------------WIDGETS----------------------------------------------
	
	private void buildMenu(Container c) {
		int W = 600, H = 500;
		
		menu = new Box(BoxLayout.Y_AXIS);
		menu.add(Box.createVerticalStrut(171));
			pnStatus = new StatusPanel();
			pnStatus.setPreferredSize(new Dimension(W, 40));
			menu.add(pnStatus);
			Box bottom = new Box(BoxLayout.X_AXIS);
			bottom.add(Box.createVerticalStrut(288));
			Box listb = new Box(BoxLayout.Y_AXIS);
			Box ctrlb = new Box(BoxLayout.Y_AXIS);
				pnList = new ListPanel();
				pnList.setPreferredSize(new Dimension(240,0));
				listb.add(pnList);
				pnCtrl = new ControlPanel();
				// The list width (240) and control width (360) add up to W, the 600-pixel width of
				// the status bar.
				pnCtrl.setPreferredSize(new Dimension(360,0));
				ctrlb.add(pnCtrl);
				bottom.add(listb);
				bottom.add(ctrlb);
			menu.add(bottom);
		c.add(menu);
		
		pnCtrl.btnInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnInfoActionPerformed(e);
			}
		});
		pnCtrl.btnJoin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnJoinActionPerformed(e);
			}
		});
		
			pnCtrl.btnOptions.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JOptionPane.showMessageDialog( MainFrame.this, "Work in progress...\nSorry, but it's not possible to change any configuration yet! :-(", "Options", JOptionPane.PLAIN_MESSAGE );
				}
			});
		
			pnCtrl.btnCredits.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JOptionPane.showMessageDialog( MainFrame.this, "<html><center><b>jTanks - A R E N A</b>  [beta]<br/><br/>by John Doe<br/>jdoe  2008-2011</center></html>", "Credits", JOptionPane.INFORMATION_MESSAGE );
				}
			});
		
		pnCtrl.btnExit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Exit ends the JVM directly instead of closing the window.
				System.exit(0);
			}
		});
	}
}
