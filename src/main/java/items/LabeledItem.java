/*
 * A ListItem holding a public label string; its handleKey returns false for every key code.
 */
package items;

import platform.ScrollScreen;
import platform.ListItem;

// List item with a text label.
public abstract class LabeledItem extends ListItem
{

    public String label;

    public LabeledItem(ScrollScreen container, String label)
    {
        super(container);
        this.label = label;
    }

    public boolean handleKey(int keyCode)
    {
        return false;
    }
}
