/*
 * Stand-in for the host installer framework (not served by any registry): the look and feel, and
 * error notes (a dialog under a display, a line on standard output without one).
 */
package com.denova.ui;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class UiUtilities
{
    /**
     * The system's own look and feel; when it cannot be had Swing keeps its default.
     */
    public static void setLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            // Swing's default look and feel stays
        }
    }

    public static void noteError(String msg)
    {
        if (GraphicsEnvironment.isHeadless())
        {
            System.out.println(msg);
        }
        else
        {
            JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
