package com.velrotro.hssy.bean;

import java.util.List;

public class Article {

    private List<Like> likes;

    public List<Like> getLikes() {
        return likes;
    }
}
