/*
 * Holds one sport session's details as plain strings plus a list of nested per-movement entries,
 * with matching getters and setters and no logic of its own. Both classes implement Serializable,
 * so a whole instance with its nested entries can be written by Java serialization, for example as
 * an Intent extra. That works only while every list it holds is itself serializable.
 * Numeric-looking values such as duration, join_num and repeat are kept as text and never parsed
 * here.
 */
package com.calladex.nice.sport.model;

import java.io.Serializable;
import java.util.List;

public class SportDetailModel implements Serializable {

    /**
     * The field is named video_zip_v2, but its accessors are getVideo_zip and setVideo_zip. Code
     * that maps by field name sees video_zip_v2; code that uses the accessors sees video_zip.
     */
    private String video_zip_v2;
    private String duration;
    private String title;
    /**
     * Null until set. The getter returns this same list reference, so changes a caller makes to it
     * show in this object.
     */
    private List<MovementDetailEntity> movement_detail;
    private String join_num;
    private String movement;
    private String intensity;
    private String bg;
    private String repeat;

    public void setVideo_zip(String video_zip) {
        this.video_zip_v2 = video_zip;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMovement_detail(List<MovementDetailEntity> movement_detail) {
        this.movement_detail = movement_detail;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public void setMovement(String movement) {
        this.movement = movement;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getVideo_zip() {
        return video_zip_v2;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public List<MovementDetailEntity> getMovement_detail() {
        return movement_detail;
    }

    public String getJoin_num() {
        return join_num;
    }

    public String getMovement() {
        return movement;
    }

    public String getIntensity() {
        return intensity;
    }

    public String getBg() {
        return bg;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * Static nested, so it can be created and serialized without an outer SportDetailModel
     * instance. Each entry describes one movement through its video name and length, image, gif,
     * repeat text, type, title, position and tips.
     */
    public static class MovementDetailEntity implements Serializable{

        private String video_name;
        private String video_length;
        private String image;
        private String repeat;
        private String type;
        private String title;
        private String position;

        private String video_gif;
        /**
         * Null until set. Like movement_detail, it is returned by reference, not copied.
         */
        private List<String> tips;

        public String getVideo_gif() {
            return video_gif;
        }

        public void setVideo_gif(String video_gif) {
            this.video_gif = video_gif;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }

        public void setVideo_length(String video_length) {
            this.video_length = video_length;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public void setTips(List<String> tips) {
            this.tips = tips;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo_name() {
            return video_name;
        }

        public String getVideo_length() {
            return video_length;
        }

        public String getImage() {
            return image;
        }

        public String getRepeat() {
            return repeat;
        }

        public List<String> getTips() {
            return tips;
        }

        public String getType() {
            return type;
        }
    }
}
