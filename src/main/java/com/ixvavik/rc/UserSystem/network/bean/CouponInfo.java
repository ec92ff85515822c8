/*
 * Plain holder for a coupon record's id, price, end time, description and product-id array, filled
 * either by setters after the empty constructor or by the all-fields constructor.
 */
package com.ixvavik.rc.UserSystem.network.bean;

public class CouponInfo {
    private int coupoid;
    private int price;
    private long endtime;
    private String desc;
    private int[] productid;

    public int getCoupoid() {
        return coupoid;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getPrice() {
        return price;
    }

    public int[] getProductid() {
        return productid;
    }

    public void setCoupoid(int coupoid) {
        this.coupoid = coupoid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductid(int[] productid) {
        this.productid = productid;
    }

    /**
     * Keeps the caller's array itself without copying, so later changes to that array show up
     * through getProductid.
     */
    public CouponInfo(int coupoid, int price, long endtime, String desc, int[] productid) {
        this.coupoid = coupoid;
        this.price = price;
        this.endtime = endtime;
        this.desc = desc;
        this.productid = productid;
    }

    public CouponInfo() {

    }
}
