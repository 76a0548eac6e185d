package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "PILE_SEARCH_RECODE": a pile search keyword the user entered.
 */
public class PileSearchRecode {

    private Long id;
    private String keyword;

    public PileSearchRecode() {
    }

    public PileSearchRecode(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
