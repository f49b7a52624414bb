package jpos.config.simple.editor;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the configuration editor's tree: it names itself, and gives the icon and tooltip that
 * the tree shows for it.
 */
public abstract class AbstractTreeNodeUI extends DefaultMutableTreeNode {
	public abstract String getName();

	public abstract ImageIcon getImageIcon();

	public abstract String toString();

	public abstract String getToolTipText();
}
