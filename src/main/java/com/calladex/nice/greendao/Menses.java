/*
 * Plain data holder for one MENSES row, read and written by MensesDao through its constructors and
 * accessors. The helper code uses menses 1 for a period start record and 2 for an end record,
 * cdate as zero-padded yyyy-MM-dd text, and is_sync as a synced flag. id stays null until an
 * insert assigns the row id.
 */
package com.calladex.nice.greendao;

/** 
 * Entity mapped to table "MENSES".
*/
public class Menses {

    private Long id;
    private int uid;
    private String cdate;
    private int menses;
    private int forcast;
    private int is_sync;

    public Menses() {
    }

    public Menses(Long id) {
        this.id = id;
    }

    public Menses(Long id, int uid, String cdate, int menses, int forcast, int is_sync) {
        this.id = id;
        this.uid = uid;
        this.cdate = cdate;
        this.menses = menses;
        this.forcast = forcast;
        this.is_sync = is_sync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getMenses() {
        return menses;
    }

    public void setMenses(int menses) {
        this.menses = menses;
    }

    public int getForcast() {
        return forcast;
    }

    public void setForcast(int forcast) {
        this.forcast = forcast;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

}
