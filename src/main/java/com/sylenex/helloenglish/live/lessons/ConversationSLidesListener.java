/*
 * Callback contract for conversation slides: report a chosen answer and toggle a container's
 * visibility.
 */
package com.sylenex.helloenglish.live.lessons;

public interface ConversationSLidesListener
{
    void sendAnswer(String phase, String completePhase, String correctAnswer, String exceptedAnswer, int parentType, int isSelected);
    void setVisibilityContainer();
}
