/*
 * Intro screen that paints a tiled background, a title and a drawing, and overlays a timed fade
 * sequence on top. A Storyboard runs five animations that change four alpha values: the logo and
 * the presentation text fade in and out over black, the black fades away, and the menu is
 * revealed. Each storyboard update triggers a repaint, and paintComponent reads the alpha values.
 * After the last fade the storyboard and the presentation images are released, so
 * startPresentation serves a single run.
 */
package jta.client;

import animation.Animation;
import animation.Storyboard;

import images.Images;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class PresentationPanel extends JPanel implements Storyboard.Listener {
	
	private Storyboard s;
	/**
	 * Alphas for the black veil, logo, presentation text and GUI; incTo1 and decTo0 clamp them to
	 * 0..1, the range AlphaComposite.getInstance accepts without throwing.
	 */
	private float ablack, alogo, apres, agui;
	
	private float incTo1(float v, float inc) { return Math.min(1, v+inc); }
	private float decTo0(float v, float dec) { return Math.max(0, v-dec); }
	
	/**
	 * Scales while keeping the image's aspect ratio, multiplying before the integer divide: a
	 * height of 200 for a 400x100 image gives a width of 800.
	 */
	private int width(int height, Image img) { return height * img.getWidth(this) / img.getHeight(this); }
	private int height(int width, Image img) { return width * img.getHeight(this) / img.getWidth(this); }
	
	public PresentationPanel(final MainFrame main) {
		setDoubleBuffered(true);
		
		ablack = 1;
		alogo = apres = agui = 0f;
		
		s = new Storyboard();
		s.addListener(this);
		// 20 updates of 0.05 take the logo alpha from 0 to 1, which matches the step<=20 guard.
		s.add( new Animation(0) { @Override protected void update(int t) { if (step<=20) alogo = incTo1(alogo, 0.05f); } } );
		s.add( new Animation(10) { @Override protected void update(int t) { if (step<=10) apres = incTo1(apres, 0.1f); } } );
		// Five steps of 0.2 bring both the logo and the text back to 0.
		s.add( new Animation(22) { @Override protected void update(int t) { if (step<=5) { alogo = decTo0(alogo, 0.2f); apres = decTo0(apres, 0.2f); } } } );
		s.add( new Animation(27) { @Override protected void update(int t) { if (step<=5) ablack = decTo0(ablack, 0.2f); } } );
		s.add( new Animation(32) {
			// The menu is made visible when this animation starts, while agui is still low.
			@Override protected void start() { main.showMenu(); }
			@Override protected void update(int t) {
				if (step<=5) agui = incTo1(agui, 0.2f);
				else {
					// Once the GUI alpha has reached 1, the storyboard is stopped and dropped and
					// the presentation images are disposed.
					s.stop(); s = null;  //free memory!
					Images.disposePresentation();
				}
			}
		} );
	}
	
	public void startPresentation() { s.start(100); }
	
	@Override public void paintComponent(Graphics gr) {
		Graphics2D g = (Graphics2D)gr;
		g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
		//titolo di sfondo
		int w, h;
		w = Images.back.getWidth(this);
		h = Images.back.getHeight(this);
		// Tiles the background image from the top-left corner until it covers the whole panel.
		for (int y=0; y<getHeight(); y+=h)
			for (int x=0; x<getWidth(); x+=w)
				g.drawImage(Images.back,x,y,null);
		//titolo principale
		h = getHeight()/3;
		w = width(h, Images.title);
		g.drawImage(Images.title, (getWidth()-w)/2, 0, w, h, null);
		//carro armato disegnato
		w = getWidth()*3/5;
		h = height(w, Images.draw);
		// The drawing takes three fifths of the width and sits against the right and bottom edges.
		g.drawImage(Images.draw, getWidth()*2/5, getHeight()-h, w, h, null);
		//presentazioni
		if (agui<1) {
			//NERO
			g.setColor(Color.BLACK);
			// The overlay is drawn only while agui is below 1; the black rectangle covers the
			// whole panel at alpha ablack.
			g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, ablack) );
			g.fillRect(0,0, getWidth(),getHeight());
			//logo
			h = getHeight()/3;
			w = width(h, Images.logo);
			g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alogo) );
			g.drawImage(Images.logo, (getWidth()-w)/2, h/2, w, h, null);
			//presentazione
			h = getHeight()/30;
			w = width(h, Images.pres);
			g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, apres) );
			// The text is placed 23/30 of the way down the panel: for a height of 500, h is 16 and
			// y is 368.
			g.drawImage(Images.pres, (getWidth()-w)/2, h*23, w, h, null);
			//GUI
			g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, agui) );
		}
	}
	
	/**
	 * Repaints on every storyboard step, so each alpha change appears on screen.
	 */
	public void updated(Storyboard source, int step) { repaint(); }
	public void stopped(Storyboard source) {}
	
}
