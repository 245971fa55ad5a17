package com.melrera.elreno.fan360.communications;

/**
 * A communication fetched by id without knowing its kind: the field of its kind is set.
 */
public class CommunicationFull {

    public Offer offer;
    public PollQuestion pollQuestion;
    public SurveyQuestion surveyQuestion;
    public InformationalMessage informationalMessage;
    public CommentRequest commentRequest;
    public BannerAd bannerAd;

    /**
     * The communication held, or null.
     */
    public Communication getWrappedCommunication() {
        Communication[] all = {offer, pollQuestion, surveyQuestion, informationalMessage, commentRequest, bannerAd};
        for (Communication communication : all) {
            if (communication != null) {
                return communication;
            }
        }
        return null;
    }
}
