/*
 * A record of one complete troubleshooting path. Its five strings are set only in the constructor
 * and read back only through getters, as the tests do with getSymptom and getSolution on what
 * Database.getChild4 returns.
 */
package com.dalnelor.ultrakool.technical.model;

/**
 * The full path to one cause: area, component, symptom and cause names, with the solution.
 */
public class FinalList {
    private String area;
    private String component;
    private String symptom;
    private String cause;
    private String solution;

    /**
     * Arguments run from the broadest level to the narrowest, in field order. Swapping two strings
     * still compiles but puts names under the wrong getter.
     */
    public FinalList(String area, String component, String symptom, String cause, String solution) {
        this.area = area;
        this.component = component;
        this.symptom = symptom;
        this.cause = cause;
        this.solution = solution;
    }

    public String getArea() {
        return area;
    }

    public String getComponent() {
        return component;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getCause() {
        return cause;
    }

    public String getSolution() {
        return solution;
    }
}
