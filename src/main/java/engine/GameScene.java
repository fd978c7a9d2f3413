/*
 * Contract for a scene that the game loop updates, paints, shows and exits.
 */
package engine;

import javax.microedition.lcdui.Graphics;

public interface GameScene {
	public void update();
	public void paint(Graphics graphics);
	public void onShow();
	public void onExit();
}
