package com.payu.paymentparamhelper;

/**
 * Stand-in for the checkout maker's payment-params helper library: a result holder. For built
 * post data, code 0 means built and result holds the post data, any other code means the result
 * is the error text; for a server answer, status, code and result are the answer's own.
 */
public class d {

    private int code;
    private String result;
    private String status;

    public d() {
    }

    public d(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
