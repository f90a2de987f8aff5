// Stand-in for MPAndroidChart v2.1's Legend (not served here): the colour key under a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private int[] customColors;
    private String[] customLabels;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /**
     * Shows these colours and labels instead of the ones taken from the data.
     */
    public void setCustom(int[] colors, String[] labels) {
        customColors = colors;
        customLabels = labels;
    }

    public int[] getCustomColors() {
        return customColors;
    }

    public String[] getCustomLabels() {
        return customLabels;
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }
}
