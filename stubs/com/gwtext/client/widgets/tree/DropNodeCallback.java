// Stands in for the GWT-Ext DropNodeCallback handed to doBeforeNodeDrop; nothing in it is used here.
package com.gwtext.client.widgets.tree;

public class DropNodeCallback {

    DropNodeCallback() {
    }
}
