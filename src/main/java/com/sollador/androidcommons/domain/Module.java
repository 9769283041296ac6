package com.sollador.androidcommons.domain;

/**
 * The kind of a {@link DisplayRow}, named in the database's module column, for example "title".
 */
public class Module {

    private final String name;

    public Module(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
