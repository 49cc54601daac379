/*
 * Stand-in for the host installer framework (not served by any registry): lays out components on
 * a panel with a GridBagLayout, row by row, left to right.
 */
package com.denova.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;

public class GridBagControl
{
    private final Container thePanel;
    private int theRow;
    private int theColumn;

    public GridBagControl(Container panel)
    {
        thePanel = panel;
        thePanel.setLayout(new GridBagLayout());
    }

    /**
     * A new set of constraints each call: west anchor, no fill, small insets.
     */
    public static GridBagConstraints getDefaultConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        return c;
    }

    /**
     * Adds the component as the next cell of the current row.
     */
    public void add(GridBagConstraints c, Component comp)
    {
        place(c, comp, 1);
        theColumn++;
    }

    /**
     * Adds the component as the last cell of the current row and starts a new row.
     */
    public void endRow(Component comp)
    {
        place(getDefaultConstraints(), comp, GridBagConstraints.REMAINDER);
        nextRow();
    }

    /**
     * Starts a new row unless the current one is empty.
     */
    public void endRow()
    {
        if (theColumn > 0)
        {
            nextRow();
        }
    }

    public void addCentered(GridBagConstraints c, Component comp)
    {
        endRow();
        GridBagConstraints centered = (GridBagConstraints) c.clone();
        centered.anchor = GridBagConstraints.CENTER;
        place(centered, comp, GridBagConstraints.REMAINDER);
        nextRow();
    }

    public void addCentered(Component comp)
    {
        addCentered(getDefaultConstraints(), comp);
    }

    public void addVerticalSpace()
    {
        addCentered(Box.createVerticalStrut(10));
    }

    public void addBlankRow()
    {
        addCentered(new JLabel(" "));
    }

    private void place(GridBagConstraints c, Component comp, int width)
    {
        GridBagConstraints cell = (GridBagConstraints) c.clone();
        cell.gridx = theColumn;
        cell.gridy = theRow;
        cell.gridwidth = width;
        thePanel.add(comp, cell);
    }

    private void nextRow()
    {
        theRow++;
        theColumn = 0;
    }
}
