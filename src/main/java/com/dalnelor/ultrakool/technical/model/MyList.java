package com.dalnelor.ultrakool.technical.model;

/**
 * One row of a troubleshooter list: a component, a symptom or a cause, with its database id.
 */
public class MyList {
    private int id;
    private String name;

    public MyList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
