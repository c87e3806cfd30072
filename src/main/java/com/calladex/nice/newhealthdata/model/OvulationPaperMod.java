package com.calladex.nice.newhealthdata.model;

/**
 * One photographed ovulation test strip from Ovulation/index (the "data" array), parsed by Gson:
 * the picture's URL, the server's reading of it and the date it was taken.
 */
public class OvulationPaperMod {

    private String pic;
    private String result;
    private String cdate;

    public String getPic() {
        return pic;
    }

    public String getResult() {
        return result;
    }

    public String getCdate() {
        return cdate;
    }
}
