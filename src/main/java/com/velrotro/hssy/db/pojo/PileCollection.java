/*
 * Pairs a user id with a pile id under a nullable row id; the class only holds the pair and does
 * not check that either id refers to an existing user or pile.
 */
package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "PILE_COLLECTION": a pile the user has collected.
 */
public class PileCollection {

    private Long id;
    private String userId;
    private String pileId;

    public PileCollection() {
    }

    public PileCollection(Long id, String userId, String pileId) {
        this.id = id;
        this.userId = userId;
        this.pileId = pileId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

}
