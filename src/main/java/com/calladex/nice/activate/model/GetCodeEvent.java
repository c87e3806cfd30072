package com.calladex.nice.activate.model;

import java.io.Serializable;

/**
 * Carries one integer result code that can be read or replaced after construction.
 */
public class GetCodeEvent implements Serializable{

    int mResult;

    public GetCodeEvent(int mResult) {
        this.mResult = mResult;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }
}
