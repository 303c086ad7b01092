package valronia.gui;

import javax.swing.JSeparator;

/**
 * The line between the sections of a dialog.
 */
public class DialogSeparator extends JSeparator {
}
