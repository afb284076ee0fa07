// Stand-in for the payment app client library's ReceiptType (not served here): how the payment app hands out the receipt.
package cn.dorvovan.smartconnect.model;

public enum ReceiptType {
    PRINT
}
