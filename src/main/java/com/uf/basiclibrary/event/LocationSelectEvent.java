/*
 * Passes the location type to the superclass constructor and also keeps it here; setLocationType
 * changes only this class's own copy.
 */
package com.uf.basiclibrary.event;

/**
 * 地点选择改变标签
 */
public class LocationSelectEvent extends LocationTypeEvent {

    private String locationType;

    public LocationSelectEvent(String locationType) {
        super(locationType);
        this.locationType = locationType;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }
}
