// Stands in for the GWT-Ext UrlParam: a name/value pair handed to a data proxy's load.
package com.gwtext.client.core;

public class UrlParam {

    private final String name;
    private final String value;

    public UrlParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
