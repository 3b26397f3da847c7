/*
 * Holds two shared int arrays of attribute ids, grouped for styleable attribute lookups.
 */
package app.res;

// Styleable attribute id arrays.
public abstract class ResourceIds {
    public static final int[] attrIdsPrimary = {2130969203, 2130969632};
    public static final int[] attrIdsSecondary = {16842931, 2130969215, 2130969216, 2130969217, 2130969262, 2130969271, 2130969272};
}
