/*
 * Switches the program between numbered screens held in state. navigate rebuilds the items of a
 * screen, handleKey turns key bits into moves between screens, and paintForeground draws the top
 * and bottom bands and queues the items that must repaint. The constructor either starts the
 * install thread, when no joke release is stored, or reads the stored releases at once. The
 * install thread writes both bundled releases, waits for ByteEncoder.finished, then reads them
 * back and shows the menu. Views 7 and 8 return to the list kept in listState, and the result
 * screen 3 returns to the screen kept in formState.
 */
package fun;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.Font;
import engine.GameScreen;
import engine.Sprite;
import engine.Texts;
import items.AnimatedSprite;
import items.BorderFrame;
import items.CheckOption;
import items.ClockLabel;
import items.MenuList;
import items.OptionGroup;
import items.ScrollingImage;
import items.Separator;
import items.TextBlock;
import items.TimezoneSelector;
import platform.ListItem;
import platform.ScrollScreen;

/**
 * The program's screens: builds each state's items, handles its keys and draws the title band,
 * the soft-key labels and the focus bar. Runs the first-run install on its own thread.
 */
public final class App extends ScrollScreen implements Runnable {
	/**
	 * Set by each constructor to the newest App.
	 */
	public static App instance;
	/**
	 * 0 text, 1 highlighted text, 2 light text on dark ground.
	 */
	public static Font[] fonts;
	/**
	 * 1 menu, 2 installing, 3 send result, 4 sending, 5 and 6 the joke and picture lists, 7 joke
	 * view, 8 picture view, 9 saved pictures, 10 settings; it also indexes TITLES, LEFT and RIGHT.
	 */
	public byte state;
	/**
	 * failed picks the message that screen 3 shows.
	 */
	public boolean dirty, repaint, hidden, failed;
	public ProgressBar progressBar;
	public ClockLabel clock;
	
	// Title and soft-key label keys by state
	private static final String[] TITLES = { null, "Menu", null, null, null, "Jokes", "Pictures",
			null, null, "My pictures", "Settings" };
	/**
	 * A null entry leaves that soft key without a label.
	 */
	private static final String[] LEFT = { null, "Select", null, null, null, null, null, "Send",
			"Options", null, null };
	private static final String[] RIGHT = { null, "Exit", null, "OK", null, "Back", "Back", "Back",
			"Back", "Back", "Back" };
	// Main menu entries and the states they open
	private static final String[] ENTRIES = { "Jokes", "Pictures", "My pictures", "Settings" };
	/**
	 * Index-aligned with ENTRIES, so a menu focus of 2 ("My pictures") opens state 9.
	 */
	private static final byte[] ENTRY_STATES = { 5, 6, 9, 10 };
	/**
	 * Fills the bands, the dark install and sending screens, and the highlighted font.
	 */
	private static final int BAND_COLOR = 0x15669c;
	
	private Sprite logo, icons, check, arrows, corners, menuGround, cursor;
	private Image tile;
	private ScrollingText sending, installing;
	// Each entry: content, title
	private String[][] jokes, pictures;
	// The open view: its title, text, number and count; the list it came from
	private String title, text;
	private int number, count;
	private byte listState, formState;
	private int pictureIndex;
	private MenuList menu;
	private TimezoneSelector selector;
	private CheckOption option;
	private OptionGroup group;
	
	public App(GameScreen canvas) {
		super(canvas);
		instance = this;
		fonts = new Font[3];
		javax.microedition.lcdui.Font plain = javax.microedition.lcdui.Font.getDefaultFont();
		// A line gap of 2 makes each lineHeight the glyph height plus 2.
		fonts[0] = new Font(plain, 0x000000, 2);
		fonts[1] = new Font(javax.microedition.lcdui.Font.getFont(plain.getFace(),
				javax.microedition.lcdui.Font.STYLE_BOLD, plain.getSize()), BAND_COLOR, 2);
		fonts[2] = new Font(plain, 0xffffff, 2);
		// An image that fails to load leaves its field and the fields after it null.
		try {
			logo = new Sprite("/logo.png", 120, 40);
			icons = new Sprite("/icons.png", 16, 18);
			check = new Sprite("/check.png", 12, 12);
			arrows = new Sprite("/arrows.png", 8, 12);
			corners = new Sprite("/corners.png", 8, 8);
			menuGround = new Sprite("/menu.png", 100, 66);
			cursor = new Sprite("/cursor.png", 6, 10);
			tile = Image.createImage("/progress.png");
		} catch (IOException e) {
		}
		// Settings must load first, because the clock takes its offset from settings[0].
		RecordStorage.loadSettings(Fun.settings);
		clock = new ClockLabel(this, Fun.settings[0]);
		progressBar = new ProgressBar(160, tile);
		progressBar.x = 8;
		progressBar.y = 100;
		sending = new ScrollingText(160, 0, false, false, tile);
		// No stored joke release counts as a first run, which needs the install thread.
		if (RecordStorage.readReleaseData(true) == null) {
			new Thread(this).start();
		} else {
			loadReleases();
		}
		navigate((byte) 1);
	}
	
	/**
	 * First-run install: saves the releases that ship in the jar while the percent bar runs, then
	 * waits for the right key and runs the progress bar, which hands the canvas back.
	 */
	public final void run() {
		// Spins until the canvas has taken this screen as its scene, so the switch to state 2
		// below lands on a shown screen.
		while (canvas.scene != this) {
			Thread.yield();
		}
		installing = new ScrollingText(160, 0, true, true, tile);
		// Two steps, one for each release saved below; the tests wait for stepCount 2.
		installing.setSteps(2, 500);
		// navigate runs here on the install thread and not the canvas's own, so it holds this
		// object's lock.
		synchronized (this) {
			navigate((byte) 2);
		}
		String installCode = Fun.instance.getAppProperty("MIDlet-Version");
		// An absent short number is stored as an empty string.
		String shortName = AppProperties.shortNumber == null ? "" : AppProperties.shortNumber;
		String[][] entries = readBundled("/data/jokes");
		// readBundled gives content then title; the content goes into value and the title into
		// key.
		StringPair[] pairs = new StringPair[entries.length];
		for (int i = 0; i < entries.length; ++i) {
			pairs[i] = new StringPair();
			pairs[i].value = entries[i][0];
			pairs[i].key = entries[i][1];
		}
		RecordStorage.saveJokeRelease(pairs, installCode, shortName);
		installing.advance();
		entries = readBundled("/data/pictures");
		MessageTemplate[] templates = new MessageTemplate[entries.length];
		for (int i = 0; i < entries.length; ++i) {
			templates[i] = new MessageTemplate();
			templates[i].body = entries[i][0];
			templates[i].title = entries[i][1];
		}
		RecordStorage.savePictureRelease(templates, installCode, shortName);
		installing.advance();
		ScrollingText.pendingText = Texts.get("Press the right key");
		// Only after this flag turns true are the saved releases read back and the menu built.
		while (!ByteEncoder.finished) {
			Thread.yield();
		}
		loadReleases();
		navigate((byte) 1);
		// Runs the progress bar through every remaining step.
		while (progressBar.stepCount < progressBar.totalSteps) {
			progressBar.advance();
		}
	}
	
	/**
	 * Hands the canvas, now dark, to a ScrollingText with light text above it.
	 */
	private void showText(ScrollingText scrollingText, String key) {
		// Text 40 pixels down, with the bar at 8,100, the spot the constructor gives the progress
		// bar.
		ScrollingText.textY = 40;
		ScrollingText.pendingText = Texts.get(key);
		scrollingText.x = 8;
		scrollingText.y = 100;
		scrollingText.font = fonts[0];
		scrollingText.start();
	}
	
	/**
	 * Entries of a release in the jar: parted by a line "--", the first line the title.
	 */
	private static String[][] readBundled(String path) {
		// Carriage returns are dropped, so files with CRLF line ends split on the same "\n--\n"
		// marker.
		StringBuffer buffer = new StringBuffer();
		try {
			InputStream in = App.class.getResourceAsStream(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			for (int c = reader.read(); c != -1; c = reader.read()) {
				if (c != '\r') {
					buffer.append((char) c);
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		String all = buffer.toString();
		Vector entries = new Vector();
		// For "A\nx\n--\nB\ny", the first pass cuts "A\nx" and gives {"x", "A"}; start then skips
		// the 4 marker characters and the last pass cuts "B\ny".
		for (int start = 0; start < all.length();) {
			int end = all.indexOf("\n--\n", start);
			if (end < 0) {
				end = all.length();
			}
			String entry = all.substring(start, end).trim();
			int newline = entry.indexOf('\n');
			// Content first and title second, the same order readRelease gives.
			entries.addElement(new String[] { entry.substring(newline + 1), entry.substring(0, newline) });
			start = end + 4;
		}
		String[][] result = new String[entries.size()][];
		entries.copyInto(result);
		return result;
	}
	
	private void loadReleases() {
		jokes = readRelease(true);
		pictures = readRelease(false);
	}
	
	/**
	 * The stored release: each entry content, title (text and label, or message and text).
	 */
	private static String[][] readRelease(boolean isJoke) {
		// Any failure, including a null stream when nothing is stored, gives an empty list.
		try {
			DataInputStream in = RecordStorage.readReleaseData(isJoke);
			// Skips a header of two UTF strings and two bytes. The count byte is read unsigned, so
			// at most 255 entries.
			in.readUTF();
			in.readUTF();
			in.readByte();
			in.readByte();
			String[][] entries = new String[in.readByte() & 0xff][2];
			for (int i = 0; i < entries.length; ++i) {
				// Each text is an unsigned-short length followed by that many one-byte characters.
				entries[i][0] = readText(in, in.readUnsignedShort());
				entries[i][1] = readText(in, in.readUnsignedShort());
			}
			return entries;
		} catch (Exception e) {
			return new String[0][];
		}
	}
	
	/**
	 * Each unsigned byte goes through ByteEncoder.encodedValues. With the encodeAll table, 0x41
	 * reads 'A' and 0xC0 reads U+0410.
	 */
	private static String readText(DataInputStream in, int length) throws IOException {
		char[] chars = new char[length];
		for (int i = 0; i < length; ++i) {
			chars[i] = ByteEncoder.encodedValues[in.readByte() & 0xff];
		}
		return new String(chars);
	}
	
	private void add(ListItem item, boolean canFocus, int vDist, boolean autoLayout) {
		// Every list item draws in the plain text font.
		item.textFont = fonts[0];
		addItem(item, canFocus, vDist, autoLayout, -1);
	}
	
	/**
	 * Opens view 7 or 8 on one entry.
	 */
	private void open(byte view, int index, int total, String entryTitle, String entryText) {
		// listState lets the right soft key go back to the list. number is 1-based, so entry 0 of
		// 12 shows "1/12".
		listState = state;
		number = index + 1;
		count = total;
		title = entryTitle;
		text = entryText;
		navigate(view);
	}
	
	public final void navigate(byte s) {
		state = s;
		init();
		// Cleared here, so isPaused is false on every screen except 8, which makes a new menu
		// below.
		menu = null;
		backgroundColor = 0xffffff;
		int margin = s == 1 || s == 10 ? 6 : s == 7 || s == 8 ? 4 : 0;
		// Leaves 20-pixel bands at the top and at 200, where paintForeground draws the titles and
		// soft-key labels.
		setViewport(0, 20, canvas.getWidth(), 180, 0, 0, margin, margin);
		contentX = 4;
		itemWidth = 164;
		lineStep = fonts[0].lineHeight;
		// One line short of the view, so a page step keeps the last line in sight.
		pageStep = viewHeight - lineStep;
		int focus = 0;
		switch (s) {
		case 1:
			AnimatedSprite logoItem = new AnimatedSprite(this, logo, 0, 0, false);
			// Centres the 120-pixel logo; on a 176-pixel screen it sits at 28.
			logoItem.posX = (canvas.getWidth() - logo.frameWidth) / 2;
			logoItem.animating = true;
			add(logoItem, false, 4, false);
			add(clock, false, 4, true);
			add(new Separator(this), false, 4, true);
			for (int i = 0; i < ENTRIES.length; ++i) {
				// Entry i draws icon frame i of animation 0.
				add(new ScrollingImage(this, Texts.get(ENTRIES[i]), icons, 0, i, 4), true, 0, true);
			}
			break;
		case 5:
		case 6:
			String[][] release = s == 5 ? jokes : pictures;
			for (int i = 0; i < release.length; ++i) {
				add(new ScrollingImage(this, release[i][1], icons, 0, s - 5, 4), true, 0, true);
			}
			// Focus is restored from settings[3] for jokes and settings[4] for pictures; handleKey
			// writes the same slot when an entry opens.
			focus = Fun.settings[s - 2];
			break;
		case 9:
			for (int i = 0; i < ByteEncoder.pictureNames.size(); ++i) {
				add(new ScrollingImage(this, (String) ByteEncoder.pictureNames.elementAt(i), icons, 0, 2, 4), true, 0, true);
			}
			// The last saved picture opened, or the one just deleted.
			focus = pictureIndex;
			break;
		case 7:
		case 8:
			TextBlock block = new TextBlock(this, text);
			// Alignment 0 for a joke and 1 for a picture.
			block.alignment = (byte) (s - 7);
			add(block, false, 0, true);
			if (s == 8) {
				menu = new MenuList(this, menuGround, cursor, 4);
				menu.textFont = fonts[0];
				menu.highlightFont = fonts[1];
				menu.textOffset = 10;
				// The middle entry saves a picture reached from the picture list and deletes one
				// reached from "My pictures".
				menu.items = new String[] { Texts.get("Send"), Texts.get(listState == 6 ? "Save" : "Delete"), Texts.get("Back") };
				// Sits on the bottom edge of the view.
				menu.posY = viewY + viewHeight - menu.height;
				addOverlay(menu, -1);
			}
			break;
		case 10:
			add(clock, false, 6, true);
			selector = new TimezoneSelector(this, arrows);
			// Starts from the clock's current offset; leaving the screen stores it back relative
			// to timezoneHours.
			selector.offsetHours = clock.timeOffset;
			add(selector, true, 4, true);
			add(new Separator(this), false, 4, true);
			option = new CheckOption(this, (byte) 0, Texts.get("Translit"), check);
			option.offsetX = 2;
			option.gap = 6;
			group = new OptionGroup();
			// Checked when settings[1] is 1.
			group.addOption(option, Fun.settings[1] == 1, true);
			add(option, true, 0, true);
			break;
		case 3:
			setViewport(0, 0, canvas.getWidth(), canvas.getHeight(), 0, 0, 0, 0);
			BorderFrame frame = new BorderFrame(this, corners);
			frame.width = viewWidth;
			frame.height = viewHeight;
			// The message stands 100 pixels down, inside the frame
			add(frame, false, -101, false);
			// Content moves 8 pixels in on each side so the message sits inside the frame.
			contentX = 8;
			itemWidth = viewWidth - 16;
			TextBlock message = new TextBlock(this, Texts.get(failed ? "Message not sent" : "Message sent"));
			message.alignment = 1;
			add(message, false, 0, true);
			break;
		case 2:
		case 4:
			// A dark screen, then paintForeground hands over to the install or sending text
			backgroundColor = BAND_COLOR;
			break;
		}
		// The list screens get a 4-pixel scroll bar down the right edge of the view.
		if (s == 1 || s == 5 || s == 6 || s == 9) {
			BarIndicator bar = new BarIndicator(this);
			bar.posX = viewX + viewWidth - 4;
			bar.posY = viewY;
			bar.width = 4;
			bar.height = viewHeight;
			addOverlay(bar, -1);
		}
		// An empty list, such as no saved pictures, gets no focus.
		if (hasSelectable) {
			setFocus(focus);
		}
		// Dropping the cached item and flagging a focus change makes paintForeground queue the new
		// focused item.
		cachedItem = null;
		focusChanged = true;
		needsRedraw = true;
	}
	
	private void openForm(int mode) {
		// The result screen 3 returns here. Mode 0 comes from a joke view and mode 1 from the
		// picture menu.
		formState = state;
		SendForm form = new SendForm(title, (byte) mode);
		form.setBody(text);
		form.translitChoice.setSelectedIndex(0, Fun.settings[1] == 1);
		// Set while the form is shown; onExit clears it.
		canvas.stopRequested = true;
		form.show(Fun.instance);
	}
	
	public final void onExit() {
		canvas.stopRequested = false;
	}
	
	public final boolean handleKey(int keyStates) {
		// Bits: 1 fire, 2 left soft, 4 right soft, 0x10 up, 0x20 down. A false return leaves the
		// key to the scroll screen, for example to scroll the view.
		boolean fire = (keyStates & 1) != 0, leftSoft = (keyStates & 2) != 0, rightSoft = (keyStates & 4) != 0;
		switch (state) {
		case 1:
			if (fire || leftSoft) {
				navigate(ENTRY_STATES[focusIndex]);
			} else if (rightSoft) {
				Fun.instance.exit();
			} else {
				return false;
			}
			return true;
		case 5:
		case 6:
			// Fire needs an item. It keeps the focus in settings[3] or [4] and opens state + 2, so
			// 5 opens 7 and 6 opens 8.
			if (fire && hasSelectable) {
				Fun.settings[state - 2] = focusIndex;
				String[][] release = state == 5 ? jokes : pictures;
				open((byte) (state + 2), focusIndex, release.length, release[focusIndex][1], release[focusIndex][0]);
			} else if (rightSoft) {
				navigate((byte) 1);
			} else {
				return false;
			}
			return true;
		case 9:
			if (fire && hasSelectable) {
				pictureIndex = focusIndex;
				try {
					// The record holds two skipped bytes, a title with an unsigned-short length,
					// then the text with an int length. If any read fails, the screen stays as it
					// is.
					DataInputStream in = RecordStorage.readPictureData(((Integer) ByteEncoder.pictureIds.elementAt(focusIndex)).intValue());
					in.readByte();
					in.readByte();
					String label = readText(in, in.readUnsignedShort());
					open((byte) 8, focusIndex, ByteEncoder.pictureNames.size(), label, readText(in, in.readInt()));
				} catch (Exception e) {
				}
			} else if (rightSoft) {
				navigate((byte) 1);
			} else {
				return false;
			}
			return true;
		case 7:
			if (leftSoft) {
				openForm(0);
			} else if (rightSoft) {
				navigate(listState);
			} else {
				return false;
			}
			return true;
		case 8:
			if (leftSoft) {
				// posX below 0 means the menu is off screen. Left soft starts it sliding in or
				// out, and isPaused holds while it moves.
				if (menu.posX < 0) {
					menu.scrollDown();
				} else {
					menu.scrollUp();
				}
			} else if (rightSoft) {
				navigate(listState);
			} else if (menu.posX < 0) {
				// With the menu hidden, up and down scroll the picture
				return false;
			} else if ((keyStates & 0x30) != 0) {
				int size = menu.items.length;
				// Adding size - 1 steps back without going negative. With 3 items, up from 0 gives
				// (0 + 2) % 3 = 2, Back, and down gives 1.
				menu.selectedIndex = (menu.selectedIndex + ((keyStates & 0x10) != 0 ? size - 1 : 1)) % size;
				changedItems.addElement(menu);
			} else if (fire) {
				choose(menu.selectedIndex);
			} else {
				return false;
			}
			return true;
		case 10:
			if (fire && getFocused() == option) {
				group.select(0);
				changedItems.addElement(option);
			} else if (rightSoft) {
				// Stores the offset relative to the clock's timezone: a selector at 3 and a
				// timezone of 2 save 1.
				Fun.settings[0] = selector.offsetHours - clock.timezoneHours;
				Fun.settings[1] = group.selectedIndex;
				navigate((byte) 1);
			} else {
				return false;
			}
			return true;
		case 3:
			if (fire || leftSoft || rightSoft) {
				navigate(formState);
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * The options menu of the picture view: Send, Save or Delete, Back.
	 */
	private void choose(int index) {
		// Index 0 sends, 2 goes back, and 1 saves or deletes depending on which list the view came
		// from.
		if (index == 0) {
			openForm(1);
		} else if (index == 2) {
			navigate(listState);
		} else if (listState == 6) {
			// The text is stored one byte per character, and the title is passed as both name
			// arguments.
			int id = RecordStorage.addPicture(ByteEncoder.encode(text), title, title);
			if (id >= 0) {
				// Only a non-negative id is listed; names and ids are appended together so they
				// stay index-aligned.
				ByteEncoder.pictureNames.addElement(title);
				ByteEncoder.pictureIds.addElement(new Integer(id));
			}
			menu.scrollUp();
		} else {
			// Removes the record and both list entries at the same index, then rebuilds list 9
			// with the focus at pictureIndex.
			RecordStorage.deletePicture(((Integer) ByteEncoder.pictureIds.elementAt(pictureIndex)).intValue());
			ByteEncoder.pictureNames.removeElementAt(pictureIndex);
			ByteEncoder.pictureIds.removeElementAt(pictureIndex);
			navigate((byte) 9);
		}
	}
	
	public final void onFocusChanged(ListItem oldItem, ListItem newItem) {
	}
	
	public final boolean isPaused() {
		return menu != null && menu.scrolling;
	}
	
	public final void paintForeground(Graphics g) {
		int width = canvas.getWidth();
		if (state == 2 || state == 4) {
			// States 2 and 4 only hand the canvas to the install or sending text.
			showText(state == 2 ? installing : sending, state == 2 ? "Installing..." : "Sending...");
			return;
		}
		if (isPaused()) {
			// Slides the options menu one step and redraws the whole screen behind it
			menu.posX = Math.max(-menu.width, Math.min(0, menu.posX + menu.scrollTarget));
			menu.scrolling = menu.posX != 0 && menu.posX != -menu.width;
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, canvas.getHeight());
			needsRedraw = true;
		}
		if (needsRedraw && state != 3) {
			// Centres the text in the 20-pixel band; a 14-pixel font gives 3.
			int textY = (20 - fonts[2].height) / 2;
			g.setColor(BAND_COLOR);
			g.fillRect(0, 0, width, 20);
			g.fillRect(0, 200, width, 20);
			if (state == 7 || state == 8) {
				fonts[2].drawString(g, 4, textY, number + "/" + count);
				// Clips the title between x 60 and 4 pixels from the right edge, so it cannot
				// cover the counter; the full-screen clip is restored afterwards.
				g.setClip(60, 0, width - 64, 20);
				fonts[2].drawString(g, 60, textY, title);
				g.setClip(0, 0, width, canvas.getHeight());
			} else {
				fonts[2].drawString(g, 4, textY, Texts.get(TITLES[state]));
			}
			if (LEFT[state] != null) {
				fonts[2].drawString(g, 4, 200 + textY, Texts.get(LEFT[state]));
			}
			String label = Texts.get(RIGHT[state]);
			// Right-aligned 4 pixels from the edge.
			fonts[2].drawString(g, width - 4 - fonts[2].stringWidth(label), 200 + textY, label);
		}
		if (state == 1 || state == 10) {
			// The clock changes by itself once a minute
			changedItems.addElement(clock);
		}
		// Both the old and the new focused items repaint, so paintHighlight can clear the old bar
		// and draw the new one.
		if (focusChanged) {
			previousItem = cachedItem;
			cachedItem = hasSelectable ? getFocused() : null;
			if (previousItem != null) {
				changedItems.addElement(previousItem);
			}
			if (cachedItem != null) {
				changedItems.addElement(cachedItem);
			}
			focusChanged = false;
		}
	}
	
	/**
	 * Called with the clip on one item: the focus bar behind the focused item, the background
	 * behind any other.
	 */
	public final void paintHighlight(Graphics g) {
		// The focused item is recognised by its posY matching the top of the clip.
		g.setColor(hasSelectable && getFocused().posY == g.getClipY() ? 0xc5dff0 : backgroundColor);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}
}
