/*
 * Holds one fetal record as read from or written to the local table. DataSyncHelper encodes its
 * fetal, ctime, is_manual, id and datas for upload, and fills instances from server JSON through
 * Gson on pull.
 */
package com.calladex.nice.greendao;

/**
 * Entity persisted by FetalDao.
 */
public class Fetal {

    /**
     * The id is a boxed Long so it can be null; every other field is a primitive that defaults to
     * 0 in the short constructors.
     */
    private Long id;
    private int uid;
    private long ctime;
    private String cdate;
    private int fetal;
    /**
     * Optional extra payload; syncFetalPush appends it as a fifth field only when it is non-empty.
     */
    private String datas;
    private int is_manual;
    /**
     * Fields absent from pulled JSON keep their default of 0, because Gson uses the no-argument
     * constructor.
     */
    private int is_sync;
    private long sfid;

    public Fetal() {
    }

    public Fetal(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order, so callers must pass uid, ctime and cdate through to sfid
     * in exactly this sequence.
     */
    public Fetal(Long id, int uid, long ctime, String cdate, int fetal, String datas, int is_manual, int is_sync, long sfid) {
        this.id = id;
        this.uid = uid;
        this.ctime = ctime;
        this.cdate = cdate;
        this.fetal = fetal;
        this.datas = datas;
        this.is_manual = is_manual;
        this.is_sync = is_sync;
        this.sfid = sfid;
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

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getFetal() {
        return fetal;
    }

    public void setFetal(int fetal) {
        this.fetal = fetal;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public int getIs_manual() {
        return is_manual;
    }

    public void setIs_manual(int is_manual) {
        this.is_manual = is_manual;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public long getSfid() {
        return sfid;
    }

    public void setSfid(long sfid) {
        this.sfid = sfid;
    }

}
