/*
 * Window for one running Game. Its panel's key events go to the game, except ESC, which closes,
 * and Enter, which opens a chat prompt. The end and error reports show a dialog on the event
 * thread and then close(), which tells the game to exit, disposes the window and reopens the menu.
 * open() must be called before any key or focus event arrives, since the listeners use the game it
 * sets.
 */
package jta.client.game;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jta.client.MainFrame;
import jta.client.Swing;

/**
 * The game window. ESC or closing it ends the game and returns to the menu.
 */
public class GameFrame extends JFrame {
	
	public final GamePanel panel = new GamePanel();
	private final MainFrame main;
	private Game game;
	
	public GameFrame(MainFrame main) {
		super(MainFrame.TITLE);
		this.main = main;
		// Closing the window is routed through close(), so the game is told to exit before the
		// window goes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().add(panel);
		pack();
		// The listener sits on the panel, which open() gives the focus.
		panel.addKeyListener(new KeyAdapter() {
			@Override public void keyPressed(KeyEvent e) {
				if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) close();
				else if ( e.getKeyCode() == KeyEvent.VK_ENTER ) chat();
				else game.keyPressed(e.getKeyCode());
			}
			@Override public void keyReleased(KeyEvent e) { game.keyReleased(e.getKeyCode()); }
		});
		addWindowListener(new WindowAdapter() {
			@Override public void windowClosing(WindowEvent e) { close(); }
		});
		addWindowFocusListener(new WindowAdapter() {
			@Override public void windowLostFocus(WindowEvent e) { game.focusLost(); }
		});
	}
	
	public void open(final Game game) {
		this.game = game;
		// The game starts only after the window is shown and focus is requested, on the event
		// thread.
		Swing.safe( new Runnable() {
			public void run() {
				setLocationRelativeTo(null);
				setVisible(true);
				panel.requestFocusInWindow();
				game.start();
			}
		} );
	}
	
	public void render() { panel.render(game); }
	
	private void chat() {
		// This blocks the event thread until answered. Cancel gives null, and blank input is not
		// sent.
		String msg = JOptionPane.showInputDialog(this, "Message:", "Chat", JOptionPane.PLAIN_MESSAGE);
		if ( msg != null && !msg.trim().isEmpty() ) game.sendMsg(msg.trim());
	}
	
	private void close() {
		// After dispose() the frame is no longer displayable, so a second ESC, a window close or a
		// dialog's close does nothing, and the game exits and the menu reopens only once.
		if ( !isDisplayable() ) return;
		game.exit();
		dispose();
		main.open();
	}
	
	private void show(final String msg, final String title, final int type, final boolean close) {
		Swing.safe( new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(GameFrame.this, msg, title, type);
				// Closing waits until the user dismisses the modal message.
				if (close) close();
			}
		} );
	}
	
	public void end(String winner) {
		// A null winner means the own player won.
		show(winner == null? "You win!" : winner+" wins!", "Match over", JOptionPane.INFORMATION_MESSAGE, true);
	}
	
	public void defeat() {
		show("Your tank has been destroyed!", "Defeated", JOptionPane.WARNING_MESSAGE, false);
	}
	
	public void error(Exception ex) {
		String e = ex.getMessage();
		// Some exceptions carry no message, so toString() gives at least the class name.
		if ( e == null ) e = ex.toString();
		show("Error: "+e, "Error", JOptionPane.ERROR_MESSAGE, true);
	}
	
}
