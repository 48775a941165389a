/*
 * Public-field holder tying an app's id and name to its order.
 */
package cn.com.belterix.appstore.bean;

public class OrderInfo {
    public int order;
    public String name;
    public String id;
}
