/*
 * Holds one FAQ entry as three unvalidated strings (question, answer and number) behind plain
 * getters and setters; each stays null until set.
 */
package com.calratra.abc.pmay.model;

public class FAQModel {
    /**
     * These fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    String Question;
    String QuestAns;
    String QuestionNumber;

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getQuestAns() {
        return QuestAns;
    }

    public void setQuestAns(String questAns) {
        QuestAns = questAns;
    }
    public String getQuestionNumber() {
        return QuestionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        QuestionNumber = questionNumber;
    }
}
