package com.lantavel.oneemoji.latin;

/**
 * The words offered in the suggestion strip.
 */
public class SuggestedWords {
}
