/*
 * Serializable, read-only pair of a question and its answer, with an int sort value.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class HelpQuestion implements Serializable {

    private String answer;
    private String question;
    private int sort;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public int getSort() {
        return sort;
    }
}
