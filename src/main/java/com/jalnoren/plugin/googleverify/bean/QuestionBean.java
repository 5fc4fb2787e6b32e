package com.jalnoren.plugin.googleverify.bean;

/**
 * One question of a bank in raw/data or raw/data_google: its name, the text the title names
 * and its right answers, a comma list of entries of one letter and a 1-based picture number
 * (e.g. "a1,a14").
 */
public class QuestionBean {

    private String question;
    private String questionText;
    private String rightAnswer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}
