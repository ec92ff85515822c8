package com.ixvavik.rc.UserSystem.network.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Getters, setters and both constructors are generated per field. Unset int and double fields stay
 * 0, so a missing price or duration reads the same as zero.
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class VipProductInfo {
    private String id; //套餐ID
    private int productid; //商品ID
    private String productname; //商品名称
    private String productimg; //商品图片
    private int quantity; //会员套餐的数量
    private int duration; //套餐的时长
    private String title; //商品的主标题
    private String subtitle; //商品的副标题
    private int producttype; //支付类型
    private double orginalprice; //商品原价
    private double realprice; //商品实际的支付价格
    private double firstpromoteprice; //会员首次购买的价格
    private String lg; //语言标记
    private int sort; //排序
    private String sellquantity; //已销售的数量
    private String note; //商品说明
    private String alias; //商品别名名称
    private String orgProductId; //商品原始ID
    private String oldproductid; //旧商品ID
    private int issubscribe; //是否订阅商品
    private int isview; //与之前产品绑定前端是否显示
}
