/*
 * Declares the two calls a suggestion strip view accepts: reset to neutral, or display given
 * suggested words.
 */
package com.lantavel.oneemoji.latin.suggestions;

import com.lantavel.oneemoji.latin.SuggestedWords;

public interface SuggestionStripViewAccessor {
    public void setNeutralSuggestionStrip();

    /**
     * @param suggestedWords List of suggestion strings.
     */
    public void showSuggestionStrip(final SuggestedWords suggestedWords);
}
