package com.gt.clientcore.types;

public class GTErrorCode$GTError
{

    final GTErrorCode owner;
    public int code;
    /**
     * getErrorMessage reads only this field; the text is chosen by the map key, not by code.
     */
    public int stringResId;

    public GTErrorCode$GTError(GTErrorCode gterrorcode, int i, int j)
    {
        super();
        owner = gterrorcode;
        code = i;
        stringResId = j;
    }
}
