/*
 * Pairs two EditText views, a field and a value, with an int, stored unchecked.
 */
package com.syranex.swallet.data;

import android.widget.EditText;

public class RecordReferance {
    public EditText field;
    public EditText value;
    public int vInt;

    public RecordReferance(EditText rField , EditText rValue , int vInt){
        this.field=rField;
        this.value=rValue;

        this.vInt=vInt;
    }
}
