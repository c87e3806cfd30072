package com.calladex.nice.haohaoYingyang.model;

import java.util.List;

/**
 * The "can I eat it" detail (WomanFoodAsk/detail_en, and the content of WomanFoodAsk/detail): a
 * list of paragraphs, each with an optional title.
 */
public class NewCanEatDetailBean {

    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public static class Content {

        private String title;
        private String segment;

        public String getTitle() {
            return title;
        }

        public String getSegment() {
            return segment;
        }

        public void setSegment(String segment) {
            this.segment = segment;
        }
    }
}
