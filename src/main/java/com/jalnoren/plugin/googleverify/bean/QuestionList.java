package com.jalnoren.plugin.googleverify.bean;

import java.util.List;

/**
 * A question bank as raw/data and raw/data_google hold it: {"qbank": [question, ...]}.
 */
public class QuestionList {

    private List<QuestionBean> qbank;

    public List<QuestionBean> getQbank() {
        return qbank;
    }
}
