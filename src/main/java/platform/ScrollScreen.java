/*
 * Scrollable list screen that stacks items vertically in a viewport, keeps one focusable item
 * focused and repaints only what changed. addItem places items into a base layer and advances
 * layoutY, while addOverlay puts items into a second layer painted on top. Key input in update
 * goes first to the focused item, then to the subclass handleKey, then to built-in focus and
 * scroll movement. setFocus and scroll shift item positions and queue changed items, which paint
 * draws alone unless a full redraw is pending. The canvas and needsRedraw are static, so every
 * instance shares them.
 */
package platform;

import engine.GameScene;
import engine.GameScreen;

import fun.App;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class ScrollScreen implements GameScene {
	public static GameScreen canvas;
	
	public Image background;
	public int backgroundX;
	public int backgroundY;
	public int backgroundColor;
	
	public int paddingTop;				// top padding used when scrolling to focused item
	public int paddingBottom;			// bottom padding used when scrolling to focused item
	public int marginTop;				// top margin used when adding items
	public int marginBottom;			// bottom margin used when adding items
	public int contentX;				// where to layout items horizontally
	public int itemWidth;				// used when auto layout is on
	public int lineStep;
	public int pageStep;
	
	public int viewX;					// view port position
	public int viewY;
	public int viewWidth;				// view port size
	public int viewHeight;
	
	/**
	 * Index 0 holds the scrolling items in layout order, index 1 the overlays.
	 */
	private Vector[] layers = new Vector[2];
	public static boolean needsRedraw;
	/**
	 * Items whose focus state changed; paint repaints them with a highlight, then replaces the
	 * vector.
	 */
	public Vector changedItems;

	public int layoutY;					// current layout position

	/**
	 * Focusable items in insertion order; focusIndex indexes this vector.
	 */
	private Vector selectable;
	public boolean keysEnabled;
	public int focusIndex;
	public boolean hasSelectable;
	
	public boolean overflows;
	public boolean pendingReset;
	public int scrollOffset;
	/**
	 * Holds 1000 slots, so ids passed to addItem or addOverlay must be below 1000.
	 */
	public ListItem[] itemsById;

	public boolean wrap;
	/**
	 * While set, update ignores all input.
	 */
	public boolean focusChanged;
	public int pendingIndex;
	public int layoutState;
	
	ScrollBar scrollBar;
	
	public ListItem previousItem, cachedItem;
	
	/**
	 * A backgroundColor of -1 means no fill, so paintBackground falls back to the image.
	 */
	public ScrollScreen (GameScreen canvas) {
		ScrollScreen.canvas = canvas;
		backgroundColor = -1;
		setViewport(0, 0, canvas.getWidth(), canvas.getHeight(), 0, 0, 0, 0);
		init();
	}

	public static void show (final MIDlet midlet) {
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	/**
	 * Resets layoutY to the top margin, so it must be called before items are added; wrap and
	 * scrollOffset are cleared too.
	 */
	public final void setViewport (int viewportX, int viewportY, int width, int height, int paddingTop, int paddingBottom, int marginTop, int marginBottom) {
		viewX = viewportX;
		viewY = viewportY;
		viewWidth = width;
		viewHeight = height;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
		layoutY = viewY + this.marginTop;
		wrap = false;
		scrollOffset = 0;
	}

	public abstract void onFocusChanged (ListItem oldItem, ListItem newItem);

	public abstract boolean handleKey (int keyStates);
	
	public abstract void paintForeground (Graphics g);

	public abstract void paintHighlight (Graphics g);
	
	public void onExit () {
	}

	public abstract boolean isPaused ();

	/**
	 * Calling this again discards every item, focus and id mapping.
	 */
	public final void init () {
		for (int i = layers.length - 1; i >= 0; --i) {
			layers[i] = new Vector();
		}
		changedItems = new Vector();
		
		selectable = new Vector();
		focusIndex = 0;
		hasSelectable = false;
		overflows = false;
		
		itemsById = new ListItem[1000];
		
		needsRedraw = true;
		keysEnabled = true;
	}

	/**
	 * A negative vDist gives a fixed step of -vDist-1 instead of the item height: vDist -11
	 * advances layoutY by 10, and vDist -1 by nothing. Once content passes the bottom margin,
	 * overflows is set and scroll starts to act.
	 */
	public final void addItem (ListItem item, boolean canFocus, int vDist, boolean autoLayout, int id) {
		layers[0].addElement(item);
		if (autoLayout) {
			item.posX = viewX + contentX;
			item.width = itemWidth;
		}
		item.posY = layoutY;
		item.layout();
		if (vDist >= 0) {
			layoutY += item.height + vDist;
		} else {
			layoutY -= vDist + 1;
		}
		if (!overflows && layoutY > viewY + viewHeight - marginBottom) {
			overflows = true;
		}
		
		if (canFocus) {
			selectable.addElement(item);
			hasSelectable = true;
		}
		if (id >= 0) {
			itemsById[id] = item;
		}
	}

	public final void addOverlay (ListItem item, int id) {
		layers[1].addElement(item);
		item.layout();
		if (id >= 0) {
			itemsById[id] = item;
		}
	}

	public final ListItem getItem (int id) {
		return itemsById[id];
	}

	/**
	 * Throws if no item is focusable, because elementAt(0) fails on an empty vector.
	 */
	public final ListItem getFocused () {
		return (ListItem) selectable.elementAt(focusIndex);
	}

	public final ListItem getFirstItem () {
		return layers[0].size() <= 0 ? null : (ListItem) layers[0].firstElement();
	}

	/**
	 * Positive dY moves content down. The shift is clamped so the first item stops at the top
	 * margin and the last item stops at the bottom margin; with wrap set, overshooting one end
	 * jumps to the other end instead.
	 */
	public final void scroll (int dY) {
		int dist;
		
		if (!overflows) {
			return;
		}

		int layerSize = layers[0].size();
		if (layerSize > 0) {
			// positive dY moves the items down (towards the top of the content)
			final ListItem first = (ListItem) layers[0].elementAt(0);
			// Example: first item 30 px above the top margin gives dist 30, so dY 50 is cut to 30.
			dist = viewY + marginTop - first.posY;
			final ListItem last = (ListItem) layers[0].elementAt(layerSize - 1);
			int invDist = viewY + viewHeight - marginBottom - last.posY - last.height;
			if (dY > dist) {
				dY = wrap ? invDist : dist;
			} else if (dY < invDist) {
				dY = wrap ? dist : invDist;
			}
			if (dY != 0) {
				scrollOffset += dY;
				
				// move all items
				for (int i = layerSize - 1; i >= 0; --i) {
					final ListItem item = (ListItem) layers[0].elementAt(i);
					item.posY += dY;
				}
				// update layout Y
				final ListItem item = (ListItem) layers[0].elementAt(layerSize - 1);
				// layoutY becomes the current bottom of the content, which ScrollBar.layout uses
				// as the content end.
				layoutY = item.posY + item.height;
				if (scrollBar != null) {
					scrollBar.layout();
				}
				needsRedraw = true;
			}
			if (hasSelectable) {
				focusChanged = true;
				cachedItem = null;
			}
		}
	}

	/**
	 * Out-of-range indices wrap or clamp depending on wrap. onFocusChanged is called even when the
	 * focus did not move, and then gets two nulls.
	 */
	public final void setFocus (int focus) {
		if (focus < 0) {
			focus = wrap ? selectable.size() - 1 : 0;
		} else if (focus > selectable.size() - 1) {
			focus = wrap ? 0 : selectable.size() - 1;
		}
		
		ListItem prev = null;
		ListItem next = null;
		
		if (focus != focusIndex) {
			prev = getFocused();
			focusIndex = focus;
			next = getFocused();
			
			// scroll view to focused item
			int dist = viewY + paddingTop - next.posY;
			// A positive dist means the new item's top is above the top padding, so content
			// scrolls down; otherwise it checks whether the item's bottom is past the bottom
			// padding.
			if (dist > 0) {
				scroll(dist);
			} else {
				dist = next.posY + next.height - viewY - viewHeight + paddingBottom;
				if (dist > 0) {
					scroll(-dist);
				}
			}
			changedItems.addElement(prev);
			changedItems.addElement(next);
		}
		onFocusChanged(prev, next);
	}

	/**
	 * Walks from the current item to the first item whose edge reaches dY beyond the focused item.
	 * Example: focused top 100, dY 80 gives a line of 180, so the first item with a bottom at or
	 * below 180 is chosen. At the last or first index it jumps to the other end. If the index
	 * stays the same, it scrolls by -dY instead.
	 */
	public final void moveFocus (int dY) {
		if (hasSelectable) {
			int index = focusIndex;
			int max = selectable.size() - 1;
			if (dY > 0) {
				final int dist = getFocused().posY + dY;
				if (index == max) {
					index = 0;
				} else {
					while (index < max) {
						ListItem item = (ListItem) selectable.elementAt(index);
						if (item.posY + item.height >= dist) {
							break;
						}
						++index;
					}
				}
			} else {
				final int dist = getFocused().posY + getFocused().height + dY;
				if (index == 0) {
					index = max;
				} else {
					while (index > 0) {
						ListItem item = (ListItem) selectable.elementAt(index);
						if (item.posY <= dist) {
							break;
						}
						--index;
					}
				}
			}
			if (index != focusIndex) {
				setFocus(index);
			} else {
				scroll(-dY);
			}
		}
	}

	public final void onShow () {
		needsRedraw = true;
		// Focus refresh happens only in the listed App states; pendingReset keeps cachedItem for
		// exactly one show.
		if (App.instance.state != 1 && App.instance.state != 10
				&& App.instance.state != 11 && App.instance.state != 5
				&& App.instance.state != 6 && App.instance.state != 9) {
			return;
		}

		focusChanged = true;
		if (pendingReset) {
			pendingReset = false;
		} else {
			cachedItem = null;
		}
	}
	
	public final void update () {
		if (focusChanged || isPaused()) {
			return;
		}
		
		final int keyStates = canvas.getKeyStates();

		// Checks the focused item first; if it consumes the keys, neither the subclass nor the
		// built-in movement sees them.
		if (keysEnabled && !(hasSelectable && getFocused().handleKey(keyStates))) {
			if (keyStates > 0 && !handleKey(keyStates)) {
				if ((keyStates & 0x10) != 0 || (keyStates & 0x1000) != 0) {
					// Previous-item masks move focus back one item, or scroll one line when
					// nothing is focusable or the first item is reached without wrap.
					if (hasSelectable && (wrap || !wrap && focusIndex > 0)) {
						setFocus(focusIndex - 1);
					} else {
						scroll(lineStep);
					}
				} else if ((keyStates & 0x20) != 0 || (keyStates & 0x40000) != 0) {
					if (hasSelectable && (wrap || !wrap && focusIndex < selectable.size() - 1)) {
						setFocus(focusIndex + 1);
					} else {
						scroll(-lineStep);
					}
				} else if ((keyStates & 0x40) != 0 || (keyStates & 0x4000) != 0) {
					// Page masks use moveFocus with pageStep, falling back to a page scroll under
					// the same conditions.
					if (hasSelectable && (wrap || !wrap && focusIndex > 0)) {
						moveFocus(-pageStep);
					} else {
						scroll(pageStep);
					}
				} else if ((keyStates & 0x80) != 0 || (keyStates & 0x10000) != 0) {
					if (hasSelectable && (wrap || !wrap && focusIndex < selectable.size() - 1)) {
						moveFocus(pageStep);
					} else {
						scroll(-pageStep);
					}
				}
			}
		}
	}
	
	private void paintBackground (final Graphics g) {
		// A colour of zero or more fills the whole screen; a negative colour with no image draws
		// nothing.
		if (backgroundColor >= 0) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		} else if (background != null) {
			g.drawImage(background, backgroundX, backgroundY, 0);
		}
	}
	
	public final void paint (Graphics g) {

		final int screenWidth = canvas.getWidth();
		final int screenHeight = canvas.getHeight();

		// A pending focus change forces a full redraw only while layoutState is 0.
		if (focusChanged) {
			if (layoutState == 0) {
				needsRedraw = true;
			} else {
				// clean focus, no background redraw
				needsRedraw = false;
			}
		}
		
		if (needsRedraw) {
			g.setClip(0, 0, screenWidth, screenHeight);
			paintBackground(g);
		}
		paintForeground(g);
		
		// Walks from the last item up; items below the view are skipped, and the first item fully
		// above it ends the loop, which relies on items being ordered by ascending posY.
		for (int i = layers[0].size() - 1; i >= 0; --i) {
			final ListItem item = (ListItem) layers[0].elementAt(i);
			if (item.posY >= viewY + viewHeight) {
				continue;
			}
			if (item.posY + item.height <= viewY) {
				break;
			}
			boolean changed = item.needsRepaint() || changedItems.contains(item);
			if (item.visible && (needsRedraw || changed)) {
				g.setClip(item.posX, item.posY, item.width, item.height);
				// On a partial repaint, the background is redrawn inside the item's clip only for
				// items that request it, before the highlight and the item.
				if (!needsRedraw && item.drawBackground) {
					paintBackground(g);
				}
				if (changed) {
					paintHighlight(g);
				}
				item.paint(g);
			}
		}

		// Overlays paint under a full-screen clip, not an item clip.
		g.setClip(0, 0, screenWidth, screenHeight);
		for (int i = layers[1].size() - 1; i >= 0; --i) {
			final ListItem item = (ListItem) layers[1].elementAt(i);
			boolean changed = item.needsRepaint() || changedItems.contains(item);
			if (item.visible && (needsRedraw || changed)) {
				item.paint(g);
			}
		}

		changedItems = new Vector();

		if (needsRedraw && (App.instance.state == 7
				|| App.instance.state == 8)) {
			g.setColor(0x549cc3);
			g.drawLine(56, 3, 56, 16);
			g.setColor(0x003a57);
			g.drawLine(57, 3, 57, 16);
		}
		App.instance.dirty = false;
		needsRedraw = false;
	}
}
