/*
 * Holds the profile returned by the getInfo request, filled by Gson, which matches JSON keys to
 * these field names. Nearly every field is a String, so a JSON number for a weight, height or
 * coordinate is kept as its text; has_avatar is the only int. The three subtypes chosen by
 * stage_flag add no fields. Five fields are private, so subtypes reach them only through
 * accessors, some named unlike their keys. The getters for period days and cycle clean their value
 * on read and store the cleaned text back.
 */
package com.calladex.nice.userInfo.model;

import java.io.Serializable;

/**
 * 用户信息 从个人基本资料拿到的
 */
public class UserInfo implements Serializable {

    /**
     * The only int field: Gson leaves it 0 when the key is missing, and a non-numeric value makes
     * the whole parse fail.
     */
    protected int has_avatar;
    protected String invitecode;//邀请码

    /**
     * user_weight, user_pregnant_weight, postpartum_weight and user_target_weight are stored as
     * given; this class does no conversion with user_weight_unit.
     */
    protected String user_weight;//怀孕体重
    protected String user_pregnant_weight;
    /**
     * Private like the expected date, breastfeeding and baby fields, so subtypes can't read it
     * directly; Gson still fills private fields by name.
     */
    private String postpartum_weight;

    protected String user_weight_unit;//体重单位

    protected String user_target_weight;//目标体重
    private String user_expected_date;//预产期
    private String breast_milk;//哺乳情况

    /**
     * AfterPregnancyUserInfoBean exposes this through snake_case accessors that delegate to
     * getUserBabyBirthday and setUserBabyBirthday.
     */
    private String user_baby_birthday;//宝宝生日
    private String user_baby_sex;//宝宝性别

    /**
     * user_period_cycle and user_period_days are protected, so a subtype reading the field
     * directly sees the raw server text, such as "28天", until the cleaning getter has run once.
     */
    protected String user_period_cycle;//生理周期
    protected String user_last_period;//上次例假时间

    protected String stage_detail_name;//孕期阶段显示

    protected String email;//邮箱
    protected String identity;//标签
    protected String uname;
    protected String ctime;
    protected String uid;
    protected String is_auto_register;
    protected String first_name;

    protected String last_name;

    protected String user_birthday;
    protected String first_letter;
    protected String search_key;
    protected String is_push;
    /**
     * Latitude and longitude arrive as text; a JSON number here is kept in string form, so turning
     * it into a double is left to the reader.
     */
    protected String latitude;
    protected String longitude;
    protected String province;
    protected String city;
    protected String location;
    protected String user_height;
    protected String user_stage_name;
    /**
     * RequestUserInfoBackground reads this to pick the subtype. "0", "2" and "3" map to
     * BeforePregnancyUserInfoBean, PregnancyUserInfoBean and AfterPregnancyUserInfoBean; any other
     * value keeps UserInfo itself.
     */
    protected String stage_flag;
    protected String stage_parent;
    protected String disease;
    protected String mbv;
    protected String menstruation;
    protected String setting_ask;
    /**
     * The sized avatar fields and avatar are independent of one another; setting one never changes
     * another, and has_avatar is not derived from them.
     */
    protected String avatar_original;
    protected String avatar_big;
    protected String avatar_middle;
    protected String avatar_small;
    protected String avatar_tiny;
    /**
     * Its getter returns it with unit words removed, not as stored.
     */
    protected String user_period_days;
    protected String user_start_date;
    protected String user_stage_flag;

    protected String avatar;
    protected String dataType;
    /**
     * Like every String field here, friends and baseinfo must be text or a number in the JSON. A
     * JSON object or array under either key makes Gson fail the whole parse.
     */
    protected String friends;
    protected String baseinfo;

    /**
     * Named for breastfeeding but backed by breast_milk; Gson maps by field name, so the JSON key
     * stays breast_milk.
     */
    public String getBreastfeeding() {
        return breast_milk;
    }

    public void setBreastfeeding(String breast_milk) {
        this.breast_milk = breast_milk;
    }

    public String getUser_weight_unit() {
        return user_weight_unit;
    }

    public void setUser_weight_unit(String user_weight_unit) {
        this.user_weight_unit = user_weight_unit;
    }

    public String getUser_pregnant_weight() {
        return user_pregnant_weight;
    }

    public void setUser_pregnant_weight(String user_pregnant_weight) {
        this.user_pregnant_weight = user_pregnant_weight;
    }

    public String getUser_weight() {
        return user_weight;
    }

    public void setUser_weight(String user_weight) {
        this.user_weight = user_weight;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getUser_expected_date() {
        return user_expected_date;
    }

    public void setUser_expected_date(String user_expected_date) {
        this.user_expected_date = user_expected_date;
    }

    /**
     * Removes the Chinese day character 天 and the word "days", then trims, and writes the result
     * back into the field, so later reads and serialization see the cleaned text. For example, "5
     * days" becomes "5" and "28天" becomes "28". A value with neither is only trimmed, and null
     * comes back unchanged.
     */
    public String getUser_period_days() {
        if (user_period_days != null) {
            if (user_period_days.contains("天")) {
                user_period_days = user_period_days.replace("天", "");
            }
            if (user_period_days.contains("days")) {
                user_period_days = user_period_days.replace("days", "");
            }
            user_period_days = user_period_days.trim();
        }
        return user_period_days;
    }

    public void setUser_period_days(String user_period_days) {
        this.user_period_days = user_period_days;
    }

    public String getUser_stage_name() {
        return user_stage_name;
    }

    public void setUser_stage_name(String user_stage_name) {
        this.user_stage_name = user_stage_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_target_weight() {
        return user_target_weight;
    }

    public void setUser_target_weight(String user_target_weight) {
        this.user_target_weight = user_target_weight;
    }

    /**
     * Same cleaning as getUser_period_days. The setter stores raw text, so a value set with a unit
     * keeps it until the next get.
     */
    public String getUser_period_cycle() {
        if (user_period_cycle != null) {
            if (user_period_cycle.contains("天")) {
                user_period_cycle = user_period_cycle.replace("天", "");
            }
            if (user_period_cycle.contains("days")) {
                user_period_cycle = user_period_cycle.replace("days", "");
            }
            user_period_cycle = user_period_cycle.trim();
        }
        return user_period_cycle;
    }

    public void setUser_period_cycle(String user_period_cycle) {
        this.user_period_cycle = user_period_cycle;
    }

    public String getUser_last_period() {
        return user_last_period;
    }

    public void setUser_last_period(String user_last_period) {
        this.user_last_period = user_last_period;
    }

    public String getStage_detail_name() {
        return stage_detail_name;
    }

    public void setStage_detail_name(String stage_detail_name) {
        this.stage_detail_name = stage_detail_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIs_auto_register() {
        return is_auto_register;
    }

    public void setIs_auto_register(String is_auto_register) {
        this.is_auto_register = is_auto_register;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getSearch_key() {
        return search_key;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUser_height() {
        return user_height;
    }

    public void setUser_height(String user_height) {
        this.user_height = user_height;
    }

    public String getStage_flag() {
        return stage_flag;
    }

    public void setStage_flag(String stage_flag) {
        this.stage_flag = stage_flag;
    }

    public String getStage_parent() {
        return stage_parent;
    }

    public void setStage_parent(String stage_parent) {
        this.stage_parent = stage_parent;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getMbv() {
        return mbv;
    }

    public void setMbv(String mbv) {
        this.mbv = mbv;
    }

    public String getMenstruation() {
        return menstruation;
    }

    public void setMenstruation(String menstruation) {
        this.menstruation = menstruation;
    }

    public String getSetting_ask() {
        return setting_ask;
    }

    public void setSetting_ask(String setting_ask) {
        this.setting_ask = setting_ask;
    }

    public String getAvatar_original() {
        return avatar_original;
    }

    public void setAvatar_original(String avatar_original) {
        this.avatar_original = avatar_original;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public void setAvatar_big(String avatar_big) {
        this.avatar_big = avatar_big;
    }

    public String getAvatar_middle() {
        return avatar_middle;
    }

    public void setAvatar_middle(String avatar_middle) {
        this.avatar_middle = avatar_middle;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public String getAvatar_tiny() {
        return avatar_tiny;
    }

    public void setAvatar_tiny(String avatar_tiny) {
        this.avatar_tiny = avatar_tiny;
    }

    public String getUser_start_date() {
        return user_start_date;
    }

    public void setUser_start_date(String user_start_date) {
        this.user_start_date = user_start_date;
    }

    public String getUser_stage_flag() {
        return user_stage_flag;
    }

    public void setUser_stage_flag(String user_stage_flag) {
        this.user_stage_flag = user_stage_flag;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(String baseinfo) {
        this.baseinfo = baseinfo;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public int getHas_avatar() {
        return has_avatar;
    }

    public void setHas_avatar(int has_avatar) {
        this.has_avatar = has_avatar;
    }

    /**
     * The only accessor pair for the private postpartum_weight, so subtypes and callers read it
     * through here.
     */
    public String getPostpartumWeight() {
        return postpartum_weight;
    }

    public void setPostpartumWeight(String postpartum_weight) {
        this.postpartum_weight = postpartum_weight;
    }

    /**
     * Also reached through AfterPregnancyUserInfoBean's getUser_baby_birthday, so both names
     * return the same field.
     */
    public String getUserBabyBirthday() {
        return user_baby_birthday;
    }

    public void setUserBabyBirthday(String user_baby_birthday) {
        this.user_baby_birthday = user_baby_birthday;
    }

    public String getUserBabySex() {
        return user_baby_sex;
    }

    public void setUserBabySex(String user_baby_sex) {
        this.user_baby_sex = user_baby_sex;
    }
}
