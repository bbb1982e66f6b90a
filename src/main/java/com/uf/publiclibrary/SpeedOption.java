/*
 * One playback speed choice: a display label, a multiplier such as 0.25 for quarter speed, and a
 * selected flag, which is the only field that can change.
 */
package com.uf.publiclibrary;

public class SpeedOption {
    private boolean selected;
    private String label;
    private double speed;

    public  SpeedOption(String label, double speed, boolean selected){
        this.label = label;
        this.speed = speed;
        this.selected =selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public double getSpeed() {
        return speed;
    }
}
