/*
 * Holds one geofence circle (centre, radius, icon) and derives its identifiers from the fence id
 * and its kind. A fenceKind of 0 makes a CLOSE zone and anything else a FAR zone. Request id,
 * numeric code, type and key all follow from that choice. The unit list starts with the fence id
 * and grows through addUnitId.
 */
package com.solranor.fsfbase.geofence;

import com.google.android.gms.maps.model.LatLng;

public class GeofenceZone {
    private int fenceId;
    private String name;
    private final String label;
    private final LatLng location;
    private final float radius;
    private final float type;
    private final int icon;
    private String unitIds = "";
    private final String kind;

    public GeofenceZone(int fenceId, String name, String label, LatLng location,
                        float radius, int tType, int icon, int fenceKind) {

        this.fenceId = fenceId;
        // The list starts with the fence id itself, so addUnitId appends after it, e.g. fence 7
        // plus unit 3 gives "7,3".
        this.unitIds = "" + fenceId;
        this.name = name;
        this.label = label;
        this.location = location;
        this.radius = radius;
        this.type = tType;
        this.icon = icon;
        if (fenceKind == 0)
            this.kind = "CLOSE";
        else
            this.kind = "FAR";
    }

    public String getKey() {
        return this.name + "|" + this.kind;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Appends a digit to the fence id: for example, fence 12 gives 120 when CLOSE and 121 when
     * FAR. A large id can make the concatenated text overflow int and throw NumberFormatException.
     */
    public int getCode() {
        if (kind.equals("CLOSE"))
            return Integer.parseInt(fenceId + "0");
        else
            return Integer.parseInt(fenceId + "1");
    }

    /**
     * For example, fence 12 gives "12CLOSE" or "12FAR". The receiver matches triggering geofences
     * by this string.
     */
    public String getRequestId() {
        return fenceId + kind;
    }

    public int getId() {
        return fenceId;
    }

    /**
     * Derived from kind, so it returns only 0 (CLOSE) or 1 (FAR), whatever tType was passed in.
     */
    public int getType() {
        if (kind.equals("CLOSE"))
            return 0;
        else
            return 1;
    }

    public String getUnitIds() {
        return this.unitIds;
    }

    public void addUnitId(int unitId) {
        // The list already holds the fence id, so in practice a comma is always added before the
        // new unit.
        if (!unitIds.equals(""))
            unitIds += ",";

        unitIds += unitId;
    }
}
