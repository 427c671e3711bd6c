/*
 * Pairs one EditText with an int value; both are public fields set by the constructor.
 */
package com.syranex.swallet.data;

import android.widget.EditText;

public class TableFields {
     public EditText field ;
     public int value ;

    public TableFields(EditText f,int value){
        this.field=f;
        this.value=value;

    }
}
