/*
 * Empty concrete JsonModel subclass that adds no fields or behaviour.
 */
package com.brinedor.e;

 public class DefaultModel extends JsonModel {
    public DefaultModel() {
    }
}
