/*
 * Loads the game's images once, in the static initializer, through the default Toolkit and groups
 * them into a presentation set and a game set. Each image is prepared with the ImageReady observer
 * of its set, whose latch counts down as each image finishes loading. awaitPresentationImages and
 * awaitGameImages block on those latches. disposePresentation later frees two of the presentation
 * images. tankImage and turretImage build player-colored, scaled copies from the shared tank and
 * turret images.
 */
package images;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.RGBImageFilter;
import java.util.concurrent.CountDownLatch;

/**
 * Loads and holds the images used by the game
 */
public class Images {
	//<editor-fold defaultstate="collapsed" desc="Fields">
	private static final ImageReady presReady;
	private static final ImageReady gameReady;
	public static final Image back;
	public static final Image draw;
	public static final Image title;
	public static final Image tank;
	public static final Image turret;
	public static final Image debris;
	public static final Image bullet;
	public static final Image[] bullExpl;
	public static final Image[] tankExpl;
	public static Image logo;
	public static Image pres;
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Nested">
	private static class ImageReady implements ImageObserver {
		//<editor-fold defaultstate="collapsed" desc="Fields">
		private CountDownLatch latch;
		//</editor-fold>

		public ImageReady(int count) {
			// One count per image prepared with this observer; the latch opens once each of them
			// has reported ALLBITS.
			latch = new CountDownLatch(count);
		}

		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			// ALLBITS means the image is fully loaded; returning false stops further updates for
			// it, so each image counts down once.
			if ((infoflags & ImageObserver.ALLBITS) != 0) {
				latch.countDown();
				return false;
			}

			return true;
		}
	}
	//</editor-fold>

	static {
		Toolkit t = Toolkit.getDefaultToolkit();

		//<editor-fold defaultstate="collapsed" desc="Presentation">
		presReady = new ImageReady(5);

		// Passing -1 for width and height prepares the image at its natural size.
		back = t.createImage(Images.class.getResource("back.png"));
		t.prepareImage(back, -1, -1, presReady);
		logo = t.createImage(Images.class.getResource("logo.png"));
		t.prepareImage(logo, -1, -1, presReady);
		pres = t.createImage(Images.class.getResource("presents.png"));
		t.prepareImage(pres, -1, -1, presReady);
		draw = t.createImage(Images.class.getResource("draw.png"));
		t.prepareImage(draw, -1, -1, presReady);
		title = t.createImage(Images.class.getResource("title.png"));
		t.prepareImage(title, -1, -1, presReady);
		//</editor-fold>

		bullExpl = new Image[6];
		tankExpl = new Image[18];
		// The count is 28: the four single game images plus 6 bullet and 18 tank explosion frames,
		// matching the prepareImage calls below.
		gameReady = new ImageReady(4 + bullExpl.length + tankExpl.length);

		//<editor-fold defaultstate="collapsed" desc="Game">
		tank = t.createImage(Images.class.getResource("tank.png"));
		t.prepareImage(tank, -1, -1, gameReady);
		turret = t.createImage(Images.class.getResource("turret.png"));
		t.prepareImage(turret, -1, -1, gameReady);
		debris = t.createImage(Images.class.getResource("debris.png"));
		t.prepareImage(debris, -1, -1, gameReady);
		bullet = t.createImage(Images.class.getResource("bullet.png"));
		t.prepareImage(bullet, -1, -1, gameReady);

		loadExps(bullExpl, 0, t, gameReady);
		loadExps(tankExpl, 1, t, gameReady);
		//</editor-fold>
	}

	private static void loadExps(Image[] exps, int type, Toolkit t, ImageObserver o) {
		for (int i = 0; i < exps.length; i++) {
			// Frame i of type n comes from explosion/n-i.png, so the last tank frame is
			// explosion/1-17.png.
			exps[i] = t.createImage(Images.class.getResource("explosion/" + type + '-' + i + ".png"));
			t.prepareImage(exps[i], -1, -1, o);
		}
	}

	/**
	 * Nulls logo and pres after flushing them, so they must not be drawn afterwards; a second call
	 * throws NullPointerException.
	 */
	public static void disposePresentation() {
		logo.flush();
		logo = null;
		pres.flush();
		pres = null;
	}

	public static void awaitPresentationImages() {
		try {
			// On interrupt the trace is printed and the method returns before all five images may
			// be ready.
			presReady.latch.await();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	public static void awaitGameImages() {
		try {
			gameReady.latch.await();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	//<editor-fold defaultstate="collapsed" desc="tankImage">
	public static Image tankImage(Color c) {
		// Magenta pixels take color c, then the result is scaled to 50 by 50 pixels.
		return recolor(Images.tank, c).getScaledInstance(50, 50, Image.SCALE_SMOOTH);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="turretImage">
	public static Image turretImage(Color c) {
		return recolor(Images.turret, c).getScaledInstance(20, 34, Image.SCALE_SMOOTH);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="recolor">
	private static Image recolor(Image img, final Color c) {
		// Packed ARGB of c, so its alpha is kept in the recolored pixels.
		final int nc = c.getRGB();

		// The filter sees each pixel; only exact opaque magenta is replaced, so near-magenta edge
		// pixels keep their color.
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(),
		 new RGBImageFilter() {
			 @Override
			 public int filterRGB(int x, int y, int rgb) {
				 // opaque magenta marks the pixels to recolor
				 if (rgb == 0xffff00ff)
					 return nc;

				 return rgb;
			 }
		 }));
	}
	//</editor-fold>
}
