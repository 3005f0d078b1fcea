/*
 * Plain in-memory holder for party counts (male, female, children), two age values and an
 * extraOption code. It has no ORMLite annotations, so it is not stored as its own table. No
 * constructor is declared, so every field starts at zero until a setter runs.
 */
package com.belsara.joinpos.pos.beans;

public class TableInfo {
    private int numberOfMale;
    private int numberOfFemale;
    private int numberOfChildren;
    private int agesOfMale;
    private int agesOfFemale;
    private int extraOption;

    public int getNumberOfMale() {
        return numberOfMale;
    }

    public void setNumberOfMale(int numberOfMale) {
        this.numberOfMale = numberOfMale;
    }

    public int getNumberOfFemale() {
        return numberOfFemale;
    }

    public void setNumberOfFemale(int numberOfFemale) {
        this.numberOfFemale = numberOfFemale;
    }

    public int getNumberOfChildren() {
        return numberOfChildren;
    }

    public void setNumberOfChildren(int numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    public int getAgesOfMale() {
        return agesOfMale;
    }

    public void setAgesOfMale(int agesOfMale) {
        this.agesOfMale = agesOfMale;
    }

    public int getAgesOfFemale() {
        return agesOfFemale;
    }

    public void setAgesOfFemale(int agesOfFemale) {
        this.agesOfFemale = agesOfFemale;
    }

    public int getExtraOption() {
        return extraOption;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }
}
