/*
 * Holds two int ids and a name as public fields.
 */
package com.syranex.swallet.data;

public class SecondaryTables {
    public int S_id;
    public int F_id;
    public String name;

    /**
     * F_id comes before S_id here, the reverse of the field order.
     */
    public SecondaryTables(int F_id ,int S_id , String name){
        this.S_id=S_id;
        this.name=name;
        this.F_id=F_id;
    }
}
