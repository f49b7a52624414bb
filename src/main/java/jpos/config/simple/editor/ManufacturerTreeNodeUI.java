/*
 * Tree node for the configuration editor that shows a manufacturer by the name given to its
 * constructor, with a fixed tooltip and no icon.
 */
package jpos.config.simple.editor;

import javax.swing.ImageIcon;

public class ManufacturerTreeNodeUI extends AbstractTreeNodeUI {
	/**
	 * ctor
	 * 
	 * @param mfrName
	 *            name of the manufacturer shown by the tree node
	 */
	public ManufacturerTreeNodeUI(String mfrName) {
		vendorName = mfrName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.config.simple.editor.AbstractTreeNodeUI#getName()
	 */
	public String getName() {
		// The node's name and its label are the same string.
		return toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.config.simple.editor.AbstractTreeNodeUI#getImageIcon()
	 */
	public ImageIcon getImageIcon() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.config.simple.editor.AbstractTreeNodeUI#toString()
	 */
	public String toString() {
		return vendorName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.config.simple.editor.AbstractTreeNodeUI#getToolTipText()
	 */
	public String getToolTipText() {
		return MANUFACTURER_TTTEXT_STRING;
	}
	/**
	 * Replaced by the constructor argument, so the empty default applies only before construction
	 * finishes.
	 */
	private String vendorName = "";
	public static final String MANUFACTURER_TTTEXT_STRING = "Manufacturer name";

}
