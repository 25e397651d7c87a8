/*
 * Public mutable holder of an image URL with its width and height.
 */
package com.mivanex.android.widget.StaggeredGridView;

public class Item {
    public String url;
    public int width;
    public int height;
}
