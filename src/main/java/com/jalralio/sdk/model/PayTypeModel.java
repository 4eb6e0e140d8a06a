/*
 * Order id with pay-type names and PayDetail entries pairing a description with a type.
 */
package com.jalralio.sdk.model;

import java.util.List;

public class PayTypeModel {

    public String order_id;
    public List<String> pay_type;
    public List<PayDetail> pay_detail;

    public class PayDetail {
        public String desc;
        public String pay_type;
    }
}
