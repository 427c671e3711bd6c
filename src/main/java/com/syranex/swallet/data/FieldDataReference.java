/*
 * Pairs a label TextView with an EditText and an int; all three are public fields that the
 * constructor stores as given, with no checks.
 */
package com.syranex.swallet.data;

import android.widget.EditText;
import android.widget.TextView;

public class FieldDataReference {
    public TextView field;
    public EditText value;
    public int valInt;

    public FieldDataReference(TextView f, EditText value,int valInt) {
        this.field = f;
        this.value = value;

        this.valInt=valInt;
    }
}
