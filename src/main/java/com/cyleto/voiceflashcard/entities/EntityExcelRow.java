/*
 * Plain holder with a getter and setter per cell. Because the fields start as empty text, callers
 * can compare or trim a cell without a null check, but a setter given null stores null.
 */
package com.cyleto.voiceflashcard.entities;

/**
 * The first three cells of one sheet row as text. A cell the row lacks stays "".
 */
public class EntityExcelRow {
    private String column0 = "";
    private String column1 = "";
    private String column2 = "";

    public String getColumn0() {
        return column0;
    }

    public void setColumn0(String column0) {
        this.column0 = column0;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public String getColumn2() {
        return column2;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }
}
