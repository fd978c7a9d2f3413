package engine;

import javax.microedition.lcdui.Command;

/**
 * A command that carries the index handed to CommandForm.onCommand.
 */
public final class IndexedCommand extends Command {
	/**
	 * Passed unchanged to CommandForm.onCommand when the command fires.
	 */
	public int index;
	
	public IndexedCommand(String label, int commandType, int priority, int index) {
		super(label, commandType, priority);
		this.index = index;
	}
}
