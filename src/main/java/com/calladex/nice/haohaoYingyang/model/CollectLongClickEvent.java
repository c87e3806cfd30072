/*
 * Serializable event bundling a food's fid, an lType string and a list position, each stored by a
 * setter and returned unchanged by its getter.
 */
package com.calladex.nice.haohaoYingyang.model;

import java.io.Serializable;

public class CollectLongClickEvent implements Serializable {

    private String lType;
    private String fid;
    /**
     * Being an int, position reads as 0 until setPosition is called.
     */
    private int position;

    public String getlType() {
        return lType;
    }

    public void setlType(String lType) {
        this.lType = lType;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
