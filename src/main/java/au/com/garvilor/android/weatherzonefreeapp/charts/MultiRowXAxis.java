/*
 * Holds the settings for multi-row x labels that MultiRowXAxisRenderer reads: the row count, the
 * spacing between rows, the offset from the content edge, and a flag for a filled band behind top
 * labels.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;

public class MultiRowXAxis extends XAxis
{
    protected int rows;
    protected float rowSpacing;

    protected float lineOffset;
    protected int lines;
    protected boolean backgroundEnabled = false;

    public int getLines()
    {
        return lines;
    }

    public float getLineOffset()
    {
        return lineOffset;
    }

    public float getRowSpacing()
    {
        return rowSpacing;
    }

    public int getRows()
    {
        return rows;
    }

    public boolean isBackgroundEnabled()
    {
        return backgroundEnabled;
    }

    public void setLines(int lines)
    {
        this.lines = lines;
    }

    /**
     * Input is in dp and stored in pixels, so the getter returns pixels; passing a value that is
     * already in pixels would scale it twice.
     */
    public void setLineOffset(float lineOffset)
    {
        this.lineOffset = Utils.convertDpToPixel(lineOffset);
    }

    public void setBackgroundEnabled(boolean backgroundEnabled)
    {
        this.backgroundEnabled = backgroundEnabled;
    }

    public void setRowSpacing(float rowSpacing)
    {
        // Also converted from dp, so the spacing adds directly to pixel label heights when rows
        // are stacked.
        this.rowSpacing = Utils.convertDpToPixel(rowSpacing);
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }
}
