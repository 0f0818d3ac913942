package com.syvefen;

/**
 * The grid of items: the gap between columns in dp and the column counts.
 */
public class ImagineConst {

    public static final int columnsDistance = 8;
    public static final int columnsCount = 3;
    public static final int columnsSmallCount = 4;
}
