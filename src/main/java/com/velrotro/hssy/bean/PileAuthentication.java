/*
 * Read-only pile record with device id, module type, owner, pile code, name, type, price, status
 * and the pile's lock.
 */
package com.velrotro.hssy.bean;

import com.velrotro.hssy.db.pojo.Lock;

public class PileAuthentication {

    private String deviceId;
    private int moduleType;
    private String ownerId;
    private String ownerName;
    private String pileCode;
    /**
     * Holds a Lock from the db.pojo package; it is null if none was filled in, so check it before
     * use.
     */
    private Lock pileLocker;
    private String pileName;
    private int pileType;
    private float price;
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPileCode() {
        return pileCode;
    }

    public Lock getPileLocker() {
        return pileLocker;
    }

    public String getPileName() {
        return pileName;
    }

    public int getPileType() {
        return pileType;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
