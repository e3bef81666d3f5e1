package com.daltelor.kfc.model.requests;

import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.PaymentOrderItem;
import com.daltelor.kfc.util.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is model for Session Token request sent to the payment service.
 */
public class SessionTokenRequest
{
    /**
     * Fixed action sent with every session token request and returned by getAction.
     */
    private static final String action = "SESSIONTOKEN";

    private String customer;

    private double amount;

    private String customerEmail;

    private String customerName;

    private String customerPhone;

    private String orderCode;

    private List<PaymentOrderItem> orderItems;

    //Selects the merchant credentials used for the payment
    private boolean isForTakeaway;

    /**
     * @param customer - Customer ID
     * @param amount - Total amount (in rsd) to be paid
     * @param customerEmail - Email of customer
     * @param customerName - Name of customer (consisting of first and last name)
     * @param customerPhone - Phone number of customer for the payment transaction
     * @param orderCode - Order code received from the backend
     * @param products - List of all products in the cart
     * @param forTakeaway - Is the order for pickup from the store or is to be delivered
     */
    public SessionTokenRequest(String customer, double amount, String customerEmail, String customerName, String customerPhone, String orderCode, List<CartItem> products, boolean forTakeaway)
    {
        this.customer = customer;
        this.amount = amount;

        this.customerEmail = customerEmail;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.orderCode = orderCode;

        // orderItems is a new list, so cart items added or removed after construction do not
        // appear in it.
        orderItems = new ArrayList<>();
        this.isForTakeaway = forTakeaway;

        // A null product list throws NullPointerException here; an empty one leaves orderItems
        // empty.
        for(CartItem item : products)
        {
            orderItems.add(new PaymentOrderItem(item));
        }
    }

    /**
     * Merchant user, password and name all use the same isForTakeaway flag, so one request always
     * gets one matching credential set.
     */
    public String getMerchantUser()
    {
        return Payment.Merchant.getUser(isForTakeaway);
    }

    public String getMerchantPassword()
    {
        return Payment.Merchant.getPassword(isForTakeaway);
    }

    public String getMerchant()
    {
        return Payment.Merchant.getName(isForTakeaway);
    }

    public String getReturnUrl()
    {
        // The order code appears both in the return URL and as the merchant payment id.
        return "https://orders.example/api/payments/transaction?order_code=" + orderCode;
    }

    public String getMerchantPaymentId() {
        return orderCode;
    }

    public String getCustomer() {
        return customer;
    }

    public double getAmount() {
        return amount;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public List<PaymentOrderItem> getOrderItems() {
        return orderItems;
    }

    public String getAction() {
        return action;
    }

    /**
     * Currency, language and session type are fixed; amount is expected in this currency.
     */
    public String getCurrency() {
        return "RSD";
    }

    public String getLanguage() {
        return "EN";
    }

    public String getSessionType() {
        return "PAYMENTSESSION";
    }
}
