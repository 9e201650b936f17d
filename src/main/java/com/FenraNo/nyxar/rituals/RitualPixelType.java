/*
 * One legend entry, mapping a pattern color to a cell type and its item fields.
 */
package com.FenraNo.nyxar.rituals;

public class RitualPixelType {
    
    public String type = "empty";

    
    public String color;

    
    public String item;

    
    public int count = 1;

    
    public boolean consume = true;
}
