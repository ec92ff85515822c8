/*
 * Plain holder for one bill record whose seven fields are set and read one by one through setters
 * and getters, with only the implicit no-argument constructor.
 */
package com.ixvavik.rc.UserSystem.network.bean;

public class NewBills {
    private String billid;
    private String billtype;
    private String desc;
    /**
     * fee and ordertime are kept as strings, so no number or date parsing or checking happens in
     * this class.
     */
    private String fee;
    private int invoicestatus;
    private String ordertime;
    private String outtradeno;

    public String getBillid() {
        return billid;
    }

    public String getBilltype() {
        return billtype;
    }

    public String getDesc() {
        return desc;
    }

    public String getFee() {
        return fee;
    }

    public int getInvoicestatus() {
        return invoicestatus;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getOuttradeno() {
        return outtradeno;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setInvoicestatus(int invoicestatus) {
        this.invoicestatus = invoicestatus;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setOuttradeno(String outtradeno) {
        this.outtradeno = outtradeno;
    }
}
