/*
 * Draws the red tank image into a 50 by 50 ARGB image and checks two pixels.
 */
package images;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ImagesTest {
	
	@Test void tankImageTakesThePlayersColourWhereMagenta() {
		BufferedImage b = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		// ImageIcon waits for the image to load, so drawImage paints it completely.
		b.createGraphics().drawImage(new ImageIcon(Images.tankImage(Color.RED)).getImage(), 0, 0, null);
		assertEquals(Color.RED.getRGB(), b.getRGB(25, 25));
		// The pixel at (8, 25) is expected to stay opaque dark grey, untouched by the player
		// colour.
		assertEquals(0xff404040, b.getRGB(8, 25));
	}
	
}
