/*
 * Describes one editable field of the parent profile: its current value, the column and table it
 * maps to, its data type, maximum length, display label and entry group. Values are set one at a
 * time; getters expose the value, column name, maximum length and label.
 */
package com.dalbenia.sreevidyanikethan.model;

/** One editable parent profile field from GetStudentEditSettings (filled by hand). */
public class EditableProfileFieldsModelClass {
    private String actualData;
    private String columnName;
    private String dataType;
    /**
     * Kept as text, not a number, so it must be parsed before limiting an input's length.
     */
    private String maxLength;
    private String tableName;
    private String columnDisplayText;
    private String entryGroupType;

    public String getActualData() {
        return actualData;
    }

    public void setActualData(String actualData) {
        this.actualData = actualData;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnDisplayText() {
        return columnDisplayText;
    }

    public void setColumnDisplayText(String columnDisplayText) {
        this.columnDisplayText = columnDisplayText;
    }

    public void setEntryGroupType(String entryGroupType) {
        this.entryGroupType = entryGroupType;
    }
}
