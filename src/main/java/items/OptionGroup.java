/*
 * Keeps one CheckOption checked among those added and tracks it in selectedIndex, which is -1
 * while none is checked. For a group of one option, selectedIndex instead acts as an on/off flag,
 * 1 for checked and 0 for unchecked, which select toggles.
 */
package items;

import java.util.Vector;

public final class OptionGroup
{

    private Vector options;
    public  int selectedIndex;

    public OptionGroup()
    {
    	options = new Vector();
    	selectedIndex = -1;
    }

    /**
     * Without exclusive, only the first option added as checked is checked, and later checked ones
     * are added unchecked. With exclusive, selectedIndex is set to 1 or 0 to match the new
     * option's state.
     */
    public final void addOption(CheckOption newOption, boolean checked, boolean exclusive)
    {
    	if (!exclusive)
    	{
    		if (checked)
    		{
    			if (selectedIndex == -1)
    			{
    				newOption.markChecked();
    				selectedIndex = options.size();
    			}
                else
                {
                	newOption.markUnchecked();
                }
            }
            else
            {
             	newOption.markUnchecked();
            }
        }
        else if (checked)
        {
        	newOption.markChecked();
        	selectedIndex = 1;
        }
        else
        {
        	newOption.markUnchecked();
        	selectedIndex = 0;
        }
        options.addElement(newOption);
    }

    private int optionCount()
    {
        return options.size();
    }

    public final boolean select(int newIndex)
    {
        if (optionCount() == 1) {

            if (selectedIndex == 0) {

                ((CheckOption)options.elementAt(0)).markChecked();
                selectedIndex = 1;
            } else
            {
                ((CheckOption)options.elementAt(0)).markUnchecked();
                selectedIndex = 0;

            }

            return true;
        }

        // Selecting the current index returns false and leaves that option checked, so an option
        // cannot be cleared this way; newIndex must be a valid position.
        if (newIndex != selectedIndex) {

            if (selectedIndex != -1)
                ((CheckOption)options.elementAt(selectedIndex)).markUnchecked();

            ((CheckOption)options.elementAt(newIndex)).markChecked();
        	selectedIndex = newIndex;
            return true;
        } else
        {
            return false;
        }
    }


}
