/*
 * Holds two lists of the same entry type, one for installed items and one for uninstalled items.
 * Each entry carries a tid, unit, status, name and can_del value as Strings. The setters store the
 * given lists, and the getters return them directly.
 */
package com.calladex.nice.healthData.model;

import java.util.List;

public class NiceDragSortConfigMod {
    /**
     * Static, so entries can be built without an outer NiceDragSortConfigMod. The same type serves
     * both lists, so an entry can move from one to the other without conversion.
     */
    public static class InstalledEntity {
        private String can_del;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        private String tid;
        private String unit;
        private String status;
        private String name;

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCan_del(String can_del) {
            this.can_del = can_del;
        }

        public String getUnit() {
            return unit;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getCan_del() {
            return can_del;
        }
    }

    private List<InstalledEntity> uninstall;
    private List<InstalledEntity> installed;

    public void setUninstall(List<InstalledEntity> uninstall) {
        this.uninstall = uninstall;
    }

    public void setInstalled(List<InstalledEntity> installed) {
        this.installed = installed;
    }

    public List<InstalledEntity> getUninstall() {
        return uninstall;
    }

    public List<InstalledEntity> getInstalled() {
        return installed;
    }
}
