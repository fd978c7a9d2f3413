package engine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A form that listens to its own commands and hands the index of an IndexedCommand to onCommand.
 */
public abstract class CommandForm extends Form implements CommandListener {
	/**
	 * Only the title is set; commands are neither added nor registered as listener here.
	 */
	public CommandForm(String title) {
		super(title);
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		// Commands of any other class are ignored, so onCommand only ever sees an IndexedCommand's
		// index.
		if (command instanceof IndexedCommand) {
			onCommand(((IndexedCommand) command).index);
		}
	}
	
	public abstract void onCommand(int index);
}
