/*
 * Plain data holder with a name, a url string and float width and height; it does no parsing.
 */
package com.brinedor.e;

/**
 * Size 模板 不同尺寸对象
 */
 public class Size extends JsonModel {
    public String name;
    public String url;
    public float width;
    public float height;
    public Size() {
    }
}
