/*
 * Checks that a manufacturer node added under a Swing tree root comes back from the tree model
 * showing its name as text and name, the manufacturer tooltip constant, and no icon.
 */
package jpos.config.simple.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class ManufacturerTreeNodeUITest {
    @Test
    public void nodeNameAndTooltipReachTheTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Vendors");
        ManufacturerTreeNodeUI node = new ManufacturerTreeNodeUI("PIONEER");
        root.add(node);
        DefaultTreeModel tree = new DefaultTreeModel(root);
        // Index 0 is the node added above, since the root holds only that child.
        AbstractTreeNodeUI shown = (AbstractTreeNodeUI) tree.getChild(root, 0);
        // A JTree draws a node's toString by default.
        assertEquals("PIONEER", shown.toString());
        assertEquals("PIONEER", shown.getName());
        assertEquals(ManufacturerTreeNodeUI.MANUFACTURER_TTTEXT_STRING, shown.getToolTipText());
        assertNull(shown.getImageIcon());
    }
}
