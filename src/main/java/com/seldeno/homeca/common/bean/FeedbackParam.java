/*
 * Carries feedback text and a contact phone number, set only through the constructor and exposed
 * by no getters.
 */
package com.seldeno.homeca.common.bean;

/**
 * 意见反馈参数
 */
public class FeedbackParam {

    private String feedbackcontent;
    private String phoneno;

    public FeedbackParam(String feedbackcontent, String phoneno) {
        this.feedbackcontent = feedbackcontent;
        this.phoneno = phoneno;
    }
}
