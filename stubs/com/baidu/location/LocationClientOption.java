/* Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served): the
 * settings of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only isNeedAddress is read by this stub's LocationClient; openGps, coorType and scanSpan are
     * stored but change no fix.
     */
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
