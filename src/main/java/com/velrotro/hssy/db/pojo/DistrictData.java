/*
 * Holds one district as an id, a display name and the id of its parent, so districts link into a
 * tree only through matching ids; the class does no lookup and does not check that the parent
 * exists.
 */
package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "DISTRICT_DATA": an administrative district and the district it belongs to.
 */
public class DistrictData {

    private String id;
    private String name;
    private String parentId;

    public DistrictData() {
    }

    public DistrictData(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
