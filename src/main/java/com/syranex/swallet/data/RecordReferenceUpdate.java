/*
 * Holds a field EditText and a value EditText with an isDeleted flag, which the constructor copies
 * from its delete argument.
 */
package com.syranex.swallet.data;

import android.widget.EditText;

public class RecordReferenceUpdate {
    public EditText editTextField;
    public EditText editTextValue ;
    public boolean isDeleted;

    public RecordReferenceUpdate(EditText eTField, EditText eTValue , boolean delete){
        this.editTextField=eTField;
        this.editTextValue=eTValue;
        this.isDeleted=delete;
    }

}
