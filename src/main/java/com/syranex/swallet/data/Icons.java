/*
 * Holds one icon entry: two int icon values, a title, an id and a count, all public.
 */
package com.syranex.swallet.data;

public class Icons {
  public int icon;
  public String title;
  public int iconArrow;
  public int id;
  public int count;
    /**
     * The arguments are assigned to the fields of the same name, in the same order.
     */
    public Icons(int icon , String title , int iconArrow , int id , int count){
        this.icon=icon;
        this.title=title;
        this.iconArrow=iconArrow;
        this.id=id;
        this.count=count;
    }
}
