package com.calladex.nice.haohaoAI.model;

import java.util.List;

/**
 * One part of an iFlytek dictation result (JSON): ws is the list of words, each with its
 * candidates cw; w is a candidate's text.
 */
public class DictationResult {

    private List<Words> ws;

    /**
     * The text of the part: the first candidate of every word, joined.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (ws != null) {
            for (Words words : ws) {
                if (words.cw != null && words.cw.size() > 0) {
                    sb.append(words.cw.get(0).w);
                }
            }
        }
        return sb.toString();
    }

    public static class Words {
        private List<Cw> cw;
    }

    public static class Cw {
        private String w;
    }
}
